/*
 * Abstract base for an in-app store: a subclass is put in the static StoreSupport and given the
 * game activity through Init, then implements store creation, purchase requests and handling of
 * activity results.
 */
package com.zenvero.myf;

import android.content.Intent;

public abstract class UE3JavaStore
{
    public static UE3JavaStore StoreSupport;

    protected UE3JavaApp mGameActivity = null;

    public void Init(UE3JavaApp InActivity)
    {
        mGameActivity = InActivity;
    }

    public abstract void CreateStore(String PublicKey, String[] consumables, boolean[] unlockedProducts);
    public abstract void RequestPurchase(String productID, boolean unlocked);
    public abstract boolean CanMakePurchases();
    public abstract void onDestroy();

    public abstract void OnAppActivityResult(int requestCode, int resultCode, Intent data);
}
