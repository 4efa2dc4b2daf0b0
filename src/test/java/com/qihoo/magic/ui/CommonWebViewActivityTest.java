/*
 * Tests the generic web page screen, which is configured by the url, title and enabled extras. The
 * WebView is taken as the first child of its container, and its client callbacks are called
 * directly through Robolectric's shadow. The tests cover which title is shown, where tapped links
 * open, back navigation, and the bridge that lets page JavaScript call an injected Java object
 * through prompt messages.
 */
package com.qihoo.magic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import com.doubleopen.cjskms.R;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    /**
     * Robolectric records loaded URLs without fetching them, so this address only needs to match
     * in asserts.
     */
    private static final String PAGE = "http://127.0.0.1:8080/help.html";

    private CommonWebViewActivity start(String title, boolean enabled) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("url", PAGE).putExtra("title", title).putExtra("enabled", enabled);
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(CommonWebViewActivity activity) {
        // The WebView is placed into the container at runtime, so it is reached as child 0 and not
        // by its own id.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.web_view_container)).getChildAt(0);
    }

    private static String title(CommonWebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * A non-empty title extra wins over the page's title. An empty one lets the received page
     * title show.
     */
    @Test
    public void loadsTheUrlWithTheGivenTitleOrElseThePageTitle() {
        CommonWebViewActivity activity = start("Help", false);
        WebView view = webView(activity);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Page title");
        assertEquals("Help", title(activity));

        activity = start("", false);
        view = webView(activity);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Page title");
        assertEquals("Page title", title(activity));
    }

    /**
     * With enabled true the override returns true, an ACTION_VIEW intent carries the link out, and
     * the WebView stays on PAGE. With false nothing is started and the link loads in place.
     */
    @Test
    public void tappedLinkOpensOutsideOnlyWhenEnabled() {
        String link = "http://127.0.0.1:8080/other.html";
        CommonWebViewActivity activity = start("Help", true);
        WebView view = webView(activity);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(link, sent.getDataString());
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        activity = start("Help", false);
        view = webView(activity);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
    }

    /**
     * With two history entries the first back press calls goBack once and keeps the screen. The
     * second finishes the activity and destroys the WebView.
     */
    @Test
    public void backGoesBackInHistoryThenCloses() {
        CommonWebViewActivity activity = start("Help", false);
        ShadowWebView shadow = shadowOf(webView(activity));
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory("http://127.0.0.1:8080/other.html");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(shadow.wasDestroyCalled());
    }

    public static class Counter {
        @JavascriptInterface
        public String add(String label, int a, int b) {
            return label + (a + b);
        }

        public String hidden() {
            return "no";
        }
    }

    /**
     * Progress of 50 triggers the injection script, which creates window.droidplugin_app and a
     * stub for add but not for hidden. A prompt starting with "SafeWebView:" and carrying JSON
     * obj, func and args is dispatched: "sum=" plus 2+3 returns "sum=5", while a call to hidden is
     * cancelled.
     */
    @Test
    public void pagePromptCallsTheInjectedJavaObject() {
        CommonWebViewActivity activity = start("Help", false);
        WebView view = webView(activity);
        view.addJavascriptInterface(new Counter(), "counter");
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("window.droidplugin_app={}") && js.contains("o.add=function()"));
        assertFalse(js, js.contains("hidden"));

        JsPromptResult result = prompt(view, "SafeWebView:{\"obj\":\"counter\",\"func\":\"add\",\"args\":[\"sum=\",2,3]}");
        assertTrue(result.getResult());
        assertEquals("sum=5", result.getStringResult());
        assertFalse(prompt(view, "SafeWebView:{\"obj\":\"counter\",\"func\":\"hidden\",\"args\":[]}").getResult());
        // A prompt without the prefix is not treated as a bridge call, so handleJsInterface
        // returns false.
        assertFalse(((SafeWebView) view).handleJsInterface(view, PAGE, "Your name?", "", new JsPromptResult(r -> { })));
    }

    /**
     * Asserts that the chrome client claims every prefixed prompt, including one that fails.
     * getResult then tells confirm from cancel.
     */
    private static JsPromptResult prompt(WebView view, String message) {
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, PAGE, message, "", result));
        return result;
    }
}
