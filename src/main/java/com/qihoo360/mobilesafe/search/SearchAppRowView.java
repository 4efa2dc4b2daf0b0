/*
 * Builds one full-width row for the search result list. The constructor inflates the row layout
 * into this frame and keeps its icon, badge, name, root and ad logo in package-visible fields,
 * which the result adapter copies into its view holder.
 */
package com.qihoo360.mobilesafe.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.doubleopen.cjskms.R;

import magic.DensityUtils;

public class SearchAppRowView extends FrameLayout {
    Context context;
    ImageView appIcon;
    TextView appName;
    ImageView superscript;
    FrameLayout rootLayout;
    ImageView adLogo;

    public SearchAppRowView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_search_app_row, this, true);
        appIcon = findViewById(R.id.app_icon);
        superscript = findViewById(R.id.item_superscript);
        appName = findViewById(R.id.app_name);
        // The result adapter hands this root to the ad loader as the container when the row is
        // bound to an ad item.
        rootLayout = findViewById(R.id.root_search_app_row_layout);
        adLogo = findViewById(R.id.ad_logo);
        // Full width. The height is a fixed 92 dp, so 184 px at density 2.0.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 92.0F)));
    }
}
