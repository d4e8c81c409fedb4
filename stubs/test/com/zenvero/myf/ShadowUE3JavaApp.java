// Stand-in for the native engine (libUnrealEngine3.so): a Robolectric shadow of UE3JavaApp that
// takes every NativeCallback_* call in the engine's place, records it with its arguments (arrays
// element by element) in one ordered list, and prints it.
package com.zenvero.myf;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each callback passes its name and arguments to Add. Add turns arrays, nested ones too, into
 * lists through Elements, appends the Call to the synchronized Record and prints it through
 * Format. Format quotes strings and lists the public fields of UE3Achievement. Calls copies the
 * matches while holding the Record lock, so a test can read them while other threads are still
 * adding.
 */
@Implements(UE3JavaApp.class)
public class ShadowUE3JavaApp extends ShadowActivity
{
	/** One call the engine received: the callback's name without its prefix, and its arguments. */
	public static class Call
	{
		public final String Name;
		public final List<Object> Args;

		Call(String InName, List<Object> InArgs)
		{
			Name = InName;
			Args = InArgs;
		}

		public Object Arg(int Index)
		{
			return Args.get(Index);
		}

		@Override
		public String toString()
		{
			return Name + Format(Args);
		}
	}

	/** Every call in the order it arrived; calls may come from any thread. */
	public static final List<Call> Record = Collections.synchronizedList(new ArrayList<Call>());

	public static void Clear()
	{
		Record.clear();
	}

	/** The recorded calls of one callback, in order. */
	public static List<Call> Calls(String Name)
	{
		List<Call> Result = new ArrayList<Call>();
		synchronized (Record)
		{
			for (Call Entry : Record)
			{
				if (Entry.Name.equals(Name))
				{
					Result.add(Entry);
				}
			}
		}
		return Result;
	}

	private static void Add(String Name, Object... Args)
	{
		List<Object> Values = new ArrayList<Object>();
		for (Object Arg : Args)
		{
			Values.add(Elements(Arg));
		}
		Call Entry = new Call(Name, Values);
		Record.add(Entry);
		System.out.println("engine <- " + Entry);
	}

	/** Arrays become lists of their elements; everything else is kept as it is. */
	private static Object Elements(Object Value)
	{
		if (Value == null || !Value.getClass().isArray())
		{
			return Value;
		}
		List<Object> Items = new ArrayList<Object>();
		for (int Index = 0; Index < Array.getLength(Value); Index++)
		{
			Items.add(Elements(Array.get(Value, Index)));
		}
		return Items;
	}

	private static String Format(Object Value)
	{
		if (Value instanceof List)
		{
			List<String> Parts = new ArrayList<String>();
			for (Object Item : (List<?>) Value)
			{
				Parts.add(Format(Item));
			}
			return "(" + String.join(", ", Parts) + ")";
		}
		if (Value instanceof UE3Achievement)
		{
			List<String> Parts = new ArrayList<String>();
			for (Field Member : UE3Achievement.class.getFields())
			{
				try
				{
					Parts.add(Member.getName() + "=" + Member.get(Value));
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
			return "{" + String.join(" ", Parts) + "}";
		}
		if (Value instanceof String)
		{
			return "\"" + Value + "\"";
		}
		return String.valueOf(Value);
	}

	@Implementation
	protected static void NativeCallback_ProcessProductList(int Count, String[] Ids, String[] Names, String[] Descriptions, String[] Prices)
	{
		Add("ProcessProductList", Count, Ids, Names, Descriptions, Prices);
	}

	@Implementation
	protected static void NativeCallback_PurchaseComplete(boolean bSuccess, String ProductId, String Payload)
	{
		Add("PurchaseComplete", bSuccess, ProductId, Payload);
	}

	@Implementation
	protected static void NativeCallback_RemoteNotificationsRegistrationDone(boolean bSuccess, String Token)
	{
		Add("RemoteNotificationsRegistrationDone", bSuccess, Token);
	}

	@Implementation
	protected static void NativeCallback_RemoteNotificationReceived(String Message, String[] Keys, String[] Values)
	{
		Add("RemoteNotificationReceived", Message, Keys, Values);
	}

	@Implementation
	protected static void NativeCallback_FBSaveUserInfo(String Id, String Name, String AccessToken)
	{
		Add("FBSaveUserInfo", Id, Name, AccessToken);
	}

	@Implementation
	protected static void NativeCallback_FBAuthorizationDone()
	{
		Add("FBAuthorizationDone");
	}

	@Implementation
	protected static void NativeCallback_FBSaveFriendsList(String[] Ids, String[] Names)
	{
		Add("FBSaveFriendsList", Ids, Names);
	}

	@Implementation
	protected static void NativeCallback_FBDialogComplete(boolean bSuccess)
	{
		Add("FBDialogComplete", bSuccess);
	}

	@Implementation
	protected static void NativeCallback_FBGraphResponse(String Response, boolean bSuccess)
	{
		Add("FBGraphResponse", Response, bSuccess);
	}

	@Implementation
	protected static void NativeCallback_TwitterAuthDone(boolean bSuccess)
	{
		Add("TwitterAuthDone", bSuccess);
	}

	@Implementation
	protected static void NativeCallback_AGCOnLoginChanged(boolean bLoggedIn, String PlayerName)
	{
		Add("AGCOnLoginChanged", bLoggedIn, PlayerName);
	}

	@Implementation
	protected static void NativeCallback_AGCOnReadAchievements(UE3Achievement[] Achievements)
	{
		Add("AGCOnReadAchievements", (Object) Achievements);
	}

	@Implementation
	protected static void NativeCallback_AGCOnReadLeaderboardScores(int LeaderboardId, String[] Players, int[] Ranks, long[] Scores)
	{
		Add("AGCOnReadLeaderboardScores", LeaderboardId, Players, Ranks, Scores);
	}

	@Implementation
	protected static void NativeCallback_GPSOnLoginChanged(boolean bLoggedIn, String PlayerId, String AccountName)
	{
		Add("GPSOnLoginChanged", bLoggedIn, PlayerId, AccountName);
	}

	@Implementation
	protected static void NativeCallback_GPSOnAchievementsRead(int[] Ids, String[] Names, String[] Descriptions, boolean[] Unlocked, boolean[] Secret)
	{
		Add("GPSOnAchievementsRead", Ids, Names, Descriptions, Unlocked, Secret);
	}

	@Implementation
	protected static void NativeCallback_GPSOnLeaderboardScoresRead(int LeaderboardId, String[] Players, int[] Ranks, long[] Scores)
	{
		Add("GPSOnLeaderboardScoresRead", LeaderboardId, Players, Ranks, Scores);
	}

	@Implementation
	protected static void NativeCallback_GPSOnListFiles(String[] FileIds, String[] FileNames)
	{
		Add("GPSOnListFiles", FileIds, FileNames);
	}

	@Implementation
	protected static void NativeCallback_GPSOnCreateFile(int FileIndex, String FileId)
	{
		Add("GPSOnCreateFile", FileIndex, FileId);
	}

	@Implementation
	protected static void NativeCallback_GPSOnReadFile(int FileIndex, String FileId, byte[] FileData)
	{
		Add("GPSOnReadFile", FileIndex, FileId, FileData);
	}

	@Implementation
	protected static void NativeCallback_GPSOnWriteFile(int FileIndex, String FileId)
	{
		Add("GPSOnWriteFile", FileIndex, FileId);
	}
}
