/*
 * Wraps the Chartboost SDK for the game. Init creates the shared Chartboost object and binds it to
 * the activity; the other methods pass on lifecycle events and the back press, and cache, check
 * and show interstitials and the more-apps page. Methods that post work to the UI thread reach the
 * SDK through the static ChartboostSupport field, so that field must hold the initialised instance
 * before they run.
 */
package com.zenvero.myf;

import com.chartboost.sdk.Chartboost;

public class UE3JavaChartboost {
		private UE3JavaApp mGameActivity = null;
		
		/** The Chartboost object that we will interface with. */
		private Chartboost cb;
		
		/**
		 * The posted Runnables read cb through this shared instance; Init does not assign it.
		 */
		public static UE3JavaChartboost ChartboostSupport;
		
		/**
		 * Boolean indicating whether or not Chartboost handles back button press.
		 */
		public boolean bBackButtonHandled = false;
		
		public void Init(UE3JavaApp InActivity)
		{
			mGameActivity = InActivity;
			
			String appId   = "YOUR_CHARTBOOST_APP_ID";
			String appSign = "YOUR_CHARTBOOST_APP_SIGNATURE";

			cb = Chartboost.sharedChartboost();
			// Must run before any other method, because cb stays null until here.
			cb.onCreate(mGameActivity, appId, appSign, null);
		}
		
		public void OnStart()
		{
			try
			{
				// The try covers only the posting of the Runnable; anything the SDK throws inside
				// run happens later on the UI thread.
				mGameActivity.runOnUiThread(new Runnable() {
					public void run() {
						// notify Chartboost
						ChartboostSupport.cb.onStart(mGameActivity);
			
						Logger.LogOut("Chartboost: session is started? " + Chartboost.isSessionStarted());
					}
				});
			}
			catch (Exception e)
			{
				Logger.ReportException("Error occurred: ", e);
			}
		}

		/**
		 * OnStop and OnDestroy call the SDK directly on the caller's thread, unlike OnStart.
		 */
		public void OnStop()
		{
			cb.onStop(mGameActivity);
		}
		
		public void OnDestroy()
		{
			cb.onDestroy(mGameActivity);
		}
		
		public void OnBack()
		{
			// Set on every call, so afterwards the caller can read whether Chartboost consumed
			// this back press.
			if (cb.onBackPressed())
			{
				bBackButtonHandled = true;
			}
			else
			{
				bBackButtonHandled = false;
			}
		}
		
		public void CacheInterstitial(final String Location)
		{
			Logger.LogOut("Chartboost: trying to manually cache an interstitial.");
			
			try
			{
				mGameActivity.runOnUiThread(new Runnable() {
					public void run() {
						ChartboostSupport.cb.cacheInterstitial(Location);
					}
				});
			}
			catch (Exception e)
			{
				Logger.ReportException("Chartboost error: ", e);
			}
		}
		
		public void CacheMoreApps()
		{
			Logger.LogOut("Chartboost: trying to manually cache the more apps page.");
			try
			{
				mGameActivity.runOnUiThread(new Runnable() {
					public void run() {
						ChartboostSupport.cb.cacheMoreApps();
					}
				});
			}
			catch (Exception e)
			{
				Logger.ReportException("Chartboost error: ", e);
			}
		}
		
		public boolean HasCachedInterstitial(String Location)
		{
			Logger.LogOut("Chartboost: trying to check if an interstitial is cached.");
			try
			{
				// Queried synchronously; an exception is logged and treated as not cached, so the
				// method returns false.
				if (cb.hasCachedInterstitial(Location))
				{
					return true;
				}
			}
			catch (Exception e)
			{
				Logger.ReportException("Chartboost error: ", e);
			}
			
			return false;
		}
		
		public boolean HasCachedMoreApps()
		{
			Logger.LogOut("Chartboost: trying to check if the more apps page is cached");
			try
			{
				if (cb.hasCachedMoreApps())
				{
					return true;
				}
			}
			catch (Exception e)
			{
				Logger.ReportException("Chartboost error: ", e);
			}
			
			return false;
		}
		
		public void ShowInterstitial(final String Location)
		{
			Logger.LogOut("Chartboost: trying to show an interstitial.");
			try
			{
				mGameActivity.runOnUiThread(new Runnable() {
					public void run() {
						ChartboostSupport.cb.showInterstitial(Location);
					}
				});
			}
			catch (Exception e)
			{
				Logger.ReportException("Chartboost error: ", e);
			}
		}
		
		public void ShowMoreApps()
		{
			Logger.LogOut("Chartboost: trying to show the more apps page.");
			try
			{
				mGameActivity.runOnUiThread(new Runnable() {
					public void run() {
						ChartboostSupport.cb.showMoreApps();
					}
				});
			}
			catch (Exception e)
			{
				Logger.ReportException("Chartboost error: ", e);
			}
		}
	}
