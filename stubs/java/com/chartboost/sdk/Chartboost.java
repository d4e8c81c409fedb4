// Stand-in for the Chartboost ad SDK (com.chartboost.sdk.Chartboost): one shared object that keeps
// the app id and activity it is created with, starts a session on onStart, remembers which ads were
// cached (per location, and the more-apps page), and shows an ad as a full-screen view added to the
// activity; showing a cached ad uses it up, and onBackPressed closes a showing ad.
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
	private static Chartboost Shared;
	private static boolean SessionStarted = false;

	private Activity mActivity;
	private String mAppId;
	private String mAppSignature;
	private final Set<String> mCachedInterstitials = new HashSet<String>();
	private boolean mMoreAppsCached = false;
	/** The ad on screen, or null. */
	private View mShowing;

	private Chartboost()
	{}

	public static synchronized Chartboost sharedChartboost()
	{
		if (Shared == null)
		{
			Shared = new Chartboost();
		}
		return Shared;
	}

	/** Forgets the shared object, its session and its cached ads (tests call it before starting the app). */
	public static synchronized void Reset()
	{
		Shared = null;
		SessionStarted = false;
	}

	public static boolean isSessionStarted()
	{
		return SessionStarted;
	}

	/**
	 * The delegate is ignored, so no ad events reach it, whereas the real SDK calls it.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate)
	{
		CloseAd();
		mActivity = activity;
		mAppId = appId;
		mAppSignature = appSignature;
	}

	/** A session starts when the activity given to onCreate starts. */
	public void onStart(Activity activity)
	{
		if (activity == mActivity && mAppId != null && mAppSignature != null)
		{
			SessionStarted = true;
		}
	}

	/** The activity leaves the screen: a showing ad closes with it. */
	public void onStop(Activity activity)
	{
		if (activity == mActivity)
		{
			CloseAd();
		}
	}

	public void onDestroy(Activity activity)
	{
		if (activity == mActivity)
		{
			CloseAd();
			mActivity = null;
			SessionStarted = false;
		}
	}

	/** Closes a showing ad and answers true, or answers false when none shows. */
	public boolean onBackPressed()
	{
		return CloseAd();
	}

	/**
	 * Caching only marks the location; the real SDK downloads the ad.
	 */
	public void cacheInterstitial(String location)
	{
		mCachedInterstitials.add(location);
	}

	public boolean hasCachedInterstitial(String location)
	{
		return mCachedInterstitials.contains(location);
	}

	public void cacheMoreApps()
	{
		mMoreAppsCached = true;
	}

	public boolean hasCachedMoreApps()
	{
		return mMoreAppsCached;
	}

	public void showInterstitial(String location)
	{
		mCachedInterstitials.remove(location);
		ShowAd("Interstitial: " + location);
	}

	public void showMoreApps()
	{
		mMoreAppsCached = false;
		ShowAd("More apps");
	}

	/** Puts a full-screen view with the ad's text over the activity's content. */
	private void ShowAd(String text)
	{
		if (mActivity == null || !SessionStarted)
		{
			return;
		}
		CloseAd();
		TextView ad = new TextView(mActivity);
		ad.setText(text);
		ad.setBackgroundColor(Color.BLACK);
		ad.setTextColor(Color.WHITE);
		mActivity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mShowing = ad;
	}

	private boolean CloseAd()
	{
		if (mShowing == null)
		{
			return false;
		}
		if (mShowing.getParent() instanceof ViewGroup)
		{
			((ViewGroup) mShowing.getParent()).removeView(mShowing);
		}
		mShowing = null;
		return true;
	}
}
