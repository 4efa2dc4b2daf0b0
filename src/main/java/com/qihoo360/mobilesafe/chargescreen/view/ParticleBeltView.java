/*
 * Animates three clusters of small bitmap particles that sit on arcs of a circle around the charge
 * ball centre and drift in and out along their radii. Each particle is placed once at a random
 * angle in its group's arc. It is then given a leg from a start point to an end point a few
 * percent of the radius inward or outward. A repeating 1800 ms animator moves every particle
 * linearly along its current leg and redraws, and each repeat begins a new leg where the last one
 * ended. The first run after construction also fades all particles in from transparent.
 */
package com.qihoo360.mobilesafe.chargescreen.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.doubleopen.cjskms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import magic.BitmapUtils;
import magic.ParticlePoint;
import magic.SimpleAnimatorListener;

public class ParticleBeltView extends View {
	private Paint paint;

	/**
	 * Groups are appended to by spawnParticles, and cleared and set to null on detach.
	 */
	private List<ParticlePoint> firstGroup = new ArrayList<ParticlePoint>();
	private List<ParticlePoint> secondGroup = new ArrayList<ParticlePoint>();
	private List<ParticlePoint> thirdGroup = new ArrayList<ParticlePoint>();

	private int firstCount = 5;
	private int secondCount = 10;
	private int thirdCount = 15;

	/**
	 * offsetScale keeps the first radial ratio within ±0.05. offsetStep, 0.1, is the most a ratio
	 * moves for one leg.
	 */
	float offsetScale = 0.1f;
	float offsetStep = 0.1f;

	private int centerX;
	private int centerY;
	private int radius;
	
	private Bitmap particleBitmap;
	private Matrix matrix = new Matrix();
	final Random random = new Random();
	
	private boolean repeating = false;

	public ParticleBeltView(Context context) {
		super(context);
		init(context);
	}

