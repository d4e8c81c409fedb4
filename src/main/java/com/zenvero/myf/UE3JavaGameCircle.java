package com.zenvero.myf;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.achievements.Achievement;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.GetAchievementsResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.GetPlayerScoreResponse;
import com.amazon.ags.api.leaderboards.GetScoresResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.Score;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.profiles.Player;
import com.amazon.ags.api.profiles.ProfilesClient;
import com.amazon.ags.api.profiles.RequestPlayerProfileResponse;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 *
 * A class that deals with amazon game circle related tasks in Unreal 3.
 *
 */
public class UE3JavaGameCircle {
	
	/// Pointer to the singleton instance of the Game Circle controller
    public static UE3JavaGameCircle GameCircleSupport = null;

	/// Pointer to the current activity the game is running
	private UE3JavaApp mGameActivity = null;
	
	/// Flags whether the soft kill integration is attempting to reconnect to existing game services
	private boolean mConnecting = false;
	
	/// Contains possible operations to be performed on the GCS
	private interface AGSTask {	
		void Execute();
		void Cancel();
	}
		
	private List<AGSTask> mAGSTasks = new ArrayList<AGSTask>();

	private String mAchievementPrefix = "";
	private String mLeaderboardPrefix = "";

	/// Connection to Amazon games service
    EnumSet<AmazonGamesFeature> mAGSGameFeatures;
    private AmazonGames mAGSGameClient = null;
    
    // Amazon Callback
    private AmazonGamesCallback mAGSGameCallback = new AmazonGamesCallback() {
        @Override
        public void onServiceReady(AmazonGamesClient GamesClient) {
        	// The service callbacks go through the static singleton, so GameCircleSupport must be
        	// set before the service reports ready or not ready.
        	GameCircleSupport.OnAGSServiceReady(GamesClient);
        }

        @Override
        public void onServiceNotReady(AmazonGamesStatus reason) {
        	GameCircleSupport.OnAGSServiceNotReady(reason);
        }
    };
    
    private Player mAGSPlayer = null;
    private List<Achievement> mAGSAchievements = null;
    
    /**
     * Sets the reference to the activity the game is running under so that it may perform UI tasks on that thread.
     */
    public UE3JavaGameCircle(UE3JavaApp InActivity) {
    	mGameActivity = InActivity;
    }
    
    //** Functions called from module class */
    
