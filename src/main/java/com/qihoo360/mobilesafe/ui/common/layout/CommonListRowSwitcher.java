package com.qihoo360.mobilesafe.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.mobilesafe.ui.common.checkbox.CheckableView;

/**
 * A list row with a check box on the right. A tap on the row toggles the box and tells the listener, with
 * the row as the view; setChecked from code tells no one.
 */
public class CommonListRowSwitcher extends CommonListRow1 {

    private final CheckableView checkable;
    private CheckableView.OnCheckedChangedListener listener;

    public CommonListRowSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkable = new CheckableView(context);
        checkable.setClickable(false);
        addView(checkable);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkable.toggle();
                if (listener != null) {
                    listener.onCheckedChanged(CommonListRowSwitcher.this, checkable.isChecked());
                }
            }
        });
    }

    public void setOnCheckedChangedListener(CheckableView.OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        checkable.setChecked(checked);
    }
}
