// Stand-in for Google Play Game Services' Achievement: one achievement and the player's state of
// it, as GamesClient.loadAchievements answers.
package com.google.android.gms.games.achievement;

public interface Achievement
{
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;

	String getAchievementId();

	String getName();

	String getDescription();

	int getState();
}
