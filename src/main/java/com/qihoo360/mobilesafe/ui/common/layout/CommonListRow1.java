/*
 * Builds a horizontal row entirely in code: a vertical column of title and summary takes the spare
 * width, followed by the status text, an optional image and a frame that callers fill from a
 * layout. Setters update these child views in place; the summary and image start hidden and become
 * visible once given content.
 */
package com.qihoo360.mobilesafe.ui.common.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import magic.DensityUtils;

/**
 * A list row: a title (android:text in the layout) with a summary below it, then on the right a status
 * text, an image and a slot for a custom view. Summary and image show only once set.
 */
public class CommonListRow1 extends LinearLayout {

    private final TextView titleView;
    private final TextView summaryView;
    private final TextView statusView;
    private final ImageView imageRight;
    private final FrameLayout rightView;

    public CommonListRow1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 16);
        // 16 dp at the sides and half that, 8 dp, above and below; 56 dp is the smallest row
        // height.
        setPadding(padding, padding / 2, padding, padding / 2);
        setMinimumHeight(DensityUtils.dip2px(context, 56));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = addText(texts, 16, 0xFF212121);
        summaryView = addText(texts, 13, 0xFF757575);
        summaryView.setVisibility(GONE);
        // Width 0 with weight 1 lets the text column take all the width left over by the
        // right-hand views.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusView = addText(this, 14, 0xFF757575);
        imageRight = new ImageView(context);
        imageRight.setVisibility(GONE);
        addView(imageRight);
        rightView = new FrameLayout(context);
        addView(rightView);

        // Only android:text is read from the layout attributes, at index 0 of this one-entry
        // array; recycle returns the TypedArray to the system pool.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
    }

    private static TextView addText(LinearLayout parent, int sizeSp, int color) {
        TextView text = new TextView(parent.getContext());
        // setTextSize with one argument takes the size in sp.
        text.setTextSize(sizeSp);
        text.setTextColor(color);
        parent.addView(text);
        return text;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setSummaryText(int textRes) {
        setSummaryText(getContext().getString(textRes));
    }

    public void setSummaryText(CharSequence text) {
        summaryView.setText(text);
        summaryView.setVisibility(VISIBLE);
    }

    public void setStatusText(int textRes) {
        statusView.setText(textRes);
    }

    public void setImageRight(int drawableRes) {
        setImageRight(getContext().getDrawable(drawableRes));
    }

    public void setImageRight(Drawable drawable) {
        imageRight.setImageDrawable(drawable);
        // A null drawable hides the image again, so it takes no space.
        imageRight.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setRightView(int layoutRes) {
        // Inflates and attaches to the frame; calling again adds another child on top of the first
        // instead of replacing it.
        LayoutInflater.from(getContext()).inflate(layoutRes, rightView, true);
    }
}
