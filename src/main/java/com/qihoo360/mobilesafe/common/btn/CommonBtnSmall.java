/*
 * Smaller rounded button that sets all of its own styling rather than using the numbered buttons'
 * base. It uses a 30 dp height, 14 dp horizontal padding, 8 dp corners, the fourth background, a
 * smaller dimension-resource text size and the second variant's text colors. Each value is
 * computed from the first instance's context and kept in this class's static fields, so later
 * instances reuse it.
 */
package com.qihoo360.mobilesafe.common.btn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.qihoo360.mobilesafe.passwdsdkui.R;

import magic.DisplayUtils;
import magic.RoundCornerButton;

public class CommonBtnSmall extends RoundCornerButton {
    /**
     * Separate from the base class's field of the same name, so the 14 dp and 18 dp values do not
     * interfere.
     */
    protected static int horizontalPadding;

    private static int   height;
    private static float textSize;
    private static ColorStateList textColor;

    private static float roundRadius;

    public CommonBtnSmall(Context context) {
        this(context, null);
    }

    public CommonBtnSmall(Context context, AttributeSet attrs) {
        super(context, attrs, -1);

        applyStyle();
    }

    private void applyStyle() {
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.common_btn_4);

        if (horizontalPadding == 0) {
            horizontalPadding = DisplayUtils.dipToPx(getContext(), 14.0f);
        }
        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        if (height == 0) {
            height = DisplayUtils.dipToPx(getContext(), 30.0f);
        }
        setHeight(height);

        if (textSize == 0.0f) {
            textSize = getResources().getDimension(R.dimen.common_font_size_e);
        }
        // Pixel unit because getDimension already returns pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (textColor == null) {
            textColor = getResources().getColorStateList(R.drawable.common_btn_2_txt_color);
        }
        setTextColor(textColor);

        if (roundRadius == 0.0f) {
            roundRadius = DisplayUtils.dipToPx(getContext(), 8.0f);
        }
        setRoundRadius(roundRadius);
    }
}
