/*
 * Draws three stroked DropCircle paths around one centre, and each circle is drawn at an angle
 * that grows on every draw. initView builds one circle and one paint per index. prepareCircles
 * then prepares the paths on a background thread and sets the volatile ready flag, which decides
 * whether drawCircles draws anything. startAnimation runs an endlessly repeating animator that
 * only invalidates, so onDraw runs again each frame and the shared rotation keeps advancing. show
 * and hide switch every circle's state, and detaching releases the circles.
 */
package com.qihoo360.mobilesafe.chargescreen.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.doubleopen.cjskms.R;

import java.util.ArrayList;
import java.util.List;

import magic.DropCircle;
import magic.SimpleAnimatorListener;

public class ChargeDropAnimationView extends View {

    private ValueAnimator animator;
    private static final int SHOW = 0;
    private static final int HIDE = 1;
    /**
     * One angle shared by all three circles. It is carried from draw to draw, and this class does
     * not reset it.
     */
    float rotation = 0.0F;
    private int radius;
    private int centerX;
    private int centerY;

    private List<DropCircle> circles = new ArrayList<DropCircle>();
    private List<Paint> paints = new ArrayList<Paint>();
    /**
     * volatile because the background thread in prepareCircles writes it and drawCircles reads it
     * on the UI thread.
     */
    private volatile boolean ready = false;

    public ChargeDropAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public ChargeDropAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargeDropAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        radius = context.getResources().getDimensionPixelSize(R.dimen.power_circle_radius);
        // The pivot is the middle of an area sized by the ball view's width and height dimensions,
        // not this view's measured size.
        centerX = getResources().getDimensionPixelSize(R.dimen.charge_ball_view_width) / 2;
        centerY = getResources().getDimensionPixelSize(R.dimen.charge_ball_view_height) / 2;

        // Index i gives stroke width i + 1 and alpha (i * 60 + 60) % 255, so the circles get
        // widths 1, 2, 3 and alphas 60, 120, 180.
        for (int i = 0; i < 3; i++) {
            circles.add(new DropCircle(radius, centerX, centerY));

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(i + 1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(R.color.charge_ball_circle_color));
            paint.setAlpha((i * 60 + 60) % 255);
            paints.add(paint);
        }
        // Path preparation begins at construction, before the view is attached, so the first draws
        // may find ready still false.
        prepareCircles();
    }

    @Override
    protected void onDetachedFromWindow() {
        for (int i = 0; i < circles.size(); i++) {
            DropCircle circle = circles.get(i);
            circle.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircles(canvas);
    }

    private void drawCircles(Canvas canvas) {
        if (ready) {
            // The count of 3 here must match the number of circles and paints built in initView.
            for (int i = 0; i < 3; i++) {
                // save and restore wrap each circle, so one circle's rotation does not build up on
                // the canvas for the next circle.
                canvas.save();
                // Each circle adds 0.05 + 0.1 * i to the running total before it is drawn.
                // Starting from 0, one draw uses 0.05, 0.20 and 0.45 degrees, and the next uses
                // 0.50, 0.65 and 0.90, so all circles turn 0.45 degrees per draw and keep fixed
                // gaps between them.
                rotation = rotation + 0.05f + 0.1f * i;
                canvas.rotate(rotation, centerX, centerY);
                canvas.drawPath(circles.get(i).getPath(), paints.get(i));
                canvas.restore();
            }
        }
    }

    /**
     * show only sets SHOW and asks for a single redraw. Continuous motion comes from
     * startAnimation's update callback.
     */
    public void show() {
        for (int i = 0; i < circles.size(); i++) {
            DropCircle circle = circles.get(i);
            circle.setState(SHOW);
        }
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void hide() {
        // The animator is cancelled and stripped of its listeners here, but the field keeps its
        // reference, unlike stopAnimation.
        releaseAnimator(animator);

        for (int i = 0; i < circles.size(); i++) {
            DropCircle circle = circles.get(i);
            circle.setState(HIDE);
        }
        invalidate();
    }

    // Prepares the circle paths off the UI thread; drawing starts once ready is set.
    private void prepareCircles() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    DropCircle circle = circles.get(i);
                    circle.prepare();
                }
                // This is set only after all three paths are prepared. Until then, drawCircles draws
                // nothing.
                ready = true;
            }
        };
        new Thread(runnable).start();
    }

    public void startAnimation() {
        // The animated 0 to 1 value is never read. The update callback only invalidates, so the
        // rotation speed follows the frame rate, not the duration.
        animator = ObjectAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // With an infinite RESTART repeat, the 1800 ms duration only sets how often a cycle
        // restarts.
        animator.setDuration(1800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
    }

    /**
     * Clearing the field makes pauseAnimation and resumeAnimation do nothing until startAnimation
     * builds a new animator.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void releaseAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    public int getRadius() {
        return radius;
    }

    public void pauseAnimation() {
        if (animator != null) {
            // cancel rather than pause, so resumeAnimation starts the animator over. Since the
            // value is unused, this only affects redraw timing.
            animator.cancel();
        }
    }

    public void resumeAnimation() {
        if (animator != null) {
            animator.start();
        }
    }

}
