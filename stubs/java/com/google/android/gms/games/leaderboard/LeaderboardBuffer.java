// Stand-in for Google Play Game Services' LeaderboardBuffer: the leaderboard a score load was
// made on. The project reads nothing from it, so it holds only the leaderboard's id.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardBuffer
{
	private final String mLeaderboardId;

	public LeaderboardBuffer(String LeaderboardId)
	{
		mLeaderboardId = LeaderboardId;
	}

	@Override
	public String toString()
	{
		return "LeaderboardBuffer{" + mLeaderboardId + "}";
	}
}
