package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Android starts the app; it is also the README's start command, so it prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void AndroidStartsTheGameAndTheRefusedLicenceEndsIt()
	{
		Intent Launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zenvero.myf");
		assertEquals(UE3JavaApp.class.getName(), Launch.getComponent().getClassName());

		UE3JavaStore.StoreSupport = null;
		UE3JavaGooglePlayServices.PlayServicesSupport = null;
		UE3JavaGoogleLicensing.GoogleLicensing = null;
		UE3JavaFacebook.FacebookSupport = null;
		UE3JavaTwitter.TwitterInstance = null;
		UE3JavaChartboost.ChartboostSupport = null;
		UE3JavaAppNotifications.AppNotification = null;

		ActivityController<UE3JavaApp> Controller = GameHarness.Start();
		UE3JavaApp App = Controller.get();
		assertTrue(UE3JavaStore.StoreSupport instanceof UE3JavaGoogleStore);
		assertNotNull(UE3JavaGooglePlayServices.PlayServicesSupport);
		assertNotNull(UE3JavaGoogleLicensing.GoogleLicensing);
		assertNotNull(UE3JavaFacebook.FacebookSupport);
		assertNotNull(UE3JavaTwitter.TwitterInstance);
		assertNotNull(UE3JavaChartboost.ChartboostSupport);
		assertNotNull(UE3JavaAppNotifications.AppNotification);
		Intent Downloader = shadowOf(App).getNextStartedService();
		assertEquals(UE3JavaFileDownloader.class.getName(), Downloader.getComponent().getClassName());

		ViewGroup Content = App.findViewById(android.R.id.content);
		assertTrue(Content.getChildAt(0) instanceof SurfaceView);
		AlertDialog Dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Dialog.isShowing());
		ShadowAlertDialog Shown = shadowOf(Dialog);
		System.out.println("screen: " + Content.getChildAt(0).getClass().getSimpleName() + " under the dialog \""
			+ Shown.getTitle() + ": " + Shown.getMessage() + "\" [" + Dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
		System.out.println("started by the app: " + Downloader.getComponent().getShortClassName());
		System.out.println("engine record: " + ShadowUE3JavaApp.Record);

		Dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHarness.Idle();
		assertTrue(App.isFinishing());
		Controller.pause().stop().destroy();
	}
}
