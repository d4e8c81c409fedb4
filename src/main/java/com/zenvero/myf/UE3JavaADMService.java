package com.zenvero.myf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

import java.util.List;

/**
 * Handles ADM registration events and received messages, passing them on
 * to UE3JavaRemoteNotifications.
 */
public class UE3JavaADMService extends ADMMessageHandlerBase {

    private static final String TAG = "ADMService";

    // Required: Extend the ADMMessageHandlerBase.Receiver class in your implementation of
    // ADMMessageHandlerBase, if ADMMessageHandler should handle any required intents
    public static class ADMReceiver extends ADMMessageReceiver {
        /**
         * Passing the handler class lets ADM route this receiver's intents to this service.
         */
        public ADMReceiver() {
            super(UE3JavaADMService.class);
        }
    }

    /**
     * Constructor required by the ADMMessageHandlerBase.
     */
    public UE3JavaADMService() {
        // The no-argument form names the service after this class.
        super(UE3JavaADMService.class.getName());
    }

    /**
     * Constructor required by the ADMMessageHandlerBase.
     * @param className The name of the subclass.
     */
    public UE3JavaADMService(final String className) {
        super(className);
    }

    /**
     * Overriden method required by the ADMMessageHandlerBase.
     * Called if the registration with ADM fails.
     */
    @Override
    protected void onRegistrationError(final String registrationError) {
		// On failure the app gets a false result with an empty registration id.
		Logger.LogOut(TAG+"::onRegisteredError - "+registrationError);

		// Report results to the app.
		UE3JavaApp.NativeCallback_RemoteNotificationsRegistrationDone(false, "");
    }

    /**
     * Overriden method required by the ADMMessageHandlerBase.
     * Called when this app has registered successfully. If the registration
     * is successful, your server can now send this app messages.
     */
    @Override
    protected void onRegistered(final String newRegistrationId) {
		// The new id goes on with the application context, not the service's own context.
		Logger.LogOut(TAG+"::onRegistered - "+newRegistrationId);

		// Register w/ the notifications service.
		UE3JavaRemoteNotifications.Register(getApplicationContext(), newRegistrationId);
    }

    /**
     * Overriden method required by the ADMMessageHandlerBase.
     * Called when this app has unregistered successfully. If the unregistration is successful this
     * app will no longer receive ADM messages.
     */
    @Override
    protected void onUnregistered(final String registrationId) {
		Logger.LogOut(TAG+"::onUnregistered - "+registrationId);
    }

	/**
	* Overriden method required by the ADMMessageHandlerBase.
	* Called when this app receives a new message. Checks whether the app is
	* in the foreground and passes the message on.
	*/
	@Override
	protected void onMessage(final Intent intent) {
		Logger.LogOut(TAG+"::Message");

		// Only the single topmost task is checked. With an empty task list or no top activity, the
		// app counts as in the background.
		boolean bIsForegrounded = false;
		ActivityManager Manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> RunningTasks = Manager.getRunningTasks(1);
		ComponentName componentInfo = RunningTasks.isEmpty() ? null : RunningTasks.get(0).topActivity;
		// Foregrounded only when the top activity belongs to this package, compared ignoring case.
		if ( componentInfo != null && componentInfo.getPackageName().equalsIgnoreCase(getPackageName()) )
		{
			bIsForegrounded = true;
		}

		// Ask the remote notifications system to handle it.
		UE3JavaRemoteNotifications.OnMessageReceived(getApplicationContext(), intent.getExtras(), bIsForegrounded);
	}
}
