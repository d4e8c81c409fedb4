/*
 * Google Play in-app billing through IabHelper. CreateStore starts the helper; on successful setup
 * it marks the store connected and queries inventory for the given ids, sending the found product
 * details to native code and consuming any consumables the user still owns. RequestPurchase
 * launches the purchase flow with a developer payload and checks that payload when the flow
 * returns. It then either reports the purchase directly or consumes it first, and the consume
 * callback reports the result. OnAppActivityResult must forward results so the purchase flow can
 * complete, and onDestroy disposes the helper.
 */
package com.zenvero.myf;

import android.content.Intent;

import com.android.vending.billing.util.Base64;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class UE3JavaGoogleStore extends UE3JavaStore
{
	private static final boolean UseTestSku = false;
	final String TestSku = "android.test.purchased";
	
	private String ActualRequestedSku;
	
	/**
	 * Set true only by the setup callback; RequestPurchase refuses purchases until then, and
	 * onDestroy resets it.
	 */
	private boolean mIsConnected = false;
	private IabHelper mBillingHelper;
	
    /**
     * Request codes for the purchase Activity; both are handled through handleActivityResult in
     * OnAppActivityResult.
     */
    static final int RC_CONSUMABLE = 10001;
    static final int RC_NONCONSUMABLE = 10002;
	
	public UE3JavaGoogleStore()
	{
		ActualRequestedSku = "";
	}
	
	@Override
	public void Init(UE3JavaApp InActivity) 
	{
		super.Init(InActivity);
	}

	@Override
	public void CreateStore(String ProductKey, final String[] ProductIDs, final boolean[] bConsumable)
	{
		// ProductIDs and bConsumable are parallel arrays; bConsumable is indexed by the same
		// position, so it must be at least as long as ProductIDs.
		final IabHelper.OnIabSetupFinishedListener SetupCompleteCallback = new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				if(!result.isSuccess())
				{
					Logger.LogOut("Problem setting up In-app Billing: " + result);
				}
				else
				{
					Logger.LogOut("Successfully connected to the In-App Billing service!");
					mIsConnected = true;
					
					// The inventory is queried only after setup succeeds; a failed setup leaves
					// the product list unreported.
					UpdateProductList(ProductIDs, bConsumable);
				}
			}
		};
		
		mBillingHelper = new IabHelper(mGameActivity, ProductKey);
		mBillingHelper.startSetup(SetupCompleteCallback);
	}

	@Override
	public boolean CanMakePurchases() 
	{
		// Billing availability is not checked; purchases are always reported as possible.
		return true;
	}
	
	/**
	 * Example: signature "S" and original JSON "{}" give digest "S" and base64Json "e30=". The
	 * signature is inserted without escaping, and getBytes uses the platform's default charset.
	 */
	private String GetPurchasePayload(Purchase InPurchase)
	{
		// Build a JSON payload from the signature and the Base64-encoded purchase JSON.
		String Payload = "{\n\t\"digest\" : \"" + InPurchase.getSignature() + "\",\n\t\"base64Json\" : \"" + Base64.encode(InPurchase.getOriginalJson().getBytes()) + "\"\n}";
		
		return Payload;
	}
	
	@Override
	public void RequestPurchase(final String Product, final boolean bConsume) 
	{
		int RequestCode;
		if(bConsume)
		{
			RequestCode = RC_CONSUMABLE;
		}
		else
		{
			RequestCode = RC_NONCONSUMABLE;
		}
		
		// Call GeneratePayload() to save off the generated Payload into a local variable for verification in the callback.
		final String DevPayload = GeneratePayload(Product);
		
		// Three outcomes: a failure reports false with the requested product; a matching payload
		// succeeds; a mismatched payload reports false with the returned sku.
		IabHelper.OnIabPurchaseFinishedListener PurchaseFinishedCallback = new IabHelper.OnIabPurchaseFinishedListener()
		{
			public void onIabPurchaseFinished(IabResult result, Purchase purchase)
			{
				if(result.isFailure())
				{
					Logger.LogOut("Error purchasing: " + result);
					
					mGameActivity.NativeCallback_PurchaseComplete(false, Product, "");
					Logger.LogOut("After call to NativeCallback_PurchaseComplete.");
				}
				else if(DevPayload.equals(purchase.getDeveloperPayload()))
				{
					// A consumable is not reported here; mConsumeFinishedCallback reports it after
					// consumption.
					if(bConsume)
					{
						// If marked as a consumable, consume it.
						Logger.LogOut("INFO: Purchase Success. Requesting Item be consumed.");
						
						mBillingHelper.consumeAsync(purchase, mConsumeFinishedCallback);
					}
					else
					{
						Logger.LogOut("INFO: Purchase Successful!");
						String Payload = GetPurchasePayload(purchase);
						
						mGameActivity.NativeCallback_PurchaseComplete(true, purchase.getSku(), Payload);
					}
				}
				else
				{
					Logger.LogOut("ERROR: Developer payload returned incorrect!*****");
					
					Logger.LogOut("Expected DevPayload: " + DevPayload);
					Logger.LogOut("Received DevPayload: " + purchase.getDeveloperPayload());
					
					mGameActivity.NativeCallback_PurchaseComplete(false, purchase.getSku(), "");
				}
			}
		};
		
		// Without a connected helper the request fails at once with a false callback.
		if(mIsConnected)
		{
			Logger.LogOut("Requesting purchase of item " + Product);
			
			mBillingHelper.launchPurchaseFlow(mGameActivity, Product, RequestCode, PurchaseFinishedCallback, DevPayload);
		}
		else
		{
			Logger.LogOut("No connection to In App Service. Cannot complete UE3JavaIabPurchase request!");
			mGameActivity.NativeCallback_PurchaseComplete(false, Product, "");
		}
	}
	
	// Query the store for product details and consume any leftover consumables
	private void UpdateProductList(final String[] ProductIDs, final boolean[] bConsumable)
	{
		// Copied into a list because the inventory query takes a List of SKUs.
		final List<String> theSkuList = new ArrayList<String>();
		for(int Product = 0; Product < ProductIDs.length; Product++)
		{
			theSkuList.add(ProductIDs[Product]);
		}
		
		IabHelper.QueryInventoryFinishedListener InventoryQueryCallback = new IabHelper.QueryInventoryFinishedListener()
		{
			public void onQueryInventoryFinished(IabResult result, Inventory inv)
			{
			   if(result.isFailure())
				{
					Logger.LogOut("ERROR: Failed to build list of purchasable products!");
					mGameActivity.NativeCallback_ProcessProductList(0, null, null, null, null);
				}
			   else
			   {
				   // Sized for every requested SKU, but only the first ProductNum slots are
				   // filled. Example: 3 ids with details for 2 gives ProductNum 2 and a null last
				   // slot.
				   String[] ids = new String[theSkuList.size()];
				   String[] names = new String[theSkuList.size()];
				   String[] descriptions = new String[theSkuList.size()];
				   String[] prices = new String[theSkuList.size()];
  						
				   int ProductNum = 0;

				   Logger.LogOut("INFO: Product inventory received from store:");
 				   for(int i = 0; i < theSkuList.size(); i++)
 				   {
 					   String sku =  theSkuList.get(i);
 					   if(inv.hasDetails(sku))
					   {
						   ids[ProductNum] = sku;
 						   
						   names[ProductNum] = inv.getSkuDetails(sku).getTitle();
						   descriptions[ProductNum] = inv.getSkuDetails(sku).getDescription();
						   prices[ProductNum] = inv.getSkuDetails(sku).getPrice();
						   
						   Logger.LogOut("***********Product: " + ids[ProductNum] + ", Name: " + names[ProductNum] +", Cost: " + prices[ProductNum]);
						   ProductNum++;
 				   	   }
 					   
 					   // Checked for every requested SKU, whether or not its details were found.
 					   if(bConsumable[i])
 					   {
 						   // If there's a consumable in there that was never consumed, attempt to consume it. If this is successful,
 						   // it should then be available to purchase again.
 						   if(inv.hasPurchase(sku))
 						   {
 							   Logger.LogOut("Found unconsumed consumable. Attempting to consume: " + sku);
 							   // The result goes through mConsumeFinishedCallback, so native code
 							   // also receives a PurchaseComplete for each leftover consumable.
 							   mBillingHelper.consumeAsync(inv.getPurchase(sku), mConsumeFinishedCallback);
 						   }
 					   }
 				   }
				   
				   mGameActivity.NativeCallback_ProcessProductList(ProductNum, ids, names, descriptions, prices);
			   }
			}
		};
		
		// true asks for SKU details as well as owned purchases.
		mBillingHelper.queryInventoryAsync(true, theSkuList, InventoryQueryCallback);
	}
	
	private String GeneratePayload(String Product)
	{
		// Fixed user name, so payloads look like "USERNAME.coins_100" for a product "coins_100".
		String userName = "USERNAME";
		
		// Payload is an optional developer-specified string that contains supplementary information about an order.
		String payload = userName + "." + Product;
		
		Logger.LogOut("Generated Payload: " + payload);
		
		return payload;
	}
	
	// Callback for when a consume request is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedCallback = new IabHelper.OnConsumeFinishedListener()
	{
		// Shared by purchase-time and inventory-time consumes; success reports the purchase with
		// its payload, failure reports false for that sku.
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			if (result.isSuccess()) 
			{
				Logger.LogOut("INFO: Consume request success. Item available for purchase again.");

				String Payload = GetPurchasePayload(purchase);
				mGameActivity.NativeCallback_PurchaseComplete(true, purchase.getSku(), Payload);
			}
			else
			{
				Logger.LogOut("ERROR: Could not successfully consume item. Will attempt again on next inventory update.");
				
				mGameActivity.NativeCallback_PurchaseComplete(false, purchase.getSku(), "");
			}
		}
	};

	@Override
	public void OnAppActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The helper is null before CreateStore and after onDestroy, and then results are ignored.
		if(mBillingHelper != null)
		{
			mBillingHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
    @Override
	public void onDestroy() 
	{
		// The helper is disposed only when setup succeeded; otherwise it stays referenced.
		if (mIsConnected && mBillingHelper != null)
        {
        	mBillingHelper.dispose();
        	mBillingHelper = null;
        	mIsConnected = false;
        }
	}
}
