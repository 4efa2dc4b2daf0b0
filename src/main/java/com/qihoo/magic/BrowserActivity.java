package com.qihoo.magic;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.magic.ui.CommonWebViewActivity;

/**
 * The in-app browser that the search panel starts: the web page screen, given its URL as the Intent's data
 * and its title as "title_name".
 */
public class BrowserActivity extends CommonWebViewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("url", intent.getDataString()).putExtra("title", intent.getStringExtra("title_name"));
        super.onCreate(savedInstanceState);
    }
}
