// Stand-in for Amazon GameCircle (game server): leaderboards. Keeps the signed-in player's best
// submitted score per board; other players' scores are set only by a test (PostScore). Reads rank
// the scores high to low from 1; FRIENDS_ALL_TIME covers the player and the friends a test added.
// The overlays are Activities.
package com.amazon.ags.api.leaderboards;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.profiles.Player;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient
{
	private static final Map<String, Map<String, Long>> sBoards = new HashMap<String, Map<String, Long>>();

	private final AmazonGamesClient mOwner;

	public LeaderboardsClient(AmazonGamesClient Owner)
	{
		mOwner = Owner;
	}

	/** A test puts another player's best score on a board. */
	public static void PostScore(String LeaderboardId, String Alias, long Value)
	{
		Keep(LeaderboardId, Alias, Value);
	}

	public static void Reset()
	{
		sBoards.clear();
	}

	private static void Keep(String LeaderboardId, String Alias, long Value)
	{
		sBoards.computeIfAbsent(LeaderboardId, Key -> new LinkedHashMap<String, Long>()).merge(Alias, Value, Math::max);
	}

	/** The board's scores that the filter covers, ranked high to low from 1. */
	private static List<Score> Ranked(String LeaderboardId, LeaderboardFilter Filter)
	{
		String Local = AmazonGamesClient.SignedIn();
		List<Map.Entry<String, Long>> Entries = new ArrayList<Map.Entry<String, Long>>();
		for (Map.Entry<String, Long> Item : sBoards.getOrDefault(LeaderboardId, new HashMap<String, Long>()).entrySet())
		{
			if (Filter == LeaderboardFilter.GLOBAL_ALL_TIME || Item.getKey().equals(Local) || AmazonGamesClient.IsFriend(Item.getKey()))
			{
				Entries.add(Item);
			}
		}
		Entries.sort((A, B) -> Long.compare(B.getValue(), A.getValue()));
		List<Score> Result = new ArrayList<Score>();
		for (Map.Entry<String, Long> Item : Entries)
		{
			Result.add(new Score(new Player(Item.getKey()), Result.size() + 1, Item.getValue()));
		}
		return Result;
	}

	private ErrorCode Check(boolean NeedsPlayer)
	{
		if (!mOwner.IsConnected())
		{
			return ErrorCode.SERVICE_NOT_READY;
		}
		return NeedsPlayer && AmazonGamesClient.SignedIn() == null ? ErrorCode.AUTHENTICATION_ERROR : ErrorCode.NONE;
	}

	public AGResponseHandle<SubmitScoreResponse> submitScore(String LeaderboardId, long Value, Object... UserData)
	{
		ErrorCode Error = Check(true);
		if (Error == ErrorCode.NONE)
		{
			Keep(LeaderboardId, AmazonGamesClient.SignedIn(), Value);
		}
		return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse(Error, UserData));
	}

	public AGResponseHandle<GetPlayerScoreResponse> getLocalPlayerScore(String LeaderboardId, LeaderboardFilter Filter, Object... UserData)
	{
		ErrorCode Error = Check(true);
		if (Error == ErrorCode.NONE)
		{
			for (Score Entry : Ranked(LeaderboardId, Filter))
			{
				if (Entry.getPlayer().getAlias().equals(AmazonGamesClient.SignedIn()))
				{
					return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(Error, Entry.getRank(), Entry.getScoreValue(), UserData));
				}
			}
			Error = ErrorCode.DATA_VALIDATION_ERROR;
		}
		return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(Error, -1, -1, UserData));
	}

	/** The entries ranked Start (at least 1) onwards, Count of them (0: all). */
	public AGResponseHandle<GetScoresResponse> getScores(String LeaderboardId, LeaderboardFilter Filter, int Start, int Count, Object... UserData)
	{
		ErrorCode Error = Check(Filter == LeaderboardFilter.FRIENDS_ALL_TIME);
		List<Score> Result = null;
		if (Error == ErrorCode.NONE)
		{
			Result = new ArrayList<Score>();
			int First = Math.max(1, Start);
			for (Score Entry : Ranked(LeaderboardId, Filter))
			{
				if (Entry.getRank() >= First && (Count <= 0 || Entry.getRank() < First + Count))
				{
					Result.add(Entry);
				}
			}
		}
		return new AGResponseHandle<GetScoresResponse>(new GetScoresResponse(Error, Result, UserData));
	}

	public AGResponseHandle<RequestResponse> showLeaderboardOverlay(String LeaderboardId, Object... UserData)
	{
		return Show(new Intent("amazon.games.LEADERBOARD_OVERLAY").putExtra("leaderboard", LeaderboardId), UserData);
	}

	public AGResponseHandle<RequestResponse> showLeaderboardsOverlay(Object... UserData)
	{
		return Show(new Intent("amazon.games.LEADERBOARDS_OVERLAY"), UserData);
	}

	private AGResponseHandle<RequestResponse> Show(Intent Overlay, Object[] UserData)
	{
		Activity Shown = mOwner.IsConnected() ? AmazonGamesClient.GameActivity() : null;
		if (Shown != null)
		{
			Shown.startActivity(Overlay);
		}
		return new AGResponseHandle<RequestResponse>(new RequestResponse(Shown != null ? ErrorCode.NONE : ErrorCode.SERVICE_NOT_READY, UserData));
	}
}
