// Stand-in for the Google Play licensing library's checker (com.google.android.vending.licensing.
// LicenseChecker) and the licence server behind it. The server always refuses: every checkAccess is
// answered later, on the main thread, with dontAllow(Policy.NOT_LICENSED). It holds no key, checks
// no signature, and nothing can make it allow. onDestroy drops the answers still pending.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * This stub accepts a malformed key, while the real checker throws.
	 */
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback)
	{
		mHandler.post(() -> callback.dontAllow(Policy.NOT_LICENSED));
	}

	public synchronized void onDestroy()
	{
		mHandler.removeCallbacksAndMessages(null);
	}
}
