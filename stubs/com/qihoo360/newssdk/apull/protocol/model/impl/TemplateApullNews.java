/*
 * Stand-in for the news SDK (outside code that no registry serves): an app-news template, a feed
 * item with a "news_list" of entries.
 */
package com.qihoo360.newssdk.apull.protocol.model.impl;

import com.qihoo360.newssdk.protocol.model.TemplateBase;
import com.qihoo360.newssdk.protocol.model.impl.news.ApullNewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TemplateApullNews extends TemplateBase {

    public List<ApullNewsItem> news_list;

    @Override
    protected void read(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("news_list");
        news_list = new ArrayList<ApullNewsItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            news_list.add(item == null ? null : new ApullNewsItem(item));
        }
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        JSONArray array = new JSONArray();
        for (ApullNewsItem item : news_list) {
            array.put(item == null ? JSONObject.NULL : item.toJson());
        }
        json.put("news_list", array);
    }
}
