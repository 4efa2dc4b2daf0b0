/*
 * A WebChromeClient for SafeWebView pages that tries interface injection on each progress update
 * and each received title, and offers JS prompts to the view first.
 */
package com.qihoo.magic.ui;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SafeChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            if (view instanceof SafeWebView) {
                ((SafeWebView) view).injectJavascriptInterfaces(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, final String defaultValue, final JsPromptResult result) {
        try {
            if (view instanceof SafeWebView) {
                // True means SafeWebView took the prompt, so the default dialog is skipped;
                // failures are printed and fall back to the base handler.
                if (((SafeWebView) view).handleJsInterface(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Exceptions from injection are printed and swallowed so page callbacks continue.
        try {
            if (view instanceof SafeWebView) {
                ((SafeWebView) view).injectJavascriptInterfaces(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
