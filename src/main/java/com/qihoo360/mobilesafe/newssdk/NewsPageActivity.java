/*
 * Full-screen news page that hosts an embedded portal view. It starts the view with the scene and
 * the template list handed over by the launcher. It then keeps the view in step by forwarding each
 * lifecycle callback to it before the framework's own handling. Back presses, including taps on
 * the on-screen back button, go to the view first.
 */
package com.qihoo360.mobilesafe.newssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.doubleopen.cjskms.R;
import com.qihoo360.newssdk.control.display.ThemeManager;
import com.qihoo360.newssdk.exportui.NewsEmbedPortalView;

import magic.StatsReporter;

public class NewsPageActivity extends Activity implements View.OnClickListener {

    private NewsEmbedPortalView newsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_page);
        // Scene 6505 and subscene 0 match the values in the start bundle below and those the
        // launcher stamps on the template.
        ThemeManager.setThemeIdWithScene(6505, 0, 0);

        newsView = findViewById(R.id.embed_list_view);
        newsView.callOnFocus(true);
        newsView.callOnCreate();
        Bundle extras = new Bundle();
        extras.putInt("extra_key_scene", 6505);
        extras.putInt("extra_key_subscene", 0);
        extras.putString("extra_key_channel", "youlike");
        extras.putBoolean("extra_key_enable_pull_to_refresh", true);
        // This is the JSON list string that NewsPageLauncher puts into the intent; the view
        // receives it unchanged.
        extras.putString("extra_key_initial_template_list", getIntent().getStringExtra("extra_key_initial_template_list"));
        newsView.manualStart(extras);
        StatsReporter.report("query_news_from_page");

        findViewById(R.id.set_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        newsView.callOnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        newsView.callOnNewIntent();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        newsView.callOnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        newsView.callOnResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The view returns true when it has handled the back press itself, and only otherwise does
        // the default handling run.
        if (!newsView.callOnBackPressed()) {
            super.onBackPressed();
        }
    }

}
