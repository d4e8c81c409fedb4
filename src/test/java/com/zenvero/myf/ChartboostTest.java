/*
 * Checks the Chartboost wrapper through UE3JavaApp's real lifecycle: the session is open after
 * launch and closed after destroy, showing an ad uses up its cache, and the activity's back
 * handling depends on whether an ad is on screen.
 */
package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Ads cached per location, shown over the game, closed by a back press. */
@RunWith(RobolectricTestRunner.class)
public class ChartboostTest
{
	@Test
	public void AdsAreCachedShownAndClosedByBack()
	{
		Chartboost.Reset();
		ActivityController<UE3JavaApp> Controller = GameHarness.Start();
		UE3JavaApp App = Controller.get();
		UE3JavaChartboost Ads = UE3JavaChartboost.ChartboostSupport;
		ViewGroup Content = App.findViewById(android.R.id.content);
		assertTrue(Chartboost.isSessionStarted());

		Ads.CacheInterstitial("menu");
		assertTrue(Ads.HasCachedInterstitial("menu"));
		assertFalse(Ads.HasCachedInterstitial("level"));
		Ads.ShowInterstitial("menu");
		// A shown ad is added as the content's second child, over the game view at index 0.
		assertEquals("Interstitial: menu", ((TextView) Content.getChildAt(1)).getText().toString());
		assertFalse(Ads.HasCachedInterstitial("menu"));
		App.onBackPressed();
		// Back removes the ad again without finishing the activity.
		assertEquals(1, Content.getChildCount());
		assertFalse(App.isFinishing());

		assertFalse(Ads.HasCachedMoreApps());
		Ads.CacheMoreApps();
		assertTrue(Ads.HasCachedMoreApps());
		Ads.ShowMoreApps();
		assertEquals("More apps", ((TextView) Content.getChildAt(1)).getText().toString());
		assertFalse(Ads.HasCachedMoreApps());
		App.onBackPressed();
		assertEquals(1, Content.getChildCount());
		assertFalse(App.isFinishing());

		// No ad showing: the back press reaches the activity.
		App.onBackPressed();
		assertTrue(App.isFinishing());
		Controller.pause().stop().destroy();
		// destroy passes through UE3JavaApp.onDestroy, which calls ChartboostSupport.OnDestroy.
		assertFalse(Chartboost.isSessionStarted());
	}
}
