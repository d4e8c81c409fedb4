/*
 * Connects up to three services for a native game, a games client, an app-state client and a Drive
 * client, one at a time and in that order, then forwards achievements, leaderboards and Drive
 * app-data files to UE3JavaApp native callbacks. Request methods such as Login or ReadFile post
 * their work to the UI thread and return true at once; results arrive later through the callbacks.
 * Sign-in runs as a chain: ConnectClients starts it, each onConnected adds the finished client's
 * bit and picks the next one, and OnLoggedIn fires once no requested bit is pending. A failure
 * goes through a resolution, account or authorization activity whose result comes back in
 * onActivityResult, which either retries the current client or calls GiveUp and OnLoggedOut. Reads
 * and Drive operations are wrapped in GPSLoader objects kept in mGPSLoaders, which run on login
 * and are cancelled on logout.
 */
package com.zenvero.myf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UE3JavaGooglePlayServices 
	implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, OnSignOutCompleteListener
{
	// Constants.
	public static final int CLIENT_NONE 	= 0x0000;
	/**
	 * Bit flags, one per client, so a set of clients fits in one int: CLIENT_ALL is 1|2|4 = 7, and
	 * a request for games plus Drive is 1|4 = 5.
	 */
	public static final int CLIENT_GAMES	= 0x0001; 
	public static final int CLIENT_APPSTATE= 0x0002; 
	public static final int CLIENT_DRIVE	= 0x0004; 
	public static final int CLIENT_ALL		= CLIENT_GAMES | CLIENT_APPSTATE | CLIENT_DRIVE;
	
	/**
	 * Request codes passed to startActivityForResult. onActivityResult acts only on RC_RESOLVE,
	 * RC_ACCOUNT and RC_AUTHORIZATION, so results from the achievement and leaderboard screens are
	 * ignored.
	 */
	public static final int RC_RESOLVE		= 9001;
	public static final int RC_ACHIEVEMENTS= 9002;
	public static final int RC_LEADERBOARD	= 9003;
	public static final int RC_LEADERBOARDS= 9004;
	public static final int RC_ACCOUNT		= 9005;
	public static final int RC_AUTHORIZATION = 9006;
	/**
	 * Given to GooglePlayServicesUtil.getErrorDialog in GetErrorDialog; onActivityResult has no
	 * branch for it.
	 */
	public static final int RC_UNUSED 		= 9010;
	
	// Singleton instance
	public static UE3JavaGooglePlayServices PlayServicesSupport = null;
	
	// State.
	private UE3JavaApp mActivity = null;
	
	/**
	 * Bit sets of CLIENT_ flags: what Initialize asked for, and what has reported onConnected
	 * since the last ConnectClients. Sign-in is complete once every requested bit is also set in
	 * the connected set.
	 */
	private int mRequestedClients = CLIENT_NONE;
	private int mConnectedClients = CLIENT_NONE;
	/**
	 * Holds one flag at a time. ConnectCurrentClient switches on it, so a retry after a
	 * resolution, account pick or authorization reconnects the same client that was interrupted.
	 */
	private int mClientCurrentlyConnecting = CLIENT_NONE;
	
	/**
	 * Created on demand by ShowProgressDialog and set back to null by DismissProgressDialog.
	 */
	ProgressDialog mProgressDialog = null;  
	/**
	 * These are private and never assigned, so they stay null, and ShowProgressDialog turns a null
	 * message into empty text.
	 */
	private String mSignInMessage = null;
	private String mSignOutMessage = null;
	private String mUnknownErrorMessage = null;
		
	/**
	 * True between onStart and onStop; ConnectClients and IsOffline both require it.
	 */
	private boolean mStarted = false;
	/**
	 * Set by the Initialize runnable after mRequestedClients is filled in; no connection starts
	 * before then.
	 */
	private boolean mInitialized = false;
	/**
	 * Set by Login and cleared by Logout. It starts false, so neither onStart nor Initialize
	 * connects until Login has been called once.
	 */
	private boolean mAutoLogin = false;
	/**
	 * True from ConnectClients until OnLoggedIn or OnLoggedOut. onStop leaves it set, which is how
	 * onStart tells that the activity is returning from a resolution or picker screen in the
	 * middle of a sign-in.
	 */
	private boolean mConnecting = false;
	/**
	 * True only between OnLoggedIn and the next OnLoggedOut or onStop. Request methods that act
	 * directly instead of through Load, such as SubmitLeaderboardScore, check it.
	 */
	private boolean mConnected = false;
	/**
	 * Last failure from onConnectionFailed, read by ResolveConnectionResult and GiveUp. It is
	 * cleared on login and on logout, so a stale result does not produce a dialog later.
	 */
	private ConnectionResult mConnectionResult = null;
		

	/**
	 * Account used by the Drive client. It is filled from the games client when that client is
	 * connected, or from the account picker result in onActivityResult.
	 */
	String mAccountName = null;

	// Clients.
	private GamesClient mGamesClient = null;
	private AppStateClient mAppStateClient = null;
	private DriveClient mDriveClient = null;
	
	// Mapping tables.
	private Map<Integer, String> mAchievementIdUE3ToGPSMap = new TreeMap<Integer, String>();
	/**
	 * Built together with the map above by BuildResourceIdMappingTable as inverses of each other.
	 * Native ids run from 1 upward, and the other side holds the string read from the matching
	 * resource.
	 */
	private Map<String, Integer> mAchievementIdGPSToUE3Map = new HashMap<String, Integer>();
	
	private Map<Integer, String> mLeaderboardIdUE3ToGPSMap = new TreeMap<Integer, String>();
	/**
	 * Same pairing for leaderboards, built from resources with the leaderboard_ prefix.
	 */
	private Map<String, Integer> mLeaderboardIdGPSToUE3Map = new HashMap<String, Integer>();
	
	// Active loaders.
	List<GPSLoader> mGPSLoaders = new ArrayList<GPSLoader>();
		
	// Setup.
	public UE3JavaGooglePlayServices(UE3JavaApp Activity)
	{
		// Only stores the activity. onCreate must run before any client exists.
		mActivity = Activity;
	}
	
	/**
	 * Must run after PlayServicesSupport has been set to this object, because the games client
	 * builder reads the activity through that static field; a null field there throws
	 * NullPointerException. It builds both id tables and then creates all three clients, whatever
	 * Initialize later requests.
	 */
	public void onCreate()
	{
		// Initialize the various resource Id mapping maps.
		BuildResourceIdMappingTable("achievement_", mAchievementIdUE3ToGPSMap, mAchievementIdGPSToUE3Map);
		BuildResourceIdMappingTable("leaderboard_", mLeaderboardIdUE3ToGPSMap, mLeaderboardIdGPSToUE3Map);
		
		// Initialize a few random commonly used strings.
        mUnknownErrorMessage = mActivity.getString(R.string.common_google_play_services_unknown_issue);        
		
        // Create all of our clients.
        mGamesClient = new GamesClient.Builder(PlayServicesSupport.mActivity, this, this)
        	.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
        	.setScopes("https://www.googleapis.com/auth/games")
        	.create();
        mAppStateClient = new AppStateClient.Builder(mActivity, this, this)
        	.setScopes("https://www.googleapis.com/auth/appstate")
        	.create();        	
        mDriveClient = new DriveClient(mActivity);
	}
	
	/**
	 * Connects only when a sign-in is wanted and none is already underway. ConnectClients itself
	 * still waits for Initialize.
	 */
	public void onStart()
	{
		mStarted = true;
		if (mConnecting)
		{
			// Reconnect if we disconnected originally as a result of our onStop.
			// Generally we're only likely to get here if we're resuming from an external activity.
			Logger.LogOut("UE3JavaGooglePlayServices::onStart - already connecting, must be resuming from an external activity");
		}
		else if (!mAutoLogin)
		{
			// Don't auto-login when the user has explicitly signed out.
			Logger.LogOut("UE3JavaGooglePlayServices::onStart - not auto-logging in, user explicitly signed out");
		}
		else
		{
			// Time to (re)connect!
			Logger.LogOut("UE3JavaGooglePlayServices::onStart - auto-logging in");
			ConnectClients();
		}
	}
	
