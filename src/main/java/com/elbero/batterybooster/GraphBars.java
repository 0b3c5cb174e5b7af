/*
 * Builds and updates the three-bar graph of speed, battery and stability gains for the holograph
 * BarGraph view. createGraphBars makes the bars with a colour, a label and a "+0%" text each.
 * applyPercents later looks up a per-mode int array, hands its values to the graph's bars, and
 * then sets the graph's duration and an accelerate-decelerate interpolator.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.echo.holographlibrary.BarGraph;

import java.util.ArrayList;

public class GraphBars {
	
	/**
	 * selectedItem indexes R.array.mode_percents, whose entries must reference int arrays; a
	 * non-reference gives resource id 0 and the graph is left unchanged. Only percents[0..2] are
	 * read. Because i stops counting at 3, a fourth or later bar is passed 100 instead. With hold
	 * set, each bar is passed 0 rather than its percent.
	 */
	public static void applyPercents(int selectedItem,int delay,BarGraph graph,Context context,boolean hold){
		if (graph!=null && context!=null){
			int[] percents=null;
			int resId=0;;
			TypedArray modePercents = context.getResources().obtainTypedArray(R.array.mode_percents);
			resId = modePercents.getResourceId(selectedItem, 0);
			if(resId > 0) {
				percents = context.getResources().getIntArray(resId);
			} 
			// recycle hands the TypedArray back, so it must come after getResourceId and must not
			// be touched afterwards.
			modePercents.recycle();
			ArrayList<com.echo.holographlibrary.Bar> bars;
			if(percents != null){
				 bars = graph.getBars();
				 int i=0;
				 for (com.echo.holographlibrary.Bar bar: bars) {
					 if(i==3){
						 bar.c(100);
					 }else{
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
 * The list order, speed then battery then stability, is the order applyPercents maps onto
 * percents[0], [1] and [2].
 */
public static ArrayList<com.echo.holographlibrary.Bar> createGraphBars(Context context) {
		


		Resources r = context.getResources();
		
		ArrayList<com.echo.holographlibrary.Bar> values = new ArrayList<com.echo.holographlibrary.Bar>();
		
		com.echo.holographlibrary.Bar speedBar = new com.echo.holographlibrary.Bar();
		speedBar.a(r.getColor(R.color.light_blue));
		speedBar.a(context.getResources().getString(R.string.speed));
		speedBar.a((float) (1));
		speedBar.b("+" + 0 + "%");
		values.add(speedBar);
		
		com.echo.holographlibrary.Bar batteryBar = new com.echo.holographlibrary.Bar();
		batteryBar.a(r.getColor(R.color.green_light));
		batteryBar.a(context.getResources().getString(R.string.battery));
		batteryBar.a((float) (1));
		batteryBar.b("+" + 0 + "%");
		values.add(batteryBar);
		
		com.echo.holographlibrary.Bar stabilityBar = new com.echo.holographlibrary.Bar();
		stabilityBar.a(r.getColor(R.color.purple_red));
		stabilityBar.a((float) (1));
		stabilityBar.b("+" + 0 + "%");
		stabilityBar.a(context.getResources().getString(R.string.stability));
		values.add(stabilityBar);

		return values;
	}
}