	/**
	 * Stores the achievement and leaderboard id prefixes on the UI thread.
	 */
	public boolean Initialize(final String AchievementPrefix, final String LeaderboardPrefix, boolean bUseAchievements, boolean bUseLeaderboards, boolean bUseWhisperSync) {
		// The prefixes are set later, on the UI thread, so an id conversion that runs before this
		// Runnable would use the empty default prefixes.
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAchievementPrefix = AchievementPrefix;
				mLeaderboardPrefix = LeaderboardPrefix;
			}
		});
    	
    	// This always returns true. The three feature flags are not used, and the features
    	// requested are fixed in OnResume.
    	return true;
    }
	
	/**
	 * Reconnects the C++ level soft kill integration to Amazon games service when the underlying Android activity is resumed.
	 */
	public void OnResume() {
		Logger.LogOut("UE3JavaGameCircle::OnResume - acquiring AGC backend connection");
	   	// Achievements and Leaderboards are the only features requested here. The outcome arrives
	   	// through mAGSGameCallback.
	   	AmazonGamesClient.initialize(mGameActivity, mAGSGameCallback, EnumSet.of(AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards));		
	}
	
	/**
	 * Disconnects the C++ level soft kill integration from Amazon games services when the underlying Android activity is paused.
	 */
	public void OnPause() {
		Logger.LogOut("UE3JavaGameCircle::OnResume - releasing AGC backend connection");
		
		//release the current soft kill integration
		mConnecting = true;
		// The client is cleared before release, so no new task runs against a connection that is
		// being released.
		mAGSGameClient = null;
		AmazonGamesClient.release();
	}
	
	/**
	 * When UE3 is killed, the unique gameplay references within the soft kill should be disposed of.
	 */
	public void OnDestroy() {
		Logger.LogOut("UE3JavaGameCircle::OnDestroy - destroying AGC backend connection");
   		AmazonGamesClient.shutdown();
	}
	
	/**
	 * Called when UE3 requests to read earned achievements.
	 */
	public boolean ReadAchievements() {
		QueueTaskGT(new AGSTask() {
			@Override
			public void Execute() {
				if (mAGSGameClient != null && mAGSGameClient.getAchievementsClient() != null) {
					AchievementsClient Client = mAGSGameClient.getAchievementsClient();
					AGResponseHandle<GetAchievementsResponse> Request = Client.getAchievements();
					Request.setCallback(new AGResponseCallback<GetAchievementsResponse>() {
						@Override
						public void onComplete(GetAchievementsResponse Response) {
							GameCircleSupport.OnAGSGetAchievementsResponse(Response);
						}			
					});
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::ReadAchievements - FAILURE achievements client is null");
					// The native side is given null to signal that the read failed.
					UE3JavaApp.NativeCallback_AGCOnReadAchievements(null);
				}
			}

			@Override
			public void Cancel() {
				Logger.LogOut("UE3JavaGameCircle::ReadAchievements - FAILURE task cancelled");
				UE3JavaApp.NativeCallback_AGCOnReadAchievements(null);
			}
		});
		
        return true;
    }
	
	/**
	 * Called when UE3 requests to unlock an achievement.
	 */
	public boolean UnlockAchievement(final int AchievementIdIn, final float PercentComplete) {
		QueueTaskGT(new AGSTask() {
			@Override
			public void Execute() {
				if (mAGSGameClient != null && mAGSGameClient.getAchievementsClient() != null) {
					AchievementsClient Client = mAGSGameClient.getAchievementsClient();
					String AchievementId = ConvertAchievementIdUE3ToAGS(AchievementIdIn);
					AGResponseHandle<UpdateProgressResponse> Request = Client.updateProgress(AchievementId, PercentComplete);
					Request.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
						@Override
						public void onComplete(UpdateProgressResponse Response) {
							GameCircleSupport.OnAGSUpdateProgressResponse(Response);
						}			
					});
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::UnlockAchievement - FAILURE achievements client is null");
				}
			}

			@Override
			public void Cancel() {
				Logger.LogOut("UE3JavaGameCircle::UnlockAchievement - FAILURE task cancelled");
			}
		});
		
        return true;
    }
	
	/**
	 * Called when UE3 requests to show the achievements UI.
	 */
	public boolean ShowAchievementsUI() {
		// The overlay runs directly on the UI thread and bypasses the task queue, so while
		// reconnecting it is not deferred and only logs a failure.
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAGSGameClient != null && mAGSGameClient.getAchievementsClient() != null) {
					AchievementsClient Client = mAGSGameClient.getAchievementsClient();
					AGResponseHandle<RequestResponse> Request = Client.showAchievementsOverlay();	
					Request.setCallback(new AGResponseCallback<RequestResponse>() {
						@Override
						public void onComplete(RequestResponse Response) {
							GameCircleSupport.OnAGSShowAchievementsOverlayResponse(Response);
						}			
					});	
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::ShowAchievmentsUI - FAILURE achievements client is null");
				}
			}
		});
			
		return true;
	}
	
	/**
	 * Called when UE3 requests the players score for a specific leaderboard.
	 */
	public boolean ReadLeaderboardPlayerScore(final int LeaderboardIdIn) {
		QueueTaskGT(new AGSTask() {
			@Override
			public void Execute() {
				if (mAGSGameClient != null && mAGSGameClient.getLeaderboardsClient() != null) {
					LeaderboardsClient Client = mAGSGameClient.getLeaderboardsClient();

					String LeaderboardId = ConvertLeaderboardIdUE3ToAGS(LeaderboardIdIn);
					AGResponseHandle<GetPlayerScoreResponse> Request = Client.getLocalPlayerScore(LeaderboardId,
					                                                                   LeaderboardFilter.GLOBAL_ALL_TIME,
					                                                                   new Integer(LeaderboardIdIn));
					Request.setCallback(new AGResponseCallback<GetPlayerScoreResponse>() {
						@Override
						public void onComplete(GetPlayerScoreResponse Response) {
							GameCircleSupport.OnAGSReadLeaderboardPlayerScoreResponse(Response);
						}			
					});	
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::ReadLeaderboardPlayerScore - FAILURE game client or leaderboard client is null");
					// An id of -1 with null arrays is the failure signal for every leaderboard
					// read.
					UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
				}
			}

			@Override
			public void Cancel() {
				Logger.LogOut("UE3JavaGameCircle::ReadLeaderboardPlayerScore - FAILURE task cancelled");
				UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
			}
		});
		
		return true;
	}
	
	/**
	 * Called when UE3 requests the scores for a specific leaderboard for the players friends.
	 */
	public boolean ReadLeaderboardFriendsScores(final int LeaderboardIdIn) {
		QueueTaskGT(new AGSTask() {
			@Override
			public void Execute() {
				if (mAGSGameClient != null && mAGSGameClient.getLeaderboardsClient() != null) {
					LeaderboardsClient Client = mAGSGameClient.getLeaderboardsClient();
					
					String LeaderboardId = ConvertLeaderboardIdUE3ToAGS(LeaderboardIdIn);
					AGResponseHandle<GetScoresResponse> Request = Client.getScores(LeaderboardId,
					                                                    LeaderboardFilter.FRIENDS_ALL_TIME,
					                                                    0,
					                                                    0,
					                                                    new Integer(LeaderboardIdIn));
					Request.setCallback(new AGResponseCallback<GetScoresResponse>() {
						@Override
						public void onComplete(GetScoresResponse Response) {
							GameCircleSupport.OnAGSReadLeaderboardScoresResponse(Response);
						}			
					});
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::ReadLeaderboardFriendsScores - FAILURE leaderboards client is null");
					UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
				}
			}

			@Override
			public void Cancel() {
				Logger.LogOut("UE3JavaGameCircle::ReadLeaderboardFriendsScores - FAILURE task cancelled");
				UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
			}
		});
				
		return true;
	}
	
	/**
	 * Called when UE3 requests the scores for a specific leaderboard in a range.
	 */
	public boolean ReadLeaderboardGlobalScores(final int LeaderboardIdIn, final int Start, final int Count) {
		QueueTaskGT(new AGSTask() {
			@Override
			public void Execute() {
				// Unlike the other leaderboard tasks, this one reads mAGSGameClient with no null
				// check before calling through it. It is also the second step of a local scores
				// read.
				LeaderboardsClient Client = mAGSGameClient.getLeaderboardsClient();
				if(Client != null) {
					String LeaderboardId = ConvertLeaderboardIdUE3ToAGS(LeaderboardIdIn);
					AGResponseHandle<GetScoresResponse> Request = Client.getScores(LeaderboardId,
					                                                    LeaderboardFilter.GLOBAL_ALL_TIME,
					                                                    Start,
					                                                    Count,
					                                                    new Integer(LeaderboardIdIn));
					Request.setCallback(new AGResponseCallback<GetScoresResponse>() {
						@Override
						public void onComplete(GetScoresResponse Response) {
							GameCircleSupport.OnAGSReadLeaderboardScoresResponse(Response);
						}			
					});
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::ReadLeaderboardGlobalScores - FAILURE leaderboards client is null");
					UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
				}
			}

			@Override
			public void Cancel() {
				Logger.LogOut("UE3JavaGameCircle::ReadLeaderboardGlobalScores - FAILURE task cancelled");
				UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
			}
		});
		
		return true;
	}
	
	/**
	 * Called when UE3 requests the scores for a specific leaderboard around the player.
	 */
	public boolean ReadLeaderboardLocalScores(final int LeaderboardIdIn, final int Count) {
		QueueTaskGT(new AGSTask() {
			@Override
			public void Execute() {
				if (mAGSGameClient != null && mAGSGameClient.getLeaderboardsClient() != null) {
					LeaderboardsClient Client = mAGSGameClient.getLeaderboardsClient();

					String LeaderboardId = ConvertLeaderboardIdUE3ToAGS(LeaderboardIdIn);
					AGResponseHandle<GetPlayerScoreResponse> Request =
						Client.getLocalPlayerScore(LeaderboardId,
							                LeaderboardFilter.GLOBAL_ALL_TIME,
							                new Integer(LeaderboardIdIn),
							                new Integer(Count));
					Request.setCallback(new AGResponseCallback<GetPlayerScoreResponse>() {
						@Override
						public void onComplete(GetPlayerScoreResponse Response) {
							GameCircleSupport.OnAGSReadLeaderboardLocalScoresResponse(Response);
						}			
					});
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::ReadLeaderboardLocalScores - FAILURE leaderboards client is null");
					UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
				}
			}

			@Override
			public void Cancel() {
				Logger.LogOut("UE3JavaGameCircle::ReadLeaderboardLocalScores - FAILURE task cancelled");
				UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
			}
		});
		
		return true;
	}

	/**
	 * Called when UE3 requests to writes a score to a leaderboard.
	 */
	public boolean SubmitLeaderboardScore(final int LeaderboardIdIn, final long LeaderboardScore) {
		QueueTaskGT(new AGSTask() {
			@Override
			public void Execute() {
				if (mAGSGameClient != null && mAGSGameClient.getLeaderboardsClient() != null) {
					LeaderboardsClient Client = mAGSGameClient.getLeaderboardsClient();

					String LeaderboardId = ConvertLeaderboardIdUE3ToAGS(LeaderboardIdIn);
					AGResponseHandle<SubmitScoreResponse> Request = Client.submitScore(LeaderboardId, LeaderboardScore);
					
					Request.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
						@Override
						public void onComplete(SubmitScoreResponse Response) {
							GameCircleSupport.OnAGSSubmitScoreResponse(Response);
						}			
					});
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::SubmitLeaderboardScore - FAILURE leaderboards client is null");
				}
			}

			@Override
			public void Cancel() {
				Logger.LogOut("UE3JavaGameCircle::SubmitLeaderboardScore - FAILURE task cancelled");
			}
		});
		
		return true;
	}

	/**
	 * Called when UE3 requests the leaderboards UI to be shown.  
	 */
	public boolean ShowLeaderboardUI(final int IdIn) {
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAGSGameClient != null && mAGSGameClient.getLeaderboardsClient() != null) {
					LeaderboardsClient Client = mAGSGameClient.getLeaderboardsClient();	
					// A negative id opens the overlay listing all leaderboards instead of a single
					// board.
					if(IdIn >= 0) {
						String Id = ConvertLeaderboardIdUE3ToAGS(IdIn);
						AGResponseHandle<RequestResponse> Request = Client.showLeaderboardOverlay(Id);	
						Request.setCallback(new AGResponseCallback<RequestResponse>() {
							@Override
							public void onComplete(RequestResponse Response) {
								GameCircleSupport.OnAGSShowLeaderboardUI(Response);
							}			
						});
					}
					else {
						AGResponseHandle<RequestResponse> Request = Client.showLeaderboardsOverlay();	
						Request.setCallback(new AGResponseCallback<RequestResponse>() {
							@Override
							public void onComplete(RequestResponse Response) {
								GameCircleSupport.OnAGSShowLeaderboardUI(Response);
							}			
						});	
					}
				}
				else {
					Logger.LogOut("UE3JavaGameCircle::ShowLeaderboardUI - FAILURE leaderboards client is null");
				}
			}
		});
		
		return true;
	}
	
	//// --- Game Circle Private Functions ----
	/**
	 * Executes a task, keeps it pending while connecting, or performs its failure callback if the service is unavailable
	 */
	private void QueueTask(AGSTask Task) {
		if (mAGSGameClient != null) {
			Task.Execute();
		}
		else if (mConnecting) {
			// Tasks are held while a reconnect is in progress and are run or cancelled as a batch
			// by the service ready or not ready callbacks.
			mAGSTasks.add(Task);
		}
		else {
			// With no client and no reconnect in progress, the task fails at once, so the native
			// side still gets its failure callback.
			Task.Cancel();			
		}
	}
	
	/**
	 * Queues the task on the UI thread.
	 */
	private void QueueTaskGT(final AGSTask Task) {
		// Every task is executed, queued or cancelled on the UI thread. mAGSTasks and the
		// connection flags are therefore only touched from that thread.
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QueueTask(Task);
			}
		});
	}
	
	/**
	 * Helper that does the id conversion from UE3 to amazon games services.
	 */
	private String ConvertAchievementIdUE3ToAGS(int Id) {
		// Ids are zero-padded to at least two digits after the prefix. For example, with prefix
		// "ach_" the id 3 becomes "ach_03" and the id 12 becomes "ach_12".
		return mAchievementPrefix + String.format("%02d", Id);
	}
	
	/**
	 * Helper that does the id conversion from amazon games service to UE3.
	 */
	private int ConvertAchievementIdAGSToUE3(String Id){
		// This reverses ConvertAchievementIdUE3ToAGS. Parsing "ach_03" with prefix "ach_" yields
		// 3. A foreign prefix or a non-numeric suffix yields -1.
		if(Id.startsWith(mAchievementPrefix)) {
			try {
				return Integer.parseInt(Id.substring(mAchievementPrefix.length()));
			} catch(Exception Ex) {
				//DO NOTHING
			}
		}
		Logger.LogOut("UE3JavaGameCircle::ConvertAchievementIdAGSToUE3 - Failed to parse achievement id: " + Id);
		return -1;
	}
	
	/**
	 * Helper that converts achievement info from AGS format to UE3
	 */
	private UE3Achievement ConvertAchievementAGSToUE3(Achievement Info) {			
		UE3Achievement Result = new UE3Achievement();
		
		// Convert achievement id
		Result.Id = ConvertAchievementIdAGSToUE3(Info.getId());
	
		// copy over basic strings
		Result.Name = Info.getTitle();
		Result.Description = Info.getDescription();
		
		//get the earned date
		Date DateEarned = Info.getDateUnlocked();
        // Achievements that are still locked have no unlock date, so their date fields keep their
        // defaults.
        if(DateEarned != null) {
			Calendar CalendarEarned = Calendar.getInstance();
			CalendarEarned.setTime(DateEarned);
			// Calendar.MONTH is zero-based, so January is stored as 0.
			Result.MonthEarned = CalendarEarned.get(Calendar.MONTH);
			Result.DayEarned = CalendarEarned.get(Calendar.DAY_OF_MONTH);
			Result.YearEarned = CalendarEarned.get(Calendar.YEAR);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
			Result.DayOfWeekEarned = CalendarEarned.get(Calendar.DAY_OF_WEEK);
        }
        
        //other info
        Result.Points = Info.getPointValue();
        Result.IsSecret = Info.isHidden();
        
        // This flag is only ever set to true here. A locked achievement keeps the default value of
        // the field.
        if(Info.isUnlocked()) {
        	Result.WasAchievedOnline = true;
        }
		
		return Result;
	}
	
	/**
	 * Helper that does the id conversion from UE3 to amazon games services.
	 */
	private String ConvertLeaderboardIdUE3ToAGS(int Id) {
		return mLeaderboardPrefix + String.format("%02d", Id);
	}
	
	/**
	 * Gets called when the games client is ready.  Requests the local player profile so the UE3 code is told when the player has logged in.
	 */
	private void OnAGSServiceReady(AmazonGamesClient GamesClient) {
		Logger.LogOut("UE3JavaGameCircle::OnAGSServiceReady");
		// The client is stored and mConnecting cleared before the pending tasks run. Each task
		// then sees a live client, and any task queued later executes at once.
		mAGSGameClient = GamesClient;
		mConnecting = false;

		// Request the current player profile
		ProfilesClient Client = mAGSGameClient.getProfilesClient();	
		if(Client != null){
			AGResponseHandle<RequestPlayerProfileResponse> Request = Client.getLocalPlayerProfile();	
			Request.setCallback(new AGResponseCallback<RequestPlayerProfileResponse>() {
				@Override
				public void onComplete(RequestPlayerProfileResponse Result) {
					GameCircleSupport.OnAGSRequestPlayerProfileResponse(Result);
				}			
			});
		}

		// Perform tasks that were waiting for connection
		for (AGSTask Task : mAGSTasks) {
			Task.Execute();
		}
		
		mAGSTasks.clear();
	}
	
	/**
	 * Gets called when the games client is not available.  This might be because it failed to start, or because the underlying 
	 * connection to a service was lost.
	 */
	private void OnAGSServiceNotReady(AmazonGamesStatus Reason) {
		Logger.LogOut("UE3JavaGameCircle::OnAGSServiceNotReady - Reason(" + Reason + ")");
		mConnecting = false;
		// Losing the service is reported to UE3 as a logout, with an empty player name.
		UE3JavaApp.NativeCallback_AGCOnLoginChanged(false, "");

		// Cancel all pending tasks
		for (AGSTask Task : mAGSTasks)
		{
			// Each cancelled task sends its own failure callback where it has one, so native
			// requests waiting on a reply are not left hanging.
			Task.Cancel();
		}
		mAGSTasks.clear();
	}
	
	private void OnAGSRequestPlayerProfileResponse(RequestPlayerProfileResponse Response) {
        // The player is cached for later score replies, which take the local alias from it.
        mAGSPlayer = Response.getPlayer();
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
			Logger.LogOut("UE3JavaGameCircle::OnAGSRequestPlayerProfileResponse - SUCCESS Player(" + mAGSPlayer + ")");
			UE3JavaApp.NativeCallback_AGCOnLoginChanged(true, mAGSPlayer.getAlias());
		}
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSRequestPlayerProfileResponse - FAILURE Error(" + Error + ")");
			UE3JavaApp.NativeCallback_AGCOnLoginChanged(false, "");
		}
	}

	/**
	 * Gets called when the amazon games client response from a read achievements request
	 */
	private void OnAGSGetAchievementsResponse(GetAchievementsResponse Response) {
        mAGSAchievements = Response.getAchievementsList();
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
        	// The array size follows the list size, and each entry is filled in the list's order.
        	UE3Achievement[] Achievements = new UE3Achievement[mAGSAchievements.size()];
        	int Index = 0;
			for (Achievement Info : mAGSAchievements) {
				Achievements[Index] = ConvertAchievementAGSToUE3(Info);
				Index++;
			}
			
			UE3JavaApp.NativeCallback_AGCOnReadAchievements(Achievements);
		}
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSGetAchievementsResponse - FAILURE Error(" + Error + ")");
			UE3JavaApp.NativeCallback_AGCOnReadAchievements(null);
		}
	}
	
	/**
	 * Gets called when the amazon games client responds from an update achievement progress request
	 */
	private void OnAGSUpdateProgressResponse(UpdateProgressResponse Response) {
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
			Logger.LogOut("UE3JavaGameCircle::OnAGSUpdateProgressResponse - SUCCESS");
		}
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSUpdateProgressResponse - FAILURE Error(" + Error + ")");
		}
	}
	
	/**
	 * Gets called when the amazon games client responds from a show achievements ui request
	 */
	private void OnAGSShowAchievementsOverlayResponse(RequestResponse Response) {
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
			Logger.LogOut("UE3JavaGameCircle::OnAGSShowAchievementsOverlayResponse - SUCCESS");
		}
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSShowAchievementsOverlayResponse - FAILURE Error(" + Error + ")");
		}
	}
	
	/**
	 * Gets called when the amazon games client responds from a read player scores request
	 */
	private void OnAGSReadLeaderboardPlayerScoreResponse(GetPlayerScoreResponse Response) {
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
			Logger.LogOut("UE3JavaGameCircle::OnAGSReadLeaderboardPlayerScoreResponse - SUCCESS: Rank(" + Response.getRank() + ") Value(" + Response.getScoreValue() + ")");
			
			// The UE3 leaderboard id travels with the request as user data, so the reply can be
			// matched to its board without keeping any state here.
			int Id = (Integer)Response.getUserData()[0];
			// Only the local player's own score is read, so each array holds exactly one entry and
			// the name is the cached profile alias, empty while no profile has been read.
			String[] Players = {mAGSPlayer != null ? mAGSPlayer.getAlias() : ""};
			int[] Ranks = {Response.getRank()};
			long[] Scores = {Response.getScoreValue()};
			UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(Id, Players,	Ranks, Scores);
		}
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSReadLeaderboardPlayerScoreResponse - FAILURE Error(" + Error + ")");
			UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
		}
	}
	
	/**
	 * Gets called when the amazon games client responds from a read player around scores request
	 */
	private void OnAGSReadLeaderboardLocalScoresResponse(GetPlayerScoreResponse Response) {
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
			Logger.LogOut("UE3JavaGameCircle::OnAGSReadLeaderboardLocalScoresResponse - SUCCESS: Rank(" + Response.getRank() + ") Value(" + Response.getScoreValue() + ")");
			
			// The user data array holds the leaderboard id at index 0 and the count at index 1, in
			// the order passed to getLocalPlayerScore in ReadLeaderboardLocalScores.
			int Id = (Integer)Response.getUserData()[0];
			int Count = (Integer)Response.getUserData()[1];

			// Centres a window of Count entries on the player's rank, never starting above rank 1.
			// Example: rank 10 and Count 5 give Start 10 - 2 = 8, so ranks 8 to 12 are read; rank
			// 1 and Count 5 give max(1, -1) = 1.
			int Start = Math.max(1, Response.getRank() - (Count/2));
			// The score list is fetched as a second request, so its answer arrives through
			// OnAGSReadLeaderboardScoresResponse and not through this method.
			ReadLeaderboardGlobalScores(Id, Start, Count);
		} 
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSReadLeaderboardLocalScoresResponse - FAILURE Error(" + Error + ")");
			UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
		}
	}
	
	/**
	 * Gets called when the amazon games client responds from a read range of scores request
	 */
	private void OnAGSReadLeaderboardScoresResponse(GetScoresResponse Response) {
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
			Logger.LogOut("UE3JavaGameCircle::OnAGSReadLeaderboardScoresResponse - SUCCESS: " + Response);
			
			int Id = (Integer)Response.getUserData()[0];
			// The arrays are sized from getNumScores and filled in the order that getScores
			// returns its entries.
			int Count = Response.getNumScores();
			String[] Players = new String[Count];
			int[] Ranks = new int[Count];
			long[] Scores = new long[Count];

			int Index = 0;
			for (Score scoreEntry : Response.getScores()) {
				Players[Index] = scoreEntry.getPlayer().getAlias();
				Ranks[Index] = scoreEntry.getRank();
				Scores[Index] = scoreEntry.getScoreValue();
				Index++;
			}
			
			UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(Id, Players, Ranks, Scores);
		}
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSReadLeaderboardScoresResponse - FAILURE Error(" + Error + ")");
			UE3JavaApp.NativeCallback_AGCOnReadLeaderboardScores(-1, null, null, null);
		}
	}
	
	/**
	 * Gets called when the amazon games client responds from a submit score request
	 */
	private void OnAGSSubmitScoreResponse(SubmitScoreResponse Response) {
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
			Logger.LogOut("UE3JavaGameCircle::OnAGSSubmitScoreResponse - SUCCESS");
		}
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSSubmitScoreResponse - FAILURE Error(" + Error + ")");
		}
	}
	
	/**
	 * Gets called when the amazon games client responds from a show leaderboard ui request
	 */
	private void OnAGSShowLeaderboardUI(RequestResponse Response) {
        ErrorCode Error = Response.getError();
        if(ErrorCode.NONE == Error) {
			Logger.LogOut("UE3JavaGameCircle::OnAGSShowLeaderboardUI - SUCCESS");
		}
		else {
			Logger.LogOut("UE3JavaGameCircle::OnAGSShowLeaderboardUI - FAILURE Error(" + Error + ")");
		}
	}
}
