/*
 * Draws one line of text that shows only inside a mask image sweeping left to right across the
 * screen. A repeating 3000 ms animator maps its 0–1 value to shimmerOffset, the x of the mask's
 * right edge, from 0 to screenWidth, and redraws. onDraw opens a layer over the mask's area, draws
 * the text there and multiplies it by the mask's alpha. Detaching drops the animator, and
 * attaching again rebuilds everything through init.
 */
package com.qihoo360.mobilesafe.chargescreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.doubleopen.cjskms.R;

import magic.ScreenUtils;

public class ShimmerTextView extends View {
	/**
	 * Placeholders: init replaces both, with the mask bitmap's width and the real screen width.
	 */
	private int maskWidth = 514;
	private int maskHeight;
	private int slideIndicationLeft;
	private int slideIndicationTop;
	private int screenWidth = 905;

	private float shimmerOffset;
	private ValueAnimator animator;
	private Paint paint;

	private Bitmap maskBitmap;

	private Matrix maskMatrix = new Matrix();
	/**
	 * DST_IN keeps the text already in the layer only where the mask is opaque, scaled by the
	 * mask's alpha.
	 */
	private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	private String text;
	private Context context;
	private int saveCount;

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Runs from the constructor and again on re-attach. Each run replaces the paint and reloads
	 * the text, position, width, size and duration, which undoes earlier setter calls.
	 */
	private void init() {
		text = context.getResources().getString(R.string.chargescreen_shimmer);
		slideIndicationLeft = getResources().getDimensionPixelSize(R.dimen.keyguard_sildeindication_to_left_dimen);
		slideIndicationTop = getResources().getDimensionPixelSize(R.dimen.keyguard_sildeindication_to_top_dimen);
		screenWidth = ScreenUtils.getScreenWidth(context);

		// The cast requires the mask resource to be a plain bitmap drawable.
		BitmapDrawable maskDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chargescreen_sildeindication_mask);
		maskBitmap = maskDrawable.getBitmap();
		maskWidth = maskBitmap.getWidth();
		maskHeight = maskBitmap.getHeight();

		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);

		setTextSize(getResources().getDimensionPixelSize(R.dimen.widget_label_font_size));
		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setDuration(3000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// With screenWidth 1080 and a value of 0.5, the mask's right edge sits at x 540.
				shimmerOffset = (Float) animation.getAnimatedValue() * screenWidth;
				invalidate();
			}
		});
	}

	public void setDuration(long duration) {
		if (null != animator) {
			animator.setDuration(duration);
		}
	}

	public void setSlideIndicationToLeft(float left) {
		slideIndicationLeft = (int) left;
	}

	public void setSlideIndicationToTop(float top) {
		slideIndicationTop = (int) top;
	}

	public void setScreenWidth(float screenWidth) {
		this.screenWidth = (int) screenWidth;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (null == animator) {
			init();
		}
	}

	/**
	 * After detach the animator is null, so start, stop and setDuration do nothing until the view
	 * is attached again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (null != animator) {
			animator.removeAllUpdateListeners();
			animator.removeAllListeners();
			if (animator.isRunning()) {
				animator.cancel();
			}
			animator = null;
		}
		super.onDetachedFromWindow();
	}

	public void startShimmer() {
		if (null != animator) {
			// Skips start when the animator has already started, so a second call does not restart
			// the sweep from the left.
			if (!animator.isStarted()) {
				animator.start();
			}
		}
	}

	public void stopShimmer() {
		if (null != animator) {
			animator.end();
		}
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setTextSize(float size) {
		paint.setTextSize(size);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 在遮罩图所在区域新建图层
		saveCount = canvas.saveLayer(2.0f + (shimmerOffset - maskWidth)
				, 0, shimmerOffset, maskHeight, null, Canvas.ALL_SAVE_FLAG);
		// 遮罩图的右边缘跟随动画位置
		maskMatrix.setTranslate(shimmerOffset - maskWidth, 0);

		// Text lands in the layer opened above, clipped to x from shimmerOffset - maskWidth + 2 to
		// shimmerOffset and y from 0 to maskHeight. slideIndicationTop, a baseline, must therefore
		// keep the glyphs inside maskHeight. For example, an offset of 540 and a width of 514 give
		// x from 28 to 540.
		canvas.drawText(text, slideIndicationLeft, slideIndicationTop, paint);

		// 用遮罩图裁出文本的高亮部分
		paint.setXfermode(xfermode);
		canvas.drawBitmap(maskBitmap, maskMatrix, paint);
		// The xfermode is cleared at once because the same paint draws the text on the next frame.
		paint.setXfermode(null);

		// Restoring composites the masked layer onto the view.
		canvas.restoreToCount(saveCount);
	}

}
