package com.zenvero.myf;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;
import com.google.api.services.drive.Drive;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest
{
	static final String ACCOUNT = "ann@example.com";
	static ActivityController<UE3JavaApp> App;
	static UE3JavaGooglePlayServices Gps;

	@Before
	public void SetUp()
	{
		Start();
	}

	/** Starts the app with an empty game server and drive. */
	static void Start()
	{
		GamesClient.Reset();
		Drive.Reset();
		App = GameHarness.Start();
		Gps = UE3JavaGooglePlayServices.PlayServicesSupport;
	}

	/** Signs Ann in with Drive granted, logs in with every client and clears the record. */
	static void LogIn()
	{
		GamesClient.SignIn("p1", "Ann", ACCOUNT);
		Drive.GrantScope(ACCOUNT);
		Gps.Initialize(true, true, true);
		Gps.Login();
		GameHarness.AwaitCall("GPSOnLoginChanged");
		ShadowUE3JavaApp.Clear();
	}

	static IntentForResult Screen(int RequestCode)
	{
		GameHarness.Await(() -> shadowOf(App.get()).peekNextStartedActivityForResult() != null);
		IntentForResult Started = shadowOf(App.get()).getNextStartedActivityForResult();
		assertEquals(RequestCode, Started.requestCode);
		return Started;
	}

	static void Answer(IntentForResult Started, int Result, Intent Data)
	{
		shadowOf(App.get()).receiveResult(Started.intent, Result, Data);
	}

	static List<Object> Args(String Name, int Count)
	{
		return GameHarness.AwaitCall(Name, Count).Args;
	}

	@Test
	public void LoginConnectsAllClientsAfterDriveAuthorization()
	{
		GamesClient.SignIn("p1", "Ann", ACCOUNT);
		GamesClient.AddScore("leaderboard_id_01", "p1", "Ann", 500);
		Gps.Initialize(true, true, true);
		// Logged out: failed at once.
		Gps.ReadAchievements();
		assertEquals(asList(null, null, null, null, null), ShadowUE3JavaApp.Calls("GPSOnAchievementsRead").get(0).Args);
		Gps.Login();
		// A cancelled authorization ends the attempt; a later Login asks again.
		Answer(Screen(UE3JavaGooglePlayServices.RC_AUTHORIZATION), Activity.RESULT_CANCELED, null);
		assertEquals(asList(false, "", ""), Args("GPSOnLoginChanged", 1));
		Gps.Login();
		// While connecting: queued until login.
		Gps.ReadLeaderboardPlayerScore(1);
		Gps.ListFiles();
		IntentForResult Authorize = Screen(UE3JavaGooglePlayServices.RC_AUTHORIZATION);
		assertEquals(ACCOUNT, Authorize.intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(1, ShadowUE3JavaApp.Calls("GPSOnLoginChanged").size());
		Drive.GrantScope(ACCOUNT);
		Answer(Authorize, Activity.RESULT_OK, null);
		assertEquals(asList(true, "p1", ACCOUNT), Args("GPSOnLoginChanged", 2));
		assertEquals(asList(1, asList("Ann"), asList(1), asList(500L)), Args("GPSOnLeaderboardScoresRead", 1));
		assertEquals(asList(asList(), asList()), Args("GPSOnListFiles", 1));
	}

	@Test
	public void CancelledSignInGivesUp()
	{
		Gps.Initialize(true, true, true);
		Gps.Login();
		Answer(Screen(UE3JavaGooglePlayServices.RC_RESOLVE), Activity.RESULT_CANCELED, null);
		assertEquals(asList(false, "", ""), Args("GPSOnLoginChanged", 1));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void LogoutStaysOutUntilSignInResolved()
	{
		LogIn();
		App.pause().stop();
		assertEquals(asList(false, "", ""), Args("GPSOnLoginChanged", 1));
		App.restart().resume();
		assertEquals(asList(true, "p1", ACCOUNT), Args("GPSOnLoginChanged", 2));
		Gps.Logout();
		GameHarness.Idle();
		int Count = ShadowUE3JavaApp.Calls("GPSOnLoginChanged").size();
		assertEquals(false, ShadowUE3JavaApp.Calls("GPSOnLoginChanged").get(Count - 1).Arg(0));
		App.pause().stop().restart().resume();
		GameHarness.Idle();
		assertEquals(Count, ShadowUE3JavaApp.Calls("GPSOnLoginChanged").size());
		// Signed out: a cancelled sign-in screen keeps the player out; consent signs them back in.
		Gps.Login();
		Answer(Screen(UE3JavaGooglePlayServices.RC_RESOLVE), Activity.RESULT_CANCELED, null);
		assertEquals(asList(false, "", ""), Args("GPSOnLoginChanged", Count + 1));
		Gps.Login();
		IntentForResult SignIn = Screen(UE3JavaGooglePlayServices.RC_RESOLVE);
		GamesClient.Consent();
		Answer(SignIn, Activity.RESULT_OK, null);
		assertEquals(asList(true, "p1", ACCOUNT), Args("GPSOnLoginChanged", Count + 2));
	}

	@Test
	public void DriveOnlyLoginAsksForAccountUntilPicked()
	{
		Gps.Initialize(false, false, true);
		Gps.Login();
		// A cancelled picker ends the attempt and the queued listing.
		Gps.ListFiles();
		Answer(Screen(UE3JavaGooglePlayServices.RC_ACCOUNT), Activity.RESULT_CANCELED, null);
		assertEquals(asList(false, "", ""), Args("GPSOnLoginChanged", 1));
		assertEquals(asList(null, null), Args("GPSOnListFiles", 1));
		Gps.Login();
		Answer(Screen(UE3JavaGooglePlayServices.RC_ACCOUNT), Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob@example.com"));
		IntentForResult Authorize = Screen(UE3JavaGooglePlayServices.RC_AUTHORIZATION);
		assertEquals("bob@example.com", Authorize.intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
		Drive.GrantScope("bob@example.com");
		Answer(Authorize, Activity.RESULT_OK, null);
		assertEquals(asList(true, "", "bob@example.com"), Args("GPSOnLoginChanged", 2));
		Gps.ListFiles();
		assertEquals(asList(asList(), asList()), Args("GPSOnListFiles", 2));
	}

	@Test
	public void AchievementsUnlockReadAndShow()
	{
		LogIn();
		Gps.UnlockAchievement(1, 1.0f);
		Gps.UnlockAchievement(2, 0.5f);
		Gps.UnlockAchievement(3, 1.0f);
		Gps.ReadAchievements();
		List<Object> Read = Args("GPSOnAchievementsRead", 1);
		assertEquals(asList(1, 2), Read.get(0));
		assertEquals(asList(true, false), Read.get(3));
		assertEquals(asList(false, false), Read.get(4));
		Gps.ShowAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", Screen(UE3JavaGooglePlayServices.RC_ACHIEVEMENTS).intent.getAction());
	}

	@Test
	public void LeaderboardsRankStoredScores()
	{
		LogIn();
		// o1..o30 score 990, 980, ... 700.
		for (int Index = 1; Index <= 30; ++Index)
		{
			GamesClient.AddScore("leaderboard_id_01", "o" + Index, "O" + Index, 1000 - 10 * Index);
		}
		GamesClient.SetFriends("o2", "o20");
		Gps.SubmitLeaderboardScore(1, 845);
		Gps.SubmitLeaderboardScore(1, 100);
		Gps.ReadLeaderboardPlayerScore(1);
		assertEquals(asList(1, asList("Ann"), asList(16), asList(845L)), Args("GPSOnLeaderboardScoresRead", 1));
		Gps.ReadLeaderboardFriendsScores(1);
		assertEquals(asList(1, asList("O2", "Ann", "O20"), asList(1, 2, 3), asList(980L, 845L, 800L)), Args("GPSOnLeaderboardScoresRead", 2));
		Gps.ReadLeaderboardGlobalScores(1, 24, 4);
		assertEquals(asList(1, asList("O23", "O24", "O25", "O26"), asList(24, 25, 26, 27), asList(770L, 760L, 750L, 740L)), Args("GPSOnLeaderboardScoresRead", 3));
		Gps.ReadLeaderboardLocalScores(1, 3);
		assertEquals(asList(1, asList("O15", "Ann", "O16"), asList(15, 16, 17), asList(850L, 845L, 840L)), Args("GPSOnLeaderboardScoresRead", 4));
		Gps.ReadLeaderboardGlobalScores(9, 1, 5);
		assertEquals(asList(-1, null, null, null), Args("GPSOnLeaderboardScoresRead", 5));
		Gps.ShowLeaderboard(2);
		assertEquals("leaderboard_id_02", Screen(UE3JavaGooglePlayServices.RC_LEADERBOARD).intent.getStringExtra("leaderboardId"));
		Gps.ShowLeaderboards();
		Screen(UE3JavaGooglePlayServices.RC_LEADERBOARDS);
	}
}
