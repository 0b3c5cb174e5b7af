/*
 * A TextView that applies the RobotoCondensed-Bold.ttf asset in each constructor, so instances
 * built in code or inflated from layouts both get it.
 */
package com.elbero.batterybooster.process.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldText extends TextView 
{

	public BoldText(Context context) 
	{
        super(context);
        applyFont();
	}
	public BoldText(Context context, AttributeSet attrs)
	{
        super(context, attrs);
        applyFont();
	}
	public BoldText(Context context, AttributeSet attrs, int defStyle) 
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
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed-Bold.ttf");
        setTypeface(tf);
	}

}