	/**
	 * Drops every client and the dialog but leaves mConnecting and mAutoLogin as they are, so
	 * onStart can either wait for a pending activity result or sign in again. Disconnecting a
	 * connected Drive client also calls onDisconnected, which runs OnLoggedOut.
	 */
	public void onStop()
	{
		Logger.LogOut("UE3JavaGooglePlayServices::onStop - disconnecting all clients");
		mConnected = false;
		DisconnectClients(CLIENT_ALL);
		DismissProgressDialog();
		mStarted = false;
	}
	
	/**
	 * Handles the three sign-in request codes. Each success retries the client named in
	 * mClientCurrentlyConnecting instead of restarting the chain, so clients that are already
	 * connected keep their bits.
	 */
	public void onActivityResult(int RequestCode, int ResponseCode, Intent IntentIn)
	{
		if (RC_RESOLVE == RequestCode)
		{
			if (ResponseCode == Activity.RESULT_OK)
			{
				// Resolved successfully, try reconnecting the current client.
				ConnectCurrentClient();
			}
			else
			{
				// Failed to resolve.  Give up.
				Logger.LogOut("UE3JavaGooglePlayServices::OnActivityResult - resove failed with response: " + ResponseCode);
				GiveUp();										
			}
		}
		else if (RC_ACCOUNT == RequestCode)
		{
			// The picker result needs RESULT_OK and extras. The chosen name is stored in
			// mAccountName so that the Drive client's next connect builds its service with it.
			if (ResponseCode == Activity.RESULT_OK && IntentIn != null &&  IntentIn.getExtras() != null)
			{
				String AccountName = IntentIn.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				if (AccountName != null)
				{
					mAccountName = AccountName;
					ConnectCurrentClient();
				}
				else
				{
					// No account was picked.  Give up.
					Logger.LogOut("UE3JavaGooglePlayServices::OnActivityResult - no account picked");
					GiveUp();
				}
			}
			else
			{
				// Failed to resolve.  Give up.
				Logger.LogOut("UE3JavaGooglePlayServices::OnActivityResult - account picker failed");
				GiveUp();				
			}
		}
		else if (RC_AUTHORIZATION == RequestCode)
		{
			if (ResponseCode == Activity.RESULT_OK)
			{
				// Resolved successfully, try reconnecting the current client.
				ConnectCurrentClient();
			}
			else
			{
				// Failed to resolve.  Give up.
				Logger.LogOut("UE3JavaGooglePlayServices::OnActivityResult - authorization failed");
				GiveUp();										
			}
		}
	}
		
	/**
	 * Only records which clients to use. The flags are or-ed in the runnable, so games plus Drive
	 * gives 1|4 = 5. With none requested the set stays CLIENT_NONE, ConnectNextClient then finds
	 * nothing pending, and sign-in completes at once.
	 */
	public boolean Initialize(final boolean bUseGames, final boolean bUseAppState, final boolean bUseDrive)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::Initialize");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
				// Initialize the clients we want used.
 				PlayServicesSupport.mRequestedClients = CLIENT_NONE;
 				if (bUseGames) PlayServicesSupport.mRequestedClients |= CLIENT_GAMES;
				if (bUseAppState) PlayServicesSupport.mRequestedClients |= CLIENT_APPSTATE;
				if (bUseDrive) PlayServicesSupport.mRequestedClients |= CLIENT_DRIVE;
				
				PlayServicesSupport.mInitialized = true;
				
				// If we're in an auto-login state, kick off the process automatically.
				if (mAutoLogin && !mConnecting && !mConnected)
				{
					ConnectClients();
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Turns on auto-login, which lasts across onStop and onStart, and starts a sign-in unless one
	 * is running or already done. Before onStart or Initialize the start is left to those calls.
	 */
	public boolean Login()
	{
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
				mAutoLogin = true;		
				
				// Reconnect if not already connecting or connected.
				if (!mConnecting && !mConnected)
				{
					ConnectClients();
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Clears auto-login so onStart will not sign back in. The games client signs out
	 * asynchronously and is disconnected in onSignOutComplete. The other clients are disconnected
	 * here, and OnLoggedOut cancels pending loaders and tells native code right away.
	 */
	public boolean Logout()
	{
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
				mAutoLogin = false;

				// Sign out from the GamesClient.
				if (mGamesClient != null && mGamesClient.isConnected())
				{
					ShowProgressDialog(mSignOutMessage);
					mGamesClient.signOut(PlayServicesSupport);
				}
				
				// Disconnect the other clients ourselves if still connected.
				DisconnectClients(CLIENT_APPSTATE | CLIENT_DRIVE);
				
				// Inform native code.
				OnLoggedOut();
			}
		});
		
		return true;
	}
	
