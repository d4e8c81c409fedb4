package com.zenvero.myf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
	public static String MessageSchedulerAction = "com.zenvero.myf.NOTIFY";
	// Request codes of the alarms scheduled so far, which CancelAllNotifications cancels
	private static List<Integer> ScheduledUIDs = new ArrayList<Integer>();
	
	//==============================================
	//-- Initialization
	//==============================================

	/** Stores the application and activity contexts. */
	public void Init(Context InContext, Context InActivityContext)
	{
        mApplicationContext = InContext;
		mActivityContext = InActivityContext;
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
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, SecondsOffset);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		//unique ID (once millisecond)
		int UID = (int) System.currentTimeMillis();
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

	        PendingIntent pi = PendingIntent.getBroadcast(context, UID, BroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT );
	       
	        //schedule the message
	        alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	        ScheduledUIDs.add(UID);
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
		Intent intent = new Intent(mApplicationContext, NotificationsReceiver.class).setAction(MessageSchedulerAction);
		AlarmManager alarmManager = (AlarmManager) mApplicationContext.getSystemService(Context.ALARM_SERVICE);
		for (int UID : ScheduledUIDs)
		{
			alarmManager.cancel(PendingIntent.getBroadcast(mApplicationContext, UID, intent, 0));
		}
		ScheduledUIDs.clear();
	}

    //==============================================
    //-- Handler Methods
	//==============================================

    public static class NotificationsReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent paramIntent)
        {
            UE3JavaAppNotifications.onReceive(context, paramIntent);
        }
    }

    /**
     * Shows the notification when a scheduled alarm fires.
     * @param paramIntent The intent associated w/ the alarm.
     */
    public static void onReceive(Context context, Intent paramIntent) {

    	//Read the parameters
        String action = paramIntent.getAction();

        if( action.equals(MessageSchedulerAction)) {

        	Bundle NotificationInfo = paramIntent.getBundleExtra("NotificationInfo");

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

            //attach the pending intent to the notification
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(UE3JavaApp.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setAutoCancel(true);

            //unique ID encase multiple notifications occur
            int UID = (int) System.currentTimeMillis();

            //now show the notification
            mNotificationManager.notify(UID, mBuilder.build());
          }
       }
}
