/*
 * Registers the device for push messages and turns incoming messages into either a native callback
 * or a system notification. RegisterForPushNotifications picks a helper behind
 * RemoteMessagingInterface by device manufacturer, ADMHelper when it reports "amazon" and
 * GCMHelper otherwise, keeps it in the shared static mRegistrationHelper, and calls init and then
 * preRegistration on it. Once a helper has an id, it reports the id through
 * UE3JavaApp.NativeCallback_RemoteNotificationsRegistrationDone and SendRegistration.
 * SendRegistration issues an HTTP GET to ServerURL with the id appended, on a background task.
 * Init has to run first, because the helpers use the stored activity context.
 */
package com.zenvero.myf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UE3JavaRemoteNotifications
{
    /**
     * Shared instance; ADMHelper and GCMHelper are inner classes, so they can only be created from
     * an instance, as RegisterForPushNotifications does.
     */
    public static UE3JavaRemoteNotifications Instance = new UE3JavaRemoteNotifications();

    private static Context mApplicationContext = null;
    /**
     * Used by both helpers to build the ADM object, get the GCM instance and open the preferences
     * where the GCM id is kept.
     */
    private static Context mActivityContext = null;
    /**
     * The registration id is appended to this prefix directly, with no separator or encoding, so
     * the URL must end where the id belongs.
     */
    private static String ServerURL = "";
    private static String DeviceToken;
    /**
     * Set only on the non-amazon path; GCMHelper passes it to gcm.register.
     */
    private static String SenderID = "";

    /**
     * Null until RegisterForPushNotifications runs; Register delegates to it and
     * GetPushNotificationsToken returns "" while it is null.
     */
    private static RemoteMessagingInterface mRegistrationHelper = null;

    private static AsyncTask<Void,Void,Void> mRegisterTask;

    /**
     * Must be called before RegisterForPushNotifications, since the helpers read mActivityContext
     * during init and preRegistration.
     */
    public static void Init(Context InContext, Context InActivityContext)
    {
        mApplicationContext = InContext;
        mActivityContext = InActivityContext;
    }

    public void RegisterForPushNotifications(String Sender, String URL)
    {
        // ServerURL is stored on both paths; Sender is kept only for GCM, because ADM registers
        // without a sender id.
        ServerURL = URL;

        // Lowercasing makes the check case-insensitive, so "Amazon" and "AMAZON" both take the ADM
        // path.
        if (Build.MANUFACTURER.toLowerCase().equals("amazon"))
        {
            //Running on Amazon device
            Logger.LogOut("PushNotificationHelper::AmazonADM");

            boolean ADMAvailable = false;
            // Class.forName throws ClassNotFoundException when the ADM library is not on the
            // classpath, which leaves ADMAvailable false.
            try
            {
                //attempt to load ADM
                //check if device supports ADM
                Class.forName("com.amazon.device.messaging.ADM");
                ADMAvailable = true;
            } catch (ClassNotFoundException e)
            {}

            if(ADMAvailable)
            {
                try
                {
                    mRegistrationHelper = new ADMHelper();
                } catch (Exception e)
                {
                    Logger.LogOut("Error: Could not initialize ADM service");
                    Logger.ReportException("Exception: ", e);
                }
            }
        }
        else
        {
            SenderID = Sender;

            Logger.LogOut("PushNotificationHelper::GoogleGCM");

            try
            {
                 mRegistrationHelper = new GCMHelper();
            } catch (Exception e)
            {
                Logger.LogOut("Error: Could not initialize GCM service");
                Logger.ReportException("Exception: ", e);
            }
        }

        try
        {
            // init has to come first: for ADM it creates the object that preRegistration checks.
            // An exception from either call is logged here and not rethrown.
            mRegistrationHelper.init();
            mRegistrationHelper.preRegistration();
        } catch (Exception e)
        {
            Logger.LogOut("Error occurred while initializing push notifications");
        }
    }

    /**
     * Returns false on amazon devices without looking any further; otherwise it returns true only
     * when the GCM class can be loaded.
     */
    public static boolean IsGCMAvailable() {
        boolean GCMAvailable = false;

        if (Build.MANUFACTURER.toLowerCase().equals("amazon"))
        {
            return GCMAvailable;
        }

        try
        {
            //attempt to load GoogleCloudMessaging
            //check if device supports gcm
            Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");

            GCMAvailable = true;
        } catch (ClassNotFoundException e)
        {
        }

        return GCMAvailable;
    }

    /**
     * Returns true only when the manufacturer is amazon and the ADM class loads, so at most one of
     * the two availability checks is true on a device.
     */
    public static boolean IsADMAvailable() {
        boolean ADMAvailable = false;

        if (Build.MANUFACTURER.toLowerCase().equals("amazon"))
        {
            try
            {
                //attempt to load ADM service
                //check if device supports ADM service
                Class.forName("com.amazon.device.messaging.ADM");
                ADMAvailable = true;
            } catch (ClassNotFoundException e)
            {}
        }

        return ADMAvailable;
    }

    /**
     * Delegates to whichever helper RegisterForPushNotifications installed, so that call has to
     * have happened first.
     */
    public static boolean Register(Context context, String regId)
    {
        return mRegistrationHelper.register(context, regId);
    }

    /**
     * Blocking GET whose response is ignored; any network or URL error is only logged. It must run
     * off the main thread, and SendRegistration ensures that.
     */
    private static void SendRegistrationMessage(String urlWithParams)
    {
        try
        {
            Logger.LogOut("Sending PN registration message: " + urlWithParams);

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urlWithParams);
            httpClient.execute(request);
        } catch (Exception e)
        {
            Logger.ReportException("Exception occurred registering for push notifications: ", e);
        }
    }

    /** Sends the registration message for this id to the server URL, off the main thread. */
    private static void SendRegistration(final String regId)
    {
        // Each call replaces the stored task, so the field only refers to the latest registration
        // send.
        mRegisterTask = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                // ServerURL is read when the task runs, not when it is created.
                SendRegistrationMessage(ServerURL + regId);
                return null;
            }
        };
        mRegisterTask.execute(null, null, null);
    }

    public static void OnMessageReceived(Context context, Bundle Message, boolean isAppRunning)
    {
        // If the app is running, every extra goes to native code; otherwise the message becomes a
        // tappable system notification.
        if(isAppRunning)
        {
            String MessageText = "";
            // MessageText stays "" when the bundle has no Message key.
            if(Message.getString("Message") != null)
            {
                MessageText = Message.getString("Message");
            }

            // Keys is sized from one toArray call and filled by a second; Values lines up with it
            // by index.
            String[] Keys =  new String[Message.keySet().toArray().length];
            Message.keySet().toArray(Keys);

            String[] Values = new String[Keys.length];
            for(int i = 0; i < Keys.length; ++i)
            {
                // getString gives null for a key whose value is missing or is not a String, so
                // such entries reach native code as null.
                Values[i] = Message.getString(Keys[i]);
            }

            UE3JavaApp.NativeCallback_RemoteNotificationReceived(MessageText, Keys, Values);
        }
        else
        {
            try
            {
                // Prepare the notification information.
                Bundle notificationInfo = new Bundle(Message);
                // The manager is taken from the application context, so a receiver context that is
                // short-lived does not matter here.
                NotificationManager notificationManager =
                        (NotificationManager) context.getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);

                //display notification

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.icon)
                                .setContentTitle(notificationInfo.getString("Title"))
                                .setContentText(notificationInfo.getString("Message"));

                // Creates an Intent for the Activity
                Intent notifyIntent =
                        new Intent(context, UE3JavaApp.class);

                // Creates the PendingIntent
                notifyIntent.putExtra("PushNotificationLaunch", notificationInfo);
                // With the parent stack built, back from the launched UE3JavaApp follows its
                // declared parents instead of leaving the task.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(UE3JavaApp.class);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(notifyIntent);
                // Each notification has its own id, also its request code, so separate messages
                // stack instead of replacing each other and each opens with its own extras.
                int id = UE3JavaAppNotifications.NewUID(context);
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                id,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                mBuilder.setContentIntent(resultPendingIntent);
                // The notification is removed when the user taps it.
                mBuilder.setAutoCancel(true);

                // Posting under the same id used as the request code keeps each notification
                // paired with its own PendingIntent.
                notificationManager.notify(id, mBuilder.build());
            } catch (Exception e)
            {
                // Any failure while building or posting is logged, and the message is then dropped
                // without being shown.
                Logger.ReportException("Error processing RemoteMessage. ", e);
            }
        }
    }

    public static String GetPushNotificationsToken()
    {
        return mRegistrationHelper != null ? mRegistrationHelper.getPushNotificationsToken() : "";
    }

    // interface to enable multiple types of messaging helpers (ADM, GCM)
    protected interface RemoteMessagingInterface
    {
        /**
         * Called once per RegisterForPushNotifications, before preRegistration.
         */
        void init();

        /**
         * Either starts a new registration or reports an id that is already held.
         */
        void preRegistration();

        //returns whether the registration succeeded
        boolean register(Context context, String registrationID);

        /**
         * Returns the current registration id as the helper sees it.
         */
        String getPushNotificationsToken();
    }

    protected class ADMHelper implements RemoteMessagingInterface
    {
        /**
         * Null until init builds it; if the constructor throws it stays null, and preRegistration
         * then does nothing.
         */
        private ADM mAdm = null;

        public void init()
        {
            // A repeat init keeps the existing ADM object instead of creating another.
            if (mAdm == null)
            {
                Logger.LogOut("ADMHelper::init()");
                try
                {
                    mAdm = new ADM(mActivityContext);
                } catch (Exception e)
                {
                    Logger.ReportException("ADMHelper::init() - ", e);
                }
            }

            Logger.LogOut("ADMHelper::init() done");
        }

        public void preRegistration()
        {
            if (mAdm != null)
            {
                // A null id means the device is not registered yet; startRegister starts an
                // asynchronous registration and nothing is reported here.
                if (mAdm.getRegistrationId() == null)
                {
                    Logger.LogOut("ADMHelper::preRegistration()");
                    mAdm.startRegister();
                    Logger.LogOut("ADMHelper::preRegistration() done");
                }
                else
                {
                    // An id already held is passed to register, which reports it to native code
                    // and sends it to the server.
                    register(mActivityContext, mAdm.getRegistrationId());
                }
            }
        }

        /**
         * Returns true unless the native callback or the scheduling in SendRegistration throws; in
         * that case native code is told false with an empty id.
         */
        public boolean register(Context context, String registrationID)
        {
            boolean registered = true;
            Logger.LogOut("ADMHelper::register()");
            try
            {
                UE3JavaApp.NativeCallback_RemoteNotificationsRegistrationDone(true, registrationID);
                // SendRegistration only schedules the background send, so a server or network
                // failure cannot change the value returned here.
                SendRegistration(registrationID);
                Logger.LogOut("ADMHelper::register() done");
            } catch (Exception e)
            {
                Logger.ReportException("ADMHelper::register - ", e);
                UE3JavaApp.NativeCallback_RemoteNotificationsRegistrationDone(false, "");
                Logger.LogOut("ADMHelper::register() failed");
                registered = false;
            }
            return registered;
        }

        public String getPushNotificationsToken()
        {
            return mAdm.getRegistrationId();
        }
    }

    //GCM helper to encapsulate Google Cloud Messaging for Android service
    protected class GCMHelper implements RemoteMessagingInterface
    {
        public GCMHelper()
        {}

        public static final String PROPERTY_REG_ID = "GCM_registration_id";
        private static final String PROPERTY_APP_VERSION = "appVersion";
        private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "GCM_onServerExpirationTimeMs";

        /**
         * 1000 * 3600 * 24 * 7 = 604,800,000 ms, or seven days; the int product fits before it is
         * widened to long.
         */
        public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

        /**
         * Empty: GCM needs no object built ahead of registration.
         */
        public void init()
        {

        }

        public void preRegistration()
        {
            // "" when there is no stored id, when the app version differs or when the stored
            // expiry has passed.
            final String regId = getRegistrationId(mActivityContext);

            if (regId == "")
            {
                // The registration runs in doInBackground; msg is never set, so onPostExecute logs
                // an empty string.
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... params) {
                        String msg = "";
                        try {
                            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mActivityContext);
                           // Blocking network call, which is why it runs in doInBackground; on
                           // failure nothing is stored and native code is told it failed.
                           String regid = gcm.register(SenderID);
                            // On success the id is stored, reported and sent through register
                            // below.
                            GCMHelper.this.register(mActivityContext,regid);
                        } catch (Exception ex) {
                            Logger.ReportException("Error :", ex);
                            UE3JavaApp.NativeCallback_RemoteNotificationsRegistrationDone(false, "");
                        }
                        return msg;
                    }
                    @Override
                    protected void onPostExecute(String msg) {
                        Logger.LogOut(msg);
                    }
                }.execute(null, null, null);
            }
            else
            {
                // An id held from an earlier run is reported at once, as on the ADM path.
                UE3JavaApp.NativeCallback_RemoteNotificationsRegistrationDone(true, regId);
            }
        }

        //returns whether the registration succeeded
        public boolean register(final Context context, final String regId)
        {
            boolean registered = true;
            // The id, app version and expiry are written together, so getRegistrationId can later
            // check all three.
            SharedPreferences prefs = getGCMPreferences(context);
            int appVersion = getAppVersion(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PROPERTY_REG_ID, regId);
            editor.putInt(PROPERTY_APP_VERSION, appVersion);
            // Example: saved at time T, the id is treated as expired once the clock passes T +
            // 604,800,000 ms.
            long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

            editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
            // commit writes synchronously, so the values are stored before native code is told
            // about the id.
            editor.commit();
            Logger.LogOut("Saved in prefs");



            // Native code is told about the id before the server send is scheduled; this method
            // returns true in all cases.
            UE3JavaApp.NativeCallback_RemoteNotificationsRegistrationDone(true, regId);
            SendRegistration(regId);


            return registered;

        }




        /**
         * The stored id counts only while it is non-empty, was saved under the current versionCode
         * and has not expired; any other case returns "".
         */
        private String getRegistrationId(Context context) {
            final SharedPreferences prefs = getGCMPreferences(context);
            String registrationId = prefs.getString(PROPERTY_REG_ID, "");
            if (registrationId.length() == 0) {
                Logger.LogOut("Registration not found.");
                return "";
            }
            // registration id is dropped if the app was updated or the registration expired
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            // Example: an id saved under versionCode 5 is ignored after an update to 6, which
            // forces preRegistration to register again.
            if (registeredVersion != currentVersion || isRegistrationExpired()) {
                Logger.LogOut("App version changed or registration expired.");
                return "";
            }
            return registrationId;
        }

        private SharedPreferences getGCMPreferences(Context context) {

            // The preferences file is named after UE3JavaApp's simple class name and is private to
            // the app.
            return context.getSharedPreferences(UE3JavaApp.class.getSimpleName(),
                    Context.MODE_PRIVATE);
        }

        /**
         * Returns the package versionCode, or 0 if the lookup throws.
         */
        private int getAppVersion(Context context) {
            int n = 0;
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                n = pInfo.versionCode;
            }
            catch(Exception e) {
                Logger.ReportException("Could not get package name: ", e);
            }
            return n;
        }

        private boolean isRegistrationExpired() {
            final SharedPreferences prefs = getGCMPreferences(mActivityContext);
            // A missing expiry reads as -1, so any current time counts as expired.
            long expirationTime = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
            // Always reads through mActivityContext, whatever context the caller of
            // getRegistrationId passed.
            return System.currentTimeMillis() > expirationTime;
        }

        public String getPushNotificationsToken()
        {
            // Runs the full validity check each time, so a stale or expired id comes back as "".
            return getRegistrationId(mActivityContext);
        }
    }
}
