/*
 * Tests UE3JavaGoogleStore, which the app's GOOGLE branch builds and initialises at launch,
 * against a scripted IabHelper with two products. Purchases run through a screen started for
 * result, which Answer plays back. A successful completion carries a JSON payload with the
 * purchase JSON in Base64 and its SHA-256 digest.
 */
package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleStoreTest
{
	private UE3JavaApp App;

	@Before
	public void SetUp()
	{
		IabHelper.Reset();
		IabHelper.Catalog("gold", "Gold", "100 gold", "$0.99");
		IabHelper.Catalog("sword", "Sword", "A sword", "$1.99");
		App = GameHarness.Start().get();
	}

	/** The purchase screen answers with the Intent it was started with, its payload changed if given. */
	private void Answer(int Result, String Payload)
	{
		// The screen's own intent is returned as the result data, so the extras the store put in
		// come back, with the payload changed only when one is given.
		Intent Screen = shadowOf(App).getNextStartedActivityForResult().intent;
		if (Payload != null)
		{
			Screen.putExtra("DEVELOPER_PAYLOAD", Payload);
		}
		shadowOf(App).receiveResult(Screen, Result, Screen);
	}

	/** Checks a successful answer: base64Json is the purchase JSON and digest its SHA-256. */
	private static void AssertPaid(ShadowUE3JavaApp.Call Done, String Id) throws Exception
	{
		assertEquals(Arrays.asList(true, Id), Done.Args.subList(0, 2));
		JSONObject Payload = new JSONObject((String) Done.Arg(2));
		byte[] Json = Base64.getDecoder().decode(Payload.getString("base64Json"));
		assertEquals(Id, new JSONObject(new String(Json)).getString("productId"));
		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(Json)), Payload.getString("digest"));
	}

	@Test
	public void CreateStoreListsKnownProductsAndConsumesLeftover() throws Exception
	{
		// gold is already owned with payload "USERNAME.gold" before the store exists, so
		// CreateStore consumes it and reports it as a purchase.
		IabHelper.Own("gold", "USERNAME.gold");
		UE3JavaStore.StoreSupport.CreateStore("key", new String[] {"gold", "shield", "sword"}, new boolean[] {true, false, false});
		ShadowUE3JavaApp.Call List = GameHarness.AwaitCall("ProcessProductList");
		// "shield" is unknown, so the count is 2, while the arrays keep the requested length 3
		// with a null tail.
		assertEquals(Arrays.asList(2, Arrays.asList("gold", "sword", null), Arrays.asList("Gold", "Sword", null),
			Arrays.asList("100 gold", "A sword", null), Arrays.asList("$0.99", "$1.99", null)), List.Args);
		AssertPaid(GameHarness.AwaitCall("PurchaseComplete"), "gold");
	}

	@Test
	public void RequestPurchaseAnswersFromPaymentAndPayload() throws Exception
	{
		// Asked before CreateStore, the purchase fails.
		UE3JavaStore.StoreSupport.RequestPurchase("sword", false);
		UE3JavaStore.StoreSupport.CreateStore("key", new String[] {"gold", "sword"}, new boolean[] {true, false});
		GameHarness.AwaitCall("ProcessProductList");
		UE3JavaStore.StoreSupport.RequestPurchase("sword", false);
		// sword was never marked paid, so this purchase fails.
		Answer(Activity.RESULT_OK, null);
		IabHelper.SetPaid("gold");
		UE3JavaStore.StoreSupport.RequestPurchase("gold", true);
		// gold is paid, but the returned payload belongs to sword, so the mismatch fails the
		// purchase.
		Answer(Activity.RESULT_OK, "USERNAME.sword");
		IabHelper.SetPaid("sword");
		UE3JavaStore.StoreSupport.RequestPurchase("sword", false);
		// Only this request, paid and with its own payload, succeeds.
		Answer(Activity.RESULT_OK, null);
		GameHarness.AwaitCall("PurchaseComplete", 4);
		java.util.List<ShadowUE3JavaApp.Call> Done = ShadowUE3JavaApp.Calls("PurchaseComplete");
		assertEquals(Arrays.asList(false, "sword", ""), Done.get(0).Args);
		assertEquals(Arrays.asList(false, "sword", ""), Done.get(1).Args);
		assertEquals(Arrays.asList(false, "gold", ""), Done.get(2).Args);
		AssertPaid(Done.get(3), "sword");
	}

	@Test
	public void PaidConsumableCompletesAfterConsume() throws Exception
	{
		IabHelper.SetPaid("gold");
		UE3JavaStore.StoreSupport.CreateStore("key", new String[] {"gold"}, new boolean[] {true});
		GameHarness.AwaitCall("ProcessProductList");
		// gold is consumed after each purchase, so the second purchase succeeds too, and there are
		// exactly two completions.
		for (int Bought = 1; Bought <= 2; Bought++)
		{
			UE3JavaStore.StoreSupport.RequestPurchase("gold", true);
			Answer(Activity.RESULT_OK, null);
			AssertPaid(GameHarness.AwaitCall("PurchaseComplete", Bought), "gold");
		}
		assertEquals(2, ShadowUE3JavaApp.Calls("PurchaseComplete").size());
	}
}
