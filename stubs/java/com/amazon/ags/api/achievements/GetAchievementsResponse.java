// Stand-in for Amazon GameCircle (game server): the answer to an achievements read.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

import java.util.List;

public class GetAchievementsResponse extends RequestResponse
{
	private final List<Achievement> mAchievements;

	public GetAchievementsResponse(ErrorCode Error, List<Achievement> Achievements, Object[] UserData)
	{
		super(Error, UserData);
		mAchievements = Achievements;
	}

	public List<Achievement> getAchievementsList()
	{
		return mAchievements;
	}
}
