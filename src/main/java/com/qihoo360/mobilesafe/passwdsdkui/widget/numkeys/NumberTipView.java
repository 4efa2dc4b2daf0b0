/*
 * A round digit place that draws itself as a ring or a solid disc, switched by setFilled, which
 * stores the flag and asks for a redraw.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget.numkeys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One digit place above the number pad: a ring while empty, a filled dot once a digit is typed.
 */
public class NumberTipView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean filled;

    public NumberTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#8266fb"));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        // Half the shorter side, less the stroke width so the ring is not clipped: a 20 by 30 px
        // view at density 2 has stroke 3 and a circle of radius 7.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - paint.getStrokeWidth(), paint);
    }
}
