package com.zenvero.myf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 4: local notifications scheduled through the AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest
{
	@Test
	public void AlarmFiresAndPostsNotificationThatOpensTheGame()
	{
		UE3JavaApp App = GameHarness.Start().get();
		ShadowAlarmManager Alarms = shadowOf((AlarmManager) App.getSystemService(Context.ALARM_SERVICE));
		long Before = System.currentTimeMillis();
		UE3JavaAppNotifications.ScheduleNotification(App, 0, "Crops", "Harvest now", new String[] {"field", "3"}, 60);
		ShadowAlarmManager.ScheduledAlarm Alarm = Alarms.peekNextScheduledAlarm();
		assertEquals(Before + 60000, Alarm.triggerAtTime, System.currentTimeMillis() - Before);
		ShadowNotificationManager Notifications = shadowOf((NotificationManager) App.getSystemService(Context.NOTIFICATION_SERVICE));
		Alarms.fireAlarm(Alarm);
		GameHarness.Idle();
		List<Notification> Posted = Notifications.getAllNotifications();
		assertEquals(1, Posted.size());
		assertEquals("Crops", shadowOf(Posted.get(0)).getContentTitle());
		assertEquals("Harvest now", shadowOf(Posted.get(0)).getContentText());
		Intent Open = shadowOf(Posted.get(0).contentIntent).getSavedIntent();
		assertEquals(UE3JavaApp.class.getName(), Open.getComponent().getClassName());
		Bundle Info = Open.getBundleExtra("NotificationLaunch");
		assertEquals("Harvest now", Info.getString("Message"));
		assertArrayEquals(new String[] {"field", "3"}, Info.getStringArray("KeysAndParams"));

		App.sendBroadcast(new Intent(App, UE3JavaAppNotifications.NotificationsReceiver.class).setAction("com.zenvero.myf.OTHER"));
		GameHarness.Idle();
		assertEquals(1, Notifications.size());
	}

	@Test
	public void CancelAllNotificationsCancelsTheScheduledAlarms() throws InterruptedException
	{
		UE3JavaApp App = GameHarness.Start().get();
		ShadowAlarmManager Alarms = shadowOf((AlarmManager) App.getSystemService(Context.ALARM_SERVICE));
		UE3JavaAppNotifications.ScheduleNotification(App, 0, "A", "a", new String[0], 60);
		Thread.sleep(2);
		UE3JavaAppNotifications.ScheduleNotification(App, 0, "B", "b", new String[0], 120);
		assertEquals(2, Alarms.getScheduledAlarms().size());
		UE3JavaAppNotifications.AppNotification.CancelAllNotifications();
		assertEquals(0, Alarms.getScheduledAlarms().size());
	}
}
