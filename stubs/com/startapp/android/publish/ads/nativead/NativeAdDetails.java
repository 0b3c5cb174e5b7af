// Stand-in for the StartApp SDK's native ad (com.startapp.android.publish.ads.nativead.NativeAdDetails).
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails
{
	String getTitle();

	String getDescription();

	Bitmap getImageBitmap();

	void sendClick(Context context);
}
