/*
 * Button with the third background drawable, the first variant's text-color list, 6 dp corners and
 * the base class's layout settings. Its own static fields cache the color list and radius after
 * the first instance.
 */
package com.qihoo360.mobilesafe.common.btn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.passwdsdkui.R;

import magic.DisplayUtils;

public class CommonBtn3 extends CommonBtnBase {
    private static ColorStateList textColor;
    private static float roundRadius;

    public CommonBtn3(Context context) {
        this(context, null);
    }

    public CommonBtn3(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle();
    }

    private void applyStyle() {
        setBackgroundResource(R.drawable.common_btn_3);
        // Uses the padding value shared from the base class, which its constructor sets before
        // this method runs.
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        if (textColor == null) {
            textColor = getResources().getColorStateList(R.drawable.common_btn_1_txt_color);
        }
        setTextColor(textColor);

        if (roundRadius == 0.0f) {
            roundRadius = DisplayUtils.dipToPx(getContext(), 6.0f);
        }
        setRoundRadius(roundRadius);
    }
}
