package com.zenvero.myf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Provides local notifications scheduled through the AlarmManager.
 */
public class UE3JavaAppNotifications
{
    //==============================================
    //-- Static data
    //==============================================

    // Singleton
    public static UE3JavaAppNotifications AppNotification;

    /** The app context */
    private static Context mApplicationContext;

    /** The activity context */
	private static Context mActivityContext;

    // For calling back to ourself
    public static String BroadcastReceiverName = NotificationsReceiver.class.getName();
	/**
	 * Scheduling, cancelling and receiving all use this action. onReceive ignores any other
	 * action, and cancel only matches intents that carry it.
	 */
	public static String MessageSchedulerAction = "com.zenvero.myf.NOTIFY";
	
	//==============================================
	//-- Initialization
	//==============================================

	/** Stores the application and activity contexts. */
	public void Init(Context InContext, Context InActivityContext)
	{
        // Both contexts are static and shared by every instance. CancelAllNotifications needs Init
        // to have run first.
        mApplicationContext = InContext;
		mActivityContext = InActivityContext;
	}

	/** Keeps the last id handed out and the scheduled alarms' request codes beyond the process. */
	private static SharedPreferences GetPreferences(Context context)
	{
		// One preferences file, named after UE3JavaApp, holds the keys NotificationUID and
		// ScheduledUIDs.
		return context.getSharedPreferences(UE3JavaApp.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/** An alarm or notification id that no earlier one, in this run or an earlier one, had. */
	public static synchronized int NewUID(Context context)
	{
		// Read, increment and write happen under the class lock, and the first call returns 1.
		// With 41 stored, this returns 42 and stores 42. commit writes synchronously, before the
		// value is handed out.
		int UID = GetPreferences(context).getInt("NotificationUID", 0) + 1;
		GetPreferences(context).edit().putInt("NotificationUID", UID).commit();
		return UID;
	}

    //==============================================
    //-- Scheduling methods
    //==============================================
	
	/**
	 * Schedule a new notification.
	 * @param ContentTitle The content title of the notification.
	 * @param ContentMessage The content message of the notification.
	 * @param KeysAndParams Additional parameters to associate w/ the notification.
	 * @param SecondsOffset The offset, in seconds, from now when the notification should be shown.
	 */
	public static void ScheduleNotification(final Context context, int Icon, String ContentTitle, String ContentMessage, String[] KeysAndParams, int SecondsOffset)
	{
		// setup the intent and pending intent
		Calendar cal = Calendar.getInstance();
		// The trigger time is now plus SecondsOffset. For example, 3600 fires about an hour from
		// now.
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, SecondsOffset);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		//unique ID
		int UID = NewUID(context);
	    // The id is used up before the try, so it is consumed even if scheduling then fails.
	    try {

	        // Create a new intent to send back to our local broadcast receiver
	        Intent BroadcastIntent = new Intent(context, Class.forName(BroadcastReceiverName));
	    	BroadcastIntent.setAction(MessageSchedulerAction);

	    	// We add our required data (title, body)
	    	Bundle NotificationInfo = new Bundle();
	    	NotificationInfo.putString("Title", ContentTitle);
	    	NotificationInfo.putString("Message", ContentMessage);
	    	NotificationInfo.putStringArray("KeysAndParams", KeysAndParams);
	    	BroadcastIntent.putExtra("NotificationInfo", NotificationInfo);

	        // Using the UID as the request code keeps each PendingIntent distinct. Intents that
	        // differ only in extras would otherwise share one PendingIntent, and
	        // FLAG_UPDATE_CURRENT would overwrite the earlier title and message.
	        PendingIntent pi = PendingIntent.getBroadcast(context, UID, BroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT );
	       
	        //schedule the message
	        alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	        // The set returned by getStringSet must not be modified, so a copy is changed and
	        // written back. Ids are stored as decimal strings.
	        Set<String> UIDs = new HashSet<String>(GetPreferences(context).getStringSet("ScheduledUIDs", new HashSet<String>()));
	        UIDs.add(String.valueOf(UID));
	        GetPreferences(context).edit().putStringSet("ScheduledUIDs", UIDs).commit();
	    }
	    catch (Exception e) {
	        Logger.ReportException("Error occurred while scheduling notification. ", e);
	    }
	}

	/**
	 * Cancel all scheduled local notifications
	 */
	public void CancelAllNotifications()
	{
		// Component and action must match the scheduling intent for cancel to find each alarm.
		// Extras play no part in the match.
		Intent intent = new Intent(mApplicationContext, NotificationsReceiver.class).setAction(MessageSchedulerAction);
		AlarmManager alarmManager = (AlarmManager) mApplicationContext.getSystemService(Context.ALARM_SERVICE);
		for (String UID : GetPreferences(mApplicationContext).getStringSet("ScheduledUIDs", new HashSet<String>()))
		{
			alarmManager.cancel(PendingIntent.getBroadcast(mApplicationContext, Integer.parseInt(UID), intent, 0));
		}
		// Ids of alarms that already fired stay in the set until this removes it.
		GetPreferences(mApplicationContext).edit().remove("ScheduledUIDs").commit();
	}

    //==============================================
    //-- Handler Methods
	//==============================================

    public static class NotificationsReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            UE3JavaAppNotifications.onReceive(context, intent);
        }
    }

    /**
     * Shows the notification when a scheduled alarm fires.
     * @param intent The intent associated w/ the alarm.
     */
    public static void onReceive(Context context, Intent intent) {

    	//Read the parameters
        String action = intent.getAction();

        if( action.equals(MessageSchedulerAction)) {

        	// This is the bundle built in ScheduleNotification. It is forwarded whole to the app
        	// under NotificationLaunch.
        	Bundle NotificationInfo = intent.getBundleExtra("NotificationInfo");

            //-- Display the notification

        	NotificationManager mNotificationManager = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(NotificationInfo.getString("Title"))
                    .setContentText(NotificationInfo.getString("Message"));

            //Create both an intent and a pending intent to attach to the notification
            Intent resultIntent = new Intent(context, UE3JavaApp.class);
            resultIntent.putExtra("NotificationLaunch", NotificationInfo);

            //unique ID encase multiple notifications occur; also the request code, so each opens with its own info
            int UID = NewUID(context);

            //attach the pending intent to the notification
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The parent stack comes from the manifest, so Back from the opened app follows that
            // hierarchy.
            stackBuilder.addParentStack(UE3JavaApp.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(UID,PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            // Tapping the notification removes it.
            mBuilder.setAutoCancel(true);

            //now show the notification
            mNotificationManager.notify(UID, mBuilder.build());
          }
       }
}
