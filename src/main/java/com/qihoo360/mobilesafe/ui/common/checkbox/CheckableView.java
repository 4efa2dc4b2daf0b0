package com.qihoo360.mobilesafe.ui.common.checkbox;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * The check box of the common list rows.
 */
public class CheckableView extends CheckBox {

    public interface OnCheckedChangedListener {
        void onCheckedChanged(View v, boolean isChecked);
    }

    public CheckableView(Context context) {
        super(context);
    }
}
