/*
 * Hosts the native engine in one activity: loading the class loads the engine library, and
 * onCreate shows a single SurfaceView and builds the static support singletons that the rest of
 * the Java side reaches through class fields. The packaging type picks the Google or Amazon store
 * and game services, and the other support objects are built for either packaging. Later lifecycle
 * events, activity results and back presses are passed on to those singletons. They are only ever
 * assigned in onCreate, so each forwarding method depends on onCreate having run first. Results
 * travel back to the engine through the static natives declared here.
 */
package com.zenvero.myf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;

/**
 * The activity Android starts: it shows the engine's view, creates the static support objects and
 * forwards its lifecycle to them. The engine answers through the NativeCallback_* natives.
 */
public class UE3JavaApp extends Activity
{
	/**
	 * Fixed by the build settings; at most one of the two flags can be true. If neither is true,
	 * no store is built, and every store call below is skipped by the GOOGLE || AMAZON guards.
	 */
	private static final boolean GOOGLE = UE3JavaBuildSettings.PACKAGING == UE3JavaBuildSettings.PackageType.GOOGLE;
	private static final boolean AMAZON = UE3JavaBuildSettings.PACKAGING == UE3JavaBuildSettings.PackageType.AMAZON;

	/** Number of expansion file downloader services created in this process. */
	static int DownloadsCounter = 0;

	/** The view the engine renders into. */
	private SurfaceView mGameView;

	/**
	 * Runs when the class is initialised, before any native callback can be bound. If the library
	 * cannot be loaded, class initialisation throws UnsatisfiedLinkError and the activity is never
	 * created.
	 */
	static
	{
		System.loadLibrary("UnrealEngine3");
	}

	//==============================================
	//-- Engine callbacks
	//==============================================

	public static native void NativeCallback_ProcessProductList(int Count, String[] Ids, String[] Names, String[] Descriptions, String[] Prices);
	public static native void NativeCallback_PurchaseComplete(boolean bSuccess, String ProductId, String Payload);
	public static native void NativeCallback_RemoteNotificationsRegistrationDone(boolean bSuccess, String Token);
	public static native void NativeCallback_RemoteNotificationReceived(String Message, String[] Keys, String[] Values);
	public static native void NativeCallback_FBSaveUserInfo(String Id, String Name, String AccessToken);
	public static native void NativeCallback_FBAuthorizationDone();
	public static native void NativeCallback_FBSaveFriendsList(String[] Ids, String[] Names);
	public static native void NativeCallback_FBDialogComplete(boolean bSuccess);
	public static native void NativeCallback_FBGraphResponse(String Response, boolean bSuccess);
	public static native void NativeCallback_TwitterAuthDone(boolean bSuccess);
	public static native void NativeCallback_AGCOnLoginChanged(boolean bLoggedIn, String PlayerName);
	public static native void NativeCallback_AGCOnReadAchievements(UE3Achievement[] Achievements);
	/**
	 * GameCircleTest expects a failed read to arrive here as LeaderboardId -1 with all three
	 * arrays null.
	 */
	public static native void NativeCallback_AGCOnReadLeaderboardScores(int LeaderboardId, String[] Players, int[] Ranks, long[] Scores);
	public static native void NativeCallback_GPSOnLoginChanged(boolean bLoggedIn, String PlayerId, String AccountName);
	public static native void NativeCallback_GPSOnAchievementsRead(int[] Ids, String[] Names, String[] Descriptions, boolean[] Unlocked, boolean[] Secret);
	public static native void NativeCallback_GPSOnLeaderboardScoresRead(int LeaderboardId, String[] Players, int[] Ranks, long[] Scores);
	public static native void NativeCallback_GPSOnListFiles(String[] FileIds, String[] FileNames);
	public static native void NativeCallback_GPSOnCreateFile(int FileIndex, String FileId);
	public static native void NativeCallback_GPSOnReadFile(int FileIndex, String FileId, byte[] FileData);
	public static native void NativeCallback_GPSOnWriteFile(int FileIndex, String FileId);

	//==============================================
	//-- Lifecycle
	//==============================================

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Required first by the Activity contract; Android throws if super.onCreate is skipped.
		super.onCreate(savedInstanceState);

		// Kept in a field so that RefreshView can reinstall the same view after other content has
		// replaced it.
		mGameView = new SurfaceView(this);
		setContentView(mGameView);

		// The singletons are reassigned every time onCreate runs, so a recreated activity replaces
		// the objects bound to the old one.
		UE3JavaAppNotifications.AppNotification = new UE3JavaAppNotifications();
		UE3JavaAppNotifications.AppNotification.Init(getApplicationContext(), this);
		UE3JavaRemoteNotifications.Init(getApplicationContext(), this);

		UE3JavaFacebook.FacebookSupport = new UE3JavaFacebook();
		UE3JavaFacebook.FacebookSupport.Init(this);
		// Receives the bundle that onSaveInstanceState filled through OnAppSaveInstanceState, so
		// the two calls work as a pair.
		UE3JavaFacebook.FacebookSupport.OnAppCreate(savedInstanceState);

