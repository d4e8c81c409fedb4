// Stand-in for Google Play Game Services' OnLeaderboardScoresLoadedListener: answered by the
// GamesClient score loads.
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener
{
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores);
}
