// Stand-in for the HoloGraph library's bar chart view (com.echo.holographlibrary.BarGraph): draws bars and animates them to their goals.
package com.echo.holographlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Keeps a list of bars and draws each as a rectangle whose height follows its value clamped to
 * 0..100, with the name below and value text above; b() animates every value to its goal over
 * duration ms.
 */
public class BarGraph extends View
{
	private ArrayList<Bar> bars = new ArrayList<Bar>();
	private int duration = 300;
	private Interpolator interpolator;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarGraph(Context context)
	{
		super(context);
	}

	public BarGraph(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setBars(ArrayList<Bar> bars)
	{
		this.bars = bars;
		invalidate();
	}

	public ArrayList<Bar> getBars()
	{
		return bars;
	}

	public void setDuration(int ms)
	{
		duration = ms;
	}

	public void setInterpolator(Interpolator interpolator)
	{
		this.interpolator = interpolator;
	}

	/**
	 * Animates every bar's value from its current value to its goal.
	 */
	public void b()
	{
		final ArrayList<Bar> list = bars;
		final float[] from = new float[list.size()];
		for(int i = 0; i < from.length; i++)
		{
			from[i] = list.get(i).value;
			list.get(i).animated = true;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		if(interpolator != null)
			animator.setInterpolator(interpolator);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float f = (Float) animation.getAnimatedValue();
				for(int i = 0; i < from.length; i++)
				{
					Bar bar = list.get(i);
					bar.value = from[i] + (bar.goal - from[i]) * f;
				}
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				for(Bar bar : list)
					bar.value = bar.goal;
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int n = bars.size();
		if(n == 0)
			return;
		float textSize = getResources().getDisplayMetrics().density * 12;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float top = getPaddingTop() + textSize * 1.5f; // room for the value text
		float bottom = getHeight() - getPaddingBottom() - textSize * 1.5f; // room for the name
		float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
		for(int i = 0; i < n; i++)
		{
			Bar bar = bars.get(i);
			float left = getPaddingLeft() + slot * i + slot * 0.1f;
			float right = left + slot * 0.8f;
			float barTop = bottom - (bottom - top) * Math.max(0f, Math.min(bar.value, 100f)) / 100f;
			paint.setColor(bar.color);
			canvas.drawRect(left, barTop, right, bottom, paint);
			float middle = (left + right) / 2;
			canvas.drawText(bar.name, middle, bottom + textSize * 1.2f, paint);
			paint.setColor(bar.valueTextColor);
			String text = bar.animated ? bar.prefix + Math.round(bar.value) + bar.suffix : bar.valueText;
			canvas.drawText(text, middle, barTop - textSize * 0.4f, paint);
		}
	}
}
