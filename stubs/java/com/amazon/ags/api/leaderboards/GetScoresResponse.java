// Stand-in for Amazon GameCircle (game server): the answer to a leaderboard scores read.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

import java.util.List;

public class GetScoresResponse extends RequestResponse
{
	private final List<Score> mScores;

	public GetScoresResponse(ErrorCode Error, List<Score> Scores, Object[] UserData)
	{
		super(Error, UserData);
		mScores = Scores;
	}

	public int getNumScores()
	{
		return mScores == null ? 0 : mScores.size();
	}

	public List<Score> getScores()
	{
		return mScores;
	}

	@Override
	public String toString()
	{
		return String.valueOf(mScores);
	}
}
