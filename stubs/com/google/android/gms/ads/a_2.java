// Stand-in for the ads library's ad listener (com.google.android.gms.ads.a_2).
package com.google.android.gms.ads;

public class a_2
{
	// ad closed
	public void a()
	{
	}
}
