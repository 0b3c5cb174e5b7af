/*
 * Draws a progress ring as two arcs on one circle: a full rim, then a bar arc that starts at the
 * top and sweeps clockwise. setProgress clamps its target to 0..1 and animates the drawn fraction
 * toward it over 600 ms, redrawing on each frame. onDraw sizes the stroke and bounds from the
 * view's current size on every pass.
 */
package com.elbero.batterybooster.process;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring in the bar colour whose filled part grows to the given progress; 1 or more fills the
 * whole ring, and reset empties it.
 */
public class ProgressWheel extends View {

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private ValueAnimator animator;
	/**
	 * progress is the target fraction; shown is the fraction onDraw actually draws, which the
	 * animator moves toward progress.
	 */
	private float progress = 0f;
	private float shown = 0f;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.BLUE);
		rimPaint.setColor(0x22000000);
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	public void reset() {
		if (animator != null)
			animator.cancel();
		progress = 0f;
		shown = 0f;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
		if (animator != null)
			animator.cancel();
		// Starts from shown rather than the old target, so a call made mid-animation continues
		// from what is on screen: shown 0.3 retargeted to 0.8 animates 0.3 to 0.8.
		animator = ValueAnimator.ofFloat(shown, this.progress);
		animator.setDuration(600);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				shown = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A twelfth of the shorter side, at least 4 px: a 120 by 200 view gets a 10 px stroke.
		float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
		barPaint.setStrokeWidth(stroke);
		rimPaint.setStrokeWidth(stroke);
		bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// The sweep is 360 times shown, starting at -90 degrees: shown 0.25 draws a quarter ring
		// from the top to the right.
		canvas.drawArc(bounds, -90, 360 * shown, false, barPaint);
	}
}
