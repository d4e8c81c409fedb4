// Stand-in for Amazon GameCircle (game server): the games client. initialize() answers later on the
// main thread with onServiceReady, or onServiceNotReady when a test made the service unavailable.
// The signed-in player and their friends are set only by a test (SignIn, AddFriend); Reset() forgets
// everything the service holds.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.profiles.ProfilesClient;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class AmazonGamesClient implements AmazonGames
{
	private static String sPlayer = null;
	private static final Set<String> sFriends = new HashSet<String>();
	private static AmazonGamesStatus sUnavailable = null;
	private static Activity sActivity = null;
	private static AmazonGamesClient sCurrent = null;

	private final EnumSet<AmazonGamesFeature> mFeatures;
	private final AchievementsClient mAchievements;
	private final LeaderboardsClient mLeaderboards;
	private final ProfilesClient mProfiles;

	private AmazonGamesClient(EnumSet<AmazonGamesFeature> Features)
	{
		mFeatures = EnumSet.copyOf(Features);
		mAchievements = new AchievementsClient(this);
		mLeaderboards = new LeaderboardsClient(this);
		mProfiles = new ProfilesClient(this);
	}

	/** A test signs a player in on the device (null signs out). */
	public static void SignIn(String Alias)
	{
		sPlayer = Alias;
	}

	/** A test makes Alias a friend of the signed-in player. */
	public static void AddFriend(String Alias)
	{
		sFriends.add(Alias);
	}

	/** A test makes the service unavailable for this reason (null: available again). */
	public static void SetUnavailable(AmazonGamesStatus Reason)
	{
		sUnavailable = Reason;
	}

	/** Forgets the player, friends, achievements, scores and connection. */
	public static void Reset()
	{
		sPlayer = null;
		sFriends.clear();
		sUnavailable = null;
		sActivity = null;
		sCurrent = null;
		AchievementsClient.Reset();
		LeaderboardsClient.Reset();
	}

	/** The signed-in player's alias, or null. */
	public static String SignedIn()
	{
		return sPlayer;
	}

	public static boolean IsFriend(String Alias)
	{
		return sFriends.contains(Alias);
	}

	/** The activity the service was initialised with, or null after shutdown. */
	public static Activity GameActivity()
	{
		return sActivity;
	}

	/** Whether this client is still the connected one (not released or shut down). */
	public boolean IsConnected()
	{
		return sCurrent == this;
	}

	public static void initialize(Activity InActivity, final AmazonGamesCallback Callback, EnumSet<AmazonGamesFeature> Features)
	{
		sActivity = InActivity;
		final AmazonGamesStatus Reason = sUnavailable;
		final AmazonGamesClient Client = Reason == null ? new AmazonGamesClient(Features) : null;
		sCurrent = Client;
		new Handler(Looper.getMainLooper()).post(() ->
		{
			if (Client != null)
			{
				Callback.onServiceReady(Client);
			}
			else
			{
				Callback.onServiceNotReady(Reason);
			}
		});
	}

	public static void release()
	{
		sCurrent = null;
	}

	public static void shutdown()
	{
		sCurrent = null;
		sActivity = null;
	}

	@Override
	public AchievementsClient getAchievementsClient()
	{
		return mFeatures.contains(AmazonGamesFeature.Achievements) ? mAchievements : null;
	}

	@Override
	public LeaderboardsClient getLeaderboardsClient()
	{
		return mFeatures.contains(AmazonGamesFeature.Leaderboards) ? mLeaderboards : null;
	}

	@Override
	public ProfilesClient getProfilesClient()
	{
		return mProfiles;
	}
}
