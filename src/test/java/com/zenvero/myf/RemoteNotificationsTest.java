package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.device.messaging.ADM;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 5, 6 and 7: push registration (GCM, ADM), the GCM receiver and the ADM service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteNotificationsTest
{
	private static final String PACKAGE = "com.zenvero.myf";

	/** Android shows Package's activity on top; null: it lists no task. */
	private static void OnTop(Context App, String Package)
	{
		ActivityManager.RunningTaskInfo Task = new ActivityManager.RunningTaskInfo();
		Task.topActivity = Package == null ? null : new ComponentName(Package, Package + ".Main");
		shadowOf((ActivityManager) App.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Package == null ? List.of() : List.of(Task));
	}

	/** Android delivers the pending broadcasts and starts the ADM handler service they asked for. */
	private static void RunAdmService()
	{
		GameHarness.Idle();
		Intent Started;
		do
		{
			Started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		while (Started.getComponent().getClassName().equals(UE3JavaFileDownloader.class.getName()));
		Robolectric.buildService(UE3JavaADMService.class, Started).create().startCommand(0, 1);
	}

	private static List<ShadowUE3JavaApp.Call> Registrations()
	{
		return ShadowUE3JavaApp.Calls("RemoteNotificationsRegistrationDone");
	}

	/** The game's server on loopback: the path and query of each request it gets land in Requests. */
	private HttpServer Server;
	private final List<String> Requests = new CopyOnWriteArrayList<String>();

	private String ServerUrl() throws IOException
	{
		Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		Server.createContext("/", Exchange ->
		{
			Requests.add(Exchange.getRequestURI().toString());
			Exchange.sendResponseHeaders(200, -1);
			Exchange.close();
		});
		Server.start();
		return "http://" + Server.getAddress().getHostString() + ":" + Server.getAddress().getPort() + "/register?id=";
	}

	@After
	public void StopServer()
	{
		if (Server != null)
		{
			Server.stop(0);
		}
	}

	@Test
	public void GcmRegistersOnceAndAgainAfterUpdateOrExpiry() throws IOException
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		UE3JavaApp App = GameHarness.Start().get();
		assertTrue(UE3JavaRemoteNotifications.IsGCMAvailable());
		assertFalse(UE3JavaRemoteNotifications.IsADMAvailable());
		String Url = ServerUrl();
		UE3JavaRemoteNotifications.Instance.RegisterForPushNotifications("", Url);
		assertEquals(List.of(false, ""), GameHarness.AwaitCall("RemoteNotificationsRegistrationDone").Args);
		ShadowUE3JavaApp.Clear();
		UE3JavaRemoteNotifications.Instance.RegisterForPushNotifications("4815162342", Url);
		ShadowUE3JavaApp.Call Done = GameHarness.AwaitCall("RemoteNotificationsRegistrationDone");
		assertEquals(true, Done.Arg(0));
		String Id = (String) Done.Arg(1);
		assertTrue(Id.length() > 0);
		assertEquals(Id, UE3JavaRemoteNotifications.GetPushNotificationsToken());
		GameHarness.Await(() -> Requests.contains("/register?id=" + Id));
		SharedPreferences Prefs = App.getSharedPreferences("UE3JavaApp", 0);
		assertEquals(Id, Prefs.getString("GCM_registration_id", ""));

		UE3JavaRemoteNotifications.Instance.RegisterForPushNotifications("4815162342", Url);
		assertEquals(List.of(true, Id), Registrations().get(1).Args);
		assertEquals(1, Requests.size());
		shadowOf(App.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).versionCode = 2;
		UE3JavaRemoteNotifications.Instance.RegisterForPushNotifications("4815162342", Url);
		Prefs.edit().putLong("GCM_onServerExpirationTimeMs", System.currentTimeMillis() - 1).commit();
		UE3JavaRemoteNotifications.Instance.RegisterForPushNotifications("4815162342", Url);
		GameHarness.Await(() -> Requests.size() == 3);
		assertEquals(Id, Registrations().get(3).Arg(1));
	}

	@Test
	public void AdmRegistrationReachesTheServiceAndAHeldIdIsReportedAtOnce() throws IOException
	{
		ShadowBuild.setManufacturer("Amazon");
		ADM.Reset();
		ADM.SetRegistrationError("SERVICE_NOT_AVAILABLE");
		GameHarness.Start();
		assertTrue(UE3JavaRemoteNotifications.IsADMAvailable());
		assertFalse(UE3JavaRemoteNotifications.IsGCMAvailable());
		UE3JavaRemoteNotifications.Instance.RegisterForPushNotifications("", "");
		RunAdmService();
		assertEquals(List.of(false, ""), GameHarness.AwaitCall("RemoteNotificationsRegistrationDone").Args);

		ADM.SetRegistrationError(null);
		UE3JavaRemoteNotifications.Instance.RegisterForPushNotifications("", ServerUrl());
		RunAdmService();
		String Id = (String) GameHarness.AwaitCall("RemoteNotificationsRegistrationDone", 2).Arg(1);
		assertTrue(Id.length() > 0);
		GameHarness.Await(() -> Requests.contains("/register?id=" + Id));
		assertEquals(Id, UE3JavaRemoteNotifications.GetPushNotificationsToken());
		UE3JavaRemoteNotifications.Instance.RegisterForPushNotifications("", "");
		assertEquals(List.of(true, Id), Registrations().get(2).Args);
	}

	@Test
	public void GcmMessageWhileInFrontReachesTheEngineElseANotificationOtherTypesAreOnlyLogged()
	{
		UE3JavaApp App = GameHarness.Start().get();
		ShadowNotificationManager Notifications = shadowOf((NotificationManager) App.getSystemService(Context.NOTIFICATION_SERVICE));
		OnTop(App, null);
		App.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(PACKAGE).putExtra("Message", "Raid!"), null);
		GameHarness.Idle();
		assertEquals(1, Notifications.size());
		OnTop(App, PACKAGE);
		App.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(PACKAGE).putExtra("Message", "Raid!"), null);
		GameHarness.Idle();
		ShadowUE3JavaApp.Call Got = GameHarness.AwaitCall("RemoteNotificationReceived");
		assertEquals(List.of("Raid!", List.of("Message"), List.of("Raid!")), Got.Args);

		App.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(PACKAGE).putExtra("message_type", "deleted_messages"), null);
		GameHarness.Idle();
		assertEquals(1, ShadowUE3JavaApp.Calls("RemoteNotificationReceived").size());
		assertEquals(1, Notifications.size());
	}

	@Test
	public void AdmMessageGoesToTheEngineInFrontElseToANotification()
	{
		UE3JavaApp App = GameHarness.Start().get();
		OnTop(App, PACKAGE);
		App.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage(PACKAGE).putExtra("Message", "Harvest"));
		RunAdmService();
		assertEquals("Harvest", GameHarness.AwaitCall("RemoteNotificationReceived").Arg(0));

		OnTop(App, "com.example.other");
		for (String Message : new String[] {"Stable", "Orchard"})
		{
			App.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage(PACKAGE).putExtra("Title", "Farm").putExtra("Message", Message));
			RunAdmService();
			OnTop(App, null);
		}
		ShadowNotificationManager Notifications = shadowOf((NotificationManager) App.getSystemService(Context.NOTIFICATION_SERVICE));
		GameHarness.Await(() -> Notifications.size() == 2);
		for (Notification Posted : Notifications.getAllNotifications())
		{
			assertEquals("Farm", shadowOf(Posted).getContentTitle());
			Intent Open = shadowOf(Posted.contentIntent).getSavedIntent();
			assertEquals(UE3JavaApp.class.getName(), Open.getComponent().getClassName());
			assertEquals(shadowOf(Posted).getContentText(), Open.getBundleExtra("PushNotificationLaunch").getString("Message"));
		}
		assertEquals(1, ShadowUE3JavaApp.Calls("RemoteNotificationReceived").size());
	}
}