	/**
	 * Goes through Load, so the read is cancelled at once when signed out, queued while signing in
	 * or before start, and run now when connected.
	 */
	public boolean ReadAchievements()
	{
		Logger.LogOut("UE3JavaGooglePlayServices::ReadAchievements");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				Load(new GPSLoaderAchievements(mGamesClient));
			}
		});
		
		return true;
	}
	
	/**
	 * Unlike the reads, this is not queued: when not connected the call is only logged, and no
	 * callback reaches native code.
	 */
	public boolean UnlockAchievement(final int AchievementIdIn, final float PercentCompleteIn)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::UnlockAchievement");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				if (mConnected)
 				{
 					String AchievementId = ConvertIdUE3ToGPS(AchievementIdIn, mAchievementIdUE3ToGPSMap);
 					if (AchievementId != null)
 					{
 						// The fraction, as the decimal that the float stands for, is turned into whole
 						// increment steps, rounding up. For example, 0.505 becomes ceil(50.5) = 51
 						// steps, 0.07 becomes 7, and 1.0 becomes 100.
 						int NumSteps = new BigDecimal(Float.toString(PercentCompleteIn)).movePointRight(2).setScale(0, RoundingMode.CEILING).intValue();
 						mGamesClient.incrementAchievement(AchievementId, NumSteps);
 					}
 					else Logger.LogOut("UE3JavaGooglePlayServices::UnlockAchievement - failed to convert achievement id");
 				}					
 				else Logger.LogOut("UE3JavaGooglePlayServices::UnlockAchievement - failed to unlock achievement, not initialized or connected"); 				
			}
		});
		
		return true;
	}

	/**
	 * Opens the games client's achievement screen. Its result comes back with RC_ACHIEVEMENTS,
	 * which onActivityResult ignores.
	 */
	public boolean ShowAchievements()
	{
		Logger.LogOut("UE3JavaGooglePlayServices::ShowAchievements");
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mConnected)
				{
					Intent AchievementsIntent = mGamesClient.getAchievementsIntent();
					mActivity.startActivityForResult(AchievementsIntent, RC_ACHIEVEMENTS);
				}					
				else Logger.LogOut("UE3JavaGooglePlayServices::ShowAchievements - failed to show achievements intent, not initialized or connected");
			}
		});
		
		return true;
	}
	
	/**
	 * An id with no mapping fails at once with leaderboard -1 and null arrays, the same shape that
	 * every leaderboard failure and cancel uses.
	 */
	public boolean ReadLeaderboardPlayerScore(final int LeaderboardIdIn)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::ReadLeaderboardPlayerScore");
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
 				String LeaderboardId = ConvertIdUE3ToGPS(LeaderboardIdIn, mLeaderboardIdUE3ToGPSMap);
 				if (LeaderboardId != null)
 				{
 					Load(new GPSLoaderLeaderboardPlayer(mGamesClient, LeaderboardIdIn, LeaderboardId));
 				}
 				else
 				{
 					Logger.LogOut("UE3JavaGooglePlayServices::ReadLeaderboardPlayerScore - failed to convert leaderboard id");
 					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
 				}
			}
		});
		
		return true;
	}
	
	public boolean ReadLeaderboardFriendsScores(final int LeaderboardIdIn)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::ReadLeaderboardFriendsScores");
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
 				String LeaderboardId = ConvertIdUE3ToGPS(LeaderboardIdIn, mLeaderboardIdUE3ToGPSMap);
 				if (LeaderboardId != null)
 				{
 					Load(new GPSLoaderLeaderboardFriends(mGamesClient, LeaderboardIdIn, LeaderboardId));
 				}
 				else
 				{
 					Logger.LogOut("UE3JavaGooglePlayServices::ReadLeaderboardFriendsScores - failed to convert leaderboard id");
 					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
 				}
			}
		});
		
		return true;
	}
	
	/**
	 * StartIn is a 1-based position in the top list and CountIn the number of entries wanted;
	 * GPSLoaderLeaderboardGlobal walks the pages.
	 */
	public boolean ReadLeaderboardGlobalScores(final int LeaderboardIdIn, final int StartIn, final int CountIn)
	{		
		Logger.LogOut("UE3JavaGooglePlayServices::ReadLeaderboardGlobalScores");
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
 				String LeaderboardId = ConvertIdUE3ToGPS(LeaderboardIdIn, mLeaderboardIdUE3ToGPSMap);
 				if (LeaderboardId != null)
 				{
 					Load(new GPSLoaderLeaderboardGlobal(mGamesClient, LeaderboardIdIn,LeaderboardId, StartIn, CountIn));
 				}
 				else
 				{
 					Logger.LogOut("UE3JavaGooglePlayServices::ReadLeaderboardGlobalScores - failed to convert leaderboard id");
 					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
 				}
			}
		});
		
		return true;
	}
	
	/**
	 * Reads scores around the player. The loader only logs counts above 25.
	 */
	public boolean ReadLeaderboardLocalScores(final int LeaderboardIdIn, final int CountIn)
	{		
		Logger.LogOut("UE3JavaGooglePlayServices::ReadLeaderboardGlobalScores");
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
 				String LeaderboardId = ConvertIdUE3ToGPS(LeaderboardIdIn, mLeaderboardIdUE3ToGPSMap);
 				if (LeaderboardId != null)
 				{
 					Load(new GPSLoaderLeaderboardLocal(mGamesClient, LeaderboardIdIn,LeaderboardId, CountIn));
 				}
 				else
 				{
 					Logger.LogOut("UE3JavaGooglePlayServices::ReadLeaderboardGlobalScores - failed to convert leaderboard id");
 					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
 				}
			}
		});
		
		return true;
	}
		
	/**
	 * Dropped with a log line when not connected or when the id has no mapping; nothing is
	 * reported back to native code.
	 */
	public boolean SubmitLeaderboardScore(final int LeaderboardIdIn, final long ScoreIn)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::SubmitLeaderboardScore");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				if (mConnected)
 				{
 					String LeaderboardId = ConvertIdUE3ToGPS(LeaderboardIdIn, mLeaderboardIdUE3ToGPSMap);
 					if (LeaderboardId != null)
 					{
 						mGamesClient.submitScore(LeaderboardId, ScoreIn);
 					}
 					else Logger.LogOut("UE3JavaGooglePlayServices::SubmitLeaderboardScore - failed to convert leaderboard id");
 				}					
 				else Logger.LogOut("UE3JavaGooglePlayServices::SubmitLeaderboardScore - failed to submit leaderboard score, not initialized or connected"); 				
			}
		});
		
		return true;
	}
	
	public boolean ShowLeaderboard(final int LeaderboardIdIn)
	{		
		Logger.LogOut("UE3JavaGooglePlayServices::ShowLeaderboard");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				if (mConnected)
 				{
 					String LeaderboardId = ConvertIdUE3ToGPS(LeaderboardIdIn, mLeaderboardIdUE3ToGPSMap);
 					if (LeaderboardId != null)
 					{
 						Intent LeaderboardIntent = mGamesClient.getLeaderboardIntent(LeaderboardId);
 						mActivity.startActivityForResult(LeaderboardIntent, RC_LEADERBOARD);
 					}
 					else Logger.LogOut("UE3JavaGooglePlayServices::ShowLeaderboard - failed to convert leaderboard id");
 				}					
 				else Logger.LogOut("UE3JavaGooglePlayServices::ShowLeaderboard - failed to show leaderboard intent, not initialized or connected");				
			}
		});
		
		return true;
	}
	
	public boolean ShowLeaderboards()
	{	
		Logger.LogOut("UE3JavaGooglePlayServices::ShowLeaderboards");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				if (mConnected)
 				{
 					Intent LeaderboardsIntent = mGamesClient.getAllLeaderboardsIntent();
 					mActivity.startActivityForResult(LeaderboardsIntent, RC_LEADERBOARDS);
 				}					
 				else Logger.LogOut("UE3JavaGooglePlayServices::ShowLeaderboards - failed to show leaderbaords intent, not initialized or connected");				
			}
		});		
		
		return true;
	}
	
	/**
	 * Drive operations use the same Load path as games reads, so they wait for sign-in to finish.
	 * The Drive client does the network work on its own thread.
	 */
	public boolean ListFiles()
	{
		Logger.LogOut("UE3JavaGooglePlayServices::ListFiles");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				Load(new GPSLoaderListFiles(mDriveClient));
			}
		});
		
		return true;
	}
	
	/**
	 * FileIndex is passed through unchanged and returned in the callback, so native code can match
	 * the reply to its request.
	 */
	public boolean ReadFile(final int FileIndex, final String FileId)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::ReadFile");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				Load(new GPSLoaderReadFile(mDriveClient, FileIndex, FileId));
			}
		});
		
		return true;
	}
	
	public boolean CreateFile(final int FileIndex, final String FileName, final byte[] FileData)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::CreateFile");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				Load(new GPSLoaderCreateFile(mDriveClient, FileIndex, FileName, FileData));
			}
		});
		
		return true;
	}

	public boolean WriteFile(final int FileIndex, final String FileId, final byte[] FileData)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::WriteFile");
		mActivity.runOnUiThread(new Runnable() 
		{
 			@Override
			public void run() 
 			{
 				Load(new GPSLoaderWriteFile(mDriveClient, FileIndex, FileId, FileData));
			}
		});
		
		return true;
	}
	
	// Private helpers.
	private void ConnectClients()
	{
		// Does nothing until both onStart and Initialize have run. Each of those calls back into
		// here, so whichever runs later starts the sign-in when auto-login is on. The connected
		// set is cleared, so every requested client is connected again from the start.
		if (mStarted && mInitialized)
		{
			// Reset the connected clients.
			mConnectedClients = CLIENT_NONE;
			mConnecting = true;
			
			// Kick off the client connection process.
			ConnectNextClient();
		}
	}
	
	/**
	 * One step of the chain, called by ConnectClients and by each onConnected.
	 */
	private void ConnectNextClient()
	{
		// For example, requested 5 (games and Drive) with games connected (1) leaves 5 & ~1 = 4,
		// so Drive is next. With both connected the result is 0 and sign-in completes.
		int PendingClients = mRequestedClients & ~mConnectedClients;
		if (PendingClients == 0)
		{
			Logger.LogOut("UE3JavaGooglePlayServices:ConnectNextClient - all clients connected, sign-in successful.");
			OnLoggedIn();
		}
		else 
		{		
			// Shown again before each client, reusing the dialog while it is still open.
			// onConnectionFailed, GiveUp and OnLoggedIn dismiss it.
			ShowProgressDialog(mSignInMessage);
		
			// Next connect the clients in priority order, i.e. games, appstate, drive.
			// Don't bother trying to connect clients that we haven't been initialized with.
			if (mGamesClient != null && (PendingClients & CLIENT_GAMES) != 0)
			{
				Logger.LogOut("UE3JavaGooglePlayServices:ConnectNextClient - connecting games client");
				mClientCurrentlyConnecting = CLIENT_GAMES;
			}
			else if (mAppStateClient != null && (PendingClients & CLIENT_APPSTATE) != 0)
			{
				Logger.LogOut("UE3JavaGooglePlayServices:ConnectNextClient - connecting app state client");
				mClientCurrentlyConnecting = CLIENT_APPSTATE;
			}
			else if (mDriveClient != null && (PendingClients & CLIENT_DRIVE) != 0)
			{
				Logger.LogOut("UE3JavaGooglePlayServices:ConnectNextClient - connecting drive client");
				mClientCurrentlyConnecting = CLIENT_DRIVE;
			}
			else Logger.LogOut("ERROR: UE3JavaGooglePlayServices:ConnectNextClient - not all clients connected, yet none remaining");
			
			ConnectCurrentClient();			
		}
		
	}
	
	/**
	 * Also the retry point after a resolution, account pick or authorization, because
	 * mClientCurrentlyConnecting still names the client that stopped.
	 */
	private void ConnectCurrentClient()
	{
		switch (mClientCurrentlyConnecting)
		{
		case CLIENT_GAMES:
			mGamesClient.connect();
			break;
			
		case CLIENT_APPSTATE:
			mAppStateClient.connect();
			break;
			
		case CLIENT_DRIVE:
			mDriveClient.connect();
			break;
			
		default:
			Logger.LogOut("ERROR: UE3JavaGooglePlayServices:ConnectCurrentClient - invalid currently connecting client: " + mClientCurrentlyConnecting);
			break;
		}
	}
	
	/**
	 * A resolution launches a system activity whose outcome returns as RC_RESOLVE. If launching
	 * throws, the same client is simply connected again. A result with no resolution ends the
	 * sign-in.
	 */
	private void ResolveConnectionResult()
	{
        if (mConnectionResult.hasResolution())
        {
            // Attempt to resolve the issue.
        	try
        	{ 
    			mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
        	}
        	catch (Exception e)
        	{
        		// Try connecting through the current client.  This may work, since the failure 
        		// may have put us in an indeterminate state by trying to start another intent.
        		Logger.LogOut("UE3JavaGooglePlayServices::ResolveConnectionResult - exception resolving connection result: " + e);
				ConnectCurrentClient();
        	}
        }
        else
        {
			// Don't know how to resolve the connection result.  Give up.
			Logger.LogOut("UE3JavaGooglePlayServices::ResolveConnectionResult - no resolution for connection result, giving up");
			GiveUp();
        }
	}
	
	/**
	 * Clears each client's bit before disconnecting it, and acts only on clients that report being
	 * connected, so a second call finds nothing to do. For Drive, the disconnect also runs
	 * onDisconnected and therefore OnLoggedOut.
	 */
	private void DisconnectClients(int Clients)
	{
		// Disconnect any connected clients.
		if ((Clients & CLIENT_GAMES) != 0 && mGamesClient != null && mGamesClient.isConnected())
		{
			mConnectedClients &= ~CLIENT_GAMES;
			mGamesClient.disconnect();
		}
		if ((Clients & CLIENT_APPSTATE) != 0 && mAppStateClient != null && mAppStateClient.isConnected())
		{
			mConnectedClients &= ~CLIENT_APPSTATE;
			mAppStateClient.disconnect();
		}
		if ((Clients & CLIENT_DRIVE) != 0 && mDriveClient != null && mDriveClient.isConnected())
		{
			mConnectedClients &= ~CLIENT_DRIVE;
			mDriveClient.disconnect();
		}
	}

	/**
	 * When getErrorDialog returns null, the fallback shows the generic unknown-issue string with
	 * an OK button and no handler.
	 */
	private Dialog GetErrorDialog(int ErrorCode)
	{
		// Try to get an error dialog from the utils, fall back to a default one if we can't.
    	Dialog ErrorDialog = GooglePlayServicesUtil.getErrorDialog(ErrorCode, mActivity, RC_UNUSED, null);
    	if (ErrorDialog != null) 
    	{
    		Logger.LogOut("UE3JavaGooglePlayServices::GetErrorDialog - successfully queried error dialog from utils with error code");
        }
    	else
    	{
    		Logger.LogOut("UE3JavaGooglePlayServices::GetErrorDialog - showing default error dialog");
    		ErrorDialog = new AlertDialog.Builder(mActivity).setMessage(mUnknownErrorMessage).setNeutralButton(android.R.string.ok, null).create();
    	}
    	
    	return ErrorDialog;
	}
	
	/**
	 * Every give-up ends the attempt through OnLoggedOut. The error dialog is shown only when a
	 * connection result is present; Drive account and authorization failures do not set one.
	 */
	private void GiveUp()
	{
		Logger.LogOut("UE3JavaGooglePlayServices::GiveUp - connection failed");
		DismissProgressDialog();
		// Read before OnLoggedOut below, which clears mConnectionResult.
		if (mConnectionResult != null)
		{		
    		Dialog ErrorDialog = GetErrorDialog(mConnectionResult.getErrorCode());
			
			// Show the error dialog.		
			ErrorDialog.show();
		}
		OnLoggedOut();
	}
	
	/**
	 * Ends the sign-in chain once nothing is pending. The loader loop runs over a copy because
	 * Drive loaders call OnLoadComplete inside Load, which removes them from mGPSLoaders and would
	 * break iteration over the list itself.
	 */
	private void OnLoggedIn()
	{
		// Set connected.
		mConnected = true;
		mConnecting = false;
		mConnectionResult = null;
		
		// Dismiss the progress dialog.
		DismissProgressDialog();
		// The player id and account name come from the games client when it was requested. Without
		// it there is no player id, and the account is the one picked for Drive.
		if ((mRequestedClients & CLIENT_GAMES) != 0)
		{
			UE3JavaApp.NativeCallback_GPSOnLoginChanged(true, mGamesClient.getCurrentPlayerId(), mGamesClient.getCurrentAccountName());
		}
		else UE3JavaApp.NativeCallback_GPSOnLoginChanged(true, "", mAccountName);
		
		// Load anything we were asked to load while offline.
		for (GPSLoader Loader : new ArrayList<GPSLoader>(mGPSLoaders)) Loader.Load();
	}
	
	/**
	 * Shared end point for logout, disconnects and GiveUp. It resets all sign-in state, cancels
	 * each tracked loader so native code gets its failure callback, and empties the list. Cancel
	 * does not remove a loader, so the clear is what stops cancelled loaders from running again on
	 * the next login.
	 */
	private void OnLoggedOut()
	{
		// Set disconnected.
		mConnected = false;
		mConnecting = false;
		mConnectionResult = null;
		mConnectedClients = CLIENT_NONE;
		
		// Dismiss the progress dialog.
		DismissProgressDialog();
		UE3JavaApp.NativeCallback_GPSOnLoginChanged(false, "", "");
		
		// Cancel any active loaders.
		for (GPSLoader Loader : mGPSLoaders) Loader.Cancel();
		mGPSLoaders.clear();		
	}
	
	/**
	 * Creates the dialog once and reuses it. A null message shows as empty text, and with no
	 * activity nothing is shown.
	 */
	private void ShowProgressDialog(String message) 
	{    
	    if (mProgressDialog == null) 
	    {
	    	if (mActivity == null) return;
	        mProgressDialog = new ProgressDialog(mActivity);
	    }
	
	    mProgressDialog.setMessage(message == null ? "" : message);
	    mProgressDialog.setIndeterminate(true);
	
	    mProgressDialog.show();
	}
	
	/**
	 * Dropping the reference after dismissing means the next ShowProgressDialog builds a new
	 * dialog instead of reusing a dismissed one.
	 */
	private void DismissProgressDialog() 
	{    
	    if (mProgressDialog != null) 
	    {
	        mProgressDialog.dismiss();
	    }
	    mProgressDialog = null;
	}  		
	
	/**
	 * Reads string resources named by the prefix plus a two-digit number, from 01 up to 99, into
	 * both maps, and stops at the first number that has no resource. For example, with
	 * achievement_01 to achievement_03 defined and achievement_04 missing, ids 1, 2 and 3 are
	 * mapped and achievement_05 is never looked up.
	 */
	private void BuildResourceIdMappingTable(String Prefix, Map<Integer, String> ue3ToGpsMap, Map<String, Integer> gpsToUe3Map)
	{
		// Iterate over the strings in the xml and build up the resource id mapping.
		Resources resources = mActivity.getResources();
		for (int UE3Id = 1; UE3Id < 100; ++UE3Id)
		{
			// %02d pads single digits, so id 7 looks up achievement_07 and id 12 looks up
			// achievement_12.
			String ResourceName = Prefix + String.format("%02d", UE3Id);
			int ResourceId = resources.getIdentifier(ResourceName, "string", mActivity.getPackageName());
			if (ResourceId == 0)
			{
				// No resource string for this UE3 id, we're done.
				break;
			}
			String GPSId = mActivity.getString(ResourceId);
			ue3ToGpsMap.put(UE3Id, GPSId);
			gpsToUe3Map.put(GPSId, UE3Id);			
		}
	}
	
	/**
	 * Returns 0 when the string is unknown. Mapped ids start at 1, so 0 never names a real entry.
	 */
	private int ConvertIdGPSToUE3(String IdIn, Map<String, Integer> IdMap)
	{
		int IdOut = 0;
		
		Integer Id = IdMap.get(IdIn);
		if (Id != null)
		{
			IdOut = Id.intValue();
		}
		else Logger.LogOut("UE3JavaGooglePlayServices::ConvertIdGPSToUE3 - failed to find mapping for GPS id \"" + IdIn + "\"");
		
		return IdOut;
	}
	
	/**
	 * Returns null when the id is unmapped, and every caller checks for that before using the
	 * result.
	 */
	private String ConvertIdUE3ToGPS(int IdIn, Map<Integer, String> IdMap)
	{
		String GPSId = IdMap.get(new Integer(IdIn));
		if (GPSId == null)
		{
			Logger.LogOut("UE3JavaGooglePlayServices::ConvertIdUE3ToGPS - failed to find mapping for UE3 id \"" + IdIn + "\"");
		}
		
		return GPSId;
	}
	
	// Returns true when it's safe to assume that we are not currently connected.
	private boolean IsOffline()
	{
		// Before Initialize or onStart this is false, so Load keeps the loader to run at the next
		// login instead of failing it.
		return mInitialized && mStarted && !mConnecting && !mConnected;
	}
	
	/**
	 * There are three outcomes. When offline, the loader is cancelled at once and never tracked.
	 * While connecting, it is tracked for OnLoggedIn to run. When connected, it is tracked and run
	 * now. A tracked loader leaves the list through OnLoadComplete or through the clear in
	 * OnLoggedOut.
	 */
	private void Load(GPSLoader Loader)
	{
		if (IsOffline())
		{
			// When we're offline, we fail the request immediately.  The only other option
			// is to keep a loader in the list that we never deregister.
			Logger.LogOut("UE3JavaGooglePlayServices::Load - currently offline, cancelling load");
			Loader.Cancel();			
		}
		else
		{
			// Otherwise, we're either currently connecting (and will load when we're
			// connected), or we're currently connected.  Track the loader.
			Logger.LogOut("UE3JavaGooglePlayServices::Load - tracking loader");
			mGPSLoaders.add(Loader);
			if (mConnected)
			{
				Logger.LogOut("UE3JavaGooglePlayServices::Load - kicking off load since we're already connected");
				Loader.Load();
			}			
		}
	}
	
	/**
	 * Each loader calls this when its work is done. Drive loaders call it as soon as their
	 * background thread is started, and after that OnLoggedOut no longer cancels them.
	 */
	private void OnLoadComplete(GPSLoader Loader)
	{
		mGPSLoaders.remove(Loader);
	}
	
	// ConnectionCallbacks.
	@Override
	public void onConnected(Bundle connectionHint)
	{
		// Called by the games and app-state clients and by the Drive client's authenticate. The
		// finished client's bit is or-ed in, so with games (1) already set and app state (2)
		// finishing, the set becomes 3.
		Logger.LogOut("UE3JavaGooglePlayServices::onConnected - connectionHint: " + connectionHint);
		
		// The currently connecting client has finished connecting, try connecting the next client.
		mConnectedClients |= mClientCurrentlyConnecting;
		ConnectNextClient();
	}

	@Override
	public void onDisconnected()
	{
		Logger.LogOut("UE3JavaGooglePlayServices::onDisconnected");
		// When any single client goes away, the whole session ends instead of only that client's
		// bit being removed.
		OnLoggedOut();
	}
	
	// OnConnectionFailedListener.
	@Override
	public void onConnectionFailed(ConnectionResult Result)
	{
		Logger.LogOut("UE3JavaGooglePlayServices::onConnectionFailed - result: " + Result);
		// Kept so ResolveConnectionResult can try a resolution and GiveUp can show the matching
		// error dialog.
		mConnectionResult = Result;
		
		// Dismiss the progress dialog, if it's still showing.
		DismissProgressDialog();

		// Try to resolve the failure.
		ResolveConnectionResult();
	}

	// OnSignOutCompleteListener.
	@Override
	public void onSignOutComplete()
	{
		// Completes Logout for the games client: the sign-out dialog is closed and the client is
		// disconnected.
		DismissProgressDialog();
        
        // Need to manually disconnect the GamesClient.
        if (mGamesClient.isConnected()) mGamesClient.disconnect();
	}
	
	/**
	 * A deferred request. Load starts the work once signed in, and Cancel reports a failure to
	 * native code without doing any work. An implementation has to call OnLoadComplete when
	 * finished, or it stays tracked until the next logout.
	 */
	private interface GPSLoader
	{
		void Load();
		void Cancel();
	}
	
    /**
     * Gives Drive the same connect, disconnect and isConnected shape as the Play services clients,
     * so the sign-in chain treats all three alike; connect and disconnect end in the outer
     * onConnected and onDisconnected. Inside this class, mActivity and mConnected are its own
     * fields and hide the outer fields of the same names.
     */
    private class DriveClient
	{
		// State.
		Activity mActivity = null;
		GoogleAccountCredential mAccount = null;
		Drive mDrive = null;
		boolean mConnected = false;
		/**
		 * Stops a second authenticate call from starting another thread while one is running.
		 * Every outcome clears it on the UI thread.
		 */
		boolean mAuthenticating = false;
		
		// Queried
		About mAbout = null;
		
		public DriveClient(Activity Activity)
		{
			mActivity = Activity;
			mAccount = GoogleAccountCredential.usingOAuth2(mActivity, "https://www.googleapis.com/auth/drive.appdata");
		}
		
		/**
		 * Makes one Drive request on a worker thread to check the credential. The outcome is
		 * posted back to the UI thread, where it continues the sign-in chain, opens an
		 * authorization screen that returns RC_AUTHORIZATION, or gives up.
		 */
		private void authenticate()
		{
			if (!mAuthenticating)
			{
				mAuthenticating = true;
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Succeeds only when the credential can be used; the returned about
							// data is kept in mAbout.
							mAbout = mDrive.about().get().execute();
							Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::authenticate - authentication successful, about: " + mAbout);
							
							mActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// Authentication was successful, update state and manually call onConnected.
									mAuthenticating = false;
									mConnected = true;
									// onConnected here is the outer class method, so Drive's bit
									// is added and the chain moves on with a null hint.
									onConnected(null);
								}								
							});
						}
						catch (final UserRecoverableAuthIOException uraioe)
						{
							Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::authenticate - recoverable exception trying to authenticate: " + uraioe);
							final Intent recoveryIntent = uraioe.getIntent();
							mActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// Authorization is needed, launch the intent the google auth lib gave us.
									mAuthenticating = false;
									// After the user grants access, onActivityResult calls
									// ConnectCurrentClient, and connect finds mDrive built but not
									// connected and authenticates again.
									mActivity.startActivityForResult(recoveryIntent, RC_AUTHORIZATION);
								}								
							});
						}
						catch (Exception e)
						{
							Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::authenticate - fatal exception trying to authenticate: " + e);
							mActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// Give up.
									mAuthenticating = false;
									GiveUp();
								}								
							});
						}
					}
				}).start();
			}
		}
		
		/**
		 * The first call picks an account and builds the service. Later calls made while not
		 * connected only retry authentication, and calls made once connected do nothing. Without
		 * an account name the picker is opened, and its result comes back here through
		 * onActivityResult.
		 */
		public void connect()
		{
			if (mDrive == null)
			{
				// Pull the game client account name in the case the games client already has a selected account.
				// We don't need to pull it from preferences, since we only end up connecting the next client when 
				// all prior clients have been successfully connected once.
				if (mGamesClient.isConnected())
				{
					// Drive uses the same account as the games client whenever that client is
					// connected, replacing any name picked earlier.
					mAccountName = mGamesClient.getCurrentAccountName();
				}								
				
				if (mAccountName == null)
				{
					// We have no account to authenticate with, ask the user to select an account.
					mActivity.startActivityForResult(mAccount.newChooseAccountIntent(), RC_ACCOUNT);
				}
				else
				{			
					mAccount.setSelectedAccountName(mAccountName);
					
					// Create the API service.
					mDrive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), mAccount).build();
					
					// Try authenticating.
					authenticate();
				}
			}
			else if (!mConnected)
			{
				// We're still in the process of trying to connect, authenticate again.
				authenticate();
			}
		}
		
		/**
		 * Dropping the service means the next connect reads the account again and builds a new
		 * one. The call to the outer onDisconnected logs the whole session out.
		 */
		public void disconnect()
		{
			// There's really nothing to disconnect.
			mConnected = false;
			mDrive = null;
			onDisconnected();
		}
		
		public boolean isConnected()
		{
			return mConnected;
		}
		
		/**
		 * Collects every file in the app data folder across all result pages and hands their ids
		 * and names to native code as two parallel arrays, or two nulls on any failure. The
		 * callback runs on the worker thread, not the UI thread.
		 */
		public void listFiles()
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Query all the files in the app data folder.
						List<File> Result = new ArrayList<File>();
					    Drive.Files.List Request = mDrive.files().list();
					    Request.setQ("'appdata' in parents");
					    // Each page's next token is fed back into the request. A null or empty
					    // token ends the loop, so a single page with no token takes one request.
					    do
					    {
					        FileList fileList = Request.execute();
					        Result.addAll(fileList.getItems());
					        Request.setPageToken(fileList.getNextPageToken());
					    } while (Request.getPageToken() != null && Request.getPageToken().length() > 0);
					    
					    // Fill out the returned arrays.
					    int Count = Result.size();
					    final String FileIds[] = new String[Count];
					    final String FileNames[] = new String[Count];    
					    Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::listFiles - files queried:");
					    for (int Index = 0; Index < Count; ++Index)
					    {
					    	File file = Result.get(Index);
					    	FileIds[Index] = file.getId();
					    	FileNames[Index] = file.getOriginalFilename();
					    	Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::listFiles - File: " + file);
					    	Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::listFiles - FileId: " + FileIds[Index]);
					    	Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::listFiles - FileName: " + FileNames[Index]);
					    }
					    
					    // Submit them through the callback.
					    UE3JavaApp.NativeCallback_GPSOnListFiles(FileIds, FileNames);
					}
					catch (Exception e)
					{
						Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::listFiles - fatal exception trying to list files: " + e);
						UE3JavaApp.NativeCallback_GPSOnListFiles(null, null);
					}
				}
			}).start();
		}
		
		/**
		 * Fetches the file's metadata to get its download URL, then downloads through the
		 * service's request factory, which carries the credential. The data, or null on failure,
		 * goes to native code from the worker thread, with the index and id echoed back.
		 */
		public void readFile(final int FileIndex, final String FileId)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{					
						// Get the file.
						File file = mDrive.files().get(FileId).execute();
						
						// Read the file to a byte array.
						HttpResponse Response = mDrive.getRequestFactory().buildGetRequest(new GenericUrl(file.getDownloadUrl())).execute();
						InputStream Data = Response.getContent();
						// Copies in chunks of at most 1024 bytes until read returns -1; a
						// 2500-byte body could arrive as 1024, 1024 and 452.
						byte[] Buffer = new byte[1024];
						ByteArrayOutputStream Result = new ByteArrayOutputStream();
						while (true)
						{
						    int Read = Data.read(Buffer, 0, Buffer.length);
						    if (Read == -1)
						    	break;
						    Result.write(Buffer, 0, Read);
						}
						Result.flush();
						Response.disconnect();
						
						Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::readFile - file successfully read index(" + FileIndex + ") id(" + FileId + ") size(" + Result.size() + ")");
						UE3JavaApp.NativeCallback_GPSOnReadFile(FileIndex, FileId, Result.toByteArray());
					}
					catch (Exception e)
					{
						Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::readFile - file index(" + FileIndex + ") id(" + FileId + ") read failed: " + e);
						UE3JavaApp.NativeCallback_GPSOnReadFile(FileIndex, FileId, null);
					}
				}
			}).start();
		}
		
		/**
		 * Inserts a new file under the app data folder with the given title and bytes. Native code
		 * receives the new id, or an empty string on failure, from the worker thread.
		 */
		public void createFile(final int FileIndex, final String FileName, final byte[] FileData)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						// Set the file metadata.
						File MetaData = new File();
						MetaData.setTitle(FileName);
						MetaData.setDescription("");
						MetaData.setMimeType("application/bin");
						// The parent id appdata places the file in the same folder that listFiles
						// queries.
						MetaData.setParents(Arrays.asList(new ParentReference().setId("appdata")));
		
						// Streams the data into the file.
						ByteArrayContent Data = new ByteArrayContent("application/bin", FileData);
						File file = mDrive.files().insert(MetaData, Data).execute();
						
						Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::createFile - file created successfully index(" + FileIndex + ") name(" + FileName + ") id(" + file.getId() + ")");
						UE3JavaApp.NativeCallback_GPSOnCreateFile(FileIndex, file.getId());
					}
					catch (Exception e)
					{
						Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::createFile - file index(" + FileIndex + ") name(" + FileName + ") creation failed: " + e);
						UE3JavaApp.NativeCallback_GPSOnCreateFile(FileIndex, "");
					}
				}
			}).start();
		}
		
		/**
		 * Replaces the content of an existing file. The current metadata is fetched first and sent
		 * back unchanged along with the new bytes. Native code receives FileId on success and an
		 * empty string on failure.
		 */
		public void writeFile(final int FileIndex, final String FileId, final byte[] FileData)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						// Get the file metadata first.
						File MetaData = mDrive.files().get(FileId).execute();
						
						// Streams the data into the file.
						ByteArrayContent Data = new ByteArrayContent("application/bin", FileData);
						File file = mDrive.files().update(FileId, MetaData, Data).execute();
						
						Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::writeFile - file write successful index(" + FileIndex + ") name(" + file.getTitle() + ") id(" + FileId + ")");
						UE3JavaApp.NativeCallback_GPSOnWriteFile(FileIndex, FileId);
					}
					catch (Exception e)
					{
						Logger.LogOut("UE3JavaGooglePlayServices::DriveClient::writeFile - file index(" + FileIndex + ") id(" + FileId + ") write failed: " + e);
						UE3JavaApp.NativeCallback_GPSOnWriteFile(FileIndex, "");
					}
				}
			}).start();
		}
	}
    
	/**
	 * Reports all achievements in one callback as parallel arrays that share the same index, or
	 * five nulls on failure or cancel.
	 */
	private class GPSLoaderAchievements implements GPSLoader, OnAchievementsLoadedListener
	{
		private GamesClient mGamesClient;
		
		public GPSLoaderAchievements(GamesClient GamesClient)
		{
			mGamesClient = GamesClient;
		}
		
		@Override
		public void Load()
		{
			mGamesClient.loadAchievements(this);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnAchievementsRead(null, null, null, null, null);
		}
		
	    @Override
	    public void onAchievementsLoaded(int StatusCode, AchievementBuffer Buffer) 
	    {
	    	// The status is tested first, so a failed load never touches the buffer. An empty list
	    	// is also reported as a failure.
	    	if (StatusCode == GamesClient.STATUS_OK && Buffer.getCount() > 0)
	    	{
				Logger.LogOut("UE3JavaGooglePlayServices::GPSLoaderAchievements::onAchievementsLoaded - SUCCESS");
								
				// Copy the data into buffers.
				int Count = Buffer.getCount();
				int[]	 	IdArray = new int[Count];
				String[]	NameArray = new String[Count];
				String[] 	DescriptionArray = new String[Count];
				boolean[]	UnlockedArray = new boolean[Count];
				boolean[]	SecretArray = new boolean[Count];
				
				for (int Index = 0; Index < Count; ++Index)
				{
					Achievement achievement = Buffer.get(Index);
					Logger.LogOut("UE3JavaGooglePlayServices::GPSLoaderAchievements::onAchievementsLoaded - Achievement" + Index + ": " + achievement);
									
					// Map the Google Play Services id to an AchievementId.
					IdArray[Index] = ConvertIdGPSToUE3(achievement.getAchievementId(),  mAchievementIdGPSToUE3Map);
					NameArray[Index] = achievement.getName();
					DescriptionArray[Index] = achievement.getDescription();
					UnlockedArray[Index] = achievement.getState() == Achievement.STATE_UNLOCKED;
					// Both flags compare the same state, so at most one of them is true for an
					// entry.
					SecretArray[Index] = achievement.getState() == Achievement.STATE_HIDDEN;
				}
	    	
				// Pass the data back to the engine.
				UE3JavaApp.NativeCallback_GPSOnAchievementsRead(IdArray, NameArray, DescriptionArray, UnlockedArray, SecretArray);
	    	}
	    	else
	    	{
				Logger.LogOut("UE3JavaGooglePlayServices::GPSLoaderAchievements::onAchievementsLoaded - FAILURE: " + StatusCode);
				UE3JavaApp.NativeCallback_GPSOnAchievementsRead(null, null, null, null, null);
	    	}
	    	
	    	UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
		}
	}

	/**
	 * Reads the single score nearest the player and reports it only when it belongs to the
	 * signed-in player; otherwise native code gets the -1 failure.
	 */
	private class GPSLoaderLeaderboardPlayer implements GPSLoader, OnLeaderboardScoresLoadedListener
	{
		GamesClient mGamesClient;
		int mLeaderboardIdUE3;
		String mLeaderboardIdGPS;
		
		public GPSLoaderLeaderboardPlayer(GamesClient GamesClient, int LeaderboardIdUE3, String LeaderboardIdGPS)
		{
			mGamesClient = GamesClient;
			mLeaderboardIdUE3 = LeaderboardIdUE3;
			mLeaderboardIdGPS = LeaderboardIdGPS;
		}
		
		@Override
		public void Load()
		{
			// Load the single score centered on the player (all-time span, public collection).
 			mGamesClient.loadPlayerCenteredScores(this, mLeaderboardIdGPS, 2, 0, 1);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
		}
		
		@Override
		public void onLeaderboardScoresLoaded(int StatusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer LeaderboardScores)
		{
			// When we query via load player centered scores, we may or may not actually get the local player's score.
			// We have to verify that the local player's score was actually returned.
			String LocalPlayerId = mGamesClient.getCurrentPlayerId();
			
			// We have the player's score, forward it to the game.
			if (LeaderboardScores.getCount() > 0)
			{
				LeaderboardScore Score = LeaderboardScores.get(0);
				if (LocalPlayerId.equals(Score.getScoreHolder().getPlayerId()))
				{
					String Players[] = new String[1];
					Players[0] = Score.getScoreHolderDisplayName();
							
					int Ranks[] = new int[1];
					Ranks[0] = (int)Score.getRank();
					
					long Scores[] = new long[1];
					Scores[0] = Score.getRawScore();
					
					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(mLeaderboardIdUE3, Players, Ranks, Scores);
				}
				else
				{
					// Local player's score wasn't returned.  Fail.
					Logger.LogOut("UE3JavaGooglePlayServices::GPSLoaderLeaderboardPlayer::onLeaderboardScoresLoaded - FAILED, local player score not returned");
					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);					
				}
			}
			else
			{
				// Nothing returned, fail.
				Logger.LogOut("UE3JavaGooglePlayServices::GPSLoaderLeaderboardPlayer::onLeaderboardScoresLoaded - FAILED, no scores returned");
				UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);									
			}
			
	    	UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
		}
	}

	/**
	 * Walks the friends list page by page, 25 scores per page, keeping every score, and reports
	 * them all in one callback once a page comes back short.
	 */
	private class GPSLoaderLeaderboardFriends implements GPSLoader, OnLeaderboardScoresLoadedListener
	{
		List<LeaderboardScore> mScores = new ArrayList<LeaderboardScore>();
		GamesClient mGamesClient;
		int mLeaderboardIdUE3;
		String mLeaderboardIdGPS;
		
		public GPSLoaderLeaderboardFriends(GamesClient GamesClient, int LeaderboardIdUE3, String LeaderboardIdGPS)
		{
			mGamesClient = GamesClient;
			mLeaderboardIdUE3 = LeaderboardIdUE3;
			mLeaderboardIdGPS = LeaderboardIdGPS;
		}
		
		@Override
		public void Load()
		{
			// Load a top scores list from social collection.
 			mGamesClient.loadTopScores(this, mLeaderboardIdGPS, 2, 1, 25);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
		}
		
		@Override
		public void onLeaderboardScoresLoaded(int StatusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer LeaderboardScores)
		{	
			// Accumulate the scores.
			for (LeaderboardScore score : LeaderboardScores)
			{
				mScores.add(score);
			}
			
			// A full page of 25 is taken to mean more may follow. For 60 scores the pages hold 25,
			// 25 and 10, and the third page ends the walk with 60 entries.
			if (25 <= LeaderboardScores.getCount())
			{
				// More scores available, continue loading.
 				mGamesClient.loadMoreScores(this, LeaderboardScores, 25, GamesClient.PAGE_DIRECTION_NEXT);
			}
			else 
			{ 
				if (mScores.size() > 0)
				{
					int Count = mScores.size();
					String Players[] = new String[Count];
					int Ranks[] = new int[Count];
					long Scores[] = new long[Count];
										
					// Collect all the scores.
					for (int Index = 0; Index < Count; ++ Index)
					{
						LeaderboardScore Score = mScores.get(Index);
						Players[Index] = Score.getScoreHolderDisplayName();
						Ranks[Index] = (int)Score.getRank();
						Scores[Index] = Score.getRawScore();
					}
					
					// Pass the data back to the game.
					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(mLeaderboardIdUE3, Players, Ranks, Scores);
				}
				else
				{
					// No scores returned, fail.
					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
				}
				
		    	// Called only after the last page, so the loader stays tracked, and can be
		    	// cancelled by logout, while pages are still loading.
		    	UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
			}
		}
	};

	/**
	 * Walks the public top list from the first position and keeps entries from position mStart up
	 * to, but not including, mStart + mCount.
	 */
	private class GPSLoaderLeaderboardGlobal implements GPSLoader, OnLeaderboardScoresLoadedListener
	{
		/**
		 * 1-based position of the next score to be seen, advanced once for every score on every
		 * page.
		 */
		private int mCurrent = 1;
		private List<LeaderboardScore> mScores = new ArrayList<LeaderboardScore>();
		private GamesClient mGamesClient;
		private int mLeaderboardIdUE3;
		private String mLeaderboardIdGPS;
		private int mStart;
		private int mCount;
		
		public GPSLoaderLeaderboardGlobal(GamesClient GamesClient, int LeaderboardIdUE3, String LeaderboardIdGPS, int Start, int Count)
		{
			mGamesClient = GamesClient;
			mLeaderboardIdUE3 = LeaderboardIdUE3;
			mLeaderboardIdGPS = LeaderboardIdGPS;
			mStart = Start;
			mCount = Count;
		}
		
		@Override
		public void Load()
		{
			// Load a top scores list from public collection.
 			mGamesClient.loadTopScores(this, mLeaderboardIdGPS, 2, 0, 25);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
		}
		
		@Override
		public void onLeaderboardScoresLoaded(int StatusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer LeaderboardScores)
		{	
			// Accumulate the scores one page at a time.
			
			// For each score returned.
			for (LeaderboardScore score : LeaderboardScores)
			{
				// Check the current position and only accumulate if it's in our range.
				if (mStart <= mCurrent && mCurrent < mStart + mCount)
				{
					// With mStart 30 and mCount 10, the first page covers positions 1 to 25 and
					// keeps none. The second covers 26 to 50, keeps 30 to 39, and leaves mCurrent
					// at 51. A start of 0 keeps positions 1 to 9, which is one fewer than the
					// count.
					mScores.add(score);
				}
				
				// Advance the current position.
				++mCurrent;
			}
			
			// Stops on a short page or once the wanted range has been passed, so no page after the
			// last needed one is fetched.
			if (25 <= LeaderboardScores.getCount() && mCurrent < mStart + mCount)
			{	
				// More scores available, continue loading.
 				mGamesClient.loadMoreScores(this, LeaderboardScores, 25, GamesClient.PAGE_DIRECTION_NEXT);
			}
			else 
			{ 
				if (mScores.size() > 0)
				{
					int Count = mScores.size();
					String Players[] = new String[Count];
					int Ranks[] = new int[Count];
					long Scores[] = new long[Count];
										
					// Collect all the scores.
					for (int Index = 0; Index < Count; ++ Index)
					{
						LeaderboardScore Score = mScores.get(Index);
						Players[Index] = Score.getScoreHolderDisplayName();
						Ranks[Index] = (int)Score.getRank();
						Scores[Index] = Score.getRawScore();
					}
					
					// Pass the data back to the game.
					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(mLeaderboardIdUE3, Players, Ranks, Scores);
				}
				else
				{
					// No scores returned, fail.
					UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);					
				}
				
		    	UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
			}			
		}
	};
	
	/**
	 * Reports whatever scores the service returns around the player in one callback, without
	 * paging.
	 */
	private class GPSLoaderLeaderboardLocal implements GPSLoader, OnLeaderboardScoresLoadedListener
	{	
		private GamesClient mGamesClient;
		private int mLeaderboardIdUE3;
		private String mLeaderboardIdGPS;
		private int mCount;
		
		public GPSLoaderLeaderboardLocal(GamesClient GamesClient, int LeaderboardIdUE3, String LeaderboardIdGPS, int Count)
		{
			mGamesClient = GamesClient;
			mLeaderboardIdUE3 = LeaderboardIdUE3;
			mLeaderboardIdGPS = LeaderboardIdGPS;
			mCount = Count;
			// Counts over 25 are only logged; Load still passes the full count on.
			if (25 < mCount)
			{
				Logger.LogOut("UE3JavaGooglePlayServices::GPSLoaderLeaderboardGlobal - more than 25 scores requested around player, not supported at this time");
			}
		}
		
		@Override
		public void Load()
		{
			// Load the scores around the player from public collection.
 			mGamesClient.loadPlayerCenteredScores(this, mLeaderboardIdGPS, 2, 0, mCount);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);
		}
		
		@Override
		public void onLeaderboardScoresLoaded(int StatusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer LeaderboardScores)
		{	
			// Accumulate the scores.
			if (LeaderboardScores.getCount() > 0)
			{								
				// The arrays follow the order of the buffer.
				int Count = LeaderboardScores.getCount();
				String Players[] = new String[Count];
				int Ranks[] = new int[Count];
				long Scores[] = new long[Count];
									
				// Collect all the scores.
				for (int Index = 0; Index < Count; ++ Index)
				{
					LeaderboardScore Score = LeaderboardScores.get(Index);
					Players[Index] = Score.getScoreHolderDisplayName();
					Ranks[Index] = (int)Score.getRank();
					Scores[Index] = Score.getRawScore();
				}
				
				// Pass the data back to the game.
				UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(mLeaderboardIdUE3, Players, Ranks, Scores);
			}
			else
			{
				// No scores returned, fail.
				UE3JavaApp.NativeCallback_GPSOnLeaderboardScoresRead(-1, null, null, null);					
			}

			UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
		}
	};

	/**
	 * Load only starts the background listing and deregisters at once. The result reaches native
	 * code from DriveClient.listFiles, and Cancel reports two nulls.
	 */
	private class GPSLoaderListFiles implements GPSLoader
	{
		private DriveClient mDriveClient;
		
		public GPSLoaderListFiles(DriveClient DriveClient)
		{
			mDriveClient = DriveClient;
		}
		
		@Override
		public void Load()
		{
			mDriveClient.listFiles();
			UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnListFiles(null, null);
		}
	}
	
	/**
	 * Follows the same pattern as GPSLoaderListFiles. A cancel reports the index and id with null
	 * data, the same shape as a failed read.
	 */
	private class GPSLoaderReadFile implements GPSLoader
	{
		private DriveClient mDriveClient = null;
		private int mFileIndex = -1;
		private String mFileId = null;
		
		public GPSLoaderReadFile(DriveClient DriveClient, int FileIndex, String FileId)
		{
			mDriveClient = DriveClient;
			mFileIndex = FileIndex;
			mFileId = FileId;
		}
		
		@Override
		public void Load()
		{
			mDriveClient.readFile(mFileIndex, mFileId);
			UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnReadFile(mFileIndex, mFileId, null);
		}
	}
	
	/**
	 * A cancel reports a null id, while a failed upload in createFile reports an empty string.
	 */
	private class GPSLoaderCreateFile implements GPSLoader
	{
		private DriveClient mDriveClient = null;
		private int mFileIndex = -1;
		private String mFileName = null;
		private byte[] mFileData = null;
		
		public GPSLoaderCreateFile(DriveClient DriveClient, int FileIndex, String FileName, byte[] FileData)
		{
			mDriveClient = DriveClient;
			mFileIndex = FileIndex;
			mFileName = FileName;
			mFileData = FileData;
		}
		
		@Override
		public void Load()
		{
			mDriveClient.createFile(mFileIndex, mFileName, mFileData);
			UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnCreateFile(mFileIndex, null);
		}
	}
	
	/**
	 * A cancel reports a null id, while a failed upload in writeFile reports an empty string and a
	 * success reports FileId.
	 */
	private class GPSLoaderWriteFile implements GPSLoader
	{
		private DriveClient mDriveClient = null;
		private int mFileIndex = -1;
		private String mFileId = null;
		private byte[] mFileData = null;
		
		public GPSLoaderWriteFile(DriveClient DriveClient, int FileIndex, String FileId, byte[] FileData)
		{
			mDriveClient = DriveClient;
			mFileIndex = FileIndex;
			mFileId = FileId;
			mFileData = FileData;
		}
		
		@Override
		public void Load()
		{
			mDriveClient.writeFile(mFileIndex, mFileId, mFileData);
			UE3JavaGooglePlayServices.PlayServicesSupport.OnLoadComplete(this);
		}
		
		@Override
		public void Cancel()
		{
			UE3JavaApp.NativeCallback_GPSOnWriteFile(mFileIndex, null);
		}
	}
}
