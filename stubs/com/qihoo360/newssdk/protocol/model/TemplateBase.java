/*
 * Stand-in for the news SDK (outside code that no registry serves): one item of a news feed, kept
 * as its JSON object. An object with a "news_list" is an app-news template, any other a news one.
 */
package com.qihoo360.newssdk.protocol.model;

import com.qihoo360.newssdk.apull.protocol.model.impl.TemplateApullNews;
import com.qihoo360.newssdk.protocol.model.impl.TemplateNews;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateBase {

    public int scene;
    public int subscene;
    public boolean forceIgnorePadding;
    public boolean forceHideIgnoreButton;

    private JSONObject json;

    /** Returns null for null or text that is no JSON object. */
    public static TemplateBase createFromJsonString(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            TemplateBase template = json.has("news_list") ? new TemplateApullNews() : new TemplateNews();
            template.json = json;
            template.scene = json.optInt("scene");
            template.subscene = json.optInt("subscene");
            template.forceIgnorePadding = json.optBoolean("forceIgnorePadding");
            template.forceHideIgnoreButton = json.optBoolean("forceHideIgnoreButton");
            template.read(json);
            return template;
        } catch (JSONException e) {
            return null;
        }
    }

    protected void read(JSONObject json) throws JSONException {
    }

    protected void write(JSONObject json) throws JSONException {
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String toJsonString() {
        try {
            json.put("scene", scene);
            json.put("subscene", subscene);
            json.put("forceIgnorePadding", forceIgnorePadding);
            json.put("forceHideIgnoreButton", forceHideIgnoreButton);
            write(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
