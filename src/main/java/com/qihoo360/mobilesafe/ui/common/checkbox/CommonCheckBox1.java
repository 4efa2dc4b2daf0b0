/*
 * A CheckBox built from layout XML with its attributes; it adds no behaviour of its own.
 */
package com.qihoo360.mobilesafe.ui.common.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The app's check box. */
public class CommonCheckBox1 extends CheckBox {

    public CommonCheckBox1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
