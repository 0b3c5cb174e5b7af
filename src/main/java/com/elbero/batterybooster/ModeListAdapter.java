/*
 * Builds list rows by fixed position. Position 0 is a header with its own bar graph, and positions
 * 2, 6 and 10 are section dividers. Every other position shows the icon and label of
 * items[position], colored by position. Rows are inflated fresh on each call and convertView is
 * never reused. The header's graph is stored in the static graph field; createModeBars and
 * animateBars build and animate its three speed, battery and stability bars.
 */
package com.elbero.batterybooster;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.echo.holographlibrary.BarGraph;

import java.util.ArrayList;

public class ModeListAdapter extends ArrayAdapter<ModeItem> {

	ModeItem[] items = null;
	Context context;
	int layoutRes;
	/**
	 * Static, so it points at the graph of the most recently inflated header row, shared across
	 * adapter instances.
	 */
	public static BarGraph graph;

	public ModeListAdapter(Context context, int resource, ModeItem[] objects) {
		super(context, resource, objects);
		this.layoutRes = resource;
		this.context = context;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row;
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		
		if (position == 0) {
			
			row = inflater.inflate(R.layout.drawner_list_current, parent, false);
			graph = (BarGraph) row.findViewById(R.id.bargraph);
			graph.setBars(createModeBars(context));
			animateBars(graph,  true);
			
		} else if(position == 2 || position == 6 || position == 10){
			// Position 2 keeps the divider layout's own text; 6 and 10 replace it with their
			// section names.
			row = inflater.inflate(R.layout.drawner_list_divider, parent, false);
			TextView divider = (TextView)row.findViewById(R.id.divider);
			if (position == 6) {
				divider.setText(context.getResources().getString(R.string.extreme));
			} else if (position == 10) {
				divider.setText(context.getResources().getString(R.string.others));
			}
		} else {
			row = inflater.inflate(layoutRes, parent, false);
			ImageView imageView = (ImageView)row.findViewById(R.id.imageViewIcon);
			TextView textView = (TextView)row.findViewById(R.id.textViewName);
			View divider = row.findViewById(R.id.divider);
			// Rows 1, 5 and 9 sit just above a divider row, so their own divider line is hidden;
			// row 11 hides it as well.
			if(	position == 1 
				|| position == 5 
				|| position == 9 
				|| position == 11) {
				divider.setVisibility(View.GONE);
			}
			// items is indexed directly by position, so the array must be long enough to cover
			// every row position shown.
			ModeItem item = items[position];
			imageView.setImageResource(item.iconRes);
			textView.setText(item.label);
			// Colors pair up with MainFragment's button: 3 and 7 light blue, 4 and 8 green, 5 and
			// 9 purple red. Rows 11 and 12 use fixed int colors; any other row keeps the layout's
			// color.
			switch (position) {
				case 3: 
					textView.setTextColor(context.getResources().getColor(R.color.light_blue));
					break;
				case 7:
					textView.setTextColor(context.getResources().getColor(R.color.light_blue));
					break;
				case 4: 
					textView.setTextColor(context.getResources().getColor(R.color.green_light));
					break;
				case 8:
					textView.setTextColor(context.getResources().getColor(R.color.green_light));
					break;
				case 5:
					textView.setTextColor(context.getResources().getColor(R.color.purple_red));
					break;
				case 9:
					textView.setTextColor(context.getResources().getColor(R.color.purple_red));
					break;
				case 11:
					textView.setTextColor(-14843201);
					break;
				case 12:
					textView.setTextColor(-16742682);
					break;
			}
		} 
		
		return row;
	}
	
	public static void animateBars(BarGraph graph, boolean animate){
		
		// graph is null until a header row has been inflated, and then nothing happens.
		if(graph != null){
			
			int i = 0;
			
			for(com.echo.holographlibrary.Bar bar: graph.getBars()){
				
				// i grows only in the else branch. With the three bars from createModeBars it
				// never reaches 3, so every bar takes that branch: c(0f) when animate is true, or
				// a random value in [0, 100) otherwise.
				if (i == 3) {
					bar.c(100f);
				} else {
					if(animate){
						bar.c(0f);
					} else {
						bar.c((float) Math.random() * 100f);
					}
					bar.d("%");
					bar.c("+");
					i++;
				}
			}
			
			// Uses a 600 ms ease-in-out curve, then calls graph.b().
			graph.setDuration(600);
			graph.setInterpolator(new AccelerateDecelerateInterpolator());
			graph.b();
			
		}
		
	}
	
	/**
	 * Builds three bars in the order speed, battery, stability, each using its mode's color and
	 * the "+0%" label. animateBars handles bars by this order.
	 */
	public static ArrayList<com.echo.holographlibrary.Bar> createModeBars(Context context){
		
		Resources r = context.getResources();
		
		ArrayList<com.echo.holographlibrary.Bar> bars = new ArrayList<com.echo.holographlibrary.Bar>();
		
		com.echo.holographlibrary.Bar bar = new com.echo.holographlibrary.Bar();
        bar.a(r.getColor(R.color.light_blue));
        bar.a(context.getResources().getString(R.string.speed));
        bar.a(1f);
        bar.b(-11119018);
        bar.b("+0%");
        bars.add(bar);
		
		bar = new com.echo.holographlibrary.Bar();
        bar.a(r.getColor(R.color.green_light));
        bar.a(context.getResources().getString(R.string.battery));
        bar.a(1f);
        bar.b(-11119018);
        bar.b("+0%");
        bars.add(bar);
		
		bar = new com.echo.holographlibrary.Bar();
        bar.a(r.getColor(R.color.purple_red));
        bar.a(1f);
        bar.b("+0%");
        bar.b(-11119018);
        bar.a(context.getResources().getString(R.string.stability));
        bars.add(bar);
		
		return bars;
	}
	
}
