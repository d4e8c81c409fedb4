package com.zenvero.myf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts UE3JavaApp as Android does and waits for the answers the engine stand-in records.
 */
final class GameHarness
{
	private GameHarness()
	{}

	/** Android launches the app: create, start, resume; the engine's record starts empty. */
	static ActivityController<UE3JavaApp> Start()
	{
		// setup() runs create, start, postCreate, resume and makes the activity visible.
		ActivityController<UE3JavaApp> Controller = Robolectric.buildActivity(UE3JavaApp.class).setup();
		Idle();
		// Clears the calls made during startup, so tests see only their own.
		ShadowUE3JavaApp.Clear();
		return Controller;
	}

	/** Runs everything posted to the main thread so far. */
	static void Idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread, giving background threads and AsyncTasks time, until Done holds. */
	static void Await(BooleanSupplier Done)
	{
		// The limit is 10 seconds. Idling every 10 ms lets background work that posts to the main
		// thread finish.
		long Deadline = System.currentTimeMillis() + 10000;
		while (true)
		{
			Idle();
			if (Done.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > Deadline)
			{
				fail("timed out; engine record: " + ShadowUE3JavaApp.Record);
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the Count-th call of the named callback and returns it. */
	static ShadowUE3JavaApp.Call AwaitCall(String Name, int Count)
	{
		// Count is 1-based, so a Count of 2 returns the second call.
		Await(() -> ShadowUE3JavaApp.Calls(Name).size() >= Count);
		return ShadowUE3JavaApp.Calls(Name).get(Count - 1);
	}

	/** Waits for the first call of the named callback. */
	static ShadowUE3JavaApp.Call AwaitCall(String Name)
	{
		return AwaitCall(Name, 1);
	}
}
