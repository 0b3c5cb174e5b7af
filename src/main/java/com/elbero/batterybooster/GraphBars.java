package com.elbero.batterybooster;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.echo.holographlibrary.BarGraph;

import java.util.ArrayList;

public class GraphBars {
	
	/**
	 * The selectedItem index picks a sub-array from mode_percents; a missing entry gives resId 0,
	 * and then nothing is animated.
	 */
	public static void applyPercents(int selectedItem,int delay,BarGraph graph,Context context,boolean hold){
		if (graph!=null && context!=null){
			int[] percents=null;
			int resId=0;;
			TypedArray a = context.getResources().obtainTypedArray(R.array.mode_percents);
			resId = a.getResourceId(selectedItem, 0);
			if(resId > 0) {
				percents = context.getResources().getIntArray(resId);
			} 
			a.recycle();
			ArrayList<com.echo.holographlibrary.Bar> bars;
			if(percents != null){
				 bars = graph.getBars();
				 int i=0;
				 for (com.echo.holographlibrary.Bar bar: bars) {
					 // The fourth bar is always set to 100 and i is not advanced, so percents is
					 // read for the other bars only.
					 if(i==3){
						 bar.c(100);
					 }else{
						 // With hold set, every bar except the fourth animates to 0 instead of its
						 // percentage.
						 if (hold){bar.c(0);}else{bar.c(percents[i]);}
						 bar.d("%");
						 bar.c("+");
						 i++;
					 }
				 }
				 graph.setDuration(delay);
				 graph.setInterpolator(new AccelerateDecelerateInterpolator());
				 graph.b();
	        }
		}	
	}
/**
 * Builds three bars (speed, battery, stability), each starting at value 1 and labelled "+0%".
 */
public static ArrayList<com.echo.holographlibrary.Bar> createGraphBars(Context context) {
		


		Resources r = context.getResources();
		
		ArrayList<com.echo.holographlibrary.Bar> values = new ArrayList<com.echo.holographlibrary.Bar>();
		
		com.echo.holographlibrary.Bar d = new com.echo.holographlibrary.Bar();
		d.a(r.getColor(R.color.light_blue));
		d.a(context.getResources().getString(R.string.speed));
		d.a((float) (1));
		d.b("+" + 0 + "%");
		values.add(d);
		
		com.echo.holographlibrary.Bar d2 = new com.echo.holographlibrary.Bar();
		d2.a(r.getColor(R.color.green_light));
		d2.a(context.getResources().getString(R.string.battery));
		d2.a((float) (1));
		d2.b("+" + 0 + "%");
		values.add(d2);
		
		com.echo.holographlibrary.Bar d3 = new com.echo.holographlibrary.Bar();
		d3.a(r.getColor(R.color.purple_red));
		d3.a((float) (1));
		d3.b("+" + 0 + "%");
		d3.a(context.getResources().getString(R.string.stability));
		values.add(d3);

		return values;
	}
}
