/*
 * Builds one fixed-size tile for the app grid. The constructor inflates the tile layout into this
 * frame, keeps its child views in package-visible fields that the grid adapter copies into its
 * view holder, and sizes the frame at 66 by 80 dp.
 */
package com.qihoo360.mobilesafe.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.doubleopen.cjskms.R;

import magic.DensityUtils;

public class SearchAppItemView extends FrameLayout {
    ViewGroup rootLayout;
    ImageView appIcon;
    TextView appName;
    ImageView superscript;
    ImageView adLogo;
    Context context;

    public SearchAppItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_search_app_item, this, true);
        rootLayout = findViewById(R.id.root_frame_layout);
        appIcon = findViewById(R.id.app_icon);
        superscript = findViewById(R.id.item_superscript);
        appName = findViewById(R.id.app_name);
        adLogo = findViewById(R.id.search_ad_logo);
        // Both sizes go through dpToPx, so at density 2.0 the tile is 132 by 160 px.
        setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 66.0F), DensityUtils.dpToPx(getContext(), 80.0F)));
    }
}
