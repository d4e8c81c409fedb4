package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest
{
	private UE3JavaApp App;
	private UE3JavaTwitter Tw;

	@Before
	public void SetUp()
	{
		TwitterServer.PointTwitter4j();
		TwitterServer.Reset();
		TwitterServer.RegisterApp("key", "secret");
		TwitterServer.SetUser(4242, "ann");
		App = GameHarness.Start().get();
		Tw = UE3JavaTwitter.TwitterInstance;
	}

	private View Shown()
	{
		return ((ViewGroup) App.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void AuthorizeSignsInThroughTheLoginView() throws Exception
	{
		View Game = Shown();
		assertEquals(0, Tw.GetNumAccounts());
		assertTrue(Tw.AuthorizeAccounts("key", "secret"));
		GameHarness.Await(() -> Shown() instanceof WebView);
		WebView Login = (WebView) Shown();
		String Callback = TwitterServer.SignIn(shadowOf(Login).getLastLoadedUrl());
		shadowOf(Login).getWebViewClient().shouldOverrideUrlLoading(Login, Callback);
		assertSame(Game, Shown());
		assertEquals(true, GameHarness.AwaitCall("TwitterAuthDone").Arg(0));
		assertEquals("ann 4242 1", Tw.GetAccountName() + " " + Tw.GetAccountId() + " " + Tw.GetNumAccounts());
		assertFalse(Tw.AuthorizeAccounts("key", "secret"));
	}

	@Test
	public void RefusedConsumerFailsAuth()
	{
		assertTrue(Tw.AuthorizeAccounts("key", "wrong"));
		assertEquals(false, GameHarness.AwaitCall("TwitterAuthDone").Arg(0));
		assertEquals("", Tw.GetAccountId());
	}

	private Intent Shared()
	{
		Intent Chooser = shadowOf(App).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, Chooser.getAction());
		Intent Send = Chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, Send.getAction());
		return Send;
	}

	private void Install(String Package) throws Exception
	{
		ComponentName Share = new ComponentName(Package, Package + ".Share");
		ShadowPackageManager Packages = shadowOf(App.getPackageManager());
		Packages.addActivityIfNotPresent(Share);
		IntentFilter Filter = new IntentFilter(Intent.ACTION_SEND);
		Filter.addCategory(Intent.CATEGORY_DEFAULT);
		Filter.addDataType("text/plain");
		Packages.addIntentFilterForActivity(Share, Filter);
	}

	@Test
	public void TweetSharesThroughTheFirstListedClient() throws Exception
	{
		Tw.Tweet("hello");
		Intent Send = Shared();
		assertEquals("hello", Send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(Send.getPackage());

		Install("com.twidroid");
		Install("com.twitter.android");
		Tw.TweetImage("look", "/sdcard/shot.png");
		Send = Shared();
		assertEquals("com.twitter.android look file:///sdcard/shot.png", Send.getPackage() + " "
			+ Send.getStringExtra(Intent.EXTRA_TEXT) + " " + Send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
