// Stand-in for Google Play Game Services' GamesClient: the Play Games sign-in and the game server.
// It keeps for the run the achievement steps and scores the code sends, per player, and answers
// loads from them later on the main thread. Who is signed in, other players' scores and the
// player's friends are the outside world's: only a test's own SignIn, AddScore, SetFriends and
// Consent set them; Reset clears everything.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class GamesClient implements GooglePlayServicesClient
{
	public static final int STATUS_OK = 0;
	public static final int PAGE_DIRECTION_NEXT = 0;
	public static final int PAGE_DIRECTION_PREV = 1;

	private static final int COLLECTION_SOCIAL = 1;
	private static final int MAX_PAGE = 25;
	private static final int STEPS_TO_UNLOCK = 100;

	/** A player the server knows: id, display name and Google account. */
	private static final class Holder implements Player
	{
		final String Id;
		final String Name;
		final String Account;

		Holder(String InId, String InName, String InAccount)
		{
			Id = InId;
			Name = InName;
			Account = InAccount;
		}

		@Override
		public String getPlayerId()
		{
			return Id;
		}
	}

	private static final class Score implements LeaderboardScore
	{
		final Holder Player;
		final long Rank;
		final long Value;

		Score(Holder InPlayer, long InRank, long InValue)
		{
			Player = InPlayer;
			Rank = InRank;
			Value = InValue;
		}

		@Override
		public Player getScoreHolder()
		{
			return Player;
		}

		@Override
		public String getScoreHolderDisplayName()
		{
			return Player.Name;
		}

		@Override
		public long getRank()
		{
			return Rank;
		}

		@Override
		public long getRawScore()
		{
			return Value;
		}
	}

	/** The player's progress on one achievement; the server knows no names beyond the id. */
	private static final class Progress implements Achievement
	{
		final String Id;
		final int Steps;

		Progress(String InId, int InSteps)
		{
			Id = InId;
			Steps = InSteps;
		}

		@Override
		public String getAchievementId()
		{
			return Id;
		}

		@Override
		public String getName()
		{
			return Id;
		}

		@Override
		public String getDescription()
		{
			return Math.min(Steps, STEPS_TO_UNLOCK) + " of " + STEPS_TO_UNLOCK + " steps";
		}

		@Override
		public int getState()
		{
			return Steps >= STEPS_TO_UNLOCK ? STATE_UNLOCKED : STATE_REVEALED;
		}

		@Override
		public String toString()
		{
			return Id + " (" + getDescription() + ")";
		}
	}

	/** The query behind one page of scores, kept in the buffer for loadMoreScores. */
	private static final class Page
	{
		final String LeaderboardId;
		final int Collection;
		final int First;
		final int End;

		Page(String InLeaderboardId, int InCollection, int InFirst, int InEnd)
		{
			LeaderboardId = InLeaderboardId;
			Collection = InCollection;
			First = InFirst;
			End = InEnd;
		}
	}

	// The server, kept for the run.
	private static final Map<String, Holder> sPlayers = new HashMap<String, Holder>();
	private static final Map<String, Map<String, Long>> sScores = new HashMap<String, Map<String, Long>>();
	private static final Map<String, Map<String, Integer>> sSteps = new HashMap<String, Map<String, Integer>>();
	private static final Set<String> sFriends = new HashSet<String>();
	private static Holder sSignedIn = null;
	private static Holder sLastSignedIn = null;
	private static boolean sResolutionShown = false;

	/** The device's Play Games account signs in as this player (as the user would in Play Games). */
	public static synchronized void SignIn(String PlayerId, String DisplayName, String AccountName)
	{
		sSignedIn = new Holder(PlayerId, DisplayName, AccountName);
		sLastSignedIn = sSignedIn;
		sPlayers.put(PlayerId, sSignedIn);
	}

	/** Test: the user consents on the sign-in screen shown; the last signed-in player signs back in. */
	public static synchronized void Consent()
	{
		if (sResolutionShown && sSignedIn == null)
		{
			sSignedIn = sLastSignedIn;
		}
	}

	/** Another player's score on the server (the best one is kept, as for the player's own). */
	public static synchronized void AddScore(String LeaderboardId, String PlayerId, String DisplayName, long Value)
	{
		if (!sPlayers.containsKey(PlayerId))
		{
			sPlayers.put(PlayerId, new Holder(PlayerId, DisplayName, null));
		}
		Store(LeaderboardId, PlayerId, Value);
	}

	/** The players in the signed-in player's circles (the social collection). */
	public static synchronized void SetFriends(String... PlayerIds)
	{
		sFriends.clear();
		sFriends.addAll(Arrays.asList(PlayerIds));
	}

	/** Forgets every player, score, achievement, friend and sign-in. */
	public static synchronized void Reset()
	{
		sPlayers.clear();
		sScores.clear();
		sSteps.clear();
		sFriends.clear();
		sSignedIn = null;
		sLastSignedIn = null;
		sResolutionShown = false;
	}

	private static void Store(String LeaderboardId, String PlayerId, long Value)
	{
		Map<String, Long> Board = sScores.get(LeaderboardId);
		if (Board == null)
		{
			Board = new HashMap<String, Long>();
			sScores.put(LeaderboardId, Board);
		}
		Long Best = Board.get(PlayerId);
		if (Best == null || Best < Value)
		{
			Board.put(PlayerId, Value);
		}
	}

	private static void Post(Runnable Answer)
	{
		new Handler(Looper.getMainLooper()).post(Answer);
	}

	public static final class Builder
	{
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;
		private String[] mScopes = new String[0];

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		/**
		 * Gravity is ignored here; the real builder uses it to place popups.
		 */
		public Builder setGravityForPopups(int gravity)
		{
			return this;
		}

		public Builder setScopes(String... scopes)
		{
			mScopes = scopes.clone();
			return this;
		}

		public GamesClient create()
		{
			return new GamesClient(this);
		}
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private final String[] mScopes;
	private boolean mConnecting = false;
	private boolean mConnected = false;
	private Holder mPlayer = null;

	private GamesClient(Builder From)
	{
		mCallbacks = From.mCallbacks;
		mFailedListener = From.mFailedListener;
		mScopes = From.mScopes;
	}

	/**
	 * Answers later: onConnected as the signed-in player, else onConnectionFailed with
	 * SIGN_IN_REQUIRED and the sign-in screen as resolution. Only a test's Consent on that screen
	 * signs the player back in; a cancelled screen leaves the next connect failing the same way.
	 * A connect while connected connects again, as the real client does.
	 */
	public void connect()
	{
		if (mConnecting)
		{
			return;
		}
		mConnected = false;
		mConnecting = true;
		synchronized (GamesClient.class)
		{
			sResolutionShown = false;
		}
		Post(() ->
		{
			if (!mConnecting)
			{
				return;
			}
			mConnecting = false;
			Holder Player;
			synchronized (GamesClient.class)
			{
				Player = sSignedIn;
			}
			if (Player != null)
			{
				mPlayer = Player;
				mConnected = true;
				mCallbacks.onConnected(null);
			}
			else
			{
				Intent SignIn = new Intent("com.google.android.gms.games.SIGN_IN").putExtra("scopes", mScopes);
				mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, SignIn, () ->
				{
					synchronized (GamesClient.class)
					{
						sResolutionShown = true;
					}
				}));
			}
		});
	}

	/** Drops the connection; as in Play services, no onDisconnected follows a disconnect asked for. */
	public void disconnect()
	{
		mConnecting = false;
		mConnected = false;
		mPlayer = null;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	private Holder Connected()
	{
		if (!mConnected)
		{
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
		return mPlayer;
	}

	/** Signs the account out of Play Games; the client stays connected until disconnect. */
	public void signOut(final OnSignOutCompleteListener listener)
	{
		Connected();
		synchronized (GamesClient.class)
		{
			sSignedIn = null;
		}
		Post(() -> listener.onSignOutComplete());
	}

	public String getCurrentPlayerId()
	{
		return Connected().Id;
	}

	public String getCurrentAccountName()
	{
		return Connected().Account;
	}

	/** Adds steps to the player's achievement; it is unlocked at 100 steps. */
	public void incrementAchievement(String id, int numSteps)
	{
		// Every achievement unlocks at a fixed 100 steps here; the real server uses each
		// achievement's own step count.
		Holder Player = Connected();
		synchronized (GamesClient.class)
		{
			Map<String, Integer> Steps = sSteps.get(Player.Id);
			if (Steps == null)
			{
				Steps = new TreeMap<String, Integer>();
				sSteps.put(Player.Id, Steps);
			}
			Integer Before = Steps.get(id);
			Steps.put(id, (Before == null ? 0 : Before) + numSteps);
		}
	}

	public void submitScore(String leaderboardId, long score)
	{
		Holder Player = Connected();
		synchronized (GamesClient.class)
		{
			Store(leaderboardId, Player.Id, score);
		}
	}

	public Intent getAchievementsIntent()
	{
		Connected();
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	public Intent getLeaderboardIntent(String leaderboardId)
	{
		Connected();
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent()
	{
		Connected();
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}

	/** Answers the achievements the player has made progress on, ordered by id. */
	public void loadAchievements(final OnAchievementsLoadedListener listener)
	{
		Holder Player = Connected();
		final List<Achievement> Result = new ArrayList<Achievement>();
		synchronized (GamesClient.class)
		{
			Map<String, Integer> Steps = sSteps.get(Player.Id);
			if (Steps != null)
			{
				for (Map.Entry<String, Integer> Entry : Steps.entrySet())
				{
					Result.add(new Progress(Entry.getKey(), Entry.getValue()));
				}
			}
		}
		Post(() -> listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(Result)));
	}

	/**
	 * The first page of the leaderboard's scores ranked high to low. Every score was sent during
	 * this run, so every time span holds them all. Collection 1 (social) holds the player and the
	 * friends only, ranked among themselves.
	 */
	public void loadTopScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection, int maxResults)
	{
		// span is ignored, so all scores rank together here, while the real server keeps daily,
		// weekly and all-time boards apart.
		Connected();
		Answer(listener, leaderboardId, leaderboardCollection, 0, PageSize(maxResults));
	}

	/** The page around the player's score, or the top page when the player has none. */
	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection, int maxResults)
	{
		Connected();
		Answer(listener, leaderboardId, leaderboardCollection, -1, PageSize(maxResults));
	}

	/** The page after (PAGE_DIRECTION_NEXT) or before (PAGE_DIRECTION_PREV) the buffer's page. */
	public void loadMoreScores(OnLeaderboardScoresLoadedListener listener, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection)
	{
		Connected();
		Page Last = (Page) buffer.Page();
		int Size = PageSize(maxResults);
		if (pageDirection == PAGE_DIRECTION_PREV)
		{
			Answer(listener, Last.LeaderboardId, Last.Collection, Math.max(0, Last.First - Size), Last.First - Math.max(0, Last.First - Size));
		}
		else
		{
			Answer(listener, Last.LeaderboardId, Last.Collection, Last.End, Size);
		}
	}

	/** The server answers at most 25 scores a page. */
	private static int PageSize(int MaxResults)
	{
		return Math.max(1, Math.min(MaxResults, MAX_PAGE));
	}

	/** Ranks the board and answers Count scores from First (-1: centred on the player). */
	private void Answer(final OnLeaderboardScoresLoadedListener Listener, final String LeaderboardId, int Collection, int First, int Count)
	{
		List<Score> Ranked = new ArrayList<Score>();
		synchronized (GamesClient.class)
		{
			Map<String, Long> Board = sScores.get(LeaderboardId);
			if (Board != null)
			{
				List<Map.Entry<String, Long>> Entries = new ArrayList<Map.Entry<String, Long>>();
				for (Map.Entry<String, Long> Entry : Board.entrySet())
				{
					if (Collection != COLLECTION_SOCIAL || Entry.getKey().equals(mPlayer.Id) || sFriends.contains(Entry.getKey()))
					{
						Entries.add(Entry);
					}
				}
				Entries.sort((A, B) -> A.getValue().equals(B.getValue()) ? A.getKey().compareTo(B.getKey()) : Long.compare(B.getValue(), A.getValue()));
				for (int Index = 0; Index < Entries.size(); ++Index)
				{
					// Equal scores share a rank: one more than the number of better scores.
					long Rank = Index + 1;
					if (Index > 0 && Entries.get(Index).getValue().equals(Entries.get(Index - 1).getValue()))
					{
						Rank = Ranked.get(Index - 1).Rank;
					}
					Ranked.add(new Score(sPlayers.get(Entries.get(Index).getKey()), Rank, Entries.get(Index).getValue()));
				}
			}
		}
		if (First < 0)
		{
			First = 0;
			for (int Index = 0; Index < Ranked.size(); ++Index)
			{
				if (Ranked.get(Index).Player.Id.equals(mPlayer.Id))
				{
					First = Math.max(0, Math.min(Index - Count / 2, Ranked.size() - Count));
				}
			}
		}
		First = Math.min(First, Ranked.size());
		int End = Math.min(First + Count, Ranked.size());
		final LeaderboardScoreBuffer Scores = new LeaderboardScoreBuffer(new ArrayList<LeaderboardScore>(Ranked.subList(First, End)),
			new Page(LeaderboardId, Collection, First, End));
		Post(() -> Listener.onLeaderboardScoresLoaded(STATUS_OK, new LeaderboardBuffer(), Scores));
	}
}
