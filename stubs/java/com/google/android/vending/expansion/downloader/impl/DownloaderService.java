// Stand-in for the Google Play expansion-file download service (com.google.android.vending.expansion.
// downloader.impl.DownloaderService). On each start it reads the app's licence key and salt and asks
// the licence server (the licensing stand-in) which expansion files to fetch; that server always
// refuses, so nothing is downloaded and the service stops itself.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public abstract class DownloaderService extends Service
{
	/** The app's Base64 licence key, used to verify the licence server's answer. */
	public abstract String getPublicKey();

	/** The app's salt for the policy's obfuscator. */
	public abstract byte[] getSALT();

	/** The receiver the service's retry alarm is sent to. */
	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent)
	{
		// This stub gives null, so nothing can bind, while the real service hands out its
		// messenger.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		AESObfuscator obfuscator = new AESObfuscator(getSALT(), getPackageName(), deviceId);
		final LicenseChecker checker = new LicenseChecker(this, new ServerManagedPolicy(this, obfuscator), getPublicKey());
		checker.checkAccess(new LicenseCheckerCallback()
		{
			@Override
			public void allow(int reason)
			{
				// Never answered: the licence server stand-in refuses every check.
				Finish();
			}

			@Override
			public void dontAllow(int reason)
			{
				Finish();
			}

			@Override
			public void applicationError(int errorCode)
			{
				Finish();
			}

			/** No expansion files are known without a licence: nothing downloads, the service stops. */
			private void Finish()
			{
				checker.onDestroy();
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}
}
