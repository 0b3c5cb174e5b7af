/*
 * ListView that consumes every move event, so the list cannot be scrolled by dragging while other
 * events pass through. MovieScreen fills it only from code.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MovieScreenCustomListView extends ListView {

	public MovieScreenCustomListView(Context context) {
		super(context);
	}

	public MovieScreenCustomListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}


	public MovieScreenCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if(ev.getAction() == MotionEvent.ACTION_MOVE)
	        return true;

	    return super.dispatchTouchEvent(ev);
	}
}
