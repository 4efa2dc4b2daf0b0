/*
 * Button with the first background and text-color drawables and 6 dp rounded corners, built on the
 * base class's height, gravity and text size. The text color and radius are resolved by the first
 * instance and kept in this class's static fields for later ones.
 */
package com.qihoo360.mobilesafe.common.btn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.passwdsdkui.R;

import magic.DisplayUtils;

public class CommonBtn1 extends CommonBtnBase {
    private static ColorStateList textColor;
    private static float roundRadius;

    public CommonBtn1(Context context) {
        this(context, null);
    }

    public CommonBtn1(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle();
    }

    private void applyStyle() {
        setBackgroundResource(R.drawable.common_btn_1);

        // horizontalPadding is already set here because the base constructor, which runs first,
        // computes it in its own applyStyle.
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
