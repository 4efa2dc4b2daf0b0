/*
 * Button with the second background and text-color drawables and 6 dp corners, on top of the base
 * class's layout settings. Its static text color and radius are separate fields from those of the
 * other variants, so this class resolves its own once per process.
 */
package com.qihoo360.mobilesafe.common.btn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.passwdsdkui.R;

import magic.DisplayUtils;

public class CommonBtn2 extends CommonBtnBase {
    private static ColorStateList textColor;
    private static float roundRadius;

    public CommonBtn2(Context context) {
        this(context, null);
    }

    public CommonBtn2(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle();
    }

    private void applyStyle() {
        setBackgroundResource(R.drawable.common_btn_2);

        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        if (textColor == null) {
            textColor = getResources().getColorStateList(R.drawable.common_btn_2_txt_color);
        }
        setTextColor(textColor);

        // A zero radius means not yet computed; if the conversion itself returned 0, it would be
        // redone for every new button.
        if (roundRadius == 0.0f) {
            roundRadius = DisplayUtils.dipToPx(getContext(), 6.0f);
        }
        setRoundRadius(roundRadius);
    }
}
