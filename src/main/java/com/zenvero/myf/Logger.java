package com.zenvero.myf;

import android.util.Log;

/**
 * Writes the Java side's messages to the Android log.
 */
public class Logger
{
	private static final String TAG = "UE3";

	public static void LogOut(String Message)
	{
		Log.d(TAG, Message);
	}

	public static void ReportException(String Message, Exception Ex)
	{
		// Appends the exception's text to Message and also logs its stack trace.
		Log.e(TAG, Message + Ex, Ex);
	}
}
