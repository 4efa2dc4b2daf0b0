/*
 * Stand-in for the news SDK (outside code that no registry serves): a news item of the feed.
 */
package com.qihoo360.newssdk.protocol.model.impl;

import com.qihoo360.newssdk.protocol.model.TemplateBase;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateNews extends TemplateBase {

    public int native_text_style;

    @Override
    protected void read(JSONObject json) {
        native_text_style = json.optInt("native_text_style");
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        json.put("native_text_style", native_text_style);
    }
}
