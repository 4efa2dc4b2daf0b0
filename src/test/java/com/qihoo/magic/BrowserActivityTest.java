/*
 * A Robolectric test that BrowserActivity, started with a VIEW intent carrying a URL and a
 * title_name extra, loads that URL into the web view inside web_view_container and shows the
 * title.
 */
package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.doubleopen.cjskms.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void searchPanelIntentShowsItsUrlAndTitle() {
        String url = "http://127.0.0.1:8080/search/index/?kw=a%20b";
        Intent intent = new Intent(DockerApplication.getAppContext(), BrowserActivity.class);
        intent.putExtra("title_name", "Hot search");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.web_view_container);
        // The web view is taken as the container's first child, and the URL must be loaded
        // unchanged, with %20 still encoded.
        assertEquals(url, shadowOf((android.webkit.WebView) container.getChildAt(0)).getLastLoadedUrl());
        assertEquals("Hot search", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }
}
