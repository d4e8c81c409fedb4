// Stand-in for Google Play services' GooglePlayServicesUtil: the dialog that tells the user about
// a Play services error code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil
{
	private GooglePlayServicesUtil()
	{}

	/**
	 * A dialog naming the error, or null for SUCCESS. No error here has a screen that fixes it, so
	 * the dialog only informs; RequestCode would be the one such a screen is started with.
	 */
	public static Dialog getErrorDialog(int ErrorCode, Activity Activity, int RequestCode, DialogInterface.OnCancelListener CancelListener)
	{
		if (ErrorCode == ConnectionResult.SUCCESS)
		{
			return null;
		}
		String Message = ErrorCode == ConnectionResult.SIGN_IN_REQUIRED
			? "Sign in to Google Play Games to use its features."
			: "Google Play services has a problem (error " + ErrorCode + ").";
		return new AlertDialog.Builder(Activity)
			.setMessage(Message)
			.setOnCancelListener(CancelListener)
			.setPositiveButton(android.R.string.ok, null)
			.create();
	}
}
