// Stand-in for the StartApp SDK's setup (com.startapp.android.publish.adsCommon.StartAppSDK).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK
{
	// nothing to set up
	public static void init(Context context, String appId, boolean returnAds)
	{
	}
}
