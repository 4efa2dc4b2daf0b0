/*
 * Shows a looping swipe hint: a text label above a gesture icon, both right-aligned and starting
 * fully transparent. show() makes the view visible and starts four animations together: a
 * view-level slide and a property-level alpha fade for each child, all timed as fractions of
 * duration. When the icon's slide ends, the listener posts a restart 1000 ms later on a Handler
 * shared by every instance. The hint therefore repeats, with a pause, for as long as the view
 * lives.
 */
package com.qihoo360.mobilesafe.chargescreen.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doubleopen.cjskms.R;

public class GestureTipView extends LinearLayout implements Animation.AnimationListener {
	private ImageView imageView;
	private TextView textView;
	private Animation textSlideAnimation;
	private Animation imageSlideAnimation;
	private AnimatorSet imageFadeSet;
	private AnimatorSet textFadeSet;

	/**
	 * Set on the first show(). Later show() calls return at once, so show() starts the loop at
	 * most once per view.
	 */
	private boolean tipShown = false;
	
	/**
	 * Base time in ms for every animation. With 1900 the icon slides for 1900 ms and fades in for
	 * about 1387 ms, then out for about 513 ms, so the fades together match the slide.
	 */
	private long duration = 1900;
	/**
	 * Static, so one Handler, bound to the thread that loads this class, carries the restart posts
	 * of all instances.
	 */
	private static Handler handler = new Handler();

	public GestureTipView(Context context) {
		this(context, null);
	}

	public GestureTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.END);
		LayoutParams imageLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView = new ImageView(context);
		imageView.setLayoutParams(imageLayoutParams);
		// Both children start invisible; only the alpha animators bring them in.
		imageView.setAlpha(0.0f);
		imageView.setImageResource(R.drawable.ic_gesture);
		
		textView = new TextView(context);
		textView.setText(getContext().getString(R.string.gesture_tip_text));
		textView.setAlpha(0.0f);
		textView.setTextColor(Color.WHITE);
		LayoutParams textLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textLayoutParams);
		
		// Text is added first, so in this vertical layout it sits above the icon.
		addView(textView);
		addView(imageView);
		
		initAnimations();
	}

	private void initAnimations() {
		imageSlideAnimation = createImageSlideAnimation();
		imageFadeSet = createImageFadeSet(imageView);
		textSlideAnimation = createTextSlideAnimation();
		textFadeSet = createTextFadeSet(textView);
		// Only the icon's slide reports back, so its end alone paces the loop. The text slide,
		// running from about 494 ms to about 2090 ms, is not waited on.
		imageSlideAnimation.setAnimationListener(this);
	}

	public void show() {
		if (!isTipShown()){
			handler.removeCallbacks(null);
			setVisibility(VISIBLE);
			startAnimations();
			tipShown = true;
		}
	}

	/**
	 * Starting a view Animation or an AnimatorSet again resets it to its beginning, so each pass
	 * replays from the start.
	 */
	private void startAnimations() {
		imageView.startAnimation(imageSlideAnimation);
		textView.startAnimation(textSlideAnimation);
		imageFadeSet.start();
		textFadeSet.start();
	}

	private Animation createImageSlideAnimation() {
		// Moves horizontally from 0.3 to -0.75 of the icon's own width, slowing as it goes.
		// Fill-after keeps it at the left end between passes.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.3f,
				Animation.RELATIVE_TO_SELF, -0.75f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	private AnimatorSet createImageFadeSet(View view) {
		ObjectAnimator alphaIn = ObjectAnimator
				.ofFloat(view, "alpha", 0.0f, 1.0f);
		// The fade-in and fade-out shares, 0.73 and 0.27, add up to 1, so the icon is transparent
		// again just as its slide ends.
		alphaIn.setDuration((long) (duration * 0.73));
		alphaIn.setInterpolator(new DecelerateInterpolator());

		ObjectAnimator alphaOut = ObjectAnimator.ofFloat(view, "alpha", 1, 0f);
		alphaOut.setDuration((long) (duration * 0.27));
		alphaOut.setInterpolator(new DecelerateInterpolator());

		AnimatorSet fadeSet = new AnimatorSet();
		fadeSet.playSequentially(alphaIn, alphaOut);
		return fadeSet;
	}

	private Animation createTextSlideAnimation() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.85f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// With a 0.26 offset and a 0.84 length, the text slides leftward by 0.85 of its width at a
		// steady speed, from about 494 ms to about 2090 ms of each pass.
		anim.setDuration((long) (duration * 0.84));
		anim.setFillAfter(true);
		anim.setInterpolator(new LinearInterpolator());
		anim.setStartOffset((long) (duration * 0.26));
		return anim;
	}

	private AnimatorSet createTextFadeSet(View view) {
		// One animator goes 0 to 1 to 0, so the text is fully opaque halfway through its 1596 ms
		// fade. Its 456 ms delay starts the fade just before the text begins to slide.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f,
				1.0f, 0.0f);
		animator.setDuration((long) (duration * 0.84));
		animator.setInterpolator(new LinearInterpolator());
		animator.setStartDelay((long) (duration * 0.24));
		AnimatorSet fadeSet = new AnimatorSet();
		fadeSet.playSequentially(animator);
		return fadeSet;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Fires when the icon slide ends at 1900 ms. The next pass then starts 1000 ms later, about
	 * 2900 ms after the previous one began.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		//重复执行动画
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startAnimations();
			}
		}, 1000);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	public boolean isTipShown() {
		return tipShown;
	}
}
