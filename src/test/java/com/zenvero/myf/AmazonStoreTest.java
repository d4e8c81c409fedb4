/*
 * Tests UE3JavaAmazonStore against a scripted PurchasingManager catalog with a non-consumable
 * "map" and a consumable "coins". Each test signs a user in, marks items as paid, builds the store
 * and then reads the engine callbacks recorded for it.
 */
package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonStoreTest
{
	private UE3JavaApp App;

	@Before
	public void SetUp()
	{
		// Reset comes before Catalog so each test starts from these two products only.
		PurchasingManager.Reset();
		PurchasingManager.Catalog("map", false, "Map", "World map", "$2.99");
		PurchasingManager.Catalog("coins", true, "Coins", "50 coins", "$0.99");
		// Start clears the record, so callback counts include only this test's calls.
		App = GameHarness.Start().get();
	}

	/** As UE3JavaApp's AMAZON branch builds the store. */
	private void StartStore()
	{
		UE3JavaStore.StoreSupport = new UE3JavaAmazonStore();
		UE3JavaStore.StoreSupport.Init(App);
	}

	@Test
	public void StoreListsProductsAndSellsPaidItem() throws Exception
	{
		PurchasingManager.SignIn("amzn1.user.7");
		PurchasingManager.SetPaid("map");
		StartStore();
		GameHarness.Idle();
		// "gone" is not in the catalog and is left out, so the count is 2. The order is not fixed,
		// which is why the ids are compared as sets and "map" is looked up by index.
		UE3JavaStore.StoreSupport.CreateStore("", new String[] {"map", "coins", "gone"}, new boolean[] {false, true, false});
		ShadowUE3JavaApp.Call Products = GameHarness.AwaitCall("ProcessProductList");
		assertEquals(2, Products.Arg(0));
		List<?> Ids = (List<?>) Products.Arg(1);
		assertEquals(new HashSet<>(Arrays.asList("map", "coins")), new HashSet<>(Ids));
		int Map = Ids.indexOf("map");
		assertEquals(Arrays.asList("Map", "World map", "$2.99"), Arrays.asList(((List<?>) Products.Arg(2)).get(Map),
			((List<?>) Products.Arg(3)).get(Map), ((List<?>) Products.Arg(4)).get(Map)));
		UE3JavaStore.StoreSupport.RequestPurchase("map", false);
		ShadowUE3JavaApp.Call Bought = GameHarness.AwaitCall("PurchaseComplete");
		assertEquals(Arrays.asList(true, "map"), Bought.Args.subList(0, 2));
		JSONObject Payload = new JSONObject((String) Bought.Arg(2));
		// A successful purchase carries a JSON payload with the signed-in user id and a non-empty
		// purchase token.
		assertEquals("amzn1.user.7", Payload.getString("userId"));
		assertTrue(Payload.getString("purchaseToken").length() > 0);
	}

	@Test
	public void FailedPurchasesAnswerFalse()
	{
		PurchasingManager.SignIn("amzn1.user.7");
		PurchasingManager.SetPaid("map");
		StartStore();
		// Requested straight after Init with no idle in between, the purchase fails but still
		// names the product.
		UE3JavaStore.StoreSupport.RequestPurchase("map", false);
		assertEquals(Arrays.asList(false, "map", ""), GameHarness.AwaitCall("PurchaseComplete").Args);
		String[] Requests = {"gone", "coins", "map", "map"};
		for (int Asked = 0; Asked < Requests.length; Asked++)
		{
			UE3JavaStore.StoreSupport.RequestPurchase(Requests[Asked], false);
			// Counts are cumulative because entry 0 already exists, so request Asked waits for
			// call Asked + 2.
			GameHarness.AwaitCall("PurchaseComplete", Asked + 2);
		}
		List<ShadowUE3JavaApp.Call> Done = ShadowUE3JavaApp.Calls("PurchaseComplete");
		// Entry 1 is an unknown id, entry 2 is a consumable never marked paid, and entry 4 buys
		// the owned "map" again. Unlike entry 0, these fail with an empty id as well as an empty
		// payload.
		for (int Failed : new int[] {1, 2, 4})
		{
			assertEquals(Arrays.asList(false, "", ""), Done.get(Failed).Args);
		}
		assertEquals(true, Done.get(3).Arg(0));
	}
}
