// Stand-in for the Facebook SDK 3 Session: the sign-in of a Facebook user for one app. Opening it
// and asking for new permissions start the login and permission screens as Activities for result;
// their results come back through onActivityResult and move the session on. Who signs in and who
// their friends are is known only to Facebook: a test sets them with SetUser and SetFriends.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session
{
	/** Request code of the login and permission screens (the SDK's DEFAULT_AUTHORIZE_ACTIVITY_CODE). */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	/** Actions of the login and permission screens; their extras name the app and the permissions asked for. */
	private static final String ACTION_LOGIN = "com.facebook.LOGIN";
	private static final String ACTION_PERMISSIONS = "com.facebook.PERMISSIONS";
	private static final String EXTRA_APPLICATION_ID = "client_id";
	private static final String EXTRA_PERMISSIONS = "scope";

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder
	{
		private String ApplicationId;

		public Builder(Context context)
		{
		}

		public Builder setApplicationId(String applicationId)
		{
			ApplicationId = applicationId;
			return this;
		}

		/**
		 * With no application id set this stays null; the real Builder reads it from the app's
		 * manifest metadata.
		 */
		public Session build()
		{
			return new Session(ApplicationId);
		}
	}

	public static class OpenRequest
	{
		private final Activity Caller;
		private StatusCallback Callback;

		public OpenRequest(Activity activity)
		{
			Caller = activity;
		}

		public OpenRequest setCallback(StatusCallback callback)
		{
			Callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest
	{
		private final Activity Caller;
		private final List<String> Permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			Caller = activity;
			Permissions = new ArrayList<String>(permissions);
		}
	}

	//-- Facebook's side: the user who signs in on the login screen and their friends (set by a test)

	private static JSONObject User;
	private static JSONArray Friends = new JSONArray();
	private static Session ActiveSession;

	/** The user who signs in on the login screen from now on. */
	public static void SetUser(String Id, String Name)
	{
		User = Person(Id, Name);
	}

	/** The signed-in user's friends: ids and names alternating. */
	public static void SetFriends(String... IdsAndNames)
	{
		Friends = new JSONArray();
		for (int i = 0; i + 1 < IdsAndNames.length; i += 2)
		{
			Friends.put(Person(IdsAndNames[i], IdsAndNames[i + 1]));
		}
	}

	/** No user, no friends, no active session. */
	public static void Reset()
	{
		User = null;
		Friends = new JSONArray();
		ActiveSession = null;
	}

	private static JSONObject Person(String Id, String Name)
	{
		try
		{
			return new JSONObject().put("id", Id).put("name", Name);
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** The graph object at Path as the signed-in user sees it, or null for a path Facebook doesn't know. */
	static JSONObject Graph(String Path) throws JSONException
	{
		if (User == null)
		{
			return null;
		}
		if (Path.equals("me") || Path.equals("/me"))
		{
			return new JSONObject(User.toString());
		}
		if (Path.equals("me/friends") || Path.equals("/me/friends"))
		{
			return new JSONObject().put("data", new JSONArray(Friends.toString()));
		}
		return null;
	}

	//-- The session

	private final String ApplicationId;
	private final Handler MainHandler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> Callbacks = new ArrayList<StatusCallback>();
	private final List<String> Permissions = new ArrayList<String>();
	private SessionState State = SessionState.CREATED;
	private String AccessToken;
	/** The permissions the open screen asks for; null when no screen is open. */
	private List<String> Asked;

	private Session(String InApplicationId)
	{
		ApplicationId = InApplicationId;
	}

	public static Session getActiveSession()
	{
		return ActiveSession;
	}

	public static void setActiveSession(Session session)
	{
		ActiveSession = session;
	}

	/** Makes a new session for the current app the active one and, if allowed, opens it for reading. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		Session session = new Session(ActiveSession == null ? null : ActiveSession.ApplicationId);
		setActiveSession(session);
		// With allowLoginUI false the real SDK still opens a session holding a cached token; here
		// it stays unopened.
		if (allowLoginUI)
		{
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	public void openForRead(OpenRequest request)
	{
		if (State != SessionState.CREATED)
		{
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that is not new");
		}
		addCallback(request.Callback);
		Asked = new ArrayList<String>();
		Change(SessionState.OPENING, null);
		Show(request.Caller, ACTION_LOGIN);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		if (!isOpened())
		{
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open");
		}
		Asked = request.Permissions;
		Show(request.Caller, ACTION_PERMISSIONS);
	}

	private void Show(Activity Caller, String Action)
	{
		Intent Screen = new Intent(Action)
			.putExtra(EXTRA_APPLICATION_ID, ApplicationId)
			.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(Asked));
		Caller.startActivityForResult(Screen, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/**
	 * The login or permission screen answered: RESULT_OK grants what it asked for. New permissions
	 * update the token (OPENED_TOKEN_UPDATED); declined ones leave the state and report the error.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data)
	{
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || Asked == null)
		{
			return false;
		}
		List<String> Granted = Asked;
		Asked = null;
		boolean bOk = resultCode == Activity.RESULT_OK;
		if (State == SessionState.OPENING)
		{
			if (bOk && User != null)
			{
				AccessToken = UUID.randomUUID().toString().replace("-", "");
				Permissions.addAll(Granted);
				Change(SessionState.OPENED, null);
			}
			else
			{
				Change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException(bOk ? "Login failed: no user signed in" : "Login cancelled"));
			}
		}
		else if (bOk)
		{
			for (String Permission : Granted)
			{
				if (!Permissions.contains(Permission))
				{
					Permissions.add(Permission);
				}
			}
			AccessToken = UUID.randomUUID().toString().replace("-", "");
			Change(SessionState.OPENED_TOKEN_UPDATED, null);
		}
		else
		{
			Change(State, new FacebookException("New permissions declined: " + Granted));
		}
		return true;
	}

	/** Sets the new state and tells each callback attached now, later on the main thread. */
	private void Change(SessionState NewState, Exception Error)
	{
		State = NewState;
		for (StatusCallback Callback : new ArrayList<StatusCallback>(Callbacks))
		{
			MainHandler.post(() -> Callback.call(this, NewState, Error));
		}
	}

	public boolean isOpened()
	{
		return State == SessionState.OPENED || State == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed()
	{
		return State == SessionState.CLOSED || State == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions()
	{
		return Collections.unmodifiableList(new ArrayList<String>(Permissions));
	}

	public String getAccessToken()
	{
		return AccessToken;
	}

	public void addCallback(StatusCallback callback)
	{
		if (callback != null && !Callbacks.contains(callback))
		{
			Callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback)
	{
		Callbacks.remove(callback);
	}

	public void closeAndClearTokenInformation()
	{
		AccessToken = null;
		Permissions.clear();
		Asked = null;
		if (!isClosed())
		{
			Change(SessionState.CLOSED, null);
		}
	}
}
