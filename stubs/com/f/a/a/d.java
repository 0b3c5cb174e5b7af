// Stand-in for the expandable list library's row holder (com.f.a.a.d): keeps the view whose height changes.
package com.f.a.a;

import android.view.View;

public class d
{
	private View wrap;

	public void a(View wrap)
	{
		this.wrap = wrap;
	}

	public View b()
	{
		return wrap;
	}
}