	public ParticleBeltView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ParticleBeltView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The centre comes from dimension resources, not from the measured size, so particles are
		// placed for a view of the charge ball's size.
		centerX = context.getResources().getDimensionPixelSize(R.dimen.charge_ball_view_width) >> 1;
		centerY = context.getResources().getDimensionPixelSize(R.dimen.charge_ball_view_height) >> 1;
		radius = context.getResources().getDimensionPixelSize(R.dimen.power_circle_radius);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		// Replaces the blue set above. The alpha of this colour is overwritten for each particle
		// in drawBitmapParticle.
		paint.setColor(0xff00b0ff);
		initParticles();
		particleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.charge_partical);
	}

	/**
	 * Additive: calling it again appends another set of particles to each group rather than
	 * replacing them.
	 */
	public void initParticles() {
		// Angles use sin for x and cos for y, so 0 degrees is straight below the centre and 90 is
		// to its right. These arcs therefore lie below, at the upper right and at the left.
		spawnParticles(firstGroup, firstCount, 0, 30);
		spawnParticles(secondGroup, secondCount, 120, 170);
		spawnParticles(thirdGroup, thirdCount, 240, 300);
	}

	private void spawnParticles(List<ParticlePoint> group, int count, int startAngle,
			int endAngle) {

		// Angles are reduced modulo 360 and swapped if given in reverse, so the arc runs from the
		// smaller to the larger value. For example, (300, 240) becomes a start of 240 with a range
		// of 60. Equal angles spawn nothing.
		startAngle %= 360;
		endAngle %= 360;
		int angleRange;

		if (startAngle < endAngle) {
			angleRange = endAngle - startAngle;
		} else if (startAngle > endAngle) {
			angleRange = startAngle - endAngle;
			startAngle = endAngle;
		} else {
			return;
		}

		for (int i = 0; i < count; ++i) {
			ParticlePoint point = new ParticlePoint();

			// A uniform angle inside the range puts the origin exactly on the circle of the given
			// radius around the centre.
			float rndAngle = random.nextFloat() * angleRange;
			float posx = centerX + radius * (float) Math.sin(Math.toRadians(startAngle
					+ rndAngle));
			float posy = centerY + radius * (float) Math.cos(Math.toRadians(startAngle
					+ rndAngle));

			point.originX = posx;
			point.originY = posy;
			// Ratios must be set before movePoint and computeTrail, which both read them.
			initRatios(point);
			movePoint(point, centerX, centerY);

			float randomAlpha = random.nextFloat();
			// One random value drives both fields. Alpha spans 51 to just under 204 and scale
			// spans 0.3 to 0.6, so brighter particles are also larger.
			point.alpha = (int) ((0.6f * randomAlpha + 0.2f) * 255);
			point.scale = 0.3f * randomAlpha + 0.3f;

			computeTrail(point, centerX, centerY);

			group.add(point);
		}
	}
	
	/**
	 * Turns the two ratios into a leg: each end is the origin pushed away from (px, py) by the
	 * ratio times the origin's offset. For an origin 100 px right of centre, startRatio 0.04 and
	 * endRatio -0.02 give a leg from 104 px to 98 px right of centre.
	 */
	private void computeTrail(ParticlePoint point, float px, float py) {
		// When x matches the centre the x offset is zero anyway, and this branch pins x exactly.
		if (point.x == px) {
			point.startX = point.endX = point.x;
			point.startY = point.originY + point.startRatio
					* (point.originY - py);
			point.endY = point.originY + point.endRatio
					* (point.originY - py);
		} else {
			point.startX = point.originX + point.startRatio
					* (point.originX - px);
			point.endX = point.originX + point.endRatio
					* (point.originX - px);
			point.startY = point.originY + point.startRatio
					* (point.originY - py);
			point.endY = point.originY + point.endRatio
					* (point.originY - py);
		}
	}

	private void initRatios(ParticlePoint point) {
		// startRatio falls in (-0.05, 0.05]. endRatio moves from it toward zero by up to
		// offsetStep and may pass zero; for example, 0.03 minus 0.08 gives -0.05.
		point.startRatio = (0.5f - random.nextFloat())
				* offsetScale;
		if (point.startRatio > 0) {
			point.endRatio = point.startRatio
					- random.nextFloat() * offsetStep;
		} else {
			point.endRatio = point.startRatio
					+ random.nextFloat() * offsetStep;
		}
	}

	/**
	 * Runs on each animator repeat; the new leg starts where the last ended, so motion stays
	 * continuous. The factor is drawn around endRatio, which stays unchanged here, so each leg
	 * ends within offsetStep of that first end ratio.
	 */
	private void startNextLeg(ParticlePoint point) {
		point.startX = point.endX;
		point.startY = point.endY;
		float factor;
		if (point.endRatio > 0) {
			factor = point.endRatio
					- random.nextFloat() * offsetStep;
		} else {
			factor = point.endRatio
					+ random.nextFloat() * offsetStep;
		}

		if (point.x == centerX) {
			point.endX = centerX;
			point.endY = point.originY+ (point.originY - centerY) * factor;
		} else {
			point.endX = point.originX + (point.originX - centerX) * factor;
			point.endY = point.originY + (point.originY - centerY) * factor;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < firstGroup.size(); ++i) {
			drawParticle(canvas, firstGroup.get(i));
		}
		for (int i = 0; i < secondGroup.size(); ++i) {
			drawParticle(canvas, secondGroup.get(i));
		}
		for (int i = 0; i < thirdGroup.size(); ++i) {
			drawParticle(canvas, thirdGroup.get(i));
		}
	}

	private void drawParticle(Canvas canvas, ParticlePoint point) {
		canvas.save();
		drawBitmapParticle(canvas, point);
		canvas.restore();
	}

	private void drawBitmapParticle(Canvas canvas, ParticlePoint point) {
		matrix.reset();
		// Scale is applied before translate, so the bitmap shrinks about its own top-left corner
		// and that corner lands on the particle's position.
		matrix.postScale(point.scale, point.scale);
		matrix.postTranslate(point.x, point.y);
		// The per-particle alpha, scaled by the fade-in, is set on the shared paint just before
		// each draw.
		paint.setAlpha(point.alpha * fadeAlpha / 255);
		canvas.drawBitmap(particleBitmap, matrix, paint);
	}
	
	ValueAnimator animator;
	private int fadeAlpha = 255;
	
	public void start() {
		startAnimator();
	}

	private void startAnimator() {
		setVisibility(View.VISIBLE);
		// Any running animator is cancelled and dropped first, so one animator at a time drives
		// this view.
		if (null != animator) {
			animator.cancel();
			animator.end();
			animator = null;
		}
		// With no target this ObjectAnimator only produces fractions from 0 to 1, which serve as
		// progress along the current leg.
		animator = ObjectAnimator.ofFloat(new float[] { 0.0f, 1.0f });
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Only before the first repeat does the fraction also drive the fade-in; for
				// example, 0.5 gives fadeAlpha 127.
				if(!repeating) {
					fadeAlpha = (int) (255*animation.getAnimatedFraction());
				}
				updatePositions(animation.getAnimatedFraction());
				invalidate();
			}
		});

		animator.addListener(new SimpleAnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// Once set, repeating stays true for the view's lifetime. Later start() calls
				// therefore skip the fade-in and keep the last fadeAlpha.
				repeating = true;
				fadeAlpha = 255;
				// New legs are computed here, before the fraction restarts at 0, so each particle
				// resumes from its previous end point.
				startNextLegs();
			}
		});

		// Each leg takes 1800 ms, and the loop continues until stop() cancels it.
		animator.setDuration(1800);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.RESTART);
		animator.start();
	}

	public void stop() {
		if (null != animator) {
			// Listeners are removed before cancel, so cancelling triggers no further callbacks
			// into this view.
			animator.removeAllUpdateListeners();
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}
		setVisibility(View.GONE);
	}

	/**
	 * Linear interpolation along each leg: a start of 10, an end of 14 and a timePercent of 0.5
	 * give 12.
	 */
	public void updatePositions(float timePercent) {
		for (int i = 0; i < firstGroup.size(); ++i) {
			ParticlePoint point = firstGroup.get(i);
			point.setPosition(
					point.startX + (point.endX - point.startX)
							* timePercent,
					point.startY + (point.endY - point.startY)
							* timePercent);
		}
		for (int i = 0; i < secondGroup.size(); ++i) {
			ParticlePoint point = secondGroup.get(i);
			point.setPosition(
					point.startX + (point.endX - point.startX)
							* timePercent,
					point.startY + (point.endY - point.startY)
							* timePercent);
		}
		for (int i = 0; i < thirdGroup.size(); ++i) {
			ParticlePoint point = thirdGroup.get(i);
			point.setPosition(
					point.startX + (point.endX - point.startX)
							* timePercent,
					point.startY + (point.endY - point.startY)
							* timePercent);
		}
	}

	private void startNextLegs() {
		for (int i = 0; i < firstGroup.size(); ++i) {
			startNextLeg(firstGroup.get(i));
		}
		for (int i = 0; i < secondGroup.size(); ++i) {
			startNextLeg(secondGroup.get(i));
		}
		for (int i = 0; i < thirdGroup.size(); ++i) {
			startNextLeg(thirdGroup.get(i));
		}
	}

	/**
	 * Sets the initial position from startRatio, which is the same start point computeTrail gives
	 * the first leg.
	 */
	public void movePoint(ParticlePoint point, float px,
			float py) {

		if (point.originX == px) {
			point.setPosition(px, point.originY + (point.originY - py)
					* point.startRatio);
		} else {
			point.setPosition(
					point.originX + (point.originX - px)
							* point.startRatio,
					point.originY + (point.originY - py)
							* point.startRatio);
		}
	}

	@Override
	public boolean hasOverlappingRendering() {
		// Lets the framework apply view-level alpha without an offscreen buffer.
		return false;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Groups are set to null and the bitmap is recycled, so this instance must not draw, spawn
		// or update particles after detaching.
		firstGroup.clear();
		secondGroup.clear();
		thirdGroup.clear();
		firstGroup = null;
		secondGroup = null;
		thirdGroup = null;
		BitmapUtils.recycle(particleBitmap);
		super.onDetachedFromWindow();
	}
}
