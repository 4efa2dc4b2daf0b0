/*
 * WebView that keeps its Java objects in its own map instead of the platform bridge and reaches
 * them through the page's prompt() calls. injectJavascriptInterfaces writes a JavaScript stub
 * object into the page for each registered object. Each stub method sends a prefixed JSON call
 * through prompt. handleJsInterface takes the arguments of WebChromeClient.onJsPrompt, finds the
 * annotated method by name and argument count, converts the arguments, invokes the method and
 * answers the prompt with the result.
 */
package com.qihoo.magic.ui;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose Java objects reach the page through prompt() instead of the platform's bridge:
 * addJavascriptInterface keeps the object, injectJavascriptInterfaces defines it in the page (its
 * {@link JavascriptInterface} methods), and handleJsInterface runs the call that the page sends as a prompt.
 */
public class SafeWebView extends WebView {
    private static final String PROMPT_PREFIX = "SafeWebView:";
    private final Map<String, Object> interfaces = new HashMap<>();

    public SafeWebView(Context context) {
        super(context);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Does not call super, so the object is never handed to the platform bridge. Adding a
        // second object under the same name replaces the first.
        interfaces.put(name, object);
    }

    public void injectJavascriptInterfaces(WebView view) {
        StringBuilder js = new StringBuilder("(function(){");
        for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
            String name = entry.getKey();
            // The window check leaves an existing global of that name alone, so injecting twice
            // does not redefine the stubs.
            js.append("if(!window.").append(name).append("){var o=window.").append(name).append("={};");
            // getMethods returns public methods, including inherited ones; only those annotated
            // with JavascriptInterface get a stub.
            for (Method method : entry.getValue().getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    // Each stub returns whatever prompt returns, a string or null. For example,
                    // o.foo(1,'a') sends the prefix followed by
                    // {"obj":name,"func":"foo","args":[1,"a"]}.
                    js.append("o.").append(method.getName()).append("=function(){return prompt('")
                            .append(PROMPT_PREFIX).append("'+JSON.stringify({obj:'").append(name)
                            .append("',func:'").append(method.getName())
                            .append("',args:Array.prototype.slice.call(arguments)}));};");
                }
            }
            js.append('}');
        }
        view.evaluateJavascript(js.append("})()").toString(), null);
    }

    public boolean handleJsInterface(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Returning false for prompts without the prefix leaves them to normal prompt handling.
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(message.substring(PROMPT_PREFIX.length()));
            Object target = interfaces.get(call.getString("obj"));
            JSONArray args = call.getJSONArray("args");
            // Overloads are told apart only by argument count, so the first annotated public
            // method with a matching name and count is used.
            for (Method method : target == null ? new Method[0] : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.isAnnotationPresent(JavascriptInterface.class)
                        && method.getName().equals(call.getString("func")) && types.length == args.length()) {
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = argument(types[i], args.get(i));
                    }
                    Object value = method.invoke(target, values);
                    // The result goes back as its string form, or null for a void method or a null
                    // result.
                    result.confirm(value == null ? null : String.valueOf(value));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A call that matches no method, or that throws, still consumes the prompt: it is
        // cancelled, so the page's prompt returns null.
        result.cancel();
        return true;
    }

    private static Object argument(Class<?> type, Object value) {
        // JSON numbers arrive as Integer, Long or Double, so they are converted through Number.
        // String parameters take any value's string form, and every other type receives the JSON
        // value as it is.
        if (value == JSONObject.NULL) {
            return null;
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class) {
            return ((Number) value).doubleValue();
        }
        return type == String.class ? String.valueOf(value) : value;
    }
}
