/*
 * A TextView that applies the Roboto-Thin.ttf asset in each constructor, so instances built in
 * code or inflated from layouts both get it.
 */
package com.elbero.batterybooster.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Thin   extends TextView 
{

	public Thin  (Context context) 
	{
        super(context);
        applyFont();
	}
	public Thin  (Context context, AttributeSet attrs)
	{
        super(context, attrs);
        applyFont();
	}
	public Thin  (Context context, AttributeSet attrs, int defStyle) 
	{
        super(context, attrs, defStyle);
        applyFont();
	}
	
	/**
	 * Creates a new Typeface from the app assets for every view built, with no caching across
	 * instances.
	 */
	private void applyFont() 
	{
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Thin.ttf");
       
        setTypeface(tf);
	}

}
