// Stand-in for Amazon GameCircle (game server): what a connected games client hands out.
package com.amazon.ags.api;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.profiles.ProfilesClient;

public interface AmazonGames
{
	AchievementsClient getAchievementsClient();

	LeaderboardsClient getLeaderboardsClient();

	ProfilesClient getProfilesClient();
}
