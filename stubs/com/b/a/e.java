// Stand-in for the material dialog library's dialog (com.b.a.e): an AlertDialog built from a small builder.
package com.b.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

public class e extends AlertDialog
{
	private final View customView;

	private e(a_2 builder)
	{
		super(builder.context);
		customView = builder.customView;
		final b_2 callback = builder.callback;
		if(builder.title != null)
			setTitle(builder.title);
		if(builder.content != null)
			setMessage(builder.content);
		if(builder.view != null)
			setView(builder.view);
		if(builder.positiveText != null)
			setButton(BUTTON_POSITIVE, builder.positiveText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(callback != null)
						callback.b(e.this);
				}
			});
		if(builder.negativeText != null)
			setButton(BUTTON_NEGATIVE, builder.negativeText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(callback != null)
						callback.a(e.this);
				}
			});
	}

	/**
	 * The custom view given to the builder, or null.
	 */
	public View b()
	{
		return customView;
	}

	/**
	 * The action's button, or null when it has no text; creates the dialog first so this works
	 * before show().
	 */
	public Button a(com.b.a.b_2 which)
	{
		create();
		if(which == com.b.a.b_2.POSITIVE)
			return getButton(BUTTON_POSITIVE);
		if(which == com.b.a.b_2.NEUTRAL)
			return getButton(BUTTON_NEUTRAL);
		return getButton(BUTTON_NEGATIVE);
	}

	public static class a_2
	{
		private final Context context;
		private CharSequence title;
		private CharSequence content;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private View customView;
		private View view; // the custom view, possibly wrapped in a ScrollView
		private Integer positiveColor;
		private b_2 callback;

		public a_2(Context context)
		{
			this.context = context;
		}

		public a_2 d(CharSequence title)
		{
			this.title = title;
			return this;
		}

		public a_2 a(CharSequence content)
		{
			this.content = content;
			return this;
		}

		public a_2 c(CharSequence positiveText)
		{
			this.positiveText = positiveText;
			return this;
		}

		public a_2 b(CharSequence negativeText)
		{
			this.negativeText = negativeText;
			return this;
		}

		public a_2 a(int layoutRes, boolean wrapInScrollView)
		{
			customView = LayoutInflater.from(context).inflate(layoutRes, null);
			view = customView;
			if(wrapInScrollView)
			{
				ScrollView scroll = new ScrollView(context);
				scroll.addView(customView);
				view = scroll;
			}
			return this;
		}

		public a_2 a(int color)
		{
			positiveColor = color;
			return this;
		}

		public a_2 a(b_2 callback)
		{
			this.callback = callback;
			return this;
		}

		public a_2 a(d listCallback)
		{
			return this;
		}

		public e a()
		{
			e dialog = new e(this);
			if(positiveColor != null && positiveText != null)
				dialog.a(com.b.a.b_2.POSITIVE).setTextColor(positiveColor);
			return dialog;
		}
	}

	/**
	 * Button callbacks; override the ones needed.
	 */
	public static class b_2
	{
		// negative
		public void a(e dialog)
		{
		}

		// positive
		public void b(e dialog)
		{
		}

		// neutral
		public void c(e dialog)
		{
		}
	}

	public interface d
	{
		void a(e dialog, View view, int which, CharSequence text);
	}
}
