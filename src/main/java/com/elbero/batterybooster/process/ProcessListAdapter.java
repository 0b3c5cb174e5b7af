/*
 * Binds a list of AppProcess entries to rows with a toggle button, mixing two row kinds: section
 * headers, recognised by a label starting with "my_divider", and process rows showing icon, label,
 * memory and a USER/SYSTEM tag. Tapping a row's button toggles the entry's selection and calls
 * MainActivity.updateSelection. Entries with uid 777, uid 888 or ad details instead open the
 * enable dialog, open the remove dialog or send the ad click. The selection counters and
 * getRemovableItems read the same list the rows are drawn from. Both static dialogs end by
 * starting an AppLoadTask.
 */
package com.elbero.batterybooster.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.elbero.batterybooster.MainActivity;
import com.elbero.batterybooster.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class ProcessListAdapter extends ArrayAdapter<AppProcess> {

	/**
	 * The same list handed to the ArrayAdapter superclass, so getItem(position) and
	 * items.get(position) see the same entries and count.
	 */
	private ArrayList<AppProcess> items;
	private Context context;
	/**
	 * Passed unchanged to MainActivity.updateSelection on every toggle.
	 */
	private Boolean appSelection;

	public ProcessListAdapter(Context context, int textViewResourceId,
			ArrayList<AppProcess> items, Boolean appSelection) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		this.appSelection = appSelection;
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById; divider rows
	 * fill only button and titleText, leaving the other fields null.
	 */
	static class ViewHolder {
		private ImageView icon;
		private TextView titleText;
		private TextView memText;
		private ImageButton button;
		private TextView sysText;
		private TextView timeText;
	}

	public int getSelectedCount() {
		int count = 0;
		for (AppProcess i : items) {
			if (i.isSelected()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The compound += narrows back to int after each addition, so fractional megabytes are dropped
	 * per entry; entries of 12.7 and 3.9 MB give 12, then 15.
	 */
	public int getSelectedSize() {
		int sum = 0;
		for (AppProcess i : items) {
			if (i.isSelected()) {
				sum += i.getMemoryUsage();
			}
		}
		return sum;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Type 0 is a section header and type 1 a process row; with getViewTypeCount returning 2, the
	 * framework hands back a convertView of the same kind, which getView relies on when it reuses
	 * the holder.
	 */
	@Override
	public int getItemViewType(int position) {
		if (getItem(position).getLabel().startsWith("my_divider")) {
			return 0;
		} else {
			return 1;
		}
	}

	public ArrayList<AppProcess> getItems() {
		return items;
	}

	/**
	 * Keeps entries that are not running, lack foreground importance, are not section headers and
	 * carry no ad details; the empty branches are how those cases are skipped.
	 */
	public ArrayList<AppProcess> getRemovableItems() {
		ArrayList<AppProcess> ri = new ArrayList<AppProcess>();
		for (AppProcess i : items) {
			if (!i.isRunning()) {
				if (i.getImportance()==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					
				} else {
					if (i.getLabel().startsWith("my_divider") || i.getAdDetails()!=null) {
					}
					else {
						ri.add(i);
					}
				}
			}
		}
		return ri;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new row inflates the layout for its type and stores a holder in its tag; a recycled
		// row just reads the holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			View v;
			if (getItemViewType(position) == 0) {
				v = LayoutInflater.from(getContext())
						.inflate(R.layout.main_item_divider, null);

			} else {
				v = LayoutInflater.from(getContext()).inflate(R.layout.main_item,
						null);
				holder.icon = ((ImageView) v.findViewById(R.id.imageView));
				holder.memText = (TextView) v.findViewById(R.id.mem_text);
				holder.sysText = (TextView) v.findViewById(R.id.sys_text);
				holder.timeText = (TextView) v.findViewById(R.id.time_text);
		}
			
			holder.button = (ImageButton) v.findViewById(R.id.button);
			holder.titleText = (TextView) v.findViewById(R.id.text);
			convertView = v;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Branches below set each property in both outcomes because a recycled row still carries
		// the colours, typeface and images of the entry it showed before.
		final AppProcess listItem = getItem(position);
			if (listItem.getLabel().startsWith("my_divider")) {

				// Strips the prefix and underlines the rest, so "my_dividerSERVICES" shows as an
				// underlined "SERVICES".
				String divText = listItem.getLabel().replace("my_divider", "");
				holder.titleText.setText(Html.fromHtml("<u>"+divText+"</u>"));
			}

			else {
			// For example 123.456 becomes "123.46 MB", and a system entry shows "BOOSTED: 123.46
			// MB".
			String memoryUsage = String.format("%.2f MB",
					listItem.getMemoryUsage());
			if (listItem.isSystem()) {
				memoryUsage = "BOOSTED: " + memoryUsage;
			}
			holder.titleText.setText(listItem.getLabel());
			holder.memText.setText(memoryUsage);
			holder.icon.setImageDrawable(listItem.getIcon());

			// Entries with ad details or importance 777 get an empty tag. Otherwise running
			// entries are tagged "SYSTEM " and others "USER ", grey for system entries and pink or
			// light green otherwise.
			if (listItem.getAdDetails()!=null || listItem.getImportance()==777 ) {
				holder.sysText.setText("");
			} else {

			if (listItem.isRunning()){
				if  (listItem.isSystem()) {
						holder.sysText.setTextColor(0xff9f9f9f);	
				} else {
					holder.sysText.setTextColor(context.getResources().getColor(R.color.pink));
				}
				holder.sysText.setText("SYSTEM ");
			}else  {
				if  (listItem.isSystem()) {
					holder.sysText.setTextColor(0xff9f9f9f);	
				} else {
					holder.sysText.setTextColor(context.getResources().getColor(R.color.green_light));
				}
				holder.sysText.setText("USER ");
			}		
						
			}
			
			// Selected system entries use on_boost, other selected entries on, and unselected ones
			// off; the click handler picks the same images.
			if (listItem.isSelected()&& listItem.isSystem()) {
				holder.button.setImageResource(R.drawable.on_boost);
			} else {
				if (listItem.isSelected()){
				holder.button.setImageResource(R.drawable.on);	
				} else {
				holder.button.setImageResource(R.drawable.off);
				}
			}

			if (listItem.isSystem()) {
				holder.titleText.setTextColor(Color.parseColor("#ff565656"));
		        holder.button.setBackgroundColor(0xeff7e7e7);
		        holder.memText.setTextColor(context.getResources().getColor(R.color.green_light));
		        holder.titleText.setTypeface(null, Typeface.BOLD);
				} else {
			        holder.titleText.setTextColor(Color.parseColor("#90000000"));
			        holder.button.setBackgroundColor(Color.parseColor("#00FFFFFF")  );
			        holder.memText.setTextColor(context.getResources().getColor(R.color.best_blue));
					holder.titleText.setTypeface(null, Typeface.NORMAL);

				}
			
			// Uid 777 and 888 entries show no toggle image, but the button still takes clicks that
			// open their dialogs.
			if (listItem.getUid()==777 || listItem.getUid()==888) {
				holder.button.setImageDrawable(null);
			}
				
			// Applied last so the ad's title, description, image and download icon replace what
			// the branches above set.
			if (listItem.getAdDetails()!=null) {
				holder.titleText.setText(listItem.getAdDetails().getTitle());
				holder.memText.setText(listItem.getAdDetails().getDescription());
				holder.button.setImageResource(R.drawable.download);
				holder.icon.setImageBitmap(listItem.getAdDetails().getImageBitmap());
			}
			}

		

		// The position travels in the tag and is read back on click, so a recycled button acts on
		// the row it now shows; the listener is replaced on every bind.
		holder.button.setTag(position);
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				int pos = (int) view.getTag();
				

				// Checked in order: uid 777, then uid 888, then ad details; only entries matching
				// none of these toggle selection.
				if (!getItem(pos).getLabel().startsWith("my_divider")) {
					if (getItem(pos).getUid()==777){
						showEnableDialog(getItem(pos));
					} else 
					if (getItem(pos).getUid()==888){
						showRemoveDialog(getItem(pos));
					} else 
					if (getItem(pos).getAdDetails()!=null){
						getItem(pos).getAdDetails().sendClick(context);
					} else {
				// The clicked button's image is changed directly instead of rebinding the list,
				// then MainActivity.updateSelection is told of the change.
				Boolean selected = getItem(pos).isSelected();
				getItem(pos).setSelected(selected ? false : true);
				if (selected) {
					((ImageButton) view).setImageResource(R.drawable.off);
				} else {
					if (getItem(pos).isSystem()) {
						((ImageButton) view).setImageResource(R.drawable.on_boost);
					}else {
						((ImageButton) view).setImageResource(R.drawable.on);
					}
				}
				
				MainActivity.updateSelection(context, appSelection);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Uses MainActivity.appContext rather than an adapter context, so it can be called statically;
	 * Yes stores false under the package name plus ProcessController.passwordProtectedSuffix in
	 * the "prefs" file.
	 */
	public static void showRemoveDialog(final AppProcess listItem) {
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(MainActivity.appContext);
		builder.setTitle("Remove protection?")
				.setMessage(listItem.getLabel() +"\n"+listItem.getPackageName())

				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface arg0, int arg1) {
						SharedPreferences prefs = MainActivity.appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = prefs.edit();
						ed.putBoolean(listItem.getPackageName()+ProcessController.passwordProtectedSuffix, false);
						// commit writes synchronously, so the flag is stored before the
						// AppLoadTask below is started.
						ed.commit();	
						
						new AppLoadTask(MainActivity.appContext).execute(new String[]{""});
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				})

				.show();

	}

	public static void showEnableDialog(final AppProcess listItem) {
		// Because the message is parsed as HTML, the newline renders as a space, so label and
		// package name share one grey line.
		String msg = "<font color=#454545>" + listItem.getLabel() + "\n" + listItem.getPackageName()+"</font>";

		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(MainActivity.appContext);
		builder.setTitle("Enable?")
				.setMessage(Html.fromHtml(msg))

				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface arg0, int arg1) {
				        // The pm enable text for the package is passed to b_2 with id 0; its
				        // overridden a callback starts an AppLoadTask when invoked.
				        final String[] cmds = { "pm enable "+listItem.getPackageName() };
				        com.g.a.b.b_2 cmd = new com.g.a.b.b_2(0, cmds) {
			                @Override
			                public void a(int id, int exitcode) {
			                	new AppLoadTask(MainActivity.appContext).execute(new String[]{""});	
			                }
			            };
				        // Each of the three checked exceptions is only printed to the stack trace,
				        // and nothing else happens on this path.
				        try {
							com.g.a.a_2.b(true).a(cmd);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (TimeoutException e) {
							e.printStackTrace();
						} catch (com.g.a.a.a_2 e) {
							e.printStackTrace();
						}
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				})

				.show();

	}

}
