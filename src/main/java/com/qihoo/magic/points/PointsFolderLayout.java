package com.qihoo.magic.points;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The points entry of the folder. The points wall sets its state after an exchange; the entry shown marks
 * a non-zero state as activated.
 */
public class PointsFolderLayout extends LinearLayout {

    private static int sState;
    private static PointsFolderLayout sShown;

    public PointsFolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static void updateState(int state) {
        sState = state;
        if (sShown != null) {
            sShown.setActivated(state != 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sShown = this;
        setActivated(sState != 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sShown == this) {
            sShown = null;
        }
        super.onDetachedFromWindow();
    }
}
