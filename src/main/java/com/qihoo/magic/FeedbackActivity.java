/*
 * Shows the feedback screen with the shared titled layout and set_advise as its title.
 */
package com.qihoo.magic;

import android.os.Bundle;
import android.widget.TextView;

import com.doubleopen.cjskms.R;

import magic.BaseActivity;

/**
 * The feedback screen: its title; Back closes it.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById runs, or the title lookup below finds no
        // view.
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.titled_title)).setText(R.string.set_advise);
    }
}
