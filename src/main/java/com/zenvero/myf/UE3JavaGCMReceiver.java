/*
 * Handles incoming Google Cloud Messaging broadcasts. For data messages it works out whether a
 * task of this app is in front and passes the extras and that flag to UE3JavaRemoteNotifications.
 * Any other message type is only logged. The result code is set to OK in both cases.
 */
package com.zenvero.myf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class UE3JavaGCMReceiver extends BroadcastReceiver 
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        String messageType = gcm.getMessageType(intent);
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
        {
        	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        	// Only the top task is needed; an empty list means no task of this app is in front.
        	List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        	
            ComponentName componentInfo = taskInfo.isEmpty() ? null : taskInfo.get(0).topActivity;
            // Compared case-insensitively against this package; a null top activity counts as not
            // in the foreground.
            boolean isInForeground = componentInfo != null && componentInfo.getPackageName().equalsIgnoreCase(context.getPackageName());
            
            UE3JavaRemoteNotifications.OnMessageReceived(context, intent.getExtras(), isInForeground);
        } 
        else 
        {
        	// Non-data types, such as send errors or deleted-message notices, are logged with
        	// their extras.
        	Logger.LogOut("Error occurred: " + intent.getExtras().toString());
        }
        // Runs for every message type, so the broadcast is always reported as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
