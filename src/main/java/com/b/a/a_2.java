package com.b.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class a_2
{
	/**
	 * Builder with AlertDialog.Builder style listeners; they are attached only when the dialog is
	 * built.
	 */
	public static class a_3
	{
		private DialogInterface.OnClickListener b; // negative button
		private DialogInterface.OnClickListener c; // neutral button
		private DialogInterface.OnClickListener d; // list items
		private DialogInterface.OnClickListener e; // positive button
		private final e.a_2 a;
		
		public a_3(Context context)
		{
			a = new e.a_2(context);
		}
		
		// forwards the dialog's button callbacks to the registered listeners
		private void c()
		{
			// The neutral listener is attached only when a positive or negative listener is also
			// set.
			if(e != null || b != null)
				a.a(new e.b_2()
				{
					@Override
					public void a(e dialog)
					{
						if(b != null)
							b.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					@Override
					public void c(e dialog)
					{
						if(c != null)
							c.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
					}
					@Override
					public void b(e dialog)
					{
						if(e != null)
							e.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
		}
		
		// forwards list item selections to the registered listener
		private void d()
		{
			if(d != null)
				a.a(new e.d()
				{
					@Override
					public void a(e dialog, View view, int which, CharSequence text)
					{
						d.onClick(dialog, which);
					}
				});
		}
		
		/**
		 * Listeners are attached just before building, so setters called earlier in any order are
		 * all used.
		 */
		public AlertDialog a()
		{
			c();
			d();
			return a.a();
		}
		
		public a_3 a(CharSequence text)
		{
			a.a(text);
			return this;
		}
		
		// negative button
		public a_3 a(CharSequence text, DialogInterface.OnClickListener listener)
		{
			a.b(text);
			b = listener;
			return this;
		}

		// positive button
		public a_3 b(CharSequence text, DialogInterface.OnClickListener listener)
		{
			a.c(text);
			e = listener;
			return this;
		}

		public a_3 b(CharSequence text)
		{
			a.d(text);
			return this;
		}
		
		/**
		 * Builds and shows in one step and returns the dialog so the caller can dismiss it.
		 */
		public AlertDialog b()
		{
			AlertDialog dialog = a();
			dialog.show();
			return dialog;
		}
	}
}
