/*
 * Tests UE3JavaGameCircle against a scripted games client. Achievements and leaderboards are named
 * by a prefix plus a two-digit number, reads answer through AGCOn* callbacks, and requests made
 * while the client is not ready either wait for it or fail.
 */
package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCircleTest
{
	private UE3JavaApp App;
	private UE3JavaGameCircle GC;

	/** The app started; GameCircle made as UE3JavaApp's AMAZON branch does, then initialised. */
	@Before
	public void Begin()
	{
		AmazonGamesClient.Reset();
		App = GameHarness.Start().get();
		// Drains the activities started during launch so that later checks see only the overlays
		// the test opens.
		Started();
		GC = UE3JavaGameCircle.GameCircleSupport = new UE3JavaGameCircle(App);
		// With these prefixes, achievement 3 maps to "ach_03" and leaderboard 1 to "lb_01".
		GC.Initialize("ach_", "lb_", true, true, false);
	}

	private void Resume(String Alias, int Logins)
	{
		AmazonGamesClient.SignIn(Alias);
		// Logins is cumulative, so a second resume awaits call 2.
		GC.OnResume();
		GameHarness.AwaitCall("AGCOnLoginChanged", Logins);
	}

	private List<String> Started()
	{
		List<String> Actions = new ArrayList<String>();
		for (Intent Next; (Next = shadowOf(App).getNextStartedActivity()) != null; )
		{
			// An intent with no leaderboard extra appends "null".
			Actions.add(Next.getAction() + Next.getStringExtra("leaderboard"));
		}
		return Actions;
	}

	private static List<Object> Args(String Name, int N)
	{
		return GameHarness.AwaitCall(Name, N).Args;
	}

	private static void Scores(int N, int Id, List<?> Names, List<?> Ranks, List<?> Values)
	{
		assertEquals(Arrays.asList(Id, Names, Ranks, Values), Args("AGCOnReadLeaderboardScores", N));
	}

	@Test
	public void LoginUnlockReadAndShowAchievements()
	{
		AchievementsClient.Define("ach_03", "Win", "Win a race", 10, true);
		AchievementsClient.Define("car_07", "Car", "Buy a car", 5, false);
		Resume("Ann", 1);
		assertEquals(Arrays.asList(true, "Ann"), Args("AGCOnLoginChanged", 1));

		GC.UnlockAchievement(3, 100f);
		GC.UnlockAchievement(12, 40f);
		GC.ReadAchievements();
		List<?> Read = (List<?>) Args("AGCOnReadAchievements", 1).get(0);
		UE3Achievement Won = (UE3Achievement) Read.get(0);
		UE3Achievement Foreign = (UE3Achievement) Read.get(1);
		UE3Achievement Part = (UE3Achievement) Read.get(2);
		// "car_07" lacks the prefix and reads back as Id -1; achievement 12 was only 40% done.
		assertEquals(Arrays.asList(3, -1, 12), Arrays.asList(Won.Id, Foreign.Id, Part.Id));
		Calendar Now = Calendar.getInstance();
		// Earned fields come from today's calendar, so the month is 0-based as Calendar returns
		// it.
		assertEquals(Arrays.asList("Win", Now.get(Calendar.MONTH), Now.get(Calendar.YEAR), Now.get(Calendar.DAY_OF_WEEK), 10, true, true),
			Arrays.asList(Won.Name, Won.MonthEarned, Won.YearEarned, Won.DayOfWeekEarned, Won.Points, Won.IsSecret, Won.WasAchievedOnline));
		// A partly done achievement reports YearEarned 0 and is not marked online.
		assertEquals(Arrays.asList(0, false), Arrays.asList(Part.YearEarned, Part.WasAchievedOnline));

		GC.ShowAchievementsUI();
		assertEquals(Arrays.asList("amazon.games.ACHIEVEMENTS_OVERLAYnull"), Started());
	}

	@Test
	public void LeaderboardReadsAndOverlays()
	{
		LeaderboardsClient.PostScore("lb_01", "Bob", 500);
		LeaderboardsClient.PostScore("lb_01", "Cy", 300);
		LeaderboardsClient.PostScore("lb_01", "Dee", 100);
		LeaderboardsClient.PostScore("lb_01", "Eve", 50);
		AmazonGamesClient.AddFriend("Cy");
		Resume("Ann", 1);

		GC.SubmitLeaderboardScore(1, 200);
		GC.ReadLeaderboardPlayerScore(1);
		// Ann's 200 ranks below Bob's 500 and Cy's 300, so rank 3.
		Scores(1, 1, Arrays.asList("Ann"), Arrays.asList(3), Arrays.asList(200L));
		GC.ReadLeaderboardGlobalScores(1, 2, 2);
		// Start 2 with count 2 returns global ranks 2 and 3.
		Scores(2, 1, Arrays.asList("Cy", "Ann"), Arrays.asList(2, 3), Arrays.asList(300L, 200L));
		GC.ReadLeaderboardFriendsScores(1);
		// Only Cy and Ann count as friends, so their ranks are 1 and 2 among themselves.
		Scores(3, 1, Arrays.asList("Cy", "Ann"), Arrays.asList(1, 2), Arrays.asList(300L, 200L));
		GC.ReadLeaderboardLocalScores(1, 3);
		// A local window of 3 around Ann's rank 3 covers ranks 2 to 4.
		Scores(4, 1, Arrays.asList("Cy", "Ann", "Dee"), Arrays.asList(2, 3, 4), Arrays.asList(300L, 200L, 100L));
		GC.ReadLeaderboardPlayerScore(2);
		// Board 2 has no scores, so the read fails with -1 and nulls.
		Scores(5, -1, null, null, null);
		GC.ReadLeaderboardLocalScores(2, 3);
		Scores(6, -1, null, null, null);

		GC.ShowLeaderboardUI(1);
		assertEquals(Arrays.asList("amazon.games.LEADERBOARD_OVERLAYlb_01"), Started());
		// -1 opens the overlay of all leaderboards instead of one.
		GC.ShowLeaderboardUI(-1);
		assertEquals(Arrays.asList("amazon.games.LEADERBOARDS_OVERLAYnull"), Started());
	}

	@Test
	public void PlayerScoreReadAfterAFailedProfileReadHasNoName()
	{
		// A null alias makes the profile read fail, so the later score has an empty name; it ranks
		// 1 as the only score.
		Resume(null, 1);
		AmazonGamesClient.SignIn("Ann");
		GC.SubmitLeaderboardScore(1, 200);
		GC.ReadLeaderboardPlayerScore(1);
		Scores(1, 1, Arrays.asList(""), Arrays.asList(1), Arrays.asList(200L));
	}

	@Test
	public void PauseHoldsRequestsUntilReady()
	{
		Resume("Ann", 1);
		GC.OnPause();
		// Requests made after pause are held: nothing is answered until the next resume.
		GC.UnlockAchievement(3, 100f);
		GC.ReadAchievements();
		GameHarness.Idle();
		assertTrue(ShadowUE3JavaApp.Calls("AGCOnReadAchievements").isEmpty());
		Resume("Ann", 2);
		List<?> Read = (List<?>) Args("AGCOnReadAchievements", 1).get(0);
		assertTrue(((UE3Achievement) Read.get(0)).WasAchievedOnline);

		GC.OnPause();
		GC.OnDestroy();
		// After destroy, showing the UI starts nothing.
		GC.ShowAchievementsUI();
		GameHarness.Idle();
		assertTrue(Started().isEmpty());
	}

	@Test
	public void NotReadyCancelsQueuedAndLaterRequestsFailAtOnce()
	{
		GC.ReadAchievements();
		// Before any resume, a read answers null at once.
		assertNull(ShadowUE3JavaApp.Calls("AGCOnReadAchievements").get(0).Arg(0));

		Resume("Ann", 1);
		GC.OnPause();
		// The client becomes unavailable while paused; on resume, login reports false with an
		// empty name and both queued reads fail.
		AmazonGamesClient.SetUnavailable(AmazonGamesStatus.CANNOT_BIND);
		GC.ReadLeaderboardPlayerScore(1);
		GC.ReadAchievements();
		GC.OnResume();
		assertEquals(Arrays.asList(false, ""), Args("AGCOnLoginChanged", 2));
		Scores(1, -1, null, null, null);
		assertNull(Args("AGCOnReadAchievements", 2).get(0));

		// Once the client is known to be unavailable, later reads fail at once.
		GC.ReadLeaderboardGlobalScores(1, 1, 5);
		Scores(2, -1, null, null, null);
		GC.ReadLeaderboardFriendsScores(1);
		Scores(3, -1, null, null, null);
	}
}
