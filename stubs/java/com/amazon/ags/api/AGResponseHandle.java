// Stand-in for Amazon GameCircle (game server): the handle of one request; the answer the
// service worked out reaches the callback later, on the main thread.
package com.amazon.ags.api;

import android.os.Handler;
import android.os.Looper;

public class AGResponseHandle<T extends RequestResponse>
{
	private final T mResponse;

	public AGResponseHandle(T Response)
	{
		mResponse = Response;
	}

	public void setCallback(final AGResponseCallback<T> Callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> Callback.onComplete(mResponse));
	}
}
