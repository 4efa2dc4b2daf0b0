/*
 * Shows a web page in a WebView created in code, with a title bar and a loading bar. The intent
 * supplies the url, an optional title and a flag that decides whether clicked links leave for an
 * outside app or load here. Back, from the button or the system, walks the WebView history first
 * and destroys the view and finishes only when no history is left.
 */
package com.qihoo.magic.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doubleopen.cjskms.R;

import magic.BaseActivity;
import magic.JsBridge;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "enabled" extra; when true, shouldOverrideUrlLoading hands links to an
     * ACTION_VIEW intent instead of loading them here.
     */
    private boolean openExternally;
    private String title;
    private TextView titleView;
    private ProgressBar progressBar;
    private SafeWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        findViewById(R.id.set_back).setOnClickListener(this);
        progressBar = findViewById(R.id.loading_progress);
        RelativeLayout parent = findViewById(R.id.web_view_container);
        // Built with the application context rather than the activity, and added to the container
        // only after its clients and settings are in place.
        webView = new SafeWebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes a JsBridge bound to this activity to page scripts under the name
        // droidplugin_app.
        webView.addJavascriptInterface(new JsBridge(this), "droidplugin_app");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ChromeClient());
        parent.addView(webView);
        title = getIntent().getStringExtra("title");
        openExternally = getIntent().getBooleanExtra("enabled", false);
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_back:
                exitPage();
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the WebView from its parent, clears it and destroys it, then nulls the field so
     * later calls, such as onDestroy after exitPage, do nothing.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Shows the loading bar reset to zero; PageClient.onPageFinished hides it again.
     */
    public void loadUrl(String url) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        webView.loadUrl(url);
    }

    private void exitPage() {
        if (shouldFinish()) {
            destroyWebView();
            finish();
        }
    }

    /**
     * Not a pure check: when history exists it navigates back one page and returns false, so each
     * back press steps back until the first page is reached.
     */
    public boolean shouldFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    final class PageClient extends WebViewClient {
        PageClient(Context context) {
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            CommonWebViewActivity.this.progressBar.setVisibility(View.GONE);
        }

        /**
         * Always returns true so the WebView never loads the link by itself; it is either sent out
         * through an intent, with a missing handler silently ignored, or loaded explicitly in the
         * same view.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (CommonWebViewActivity.this.openExternally) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    CommonWebViewActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Same JS prompt and injection handling as SafeChromeClient, plus the title fallback.
     */
    class ChromeClient extends WebChromeClient {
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
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            try {
                if (view instanceof SafeWebView) {
                    // A true result means SafeWebView consumed the prompt, so the default dialog
                    // is skipped; otherwise, or on any exception, the base handler runs.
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
            try {
                if (view instanceof SafeWebView) {
                    ((SafeWebView) view).injectJavascriptInterfaces(view);
                    // Only replaces the heading when the intent passed no title, so an explicit
                    // title wins over the page title.
                    if (TextUtils.isEmpty(CommonWebViewActivity.this.title)) {
                        CommonWebViewActivity.this.titleView.setText(title);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
