// Stand-in for Amazon in-app purchasing's PurchasingManager and the Amazon store behind it: the
// catalogue, the signed-in user and the paid SKUs are set only by a test's own call; each request is
// answered later on the main thread through the registered observer, computed from what it asked.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PurchasingManager
{
	private static final Map<String, Item> sCatalog = new HashMap<String, Item>();
	private static final Set<String> sPaid = new HashSet<String>();
	private static final Set<String> sEntitled = new HashSet<String>();
	private static String sUserId = null;
	private static int sRequests = 0;
	private static BasePurchasingObserver sObserver;

	/** A test puts a product into the store's catalogue. */
	public static void Catalog(String sku, boolean consumable, String title, String description, String price)
	{
		sCatalog.put(sku, new Item(consumable, title, description, price));
	}

	/** A test signs a customer in. */
	public static void SignIn(String userId)
	{
		sUserId = userId;
	}

	/** A test says the customer pays when buying this SKU. */
	public static void SetPaid(String sku)
	{
		sPaid.add(sku);
	}

	/** Empties the catalogue, the paid SKUs and the entitlements, and signs the customer out. */
	public static void Reset()
	{
		sCatalog.clear();
		sPaid.clear();
		sEntitled.clear();
		sUserId = null;
	}

	public static void registerObserver(final BasePurchasingObserver observer)
	{
		sObserver = observer;
		// Always reports sandbox mode in this stub, unlike the real manager, which passes true
		// only when the app runs against Amazon's SDK tester and false against the live store.
		Post(() -> observer.onSdkAvailable(true));
	}

	public static String initiateGetUserIdRequest()
	{
		final String requestId = NextRequestId();
		final GetUserIdResponse response = sUserId == null
			? new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.FAILED, null)
			: new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, sUserId);
		final BasePurchasingObserver observer = sObserver;
		Post(() -> observer.onGetUserIdResponse(response));
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus)
	{
		final Map<String, Item> items = new HashMap<String, Item>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus)
		{
			if (sCatalog.containsKey(sku))
			{
				items.put(sku, sCatalog.get(sku));
			}
			else
			{
				unavailable.add(sku);
			}
		}
		final String requestId = NextRequestId();
		final ItemDataResponse response = new ItemDataResponse(requestId,
			unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
			unavailable, items);
		final BasePurchasingObserver observer = sObserver;
		Post(() -> observer.onItemDataResponse(response));
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku)
	{
		final String requestId = NextRequestId();
		final Item item = sCatalog.get(sku);
		final PurchaseResponse response;
		if (item == null)
		{
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.INVALID_SKU, null, sUserId);
		}
		else if (!item.mConsumable && sEntitled.contains(sku))
		{
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, null, sUserId);
		}
		else if (sUserId == null || !sPaid.contains(sku))
		{
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null, sUserId);
		}
		else
		{
			if (!item.mConsumable)
			{
				sEntitled.add(sku);
			}
			String token = UUID.nameUUIDFromBytes((sUserId + ":" + sku + ":" + requestId).getBytes(StandardCharsets.UTF_8)).toString();
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(sku, token), sUserId);
		}
		final BasePurchasingObserver observer = sObserver;
		Post(() -> observer.onPurchaseResponse(response));
		return requestId;
	}

	private static String NextRequestId()
	{
		return "request." + (++sRequests);
	}

	private static void Post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}
}
