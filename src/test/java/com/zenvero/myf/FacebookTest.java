/*
 * Drives UE3JavaFacebook through the running activity. Facebook screens started for result are
 * answered by hand, and the engine callbacks are compared as text. Login and the publish
 * permission request are separate screens, and the second starts only after the first returns.
 */
package com.zenvero.myf;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	private ActivityController<UE3JavaApp> Controller;
	private UE3JavaFacebook Fb;

	@Before
	public void SetUp()
	{
		// Resets session and dialog state and scripts user 100 with two friends before the app
		// starts.
		Session.Reset();
		WebDialog.Reset();
		Session.SetUser("100", "Ann");
		Session.SetFriends("201", "Bob", "202", "Cy");
		Controller = GameHarness.Start();
		Fb = UE3JavaFacebook.FacebookSupport;
	}

	/** Answers the Facebook screens started so far with Result; returns their actions and permissions. */
	private String Answer(int Result)
	{
		GameHarness.Idle();
		String Shown = "";
		for (IntentForResult Next; (Next = shadowOf(Controller.get()).getNextStartedActivityForResult()) != null; )
		{
			if (String.valueOf(Next.intent.getAction()).startsWith("com.facebook."))
			{
				Shown += Next.intent.getAction() + Next.intent.getStringArrayListExtra("scope");
				shadowOf(Controller.get()).receiveResult(Next.intent, Result, new Intent());
			}
		}
		GameHarness.Idle();
		return Shown;
	}

	private String SignIn()
	{
		Fb.Authorize("app1");
		// Answers twice: first the login screen, then the permission screen it leads to.
		return Answer(RESULT_OK) + Answer(RESULT_OK);
	}

	@Test
	public void AuthorizeLogsInAsksToPublishAndSendsUserAndFriends()
	{
		assertEquals("com.facebook.LOGIN[]com.facebook.PERMISSIONS[publish_actions]", SignIn());
		GameHarness.AwaitCall("FBSaveFriendsList");
		// The order is user info with the session's token, then authorization done, then friends
		// as an id array and a name array.
		assertEquals("[FBSaveUserInfo(\"100\", \"Ann\", \"" + Session.getActiveSession().getAccessToken()
			+ "\"), FBAuthorizationDone(), FBSaveFriendsList((\"201\", \"202\"), (\"Bob\", \"Cy\"))]", ShadowUE3JavaApp.Record.toString());
		assertTrue(Fb.IsAuthorized());

		Fb.Disconnect();
		assertFalse(Fb.IsAuthorized());
		// Disconnect also clears the active session's token.
		assertNull(Session.getActiveSession().getAccessToken());
	}

	@Test
	public void CancelledLoginSendsNothing()
	{
		Fb.Authorize("app1");
		// A cancelled login starts no permission screen, so the second Answer finds nothing.
		assertEquals("com.facebook.LOGIN[]", Answer(RESULT_CANCELED));
		assertEquals("", Answer(RESULT_OK));
		assertFalse(Fb.IsAuthorized());
		assertEquals("[]", ShadowUE3JavaApp.Record.toString());
	}

	@Test
	public void StopDetachesAndStartAttachesTheSessionCallback()
	{
		Fb.Authorize("app1");
		// Stopping and restarting before the answer still leads to the permission request, so
		// start has attached the callback again.
		Controller.pause().stop().restart().resume();
		assertEquals("com.facebook.LOGIN[]", Answer(RESULT_OK));
		Controller.pause().stop();
		// Answered while stopped, the permission result does not reach the wrapper, so nothing is
		// recorded.
		assertEquals("com.facebook.PERMISSIONS[publish_actions]", Answer(RESULT_OK));
		GameHarness.Idle();
		assertFalse(Fb.IsAuthorized());
		assertEquals("[]", ShadowUE3JavaApp.Record.toString());
	}

	@Test
	public void FeedDialogPostsThePairsOrCancels()
	{
		Fb.OpenDialog("feed", new String[] {"name", "Hi"});
		GameHarness.Idle();
		// Before sign-in, no WebDialog is shown for the feed.
		assertFalse(ShadowDialog.getLatestDialog() instanceof WebDialog);

		SignIn();
		ShadowUE3JavaApp.Clear();
		// The trailing "odd" has no value and is dropped: five entries make two pairs, which is
		// why the post has size 2.
		Fb.OpenDialog("feed", new String[] {"name", "Hi", "link", "http://x.org", "odd"});
		GameHarness.Idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHarness.Idle();
		Bundle Post = WebDialog.Posts().get(0);
		assertEquals("2 Hi http://x.org", Post.size() + " " + Post.getString("name") + " " + Post.getString("link"));

		Fb.OpenDialog("feed", new String[] {"name", "Bye"});
		GameHarness.Idle();
		// Cancelling the confirmation answers false and posts nothing, which keeps the post count
		// at 1.
		ShadowDialog.getLatestDialog().cancel();
		GameHarness.Idle();
		assertEquals("[FBDialogComplete(true), FBDialogComplete(false)]", ShadowUE3JavaApp.Record.toString());
		assertEquals(1, WebDialog.Posts().size());
	}

	@Test
	public void GraphRequestAnswersMeAndRefusesUnknownPaths()
	{
		SignIn();
		ShadowUE3JavaApp.Clear();
		Fb.SendGraphRequest("me");
		Fb.SendGraphRequest("me/likes");
		GameHarness.AwaitCall("FBGraphResponse", 2);
		// "me" is answered with the user's JSON; an unsupported path answers an empty string and
		// false.
		assertEquals("[FBGraphResponse(\"{\"id\":\"100\",\"name\":\"Ann\"}\", true), FBGraphResponse(\"\", false)]", ShadowUE3JavaApp.Record.toString());
	}
}
