// Stand-in for the Facebook SDK 3 WebDialog and its FeedDialogBuilder: the feed dialog that posts
// the given parameters to the signed-in user's wall. Its positive button posts (kept in Posts())
// and completes with the new post's id; cancelling completes with a FacebookException.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class WebDialog extends AlertDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder
	{
		private final Context Ctx;
		private final Bundle Parameters;
		private OnCompleteListener Listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters)
		{
			if (session == null || !session.isOpened())
			{
				throw new FacebookException("Attempted to use a Session that was not open.");
			}
			Ctx = context;
			Parameters = new Bundle(parameters);
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			Listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(Ctx, Parameters, Listener);
		}
	}

	/** What the feed dialogs posted, in order. */
	private static final List<Bundle> Feed = new ArrayList<Bundle>();

	public static synchronized List<Bundle> Posts()
	{
		return new ArrayList<Bundle>(Feed);
	}

	public static synchronized void Reset()
	{
		Feed.clear();
	}

	private static synchronized String Post(Bundle Parameters)
	{
		Feed.add(Parameters);
		return String.valueOf(Feed.size());
	}

	/**
	 * A local AlertDialog; the real WebDialog shows Facebook's feed page in a web view and posts
	 * there.
	 */
	private WebDialog(Context InContext, Bundle Parameters, OnCompleteListener Listener)
	{
		super(InContext);
		setTitle("Post to your wall");
		setMessage(Parameters.toString());
		setButton(BUTTON_POSITIVE, "Share", (DialogInterface Dialog, int Which) ->
		{
			Bundle Values = new Bundle();
			Values.putString("post_id", Post(Parameters));
			if (Listener != null)
			{
				Listener.onComplete(Values, null);
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface Dialog, int Which) -> cancel());
		setOnCancelListener((DialogInterface Dialog) ->
		{
			if (Listener != null)
			{
				Listener.onComplete(null, new FacebookException("User canceled the dialog"));
			}
		});
	}
}
