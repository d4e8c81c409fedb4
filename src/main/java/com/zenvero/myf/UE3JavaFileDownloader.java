/*
 * Expansion-file download service for the Play downloader library: supplies the public key from
 * the string resource named GooglePlayProductKey, the salt and the alarm receiver name. Each
 * instance also increments the app's download counter.
 */
package com.zenvero.myf;

import android.content.res.Resources;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class UE3JavaFileDownloader extends DownloaderService
{
	// Placeholder salt; set the app's own 20 bytes here.
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
    public UE3JavaFileDownloader()
	{
    	UE3JavaApp.IncrementDownloadsCounter();
	}
	
    @Override
    public String getPublicKey()
    {
    	Resources resources = getResources();
		// If the resource is absent, resID is 0 and getString throws Resources.NotFoundException.
		int resID = resources.getIdentifier("GooglePlayProductKey", "string", getPackageName());
    	
        return getString(resID);
    }

    @Override
    public byte[] getSALT()
    {
        return SALT;
    }
    
    @Override
    public String getAlarmReceiverClassName() 
    {
        return UE3JavaAppNotifications.BroadcastReceiverName;
    }
}
