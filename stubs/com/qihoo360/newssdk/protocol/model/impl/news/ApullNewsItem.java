/*
 * Stand-in for the news SDK (outside code that no registry serves): one entry of an app-news
 * template, kept as its JSON object.
 */
package com.qihoo360.newssdk.protocol.model.impl.news;

import org.json.JSONException;
import org.json.JSONObject;

public class ApullNewsItem {

    public int text_style;

    private final JSONObject json;

    public ApullNewsItem(JSONObject json) {
        this.json = json;
        text_style = json.optInt("text_style");
    }

    public JSONObject toJson() throws JSONException {
        return json.put("text_style", text_style);
    }
}
