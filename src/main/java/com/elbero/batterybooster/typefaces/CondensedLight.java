/*
 * A TextView that applies the Roboto-Regular.ttf asset in each constructor, so instances built in
 * code or inflated from layouts both get it.
 */
package com.elbero.batterybooster.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CondensedLight  extends TextView 
{

	public CondensedLight  (Context context) 
	{
        super(context);
        applyFont();
	}
	public CondensedLight  (Context context, AttributeSet attrs)
	{
        super(context, attrs);
        applyFont();
	}
	public CondensedLight  (Context context, AttributeSet attrs, int defStyle) 
	{
        super(context, attrs, defStyle);
        applyFont();
	}
	
	/**
	 * Loads Roboto-Regular.ttf as a new Typeface for every view built, with no caching across
	 * instances.
	 */
	private void applyFont() 
	{
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
       
        setTypeface(tf);
	}

}
