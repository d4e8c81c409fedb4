// Stand-in for Google Play Game Services' OnAchievementsLoadedListener: answered by
// GamesClient.loadAchievements.
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener
{
	void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
