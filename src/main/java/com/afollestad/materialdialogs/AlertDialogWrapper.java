/*
 * Gives a DialogInterface-style builder on top of MaterialDialog.Builder. Titles, messages and
 * button texts go straight to the wrapped builder, while the listeners are only stored in fields.
 * create then wraps those listeners in MaterialDialog callbacks and builds the dialog, so every
 * setter must be called before create or show.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialogWrapper
{
	public static class Builder
	{
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener neutralListener;
		private DialogInterface.OnClickListener itemListener;
		private DialogInterface.OnClickListener positiveListener;
		/**
		 * Receives each text at once. It receives the listeners only in create, through the attach
		 * methods.
		 */
		private final MaterialDialog.Builder builder;
		
		public Builder(Context context)
		{
			builder = new MaterialDialog.Builder(context);
		}
		
		// forwards the dialog's button callbacks to the registered listeners
		private void attachButtonCallback()
		{
			// A callback is registered only when a positive or negative listener is set. Each
			// method still checks its own listener, since one of the two may be null while the
			// other is set.
			if(positiveListener != null || negativeListener != null)
				builder.callback(new MaterialDialog.ButtonCallback()
				{
					@Override
					public void onNegative(MaterialDialog dialog)
					{
						if(negativeListener != null)
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					@Override
					public void onNeutral(MaterialDialog dialog)
					{
						if(neutralListener != null)
							neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
					}
					@Override
					public void onPositive(MaterialDialog dialog)
					{
						if(positiveListener != null)
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
		}
		
		// forwards list item selections to the registered listener
		private void attachItemsCallback()
		{
			if(itemListener != null)
				builder.itemsCallback(new MaterialDialog.ListCallback()
				{
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
					{
						// Here which is the chosen item's list position, not a BUTTON_ constant.
						itemListener.onClick(dialog, which);
					}
				});
		}
		
		public Dialog create()
		{
			// Callbacks are attached here, not in the setters, so the listeners from every earlier
			// setter call are in place before build.
			attachButtonCallback();
			attachItemsCallback();
			return builder.build();
		}
		
		public Builder setMessage(CharSequence message)
		{
			builder.content(message);
			return this;
		}
		
		// negative button
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			builder.negativeText(text);
			negativeListener = listener;
			return this;
		}

		// positive button
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			builder.positiveText(text);
			positiveListener = listener;
			return this;
		}

		public Builder setTitle(CharSequence title)
		{
			builder.title(title);
			return this;
		}
		
		public Dialog show()
		{
			Dialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
