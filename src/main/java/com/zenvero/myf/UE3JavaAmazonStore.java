/*
 * Amazon implementation of UE3JavaStore. Init registers a UE3JavaAmazonPurchaseObserver, which
 * later sets the connection flag and user ID, and the store starts product listing and purchases
 * only once that flag is set. Both requests are posted to the UI thread, and their results come
 * back through the observer rather than from these methods.
 */
package com.zenvero.myf;

import android.content.Intent;

import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.HashSet;
import java.util.Set;

public class UE3JavaAmazonStore extends UE3JavaStore {
	private UE3JavaAmazonPurchaseObserver mObserver;
	private boolean mIsConnected = false;
	private String mUserID = "";
	
	@Override
	public void Init(UE3JavaApp InActivity)
	{
		Logger.LogOut("*********Initing UE3JavaAmazonStore!");
		
		super.Init(InActivity);
		
		mObserver = new UE3JavaAmazonPurchaseObserver(InActivity, this);
		
		PurchasingManager.registerObserver(mObserver);
	}

	@Override
	public void OnAppActivityResult (int requestCode, int resultCode, Intent data)
	{

	}
	
	/**
	 * Called by the observer when the SDK reports that it is available.
	 */
	public void SetConnectionStatus(boolean Connected)
	{
		mIsConnected = Connected;
	}
	
	public void SetUserID(String UserID)
	{
		mUserID = UserID;
	}
	
	@Override
	public void CreateStore(final String ProductKey, final String[] ProductIDs, boolean[] bConsumable) {
		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mIsConnected)
				{
					Set<String> SkuSet = new HashSet<String>();
					// Duplicate product IDs collapse in the set, so each SKU is requested once.
					for (int Product = 0; Product < ProductIDs.length; Product++) {
						SkuSet.add(ProductIDs[Product]);
					}
					
					Logger.LogOut("*********Retrieving list of products in UE3JavaAmazonStore!");
					PurchasingManager.initiateItemDataRequest(SkuSet);
				} else {
					Logger.LogOut("Not connected to Amazon IAP! Cannot create store!");
				}
			}
		});
	}

	@Override
	public boolean CanMakePurchases() {
		// Returns true whatever the connection state; RequestPurchase does the connection check
		// itself.
		return true;
	}
	
	@Override
	public void RequestPurchase(final String Product, boolean bConsume) {
		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mIsConnected)
				{
					Logger.LogOut("Requesting Amazon purchase of " + Product);
					PurchasingManager.initiatePurchaseRequest(Product);
				} else {
					Logger.LogOut("Not connected to Amazon IAP! Cannot make purchase!");
					// Reports failure at once with the requested product, because no observer
					// response will follow.
					mGameActivity.NativeCallback_PurchaseComplete(false, Product, "");
				}
				
			}
		});
	}

	@Override
	public void onDestroy() {
		if (mIsConnected)
		{
			mIsConnected = false;
			mUserID = "";
		}
	}
}
