// Stand-in for Amazon GameCircle (game server): achievements. Keeps the progress the code sends
// (the highest so far; unlocked, with its date, at 100 percent). What the game's achievements are
// called and worth lives on the server: a test sets it with Define. The overlay is an Activity.
package com.amazon.ags.api.achievements;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient
{
	private static class Entry
	{
		String Title = "";
		String Description = "";
		int Points = 0;
		boolean Hidden = false;
		float Percent = 0f;
		Date Unlocked = null;
	}

	private static final Map<String, Entry> sAchievements = new LinkedHashMap<String, Entry>();

	private final AmazonGamesClient mOwner;

	public AchievementsClient(AmazonGamesClient Owner)
	{
		mOwner = Owner;
	}

	/** A test sets up an achievement of the game on the server. */
	public static void Define(String Id, String Title, String Description, int Points, boolean Hidden)
	{
		Entry Info = Find(Id);
		Info.Title = Title;
		Info.Description = Description;
		Info.Points = Points;
		Info.Hidden = Hidden;
	}

	public static void Reset()
	{
		sAchievements.clear();
	}

	private static Entry Find(String Id)
	{
		return sAchievements.computeIfAbsent(Id, Key -> new Entry());
	}

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String Id, float Percent, Object... UserData)
	{
		if (!mOwner.IsConnected())
		{
			return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(ErrorCode.SERVICE_NOT_READY, UserData));
		}
		Entry Info = Find(Id);
		Info.Percent = Math.max(Info.Percent, Percent);
		if (Info.Unlocked == null && Info.Percent >= 100f)
		{
			Info.Unlocked = new Date();
		}
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(ErrorCode.NONE, UserData));
	}

	public AGResponseHandle<GetAchievementsResponse> getAchievements(Object... UserData)
	{
		if (!mOwner.IsConnected())
		{
			return new AGResponseHandle<GetAchievementsResponse>(new GetAchievementsResponse(ErrorCode.SERVICE_NOT_READY, null, UserData));
		}
		List<Achievement> Result = new ArrayList<Achievement>();
		for (Map.Entry<String, Entry> Item : sAchievements.entrySet())
		{
			Entry Info = Item.getValue();
			Result.add(new Achievement(Item.getKey(), Info.Title, Info.Description, Info.Unlocked, Info.Points, Info.Hidden));
		}
		return new AGResponseHandle<GetAchievementsResponse>(new GetAchievementsResponse(ErrorCode.NONE, Result, UserData));
	}

	public AGResponseHandle<RequestResponse> showAchievementsOverlay(Object... UserData)
	{
		Activity Shown = mOwner.IsConnected() ? AmazonGamesClient.GameActivity() : null;
		if (Shown != null)
		{
			Shown.startActivity(new Intent("amazon.games.ACHIEVEMENTS_OVERLAY"));
		}
		return new AGResponseHandle<RequestResponse>(new RequestResponse(Shown != null ? ErrorCode.NONE : ErrorCode.SERVICE_NOT_READY, UserData));
	}
}
