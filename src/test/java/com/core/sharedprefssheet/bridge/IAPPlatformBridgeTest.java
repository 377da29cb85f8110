/*
 * Exercises IAPPlatformBridge against the billing store configured through PaidStore. Blocking
 * calls such as purchaseProduct go through call, which runs them on a worker thread while the main
 * looper is idled. After each test, observing stops, the store is reset and queued purchase events
 * are drained, so no state carries over into the next test.
 */
package com.core.sharedprefssheet.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PaidStore;
import com.os.parsers.AppStartTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge as the native side calls it, after the app started, over the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class IAPPlatformBridgeTest {
  private interface BridgeCall {
    String run() throws Throwable;
  }

  /** Runs a blocking bridge call off the UI thread, as the native side does, while the UI thread runs its queue. */
  private static String call(BridgeCall call) throws Throwable {
    // A one-slot array, so the lambda can hand back either the result string or the error it
    // caught.
    Object[] outcome = new Object[1];
    Thread thread = new Thread(() -> {
      try {
        outcome[0] = call.run();
      } catch (Throwable error) {
        outcome[0] = error;
      }
    });
    thread.start();
    // join(5) waits briefly between idles, so work posted to the main looper keeps running for as
    // long as the thread lives.
    while (thread.isAlive()) {
      shadowOf(Looper.getMainLooper()).idle();
      thread.join(5);
    }
    // An error thrown on the worker is rethrown here, so the test sees it as if the call were
    // direct.
    if (outcome[0] instanceof Throwable) {
      throw (Throwable) outcome[0];
    }
    return (String) outcome[0];
  }

  @After
  public void backToTheStoreAsShipped() {
    IAPPlatformBridge.stopObserving();
    PaidStore.reset();
    // Takes events until the queue returns null, leaving it empty for the next test.
    while (IAPPurchaseEvents.take() != null) {
    }
  }

  @Test
  public void asShippedBillingIsAvailableAndNothingIsEverPaid() throws Throwable {
    AppStartTest.launch();
    assertTrue(new JSONObject(IAPPlatformBridge.checkBillingAvailability()).getBoolean("available"));
    // Nothing has been bought, so restore gives an empty JSON array.
    assertEquals("[]", IAPPlatformBridge.restorePurchases());
    try {
      // pro is not offered in this test, so the purchase must fail with "IAP product not found".
      call(() -> IAPPlatformBridge.purchaseProduct("{\"productId\":\"pro\"}"));
      throw new AssertionError("bought a product the store does not offer");
    } catch (IllegalStateException expected) {
      assertEquals("IAP product not found", expected.getMessage());
    }

    // Offered, the product is still not paid for: the flow ends cancelled and nothing is owned.
    PaidStore.offerOneTimeProduct("coins", "Coins", "100 coins", "$0.99", 990_000, "USD");
    // setPaid was not called, so the store is unpaid and the flow reports cancelled.
    assertEquals("{\"status\":\"cancelled\"}", call(() -> IAPPlatformBridge.purchaseProduct("{\"productId\":\"coins\"}")));
    assertEquals("[]", IAPPlatformBridge.restorePurchases());
  }

  @Test
  public void paidStoreListsSellsReportsAndConsumes() throws Throwable {
    AppStartTest.launch();
    PaidStore.offerSubscription("pro", "Pro", "Every feature", "$4.99", 4_990_000, "USD", "P1M");
    PaidStore.offerOneTimeProduct("coins", "Coins", "100 coins", "$0.99", 990_000, "USD");
    PaidStore.setPaid(true);

    // absent is not offered, so only two products come back: pro first, then coins.
    JSONArray products = new JSONArray(IAPPlatformBridge.getProducts("[\"pro\",\"coins\",\"absent\"]"));
    assertEquals(2, products.length());
    JSONObject pro = products.getJSONObject(0);
    assertEquals("auto_renewable_subscription", pro.getString("type"));
    // 4_990_000 micros is 4.99, and the period P1M maps to unit month with value 1.
    assertEquals(4.99, pro.getDouble("price"), 0);
    assertEquals("month", pro.getString("subscriptionPeriodUnit"));
    assertEquals(1, pro.getInt("subscriptionPeriodValue"));
    assertEquals("Pro", pro.getString("displayName"));
    assertEquals("consumable", products.getJSONObject(1).getString("type"));
    assertEquals("$0.99", products.getJSONObject(1).getString("displayPrice"));

    // While observing, a purchase also queues an event that IAPPurchaseEvents.take returns.
    IAPPlatformBridge.startObserving(payload -> kotlin.Unit.INSTANCE);
    JSONObject bought = new JSONObject(call(() -> IAPPlatformBridge.purchaseProduct("{\"productId\":\"coins\"}")));
    assertEquals("purchased", bought.getString("status"));
    String receipt = bought.getString("receipt");
    JSONObject event = new JSONObject(IAPPurchaseEvents.take());
    assertEquals("purchased", event.getString("type"));
    assertEquals(receipt, event.getString("receipt"));
    // The owned purchase carries the same receipt as the flow result and the event.
    assertEquals(receipt, new JSONArray(IAPPlatformBridge.restorePurchases()).getJSONObject(0).getString("receipt"));

    // Finishing the receipt consumes the one-time product, so restore is empty again.
    IAPPlatformBridge.finishTransaction(receipt);
    assertEquals("[]", IAPPlatformBridge.restorePurchases());

    // Once observing stops, a purchase still answers its caller but sends no event.
    IAPPlatformBridge.stopObserving();
    assertEquals("purchased", new JSONObject(call(() -> IAPPlatformBridge.purchaseProduct("{\"productId\":\"coins\"}"))).getString("status"));
    assertNull(IAPPurchaseEvents.take());
  }
}