		UE3JavaTwitter.TwitterInstance = new UE3JavaTwitter();
		UE3JavaTwitter.TwitterInstance.Init(this);

		UE3JavaChartboost.ChartboostSupport = new UE3JavaChartboost();
		UE3JavaChartboost.ChartboostSupport.Init(this);

		// In this branch the store is only constructed; its Init runs in the shared call after the
		// branch.
		if (GOOGLE)
		{
			UE3JavaStore.StoreSupport = new UE3JavaGoogleStore();

			UE3JavaGooglePlayServices.PlayServicesSupport = new UE3JavaGooglePlayServices(this);
			UE3JavaGooglePlayServices.PlayServicesSupport.onCreate();

			UE3JavaGoogleLicensing.GoogleLicensing = new UE3JavaGoogleLicensing();
			UE3JavaGoogleLicensing.GoogleLicensing.Init(this);
			// The key is read from string resources; an empty or wrong key is passed on unchecked.
			UE3JavaGoogleLicensing.GoogleLicensing.CheckLicense(getString(R.string.GooglePlayProductKey));

			startService(new Intent(this, UE3JavaFileDownloader.class));
		}
		else if (AMAZON)
		{
			UE3JavaStore.StoreSupport = new UE3JavaAmazonStore();
			UE3JavaGameCircle.GameCircleSupport = new UE3JavaGameCircle(this);
		}

		// StoreSupport is set in exactly one of the branches above before Init is called on it.
		if (GOOGLE || AMAZON)
		{
			UE3JavaStore.StoreSupport.Init(this);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Setup hooks run after super, while the teardown hooks in onPause, onStop and onDestroy
		// run before super, so they see the activity still in its earlier state.
		if (GOOGLE)
		{
			UE3JavaGooglePlayServices.PlayServicesSupport.onStart();
		}
		UE3JavaFacebook.FacebookSupport.OnAppStart();
		UE3JavaChartboost.ChartboostSupport.OnStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (AMAZON)
		{
			UE3JavaGameCircle.GameCircleSupport.OnResume();
		}
	}

	@Override
	protected void onPause()
	{
		if (AMAZON)
		{
			UE3JavaGameCircle.GameCircleSupport.OnPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		if (GOOGLE)
		{
			UE3JavaGooglePlayServices.PlayServicesSupport.onStop();
		}
		UE3JavaFacebook.FacebookSupport.OnAppStop();
		UE3JavaChartboost.ChartboostSupport.OnStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// These guards mirror onCreate, so only objects built for this packaging are torn down.
		if (GOOGLE || AMAZON)
		{
			UE3JavaStore.StoreSupport.onDestroy();
		}
		if (GOOGLE)
		{
			UE3JavaGoogleLicensing.GoogleLicensing.onDestroy();
		}
		if (AMAZON)
		{
			UE3JavaGameCircle.GameCircleSupport.OnDestroy();
		}
		UE3JavaChartboost.ChartboostSupport.OnDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every handler is given the same result, whatever its requestCode.
		if (GOOGLE || AMAZON)
		{
			UE3JavaStore.StoreSupport.OnAppActivityResult(requestCode, resultCode, data);
		}
		UE3JavaFacebook.FacebookSupport.OnAppActivityResult(requestCode, resultCode, data);
		if (GOOGLE)
		{
			UE3JavaGooglePlayServices.PlayServicesSupport.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		// OnBack must set bBackButtonHandled for this press, because the flag is read right after
		// the call. ChartboostTest shows that a press closing an ad leaves the activity open, and
		// a press with no ad finishes it.
		UE3JavaChartboost.ChartboostSupport.OnBack();
		if (!UE3JavaChartboost.ChartboostSupport.bBackButtonHandled)
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Runs after super, so Facebook's entries are added to the bundle Android has already
		// filled.
		UE3JavaFacebook.FacebookSupport.OnAppSaveInstanceState(outState);
	}

	//==============================================
	//-- Called by the support classes
	//==============================================

	public static void IncrementDownloadsCounter()
	{
		// Static, so the count lasts for the life of the process and not only of one activity
		// instance.
		DownloadsCounter++;
	}

	/**
	 * Tells the player that this copy is not licensed; the dialog's only button ends the game.
	 */
	public void ShowUnlicensedDialog()
	{
		// Hands the work to the UI thread, so callers on any thread can request the dialog.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// setCancelable(false) stops back presses and outside touches from closing the
				// dialog, so Exit is the only way out.
				new AlertDialog.Builder(UE3JavaApp.this)
					.setTitle(R.string.app_name)
					.setMessage("This copy of the game is not licensed. Please buy it from Google Play.")
					.setCancelable(false)
					.setPositiveButton("Exit", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface Dialog, int Which)
						{
							// Finishes this activity, which then runs onDestroy and the teardown
							// above.
							finish();
						}
					})
					.show();
			}
		});
	}

	/**
	 * Puts the game's view back in front, e.g. after the Twitter login web view.
	 */
	public void RefreshView()
	{
		// Replaces whatever content is showing with the stored game view.
		setContentView(mGameView);
	}
}
