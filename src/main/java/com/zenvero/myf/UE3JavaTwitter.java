/*
 * Shares text or images through a Twitter client and signs a user in with OAuth through twitter4j.
 * Tweet and TweetImage build a send intent and show a chooser for it; they prefer a known client
 * found by FindTwitterClient and fall back to any sharing target. AuthorizeAccounts stores the
 * consumer key and secret and starts RequestTokenHandler. That task gets a request token in the
 * background and shows the sign-in page in a WebView on the UI thread. It then waits for the
 * callback URL, trades the verifier for an access token and records the account. Init must set the
 * activity before any of these run.
 */
package com.zenvero.myf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class UE3JavaTwitter
{

    public static UE3JavaTwitter TwitterInstance;
    private UE3JavaApp mGameActivity;
    /**
     * 0 until a sign-in succeeds, then set to 1.
     */
    private int NumAccounts = 0;
    private String OAuthConsumerKey = "";
    private String OAuthConsumerSecret = "";
    /**
     * The WebView client treats any URL starting with this value as the end of sign-in.
     */
    private String OAuthCallbackUrl = "recliner://callback";

    /**
     * Both stay "" until RequestTokenHandler completes a sign-in.
     */
    private String UserName = "";
    private String UserID = "";
    Twitter TwitterSupport = null;
    AccessToken Token = null;

    public void Init(UE3JavaApp InActivity)
    {
        mGameActivity = InActivity;
    }

    /**
     * Returns false without doing anything once a sign-in has set UserID. Otherwise it returns
     * true as soon as the task is started, and the outcome arrives later through
     * NativeCallback_TwitterAuthDone.
     */
    public boolean AuthorizeAccounts(String ConsumerKey, String ConsumerSecret)
    {
        if(UserID != "")
        {
            return false;
        }
        else
        {
            OAuthConsumerKey = ConsumerKey;
            OAuthConsumerSecret = ConsumerSecret;
            Logger.LogOut("Starting twitter auth");
            GetOAuthToken();

            return true;
        }
    }

    /**
     * After this, sharing and sign-in need Init to be called again, since they all use
     * mGameActivity.
     */
    public void DeInit()
    {
        mGameActivity = null;
    }

    public int GetNumAccounts()
    {
        return NumAccounts;
    }

    public void Tweet(String tweet)
    {
       Intent i = FindTwitterClient();

        // The fallback intent names no package, so the chooser lists every app that accepts it.
        if (i == null)
            i = new Intent(android.content.Intent.ACTION_SEND);

        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, tweet);

        mGameActivity.startActivity(Intent.createChooser(i, "Share via"));
    }

    public void TweetImage(String tweet, String imagePath)
    {
        Intent i = FindTwitterClient();

        if (i == null)
            i = new Intent(android.content.Intent.ACTION_SEND);
        Uri uri = Uri.parse("file://"+imagePath);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_TEXT, tweet);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        mGameActivity.startActivity(Intent.createChooser(i, "Share via"));

    }

    public String GetAccountName()
    {
       return UserName;
    }


    public String GetAccountId()
    {
        return UserID;
    }

    /**
     * Returns a plain-text send intent bound to the first known client found, or null if none is
     * installed. The outer loop runs over twitterApps, so list order sets priority: if both
     * com.twitter.android and com.twidroid are present, the first wins. Matching is by prefix, so
     * any package name starting with an entry also counts.
     */
    public Intent FindTwitterClient()
    {
        final String[] twitterApps = {
                "com.twitter.android", // official
                "com.twidroid", // twidroid
                "com.handmark.tweetcaster", // Tweecaster
                "com.thedeck.android" }; // TweetDeck
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("text/plain");
        final PackageManager packageManager = mGameActivity.getPackageManager();
        // Only default-category matches are returned.
        List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for(int i = 0; i < twitterApps.length; i++)
        {
            for(ResolveInfo resolveInfo : list)
            {
                String p = resolveInfo.activityInfo.packageName;
                if(p!=null && p.startsWith(twitterApps[i]))
                {
                    tweetIntent.setPackage(p);
                    return tweetIntent;
                }
            }
        }
        return null;
    }

    protected void GetOAuthToken()
    {

        final Context context = mGameActivity.getApplicationContext();
        try
        {
           RequestTokenHandler replies = new RequestTokenHandler();
            // Only starting the task can fail here; errors inside it are handled in
            // doInBackground.
            replies.execute();

        } catch (Exception e)
        {
            Logger.LogOut("Exception occurred: " + e.getMessage());
            e.printStackTrace();
        }
    }

    protected class RequestTokenHandler extends AsyncTask<Void, Void, Void>
    {
        private boolean Status = false;
        private String OAuthToken = "";
        private String OAuthVerifier = "";
        /**
         * volatile because the UI thread clears it in the WebView callback while the background
         * thread keeps reading it.
         */
        private volatile boolean waitForAuth = true;
        @Override
        protected Void doInBackground(Void... args)
        {
            try
            {

                // A new twitter4j instance is made for each sign-in, with the stored consumer key
                // and secret.
                TwitterSupport = new TwitterFactory().getInstance();
                TwitterSupport.setOAuthConsumer(OAuthConsumerKey, OAuthConsumerSecret);
                final RequestToken requestToken = TwitterSupport.getOAuthRequestToken(OAuthCallbackUrl);
                // The WebView has to be created and shown on the UI thread, while the background
                // thread goes on to wait.
                mGameActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        WebView webview = new WebView(mGameActivity);
                        mGameActivity.setContentView(webview);
                        webview.setWebViewClient(new WebViewClient()
                        {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url)
                            {
                                // At the callback the token and verifier are read from the query.
                                // waitForAuth is cleared even if parsing fails, so the background
                                // thread carries on with whatever verifier it has.
                                if (url.startsWith(OAuthCallbackUrl))
                                {
                                    try
                                    {
                                        Uri uri = Uri.parse(url);
                                        OAuthToken = uri.getQueryParameter("oauth_token");
                                        OAuthVerifier = uri.getQueryParameter("oauth_verifier");
                                    } catch (Exception e)
                                    {
                                        Logger.LogOut("Exception occurred: " + e.getMessage());
                                        e.printStackTrace();
                                        Logger.LogOut("Twitter auth failed");
                                    }
                                    //Dismiss the webview window and go back to the application UI.
                                    mGameActivity.RefreshView();
                                    waitForAuth = false;
                                }
                                else if(url.startsWith("authorize"))
                                {
                                    // Returning false lets the WebView load URLs that start with
                                    // "authorize"; returning true below stops it from loading any
                                    // other URL.
                                    return false;
                                }
                               
                                return true;
                            }
                        });

                        // Keeps the WebView from offering to save the password typed on the
                        // sign-in page.
                        webview.getSettings().setSavePassword(false);
                        Logger.LogOut("Authentication URL: " + requestToken.getAuthenticationURL());
                        webview.loadUrl(requestToken.getAuthenticationURL());
                    }
                });

                // wait until the web view has reached the callback url
                while(waitForAuth){}
                // Exchanges the request token and verifier for an access token; getId and
                // getScreenName then use it.
                Token = TwitterSupport.getOAuthAccessToken(requestToken,OAuthVerifier);
                UserID = String.valueOf(TwitterSupport.getId());
                UserName = TwitterSupport.getScreenName();
                NumAccounts = 1;
                // Status becomes true only when every step above has succeeded; any exception
                // leaves it false.
                Status = true;
            }
            catch (Exception e)
            {
                Logger.ReportException("Exception occurred: ", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg)
        {
            // Runs on the UI thread and reports the result to native code.
            UE3JavaApp.NativeCallback_TwitterAuthDone(Status);
        }
    }
}
