// Stand-in for Amazon GameCircle (game server): one ranked entry of a leaderboard.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.profiles.Player;

public class Score
{
	private final Player mPlayer;
	private final int mRank;
	private final long mScoreValue;

	public Score(Player InPlayer, int Rank, long ScoreValue)
	{
		mPlayer = InPlayer;
		mRank = Rank;
		mScoreValue = ScoreValue;
	}

	public Player getPlayer()
	{
		return mPlayer;
	}

	public int getRank()
	{
		return mRank;
	}

	public long getScoreValue()
	{
		return mScoreValue;
	}

	@Override
	public String toString()
	{
		return mRank + ":" + mPlayer + "=" + mScoreValue;
	}
}
