/*
 * Package-private base for the numbered buttons. It makes the button focusable, clickable and
 * centered, with a 44 dp height and a text size from a dimension resource. These values and an 18
 * dp horizontal padding are computed from the first instance's context and cached in static fields
 * for every later instance.
 */
package com.qihoo360.mobilesafe.common.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.qihoo360.mobilesafe.passwdsdkui.R;

import magic.DisplayUtils;
import magic.RoundCornerButton;

class CommonBtnBase extends RoundCornerButton {
    /**
     * Only computed here; subclasses apply it in their own padding calls.
     */
    protected static int horizontalPadding;

    private static int   height;
    private static float textSize;

    public CommonBtnBase(Context context) {
        super(context);
    }

    public CommonBtnBase(Context context, AttributeSet attrs) {
        super(context, attrs, -1);

        applyStyle();
    }

    private void applyStyle() {
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);

        if (height == 0) {
            height = DisplayUtils.dipToPx(getContext(), 44.0f);
        }
        setHeight(height);
        if (horizontalPadding == 0) {
            horizontalPadding = DisplayUtils.dipToPx(getContext(), 18.0f);
        }

        if (textSize == 0.0f) {
            textSize = getResources().getDimension(R.dimen.common_font_size_d);
        }
        // Pixel unit because getDimension already returns pixels; the default sp unit would scale
        // the size a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
