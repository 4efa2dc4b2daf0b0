package com.qihoo360.mobilesafe.ui.common.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The app's horizontal progress bar (0 to 100) in a colour of the caller's choice. */
public class CommonProgressBar1 extends ProgressBar {

    public CommonProgressBar1(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setBarColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
