/*
 * Wraps the Facebook SDK session for the game and reports results to native code through
 * UE3JavaApp callbacks. Authorize builds a session for the given app id, makes it the active one
 * and opens it with SessionStatusCallback as listener. Once the session is open and holds
 * publish_actions, the callback fetches the current user, sets mAuthorized, then fetches the
 * friends list, passing each result to native code on the UI thread. OnAppActivityResult,
 * OnAppStart and OnAppStop feed Activity lifecycle events to the active session. Init must run
 * first, because every other path uses mGameActivity.
 */
package com.zenvero.myf;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;

public class UE3JavaFacebook 
{
	// These are declared public static for easy reference no matter where they are found in the code
	public static UE3JavaFacebook FacebookSupport;
	
	/**
	 * Runs on every session state change; only OPENED and OPENED_TOKEN_UPDATED lead to requests,
	 * and any other state is ignored.
	 */
	protected class SessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(final Session session, SessionState state, Exception exception) 
		{
			// A null session only logs the exception, if there is one; no native callback is made.
			if (session == null)
			{
				if(exception != null)
				{
					Logger.ReportException("Error occurred: ", exception);
				}
			}
			else if(state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)
			{
				// Captured here so the runnable posted later passes the token the session held
				// when it opened.
				final String accessToken = session.getAccessToken();

				// Without publish_actions the session asks for it, and the callback runs again when
				// the token is updated; user info is sent only once the permission is present.
				if (session.getPermissions().contains("publish_actions"))
				{
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() 
					{
						@Override
						public void onCompleted(GraphUser user, Response response) 
						{
							// A null user means the me request failed, so the flag is cleared; the
							// friends request below is still sent.
							if(user != null)
							{
								final String id = user.getId();
								final String name = user.getName();

								// Set on the SDK callback thread, while IsAuthorized may be read
								// from elsewhere; the field is volatile.
								FacebookSupport.mAuthorized = true;

								// Posted so native code gets user info before the
								// authorization-done signal, both on the UI thread.
								mGameActivity.runOnUiThread(new Runnable()
								{
									public void run()
									{
										UE3JavaApp.NativeCallback_FBSaveUserInfo(id, name, accessToken);
										UE3JavaApp.NativeCallback_FBAuthorizationDone();
									}
								});
							}
							else
							{
								FacebookSupport.mAuthorized = false;
							}

							// Sent whatever the me request returned, and it uses whichever session
							// is active when the runnable runs, not necessarily the session above.
							mGameActivity.runOnUiThread(new Runnable()
							{
								public void run()
								{
									Request.executeMyFriendsRequestAsync(Session.getActiveSession(), new Request.GraphUserListCallback() {
										@Override
										public void onCompleted(List<GraphUser> users, Response response) 
										{
											// On an error or a null list, native code gets no
											// friends callback at all.
											if (response.getError() == null)
											{
												if(users != null)
												{
													// Parallel arrays: index i holds the name and id of
													// the same friend.
													final String[] names = new String[users.size()];
													final String[] ids = new String[users.size()];

													for(int i=0; i<users.size(); i++)
													{
														names[i] = users.get(i).getName();
														ids[i] = users.get(i).getId();
													}

													// Pass the friends list to the native support method.
													mGameActivity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															UE3JavaApp.NativeCallback_FBSaveFriendsList(ids, names);
														}
													});
												}
											}
										}
									});
								}
							});
						}
					});
				}
				else
				{
					// Request publish permissions
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mGameActivity, Arrays.asList(new String[] { "publish_actions" })));
				}
			}
		}
	}
	/**
	 * Created lazily by Authorize; until then OnAppStart and OnAppStop do nothing.
	 */
	private   SessionStatusCallback  mStatusCallback  = null;
	private UE3JavaApp mGameActivity = null;

	/**
	 * Set true only after a successful me request with publish_actions granted; cleared by a
	 * failed me request or by Disconnect.
	 */
	private volatile boolean mAuthorized = false;

	public void Init(UE3JavaApp InActivity) 
	{
		mGameActivity = InActivity;
	}

	public void OnAppCreate(Bundle SavedInstanceState)
	{
		
	}

	public void OnAppSaveInstanceState(Bundle outState)
	{
	}

	/**
	 * Forwards login and permission dialog results to the session so it can finish opening and
	 * call SessionStatusCallback.
	 */
	public void OnAppActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (Session.getActiveSession() != null) 
		{
			Session.getActiveSession().onActivityResult(mGameActivity, requestCode, resultCode, data);
		}
	}

	/**
	 * Paired with OnAppStop so the callback is attached only while the Activity is started.
	 */
	public void OnAppStart()
	{
		if(Session.getActiveSession() != null && mStatusCallback != null) 
		{
			Session.getActiveSession().addCallback(mStatusCallback);
		}
	}
	
	public void OnAppStop()
	{
		if(Session.getActiveSession() != null && mStatusCallback != null) 
		{
			Session.getActiveSession().removeCallback(mStatusCallback);
		}
	}

	public void Authorize(String AppId)
	{
		Session session = null;

		try
		{
			// Each call builds a new session and replaces any session that is already active.
			session = new Session.Builder(mGameActivity.getApplicationContext()).setApplicationId(AppId).build();
			Session.setActiveSession(session);
		}
		catch(Exception e)
		{
			Logger.ReportException("Error occurred: ", e);
		}
		
		if(mStatusCallback == null)
		{
			mStatusCallback = new SessionStatusCallback();
		}
		
		try
		{
			// A newly built session is normally neither opened nor closed, so openForRead runs;
			// otherwise openActiveSession opens a session through the SDK with login UI allowed.
			if (session.isOpened() || session.isClosed())
			{
			    Session.openActiveSession(mGameActivity, true, mStatusCallback);
			} 
			else 
			{
				session.openForRead(new Session.OpenRequest(mGameActivity).setCallback(mStatusCallback));
			}
		}
		catch(Exception e)
		{
			Logger.ReportException("Error occurred: ", e);
		}
	}

	public boolean IsAuthorized()
	{
		return mAuthorized;
	}

	public void OpenDialog(final String Action, final String[] KeysAndParams)
	{
        final Bundle params = new Bundle();
        // Entries are read as key, value pairs. Example: {"name","Hi","link"} puts name=Hi; at i=2
        // the check 2 < 2 fails, so the unpaired "link" is dropped.
        for(int i = 0; i < KeysAndParams.length; i = i + 2)
        {
            if(i < (KeysAndParams.length - 1))
            {
                params.putString((KeysAndParams[i]), KeysAndParams[i+1]);
            }
        }

		final Session session = Session.getActiveSession();
		// With no session, or one that is not opened, the call returns without any native
		// callback.
		if(session != null)
		{
			if(session.isOpened())
			{
				try
				{
					// The dialog is built and shown on the UI thread; the try only covers posting
					// the runnable, not exceptions thrown inside run.
					mGameActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							WebDialog feedDialog = new WebDialog.FeedDialogBuilder(mGameActivity, Session.getActiveSession(), params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
								@Override
								public void onComplete(Bundle values, FacebookException error) 
								{
									// Any error reports false to native code; a completion without
									// error reports true.
									if (error != null) 
				                    {
										UE3JavaApp.NativeCallback_FBDialogComplete(false);
									} 
				                    else 
				                    {
				                        UE3JavaApp.NativeCallback_FBDialogComplete(true);
								    }
								}
							}).build();
							feedDialog.show();
						}
					});
				}
				catch(Exception e)
				{
					Logger.ReportException("Error occurred: ", e);
				}
			}
		}
	}

	public void SendGraphRequest(final String GraphRequestString)
	{
		/*
		 * Execute the request asynchronously.
		 */
		
		Request.Callback requestCallback = new Request.Callback() 
		{
            @Override
            public void onCompleted(Response response) 
			{
            	boolean bGraphRequestSuccessful = false;
            	
            	if (response.getError() == null)
                {
            		bGraphRequestSuccessful = true;

            		// On success the whole graph object goes to native code as a JSON string; on
            		// an error an empty string is sent with false.
            		UE3JavaApp.NativeCallback_FBGraphResponse(response.getGraphObject().getInnerJSONObject().toString(), bGraphRequestSuccessful);
                }
            	else
            	{
            		UE3JavaApp.NativeCallback_FBGraphResponse("", bGraphRequestSuccessful);
            	}
            }
        };
        
        // Uses the session that is active at call time.
        Request.executeGraphPathRequestAsync(Session.getActiveSession(), GraphRequestString, requestCallback);
	}
	
	public void Disconnect()
	{
		// Cleared first, so IsAuthorized returns false even when there is no session to close.
		mAuthorized = false;

		if(Session.getActiveSession() != null)
		{
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}
}
