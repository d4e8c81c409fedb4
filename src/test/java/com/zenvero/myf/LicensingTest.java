package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13 and 11: every licence check is refused; the expansion downloader stops unlicensed. */
@RunWith(RobolectricTestRunner.class)
public class LicensingTest
{
	@Test
	public void EveryCheckIsRefusedWithTheUnlicensedDialog()
	{
		new UE3JavaGoogleLicensing().onDestroy();
		ActivityController<UE3JavaApp> Controller = GameHarness.Start();
		UE3JavaApp App = Controller.get();
		List<?> Shown = ShadowDialog.getShownDialogs();
		int Before = Shown.size();

		UE3JavaGoogleLicensing.GoogleLicensing.CheckLicense("AnyKeyAtAll");
		assertEquals(Before, Shown.size());
		GameHarness.Idle();
		assertEquals(Before + 1, Shown.size());
		AlertDialog Dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Dialog.isShowing());
		assertTrue(shadowOf(Dialog).getMessage().toString().contains("not licensed"));

		App.finish();
		UE3JavaGoogleLicensing.GoogleLicensing.CheckLicense("AnyKeyAtAll");
		GameHarness.Idle();
		assertEquals(Before + 1, Shown.size());
		Controller.pause().stop().destroy();
	}

	@Test
	public void DownloaderReadsItsKeyAndStopsUnlicensed() throws Exception
	{
		int Count = UE3JavaApp.DownloadsCounter;
		Intent Started = shadowOf(GameHarness.Start().get()).getNextStartedService();
		UE3JavaFileDownloader Service = Robolectric.buildService(UE3JavaFileDownloader.class, Started).create().startCommand(0, 1).get();
		// The service controller idles the main looper: the refused licence has stopped it.
		assertEquals(Count + 1, UE3JavaApp.DownloadsCounter);
		assertEquals(Service.getString(R.string.GooglePlayProductKey), Service.getPublicKey());
		Service.getPackageManager().getReceiverInfo(new ComponentName(Service, Service.getAlarmReceiverClassName()), 0);
		assertTrue(shadowOf(Service).isStoppedBySelf());
		Robolectric.buildService(UE3JavaFileDownloader.class).create();
		assertEquals(Count + 2, UE3JavaApp.DownloadsCounter);
	}
}
