// Stand-in for Amazon GameCircle (game server): the answer to a local player score read.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class GetPlayerScoreResponse extends RequestResponse
{
	private final int mRank;
	private final long mScoreValue;

	public GetPlayerScoreResponse(ErrorCode Error, int Rank, long ScoreValue, Object[] UserData)
	{
		super(Error, UserData);
		mRank = Rank;
		mScoreValue = ScoreValue;
	}

	public int getRank()
	{
		return mRank;
	}

	public long getScoreValue()
	{
		return mScoreValue;
	}
}
