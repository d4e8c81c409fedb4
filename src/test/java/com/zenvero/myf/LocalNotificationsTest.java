package com.zenvero.myf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications scheduled through the AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest
{
	@Test
	public void EachAlarmPostsItsOwnNotificationThatOpensTheGameWithItsInfo()
	{
		UE3JavaApp App = GameHarness.Start().get();
		ShadowAlarmManager Alarms = shadowOf((AlarmManager) App.getSystemService(Context.ALARM_SERVICE));
		long Before = System.currentTimeMillis();
		for (String Title : new String[] {"Well", "Barn", "Field"})
		{
			UE3JavaAppNotifications.ScheduleNotification(App, 0, Title, Title + " is ready", new String[] {"spot", Title}, 60);
		}
		List<ShadowAlarmManager.ScheduledAlarm> Scheduled = Alarms.getScheduledAlarms();
		assertEquals(3, Scheduled.size());
		assertEquals(Before + 60000, Scheduled.get(0).triggerAtTime, System.currentTimeMillis() - Before);
		ShadowNotificationManager Notifications = shadowOf((NotificationManager) App.getSystemService(Context.NOTIFICATION_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm Alarm : Scheduled)
		{
			Alarms.fireAlarm(Alarm);
		}
		GameHarness.Idle();
		List<Notification> Posted = Notifications.getAllNotifications();
		assertEquals(3, Posted.size());
		for (Notification Shown : Posted)
		{
			String Title = shadowOf(Shown).getContentTitle().toString();
			assertEquals(Title + " is ready", shadowOf(Shown).getContentText());
			Intent Open = shadowOf(Shown.contentIntent).getSavedIntent();
			assertEquals(UE3JavaApp.class.getName(), Open.getComponent().getClassName());
			Bundle Info = Open.getBundleExtra("NotificationLaunch");
			assertEquals(Title + " is ready", Info.getString("Message"));
			assertArrayEquals(new String[] {"spot", Title}, Info.getStringArray("KeysAndParams"));
		}

		App.sendBroadcast(new Intent(App, UE3JavaAppNotifications.NotificationsReceiver.class).setAction("com.zenvero.myf.OTHER"));
		GameHarness.Idle();
		assertEquals(3, Notifications.size());
	}

	@Test
	public void CancelAllNotificationsInALaterRunCancelsTheEarlierRunsAlarms()
	{
		UE3JavaApp Earlier = GameHarness.Start().get();
		ShadowAlarmManager Alarms = shadowOf((AlarmManager) Earlier.getSystemService(Context.ALARM_SERVICE));
		UE3JavaAppNotifications.ScheduleNotification(Earlier, 0, "A", "a", new String[0], 60);
		UE3JavaAppNotifications.ScheduleNotification(Earlier, 0, "B", "b", new String[0], 120);
		List<ShadowAlarmManager.ScheduledAlarm> Left = Alarms.getScheduledAlarms();
		SharedPreferences Stored = Earlier.getSharedPreferences("UE3JavaApp", Context.MODE_PRIVATE);
		Map<String, ?> Kept = new HashMap<String, Object>(Stored.getAll());

		// The earlier process ends: what it held in memory is gone, its alarms and stored
		// preferences stay. A cancel empties the memory; the alarms and preferences are put back.
		UE3JavaAppNotifications.AppNotification.CancelAllNotifications();
		for (ShadowAlarmManager.ScheduledAlarm Alarm : Left)
		{
			((AlarmManager) Earlier.getSystemService(Context.ALARM_SERVICE)).set(Alarm.type, Alarm.triggerAtTime, Alarm.operation);
		}
		SharedPreferences.Editor Restore = Stored.edit().clear();
		Kept.forEach((Key, Value) ->
		{
			if (Value instanceof Integer)
			{
				Restore.putInt(Key, (Integer) Value);
			}
			else
			{
				Restore.putStringSet(Key, (Set<String>) Value);
			}
		});
		Restore.commit();
		assertEquals(2, Alarms.getScheduledAlarms().size());

		GameHarness.Start();
		UE3JavaAppNotifications.AppNotification.CancelAllNotifications();
		assertEquals(0, Alarms.getScheduledAlarms().size());
	}
}
