// Stand-in for Google Play Game Services' AchievementBuffer: the achievements one
// loadAchievements answered.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public final class AchievementBuffer
{
	private final List<Achievement> mAchievements;

	public AchievementBuffer(List<Achievement> Achievements)
	{
		mAchievements = new ArrayList<Achievement>(Achievements);
	}

	public int getCount()
	{
		return mAchievements.size();
	}

	public Achievement get(int Index)
	{
		return mAchievements.get(Index);
	}
}
