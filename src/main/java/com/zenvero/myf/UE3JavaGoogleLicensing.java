package com.zenvero.myf;

import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class UE3JavaGoogleLicensing 
{
	private UE3JavaApp mApp;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;

	// These are declared public static for easy reference no matter where they are found in the code
	public static UE3JavaGoogleLicensing GoogleLicensing;

	// Placeholder salt of 20 bytes (written as signed bytes); set the app's own values here.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public UE3JavaGoogleLicensing()
	{}
	
	public void Init(UE3JavaApp InActivity)
	{
		mApp = InActivity;
	}
	
	/**
	 * Every result is dropped while the activity is finishing, so no dialog is shown on a closing
	 * activity.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{
		@Override
		public void allow(int policyReason) 
		{
			if (mApp.isFinishing()) 
			{
				// Nothing to do if the Activity is finishing.
				return;
			}

			Logger.LogOut("***Google Play License: game is licensed.***");
		}

		@Override
		public void dontAllow(int policyReason) 
		{
			if (mApp.isFinishing()) 
			{
				// Don't update UI if Activity is finishing.
				return;
			}

			Logger.LogOut("***Google Play License: game is not licensed!***");

			// Only an explicit denial shows the unlicensed dialog; applicationError just logs the
			// code.
			mApp.ShowUnlicensedDialog();
		}

		@Override
		public void applicationError(int errorCode) 
		{
			if (mApp.isFinishing()) 
			{
				// Nothing to do if the Activity is finishing.
				return;
			}
			
			String result = Integer.toString(errorCode);

			Logger.LogOut("***Google Play License: ERROR " + result + ".***");
		}
	}
	
	public void CheckLicense(String License) 
	{
		Logger.LogOut("***Google Play License: attempting to validate license.***");
	    
		String deviceId = Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
	    
	    mLicenseCheckerCallback = new MyLicenseCheckerCallback();
	    
	    // Construct the LicenseChecker with a policy.
	    mChecker = new LicenseChecker(mApp, new ServerManagedPolicy(mApp, new AESObfuscator(SALT, mApp.getPackageName(), deviceId)), License);
	    mChecker.checkAccess(mLicenseCheckerCallback);
		
	}
	
	/**
	 * Releases the checker's connection to the licensing service; safe to call before
	 * CheckLicense, because mChecker is null then.
	 */
	public void onDestroy() 
	{
		if (mChecker != null)
		{
			mChecker.onDestroy();
		}
	}
}
