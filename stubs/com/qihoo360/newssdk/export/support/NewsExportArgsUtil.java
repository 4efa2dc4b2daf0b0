/*
 * Stand-in for the news SDK (outside code that no registry serves): packs template JSON strings
 * into the one JSON array string that a news view's start extras carry.
 */
package com.qihoo360.newssdk.export.support;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class NewsExportArgsUtil {

    private NewsExportArgsUtil() {
    }

    /** Strings that are no JSON object are left out. */
    public static String conventListDataToJsonString(List<String> list) {
        JSONArray array = new JSONArray();
        for (String item : list) {
            try {
                array.put(new JSONObject(item));
            } catch (JSONException | NullPointerException e) {
                // left out
            }
        }
        return array.toString();
    }
}
