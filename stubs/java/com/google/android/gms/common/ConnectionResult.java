// Stand-in for Google Play services' ConnectionResult: why a client's connect failed and, when
// the user can fix it, the screen that does (started for result by startResolutionForResult).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final Intent mResolution;
	private final Runnable mOnResolutionStarted;

	/**
	 * Resolution is the screen that fixes the failure (null when none can); OnResolutionStarted
	 * lets the client that failed know that the screen was shown.
	 */
	public ConnectionResult(int ErrorCode, Intent Resolution, Runnable OnResolutionStarted)
	{
		mErrorCode = ErrorCode;
		mResolution = Resolution;
		mOnResolutionStarted = OnResolutionStarted;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public boolean hasResolution()
	{
		return mResolution != null;
	}

	/** Shows the resolution screen; its answer comes back through activity.onActivityResult. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		if (mResolution == null)
		{
			return;
		}
		if (mOnResolutionStarted != null)
		{
			mOnResolutionStarted.run();
		}
		// This stub starts a plain Intent, so it never throws SendIntentException, unlike the real
		// PendingIntent.
		activity.startActivityForResult(mResolution, requestCode);
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{statusCode=" + (mErrorCode == SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : String.valueOf(mErrorCode))
			+ ", resolution=" + mResolution + "}";
	}
}
