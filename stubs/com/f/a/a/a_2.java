// Stand-in for the expandable list library's animator (com.f.a.a.a_2): expands and collapses list rows.
package com.f.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Flips an item's expanded flag and moves its height to the matching stored height, animated over
 * duration ms or at once, then tells the listener and refreshes the adapter.
 */
public class a_2
{
	private final boolean animate;
	private final int duration;
	private final List<? extends c> items;
	private final BaseAdapter adapter;
	private final b_2 listener;

	public a_2(boolean animate, int duration, List<? extends c> items, ListView list, BaseAdapter adapter, b_2 listener)
	{
		this.animate = animate;
		this.duration = duration;
		this.items = items;
		this.adapter = adapter;
		this.listener = listener;
	}

	/**
	 * Toggles the item at position between its collapsed and expanded height.
	 */
	public void a(View view, final int position)
	{
		final c item = items.get(position);
		item.expanded = !item.expanded;
		final int to = item.expanded ? item.expandedHeight : item.collapsedHeight;
		if(!animate)
		{
			setHeight(item, to);
			finish(position);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(item.height, to);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setHeight(item, (Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				setHeight(item, to);
				finish(position);
			}
		});
		animator.start();
	}

	private static void setHeight(c item, int height)
	{
		item.height = height;
		View wrap = item.holder == null ? null : item.holder.b();
		if(wrap == null)
			return;
		ViewGroup.LayoutParams params = wrap.getLayoutParams();
		if(params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.height = height;
		wrap.setLayoutParams(params);
		wrap.requestLayout();
	}

	private void finish(int position)
	{
		if(listener != null)
			listener.a(position);
		adapter.notifyDataSetChanged();
	}
}
