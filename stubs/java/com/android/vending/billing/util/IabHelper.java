// Stand-in for the Google Play billing helper (IabHelper) and the Play store behind it: the catalogue,
// the paid state and purchases owned from before are set only by a test's own call; every answer is
// computed from what the code hands in and comes later on the main thread. The purchase screen is an
// Activity started for result whose answer (the purchase Intent handed back) reaches
// handleActivityResult; a purchase is made only when a test marked its SKU paid.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IabHelper
{
	// Billing response codes as Google Play publishes them.
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	private static final int IABHELPER_BAD_RESPONSE = -1002;

	/** The purchase screen's action and the extras it carries (and hands back as its answer). */
	private static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
	private static final String ITEM_ID = "ITEM_ID";
	private static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

	private static final Map<String, SkuDetails> sCatalog = new HashMap<String, SkuDetails>();
	private static final Set<String> sPaid = new HashSet<String>();
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
	private static int sOrders = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** A test puts a product into the store's catalogue. */
	public static void Catalog(String sku, String title, String description, String price)
	{
		sCatalog.put(sku, new SkuDetails(title, description, price));
	}

	/** A test says the player pays when buying this SKU. */
	public static void SetPaid(String sku)
	{
		sPaid.add(sku);
	}

	/** A test says the player already owns this SKU, bought earlier with this developer payload. */
	public static void Own(String sku, String developerPayload)
	{
		Purchase p = Sell(sku, developerPayload);
		sOwned.put(sku, p);
	}

	/** Empties the catalogue, the paid SKUs and the owned purchases. */
	public static void Reset()
	{
		sCatalog.clear();
		sPaid.clear();
		sOwned.clear();
	}

	/**
	 * The context and key are ignored; the real helper keeps the key to check each purchase's
	 * signature.
	 */
	public IabHelper(Context ctx, String base64PublicKey)
	{
	}

	/**
	 * Setup always succeeds here without binding a billing service, unlike the real helper.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		checkNotDisposed();
		mHandler.post(() ->
		{
			mSetupDone = true;
			listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
		});
	}

	public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		checkSetupDone();
		final List<String> skus = new ArrayList<String>(moreSkus);
		mHandler.post(() ->
		{
			Inventory inv = new Inventory();
			inv.mPurchaseMap.putAll(sOwned);
			if (querySkuDetails)
			{
				skus.addAll(sOwned.keySet());
				for (String sku : skus)
				{
					if (sCatalog.containsKey(sku))
					{
						inv.mSkuMap.put(sku, sCatalog.get(sku));
					}
				}
			}
			listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inv);
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		checkSetupDone();
		if (sOwned.containsKey(sku))
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
			return;
		}
		if (!sCatalog.containsKey(sku))
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable"), null);
			return;
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra(ITEM_ID, sku).putExtra(DEVELOPER_PAYLOAD, extraData), requestCode);
	}

	/**
	 * The purchase screen's answer: RESULT_OK with the purchase Intent handed back buys the SKU it
	 * names, with the developer payload it carries, if a test marked that SKU paid.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mRequestCode)
		{
			return false;
		}
		checkSetupDone();
		mRequestCode = -1;
		IabResult result;
		Purchase purchase = null;
		String sku = data == null ? null : data.getStringExtra(ITEM_ID);
		if (sku == null)
		{
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		}
		else if (resultCode != Activity.RESULT_OK)
		{
			// The real helper reports a cancelled purchase screen with its own code -1005, not
			// response 1.
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled");
		}
		else if (!sPaid.contains(sku))
		{
			result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Payment declined");
		}
		else
		{
			purchase = Sell(sku, data.getStringExtra(DEVELOPER_PAYLOAD));
			sOwned.put(sku, purchase);
			result = new IabResult(IabResult.OK, "Success");
		}
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		checkSetupDone();
		mHandler.post(() ->
		{
			Purchase owned = sOwned.get(purchase.getSku());
			if (owned != null && owned.mToken.equals(purchase.mToken))
			{
				sOwned.remove(purchase.getSku());
				listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
			}
			else
			{
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
			}
		});
	}

	public void dispose()
	{
		mSetupDone = false;
		mDisposed = true;
		mPurchaseListener = null;
	}

	private void checkNotDisposed()
	{
		if (mDisposed)
		{
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone()
	{
		checkNotDisposed();
		if (!mSetupDone)
		{
			throw new IllegalStateException("IAB helper is not set up.");
		}
	}

	/** The store's record of a sale: purchase JSON, and its signature (SHA-256 digest of the JSON in Base64). */
	private static Purchase Sell(String sku, String developerPayload)
	{
		String orderId = "order." + (++sOrders);
		try
		{
			JSONObject o = new JSONObject();
			o.put("orderId", orderId);
			o.put("productId", sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", 0);
			o.put("developerPayload", developerPayload);
			o.put("purchaseToken", UUID.nameUUIDFromBytes((orderId + ":" + sku).getBytes(StandardCharsets.UTF_8)).toString());
			String json = o.toString();
			// The signature is a plain SHA-256 digest, not the RSA signature Google Play returns.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
			return new Purchase(json, Base64.encode(digest));
		}
		catch (JSONException | NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
