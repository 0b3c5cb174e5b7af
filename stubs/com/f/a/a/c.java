// Stand-in for the expandable list library's item (com.f.a.a.c): a row's collapsed and expanded heights and its state.
package com.f.a.a;

public class c
{
	int collapsedHeight;
	int expandedHeight;
	int height;
	boolean expanded;
	d holder;

	public void a(int collapsedHeight, int expandedHeight, boolean expanded)
	{
		this.collapsedHeight = collapsedHeight;
		this.expandedHeight = expandedHeight;
		this.expanded = expanded;
		height = expanded ? expandedHeight : collapsedHeight;
	}

	// current height
	public int d()
	{
		return height;
	}

	public boolean f()
	{
		return expanded;
	}

	// links the holder currently showing this item
	public void a(d holder)
	{
		this.holder = holder;
	}
}
