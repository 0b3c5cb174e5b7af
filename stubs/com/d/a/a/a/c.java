// Stand-in for the billing library's processor (com.d.a.a.a.c): there is no store here, so every purchase is answered unpaid.
package com.d.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class c
{
	// error code: billing unavailable
	private static final int BILLING_UNAVAILABLE = 3;

	private final b_2 handler;

	public c(Context context, String licenseKey, b_2 handler)
	{
		this.handler = handler;
	}

	// handles no activity result
	public boolean a(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	// starts a purchase
	public boolean a(Activity activity, String productId)
	{
		return c(productId);
	}

	// starts a purchase
	public boolean c(String productId)
	{
		if(handler != null)
			handler.a(BILLING_UNAVAILABLE, null);
		return false;
	}

	// whether the product is purchased
	public boolean a(String productId)
	{
		return false;
	}

	// whether billing is available
	public boolean d()
	{
		return true;
	}

	// release
	public void c()
	{
	}

	public interface b_2
	{
		// purchased
		void a(String productId, h details);

		// purchase history restored
		void j();

		// billing error
		void a(int errorCode, Throwable error);

		// billing initialized
		void g();
	}
}
