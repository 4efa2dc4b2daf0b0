/*
 * GridView that, on each ACTION_UP whose point lies on no item, passes the event to an optional
 * listener before its normal touch handling runs.
 */
package com.qihoo.magic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that tells its listener when a touch ends on no item.
 */
public class ShortcutEntryGridView extends GridView {
    private OnTouchBlankPositionListener listener;

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    public ShortcutEntryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift point is tested, not where the touch began. super still runs afterwards,
        // so the grid's own touch handling is unchanged.
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            listener.onTouchBlank(event);
        }
        return super.onTouchEvent(event);
    }
}
