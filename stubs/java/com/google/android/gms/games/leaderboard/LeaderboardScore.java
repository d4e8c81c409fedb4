// Stand-in for Google Play Game Services' LeaderboardScore: one player's score and rank on a
// leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public interface LeaderboardScore
{
	Player getScoreHolder();

	String getScoreHolderDisplayName();

	long getRank();

	long getRawScore();
}
