/*
 * Opens the news page from a serialized template. It parses the template and restamps it for the
 * page's scene with a plain text style. It then wraps it in a one-element list encoded as JSON and
 * starts NewsPageActivity with that string.
 */
package com.qihoo360.mobilesafe.newssdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.newssdk.apull.protocol.model.impl.TemplateApullNews;
import com.qihoo360.newssdk.export.support.NewsExportArgsUtil;
import com.qihoo360.newssdk.protocol.model.TemplateBase;
import com.qihoo360.newssdk.protocol.model.impl.TemplateNews;
import com.qihoo360.newssdk.protocol.model.impl.news.ApullNewsItem;

import java.util.ArrayList;
import java.util.List;

import magic.StatsReporter;

public class NewsPageLauncher {
    private static final String TAG = NewsPageLauncher.class.getSimpleName();

    public static void launch(Context context, Bundle bundle) {
        StatsReporter.report("C_12");
        // When this yields null, the list stays empty and the page still opens.
        TemplateBase base = TemplateBase.createFromJsonString(bundle.getString("extra_key_initial_template"));
        List<String> list = new ArrayList<String>();
        if (base != null) {
            // These match the scene and subscene that NewsPageActivity sets for its theme and its
            // view.
            base.scene = 6505;
            base.subscene = 0;
            base.forceIgnorePadding = false;
            base.forceHideIgnoreButton = false;
            if (base instanceof TemplateNews) {
                ((TemplateNews) base).native_text_style = 0;
            } else if (base instanceof TemplateApullNews) {
                List<ApullNewsItem> newsList = ((TemplateApullNews) base).news_list;
                // Reset the text style of the first non-null news item
                for (int i = 0; newsList != null && i < newsList.size(); i++) {
                    ApullNewsItem item = newsList.get(i);
                    if (item != null) {
                        item.text_style = 0;
                        break;
                    }
                }
            }
            // The template is serialized again after the edits so that the changed fields reach
            // the activity.
            list.add(base.toJsonString());
        }
        Intent intent = new Intent(context, NewsPageActivity.class);
        intent.putExtra("back_to_main", true);
        // This flag is needed because the context may be an application or a service rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        // NewsPageActivity reads this back under the same key and passes it to the embedded view.
        extras.putString("extra_key_initial_template_list", NewsExportArgsUtil.conventListDataToJsonString(list));
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
