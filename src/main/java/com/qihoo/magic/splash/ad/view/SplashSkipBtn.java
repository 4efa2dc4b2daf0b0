/*
 * A TextView used as a skip button whose background is a ring-style progress drawable animated
 * over a given duration. startAnimation sets the label, builds a fresh RingDrawable, wires the
 * interpolator and listener, starts it and installs it as the background; stopAnimation stops
 * whichever drawable was last started.
 */
package com.qihoo.magic.splash.ad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.TextView;

public class SplashSkipBtn extends TextView {
    private ProgressDrawable animation;

    public SplashSkipBtn(Context context) {
        super(context);
    }

    public SplashSkipBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashSkipBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing if startAnimation has never run, since the drawable is only created there.
     */
    public void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    public void startAnimation(String text, int textColor, int textSize, int progressColor, long duration, Interpolator interpolator, ProgressDrawable.AnimationListener listener) {
        this.setText(text);
        animation = new RingDrawable(textColor, textSize, progressColor);
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(listener);
        animation.start(duration);
        setBackground(animation);
    }

    /**
     * Routes to setBackgroundDrawable below API 16, where View.setBackground does not exist.
     */
    @Override
    public void setBackground(Drawable background) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackgroundDrawable(background);
        } else {
            super.setBackground(background);
        }
    }
}
