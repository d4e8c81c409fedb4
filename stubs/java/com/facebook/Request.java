// Stand-in for the Facebook SDK 3 Request: Graph API requests made for an open session. Facebook
// answers later on the main thread from the user and friends a test set (Session.SetUser,
// Session.SetFriends): "me" and "me/friends"; any other path or a session that is not open gets a
// Response with an error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback
	{
		void onCompleted(List<GraphUser> users, Response response);
	}

	/**
	 * Returns nothing, where the real SDK returns the RequestAsyncTask it starts.
	 */
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback)
	{
		Response Answer = Execute(session, "me");
		GraphUser User = Answer.getError() == null ? new GraphUser(Answer.getGraphObject().getInnerJSONObject()) : null;
		Later(() -> callback.onCompleted(User, Answer));
	}

	public static void executeMyFriendsRequestAsync(Session session, GraphUserListCallback callback)
	{
		Response Answer = Execute(session, "me/friends");
		List<GraphUser> Users = null;
		if (Answer.getError() == null)
		{
			Users = new ArrayList<GraphUser>();
			JSONArray Data = Answer.getGraphObject().getInnerJSONObject().optJSONArray("data");
			for (int i = 0; i < Data.length(); i++)
			{
				Users.add(new GraphUser(Data.optJSONObject(i)));
			}
		}
		List<GraphUser> Friends = Users;
		Later(() -> callback.onCompleted(Friends, Answer));
	}

	public static void executeGraphPathRequestAsync(Session session, String graphPath, Callback callback)
	{
		Response Answer = Execute(session, graphPath);
		Later(() -> callback.onCompleted(Answer));
	}

	/** Facebook's answer, made when the request is sent. */
	private static Response Execute(Session session, String Path)
	{
		if (session == null || !session.isOpened())
		{
			return new Response(null, new FacebookRequestError());
		}
		try
		{
			JSONObject Graph = Path == null ? null : Session.Graph(Path);
			if (Graph == null)
			{
				return new Response(null, new FacebookRequestError());
			}
			return new Response(new GraphObject(Graph), null);
		}
		catch (JSONException e)
		{
			return new Response(null, new FacebookRequestError());
		}
	}

	private static void Later(Runnable Answer)
	{
		new Handler(Looper.getMainLooper()).post(Answer);
	}
}
