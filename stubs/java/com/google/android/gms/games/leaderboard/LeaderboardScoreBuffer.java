// Stand-in for Google Play Game Services' LeaderboardScoreBuffer: one page of ranked scores, which
// GamesClient.loadMoreScores continues from.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LeaderboardScoreBuffer implements Iterable<LeaderboardScore>
{
	private final List<LeaderboardScore> mScores;
	private final Object mPage;

	/** Page is the query that produced this page, kept for GamesClient.loadMoreScores. */
	public LeaderboardScoreBuffer(List<LeaderboardScore> Scores, Object Page)
	{
		mScores = new ArrayList<LeaderboardScore>(Scores);
		mPage = Page;
	}

	/**
	 * Page() exists only in this stub; the real buffer has no such method.
	 */
	public Object Page()
	{
		return mPage;
	}

	public int getCount()
	{
		return mScores.size();
	}

	public LeaderboardScore get(int Index)
	{
		return mScores.get(Index);
	}

	@Override
	public Iterator<LeaderboardScore> iterator()
	{
		return mScores.iterator();
	}
}
