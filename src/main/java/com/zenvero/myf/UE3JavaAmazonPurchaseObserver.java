/*
 * Receives Amazon in-app purchasing callbacks and passes their results to the game through
 * UE3JavaApp native callbacks, while keeping the store's connection flag and user ID current. Once
 * the store registers this observer, onSdkAvailable marks the store connected and asks for the
 * user ID. Item-data and purchase requests that the store starts later come back through
 * onItemDataResponse and onPurchaseResponse. Each response is handed to its own AsyncTask, so the
 * parsing and native callbacks run on a background thread rather than on the thread that delivered
 * the callback.
 */
package com.zenvero.myf;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.Map;
import java.util.Set;

public class UE3JavaAmazonPurchaseObserver extends BasePurchasingObserver {
	
	/**
	 * Receives every native callback, and is also passed to the base class as its context.
	 */
	private final UE3JavaApp JavaApp;
	/**
	 * Store whose connection flag and user ID this observer sets; the store's request methods
	 * check that flag before calling the SDK.
	 */
	private final UE3JavaAmazonStore mStore;
	
	public UE3JavaAmazonPurchaseObserver(UE3JavaApp JavaApp, UE3JavaAmazonStore Store) {
		super(JavaApp);
		this.JavaApp = JavaApp;
		this.mStore = Store;
	}
	
	@Override
	public void onSdkAvailable(final boolean isSandboxMode) {
		if (!isSandboxMode) {
			Logger.LogOut("*********Connected to Amazon Live servers!");
		} else {
			Logger.LogOut("*********Connected to SDK Tester!");
		}

		// Must happen before any store request works: while the flag is false, CreateStore only
		// logs and RequestPurchase reports failure.
		mStore.SetConnectionStatus(true);
		
		// The answer arrives in onGetUserIdResponse, which stores the ID on a background task.
		PurchasingManager.initiateGetUserIdRequest();
	}
	
	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
		new GetUserIdAsyncTask().execute(getUserIdResponse);
	}
	
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {

    	Logger.LogOut("onItemDataResponse received");
        Logger.LogOut("ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
        Logger.LogOut("ItemDataRequestId" + itemDataResponse.getRequestId());

        // Each task is executed with a single response, which doInBackground reads as element 0 of
        // its varargs.
        new ItemDataAsyncTask().execute(itemDataResponse);
    }

    /**
     * Process the response containing the results of the purchase request.
     *
     * @param purchaseResponse
     */
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
    	Logger.LogOut("onPurchaseResponse received");
    	Logger.LogOut("PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
        
        new PurchaseAsyncTask().execute(purchaseResponse);
    }
    
	
	/**
	 * Reports the result of a purchase request to the app.
	 */
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {
		@Override
		protected Boolean doInBackground(final PurchaseResponse... purchaseResponses) {
			final PurchaseResponse purchaseResponse = purchaseResponses[0];
			boolean bWasSuccessful = false;
			
	        // Only the four statuses listed report to the game; any other status reports nothing
	        // and the task returns false.
	        switch (purchaseResponse.getPurchaseRequestStatus()) {
	            case SUCCESSFUL:
	            {
					String Sku = purchaseResponse.getReceipt().getSku();
					
	            	// Builds a small JSON object holding the user ID and purchase token, which the
	            	// game receives alongside the SKU.
	            	String Payload = "{\n"; 
	            	Payload += "\t\"userId\" : \"" + purchaseResponse.getUserId() + "\",\n";
	            	Payload += "\t\"purchaseToken\" : \"" + purchaseResponse.getReceipt().getPurchaseToken() + "\"\n";
	            	Payload += "}";
	            	
					JavaApp.NativeCallback_PurchaseComplete(true, Sku, Payload);
					
					bWasSuccessful = true;
	            }
	                break;
	            // Already owned: the game is told of failure with an empty SKU, yet the task
	            // returns true, unlike FAILED and INVALID_SKU.
	            case ALREADY_ENTITLED:
	                Logger.LogOut("AmazonIAP Error: Item already owned!");

					JavaApp.NativeCallback_PurchaseComplete(false, "", "");
	                
	                bWasSuccessful = true;
	                
	            	break;
	            case FAILED:
	                Logger.LogOut("AmazonIAP Error: Purchase failed!");
	                
					JavaApp.NativeCallback_PurchaseComplete(false, "", "");
	                bWasSuccessful = false;
	            
	                break;
	            case INVALID_SKU:
	                Logger.LogOut("AmazonIAP Error: Invalid SKU!");
	                
					JavaApp.NativeCallback_PurchaseComplete(false, "", "");
	                bWasSuccessful = false;
	            
	                break;
	        }
	        
	        return bWasSuccessful;
		}
	}
	
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> {

		@Override
		protected Void doInBackground(final ItemDataResponse... itemDataResponses) {	
			final ItemDataResponse itemDataResponse = itemDataResponses[0];
			
			switch (itemDataResponse.getItemDataRequestStatus()) {
	            // Unavailable SKUs are only logged; this case falls through, so the items that are
	            // available are still reported.
	            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
	                // Log unavailable SKUs
	                final Set<String> unavailableSkus = itemDataResponse.getUnavailableSkus();
	                
	                for (final String sku : unavailableSkus)
	                {
	                	Logger.LogOut("Unavailable SKU:" + sku);
	                }
	                
	                // fall through
	            case SUCCESSFUL:
	                final Map<String, Item> products = itemDataResponse.getItemData();
	                
	                // Four parallel arrays sized to the map and filled in its key order; for
	                // example, three items give arrays of length 3, and ProductNum ends at 3, the
	                // count passed to the game.
	                String[] ids = new String[products.size()];
	                String[] names = new String[products.size()];
	                String[] descriptions = new String[products.size()];
	                String[] prices = new String[products.size()];
	                
	                int ProductNum = 0;
	                
	                for (final String key : products.keySet())
	                {
	                	final Item product = products.get(key);
	                	
	                	ids[ProductNum] = key;
	                	names[ProductNum] = product.getTitle();
	                	descriptions[ProductNum] = product.getDescription();
	                	prices[ProductNum] = product.getPrice();
	                	
	                	ProductNum++;
	                }
	                
	                JavaApp.NativeCallback_ProcessProductList(ProductNum, ids, names, descriptions, prices);
	                
	                break;
	            case FAILED:
	            	Logger.LogOut("ERROR: Failed to build list of purchasable products!");
					// On failure the game gets a count of 0 and null arrays, so it must check the
					// count before reading any array.
					JavaApp.NativeCallback_ProcessProductList(0, null, null, null, null);
	            break;
			}
			
			return null;
		}	
	}
	
	private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(GetUserIdResponse... getUserIdResponses) {
			final GetUserIdResponse getUserIdResponse = getUserIdResponses[0];
			
	        final GetUserIdResponse.GetUserIdRequestStatus status = getUserIdResponse.getUserIdRequestStatus();
	        
	        boolean bSuccess = false;
	        
	        // Only a successful status updates the store's user ID; otherwise the store keeps its
	        // earlier value, which starts empty.
	        if (status == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
	        	final String userId = getUserIdResponse.getUserId();
	        	
	        	Logger.LogOut("*********User ID Response: " + userId);
	        	
	        	mStore.SetUserID(userId);
	        	
	        	bSuccess = true;
	        } else {
	        	Logger.LogOut("onGetUserIdResponse: Unable to get user ID.");
	        }
	        
	        return bSuccess;
		}
	}

}
