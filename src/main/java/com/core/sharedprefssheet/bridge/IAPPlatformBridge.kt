/*
 * Exposes Google Play Billing to a React Native app through static calls, most of which wait for a
 * result and return JSON strings. Billing calls first run ensureConnected, which reuses the one
 * BillingClient built by install and connects it when it is not ready. Each asynchronous Billing
 * callback then completes an IAPOperation taken from one of four pools, and the calling thread
 * waits on it with a timeout. A purchase is held in the single pendingPurchase slot from
 * purchaseProduct until launchPurchaseFlow or the purchases-updated listener settles it. While
 * observing is on, the listener also forwards purchase updates as JSON to the external
 * nativeOnPurchaseEvent, and install must run before any Billing call.
 */
package com.core.sharedprefssheet.bridge

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.facebook.react.bridge.ReactApplicationContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

object IAPPlatformBridge {
  /**
   * Carries the Billing response code so checkBillingAvailability can report it; the message reads
   * "billing_failure <code>: <message>".
   */
  private class BillingFailure(val code: Int, message: String) :
    IllegalStateException("billing_failure $code: $message")

  /**
   * Ties the product being bought to the operation its purchaseProduct call waits on; the listener
   * and launchPurchaseFlow settle it, and settlePurchase compares it by identity.
   */
  private data class PendingPurchase(
    val productId: String,
    val operation: IAPOperation<String>,
  )

  /**
   * Replaced on every install call and read from other threads; it supplies the activity for the
   * purchase UI and the UI queue thread.
   */
  @Volatile
  private var reactContext: ReactApplicationContext? = null

  /**
   * Built once by install; while it is null, ensureConnected fails.
   */
  @Volatile
  private var billingClient: BillingClient? = null

  /**
   * Gates event forwarding; checked both in the listener and again in emitEvent.
   */
  @Volatile
  private var observing = false

  /**
   * Queries, connection, purchase and finish each draw operations from their own pool; the query
   * pool is shared by getProducts, queryProductDetails and restorePurchases.
   */
  private val queryOperations = IAPOperationPool(2)
  private val connectionOperations = IAPOperationPool(1)
  private val purchaseOperations = IAPOperationPool(1)
  private val finishOperations = IAPOperationPool(1)
  /**
   * Holds at most one in-flight purchase; it is set by compareAndSet, so a second purchaseProduct
   * fails with native_busy instead of replacing the first.
   */
  private val pendingPurchase = AtomicReference<PendingPurchase?>(null)

  /**
   * Called by Billing for every purchase update. It first settles the waiting purchaseProduct
   * call, if any, and then, only while observing, emits events for the purchases in the update, so
   * one update can both answer the call and raise an event.
   */
  private val purchasesUpdatedListener =
    PurchasesUpdatedListener { result, purchases ->
      val pending = pendingPurchase.get()
      if (pending != null) {
        when (result.responseCode) {
          BillingResponseCode.USER_CANCELED -> settlePurchase(
            pending,
            Result.success("""{"status":"cancelled"}"""),
          )
          BillingResponseCode.OK -> {
            // Only a purchase that lists the awaited product and is PURCHASED or PENDING answers
            // the call; other purchases in the same update are left to the event path below.
            val purchase = purchases?.firstOrNull { purchase ->
              pending.productId in purchase.products &&
                (purchase.purchaseState == Purchase.PurchaseState.PURCHASED ||
                  purchase.purchaseState == Purchase.PurchaseState.PENDING)
            }
            if (purchase != null) {
              settlePurchase(
                pending,
                try {
                  Result.success(
                    JSONObject().apply {
                      put(
                        "status",
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                          "purchased"
                        } else {
                          "pending"
                        },
                      )
                      put("receipt", purchase.purchaseToken)
                      put("productId", pending.productId)
                      put("transactionId", purchase.orderId.orEmpty())
                      put("purchasedAt", purchase.purchaseTime)
                    }.toString(),
                  )
                } catch (error: Throwable) {
                  Result.failure(error)
                },
              )
            }
          }
          else -> settlePurchase(
            pending,
            try {
              // Any code other than OK or USER_CANCELED makes requireOk throw, so the catch turns
              // it into a failure carrying the BillingFailure code.
              result.requireOk()
              Result.success("")
            } catch (error: Throwable) {
              Result.failure(error)
            },
          )
        }
      }

      // The early return skips only the events; the pending call above has already been settled.
      if (!observing) {
        return@PurchasesUpdatedListener
      }

      if (result.responseCode == BillingResponseCode.OK && purchases != null) {
        // Purchases in any state other than PURCHASED or PENDING raise no event; productId is the
        // first listed product, or empty.
        purchases.forEach { purchase ->
          when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
              emitEvent(
                JSONObject().apply {
                  put("type", "purchased")
                  put("receipt", purchase.purchaseToken)
                  put("productId", purchase.products.firstOrNull().orEmpty())
                  put("transactionId", purchase.orderId.orEmpty())
                  put("purchasedAt", purchase.purchaseTime)
                }.toString(),
              )
            }
            Purchase.PurchaseState.PENDING -> {
              emitEvent(
                JSONObject().apply {
                  put("type", "pending")
                  put("productId", purchase.products.firstOrNull().orEmpty())
                }.toString(),
              )
            }
          }
        }
      } else if (result.responseCode != BillingResponseCode.USER_CANCELED) {
        // A cancel raises no event; every other non-OK result raises one failed event with an
        // empty productId, because the result does not name a product.
        emitEvent(
          JSONObject().apply {
            put("type", "failed")
            put("productId", "")
            put("errorCode", result.responseCode.toString())
            put("errorMessage", result.debugMessage)
          }.toString(),
        )
      }
    }

  /**
   * Synchronized so concurrent installs build only one client; a later call just swaps the React
   * context and keeps the existing client and its listener.
   */
  @JvmStatic
  @Synchronized
  fun install(reactContext: ReactApplicationContext) {
    this.reactContext = reactContext
    if (billingClient != null) {
      return
    }
    billingClient = BillingClient.newBuilder(reactContext.applicationContext)
      .setListener(purchasesUpdatedListener)
      .cWIcg6t3oWhfhfL7B()
      .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
      .build()
  }

  /**
   * The listener argument is unused: events leave through nativeOnPurchaseEvent, and this only
   * turns forwarding on.
   */
  @JvmStatic
  fun startObserving(@Suppress("UNUSED_PARAMETER") listener: (String) -> Unit) {
    observing = true
  }

  @JvmStatic
  fun stopObserving() {
    observing = false
  }

  @JvmStatic
  @Throws(Throwable::class)
  fun checkBillingAvailability(): String {
    // A connection failure is not thrown: any Exception becomes available false, with code present
    // only when the failure came from a Billing response.
    return try {
      ensureConnected()
      JSONObject().apply {
        put("available", true)
        put("code", 0)
        put("message", "BillingClient is ready")
      }.toString()
    } catch (error: Exception) {
      JSONObject().apply {
        put("available", false)
        if (error is BillingFailure) {
          put("code", error.code)
        }
        put("message", error.message ?: "Billing unavailable")
      }.toString()
    }
  }

  @JvmStatic
  @Throws(Throwable::class)
  fun getProducts(productIds: String): String {
    val billingClient = ensureConnected()
    // productIds is a JSON array string; for example ["a","b"] builds one SUBS query for a and b
    // and one INAPP query for a and b.
    val queryIds = JSONArray(productIds)
    // Each id is queried as both SUBS and INAPP, because the caller does not say which type it is.
    // Play Billing takes one product type per query, so there is one query per type, SUBS first.
    // queryProductsAsync keeps only the first entry per productId.
    val subscriptions = ArrayList<QueryProductDetailsParams.Product>()
    val params = buildList {
      for (index in 0 until queryIds.length()) {
        val productId = queryIds.getString(index)
        subscriptions.add(
          QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
            .setProductType(BillingClient.ProductType.SUBS).build(),
        )
        add(
          QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
            .setProductType(BillingClient.ProductType.INAPP).build(),
        )
      }
    }
    val queryParams =
      listOf(subscriptions, params).map { QueryProductDetailsParams.newBuilder().setProductList(it).build() }
    // Both chained queries must finish within this one 15 second wait.
    return request(
      queryOperations,
      timeoutMillis = 15_000,
    ) { operation -> queryProductsAsync(billingClient, queryParams, operation) }
  }

  @JvmStatic
  @Throws(Throwable::class)
  fun purchaseProduct(params: String): String {
    // The operation is taken before any step that can fail, so every failure below reaches the
    // caller through await.
    val operation = purchaseOperations.begin<String>()
    var pending: PendingPurchase? = null
    try {
      val billingClient = ensureConnected()
      val json = JSONObject(params)
      val productId = json.getString("productId")
      // queryProductDetails returns SUBS results first, so a product found under both types is
      // bought as a subscription.
      val details = queryProductDetails(billingClient, productId).firstOrNull()
        ?: throw IllegalStateException("IAP product not found")
      val flow =
        BillingFlowParams.newBuilder()
          .setProductDetailsParamsList(
            listOf(
              BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .apply {
                  // Only subscriptions have offers; the first offer's token is used, and one-time
                  // products get no token.
                  details.subscriptionOfferDetails?.firstOrNull()?.offerToken?.let { setOfferToken(it) }
                }
                .build(),
            ),
          )
          .apply {
            // oldPurchaseToken makes the flow a subscription change from that purchase;
            // prorationMode defaults to 1 when absent.
            if (json.has("oldPurchaseToken")) {
              setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                  .setOldPurchaseToken(json.getString("oldPurchaseToken"))
                  .IR9rRU21xTU9uhTCnl(
                    if (json.has("prorationMode")) {
                      json.getInt("prorationMode")
                    } else {
                      1
                    },
                  )
                  .build(),
              )
            }
          }
      // Checked before the pending slot is claimed, so a missing context fails without holding up
      // later purchases.
      val context = reactContext ?: throw IllegalStateException("IAP context unavailable")
      pending = PendingPurchase(productId, operation)
      // Starts only when no purchase is waiting; the catch below then clears only its own object,
      // so the earlier purchase stays tracked.
      if (!pendingPurchase.compareAndSet(null, pending)) {
        throw IllegalStateException("native_busy: purchase still pending")
      }
      val launchPending = pending
      // The flow launches on the UI queue thread; the call then returns once launchPurchaseFlow or
      // the listener settles the operation, or when the five minute await ends.
      context.runOnUiQueueThread { launchPurchaseFlow(operation, billingClient, flow, launchPending) }
    } catch (error: Exception) {
      if (pending != null) {
        pendingPurchase.compareAndSet(pending, null)
      }
      operation.complete(Result.failure(error))
    }
    return operation.await(timeoutMillis = 5 * 60_000)
  }

  /**
   * The argument is used as a purchase token, so callers pass a purchase's receipt, not its
   * transactionId. Consumption is tried first, and acknowledgePurchaseAsync falls back to
   * acknowledgement.
   */
  @JvmStatic
  @Throws(Throwable::class)
  fun finishTransaction(transactionId: String) {
    val billingClient = ensureConnected()
    val params = ConsumeParams.newBuilder().setPurchaseToken(transactionId).build()
    request<Unit>(finishOperations, timeoutMillis = 10_000) { operation ->
      acknowledgePurchaseAsync(billingClient, params, transactionId, operation)
    }
  }

  @JvmStatic
  @Throws(Throwable::class)
  fun restorePurchases(): String {
    val billingClient = ensureConnected()
    val results = JSONArray()
    // SUBS entries come before INAPP entries in the array; only PURCHASED purchases are kept, so
    // pending ones are not restored.
    queryAndCollectPurchases(billingClient, BillingClient.ProductType.SUBS, results)
    queryAndCollectPurchases(billingClient, BillingClient.ProductType.INAPP, results)
    return results.toString()
  }

  @Throws(Throwable::class)
  private fun ensureConnected(): BillingClient {
    // error() throws IllegalStateException when install has not run.
    val client = billingClient ?: error("BillingClient not initialized")
    if (client.isReady) {
      return client
    }
    // A client that is not ready is connected here, waiting up to 10 seconds for the setup
    // callback.
    request<Unit>(connectionOperations, timeoutMillis = 10_000) { operation ->
      startConnectionAsync(client, operation)
    }
    return client
  }

  @Throws(Throwable::class)
  private fun queryProductDetails(
    billingClient: BillingClient,
    productId: String,
  ): List<ProductDetails> {
    // Play Billing takes one product type per query, so each type is queried on its own, SUBS first.
    val params =
      listOf(
        QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
          .setProductType(BillingClient.ProductType.SUBS).build(),
        QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
          .setProductType(BillingClient.ProductType.INAPP).build(),
      ).map { QueryProductDetailsParams.newBuilder().setProductList(listOf(it)).build() }
    // The two queries run one after the other, each with its own 10 second wait; a failing SUBS
    // query throws before INAPP is tried.
    return params.flatMap { typeParams ->
      request<List<ProductDetails>>(queryOperations, timeoutMillis = 10_000) { operation ->
        queryProductDetailsAsync(billingClient, typeParams, operation)
      }
    }
  }

  private fun startConnectionAsync(
    billingClient: BillingClient,
    operation: IAPOperation<Unit>,
  ) {
    // Either callback completes the operation: setup succeeds only on an OK code, and a disconnect
    // reports a failure.
    billingClient.startConnection(object : BillingClientStateListener {
      override fun onBillingSetupFinished(result: BillingResult) {
        operation.complete(
          try {
            result.requireOk()
            Result.success(Unit)
          } catch (error: Throwable) {
            Result.failure(error)
          },
        )
      }

      override fun onBillingServiceDisconnected() {
        operation.complete(
          Result.failure(IllegalStateException("BillingClient disconnected")),
        )
      }
    })
  }

  private fun queryProductDetailsAsync(
    billingClient: BillingClient,
    params: QueryProductDetailsParams,
    operation: IAPOperation<List<ProductDetails>>,
  ) {
    // The callback turns a non-OK code into a BillingFailure failure for the waiting request.
    billingClient.queryProductDetailsAsync(params) { result, productDetailsResult ->
      operation.complete(
        try {
          result.requireOk()
          Result.success(productDetailsResult.productDetailsList)
        } catch (error: Throwable) {
          Result.failure(error)
        },
      )
    }
  }

  private fun queryProductsAsync(
    billingClient: BillingClient,
    params: List<QueryProductDetailsParams>,
    operation: IAPOperation<String>,
    found: List<ProductDetails> = emptyList(),
  ) {
    // params is used from the front: each OK result is appended to found and the rest is queried
    // recursively, all under the single operation from getProducts.
    billingClient.queryProductDetailsAsync(params.first()) { result, productDetailsResult ->
      // One query per product type: the next type is queried before the list is answered.
      if (result.responseCode == BillingResponseCode.OK && params.size > 1) {
        queryProductsAsync(billingClient, params.drop(1), operation, found + productDetailsResult.productDetailsList)
        return@queryProductDetailsAsync
      }
      // The last query, or any failing one, completes the call; a failure discards the products
      // already found.
      operation.complete(
        try {
          result.requireOk()
          // seen keeps the first entry per productId, so a SUBS entry wins over an INAPP entry
          // with the same id.
          val seen = HashSet<String>()
          val products =
            JSONArray().also { array ->
              (found + productDetailsResult.productDetailsList).filter { seen.add(it.productId) }.forEach { product ->
                array.put(mapProductDetails(product))
              }
            }
          Result.success(products.toString())
        } catch (error: Throwable) {
          Result.failure(error)
        },
      )
    }
  }

  private fun queryAndCollectPurchases(
    billingClient: BillingClient,
    productType: String,
    output: JSONArray,
  ) {
    val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
    // Each product type gets its own 10 second wait.
    val purchases =
      request<List<Purchase>>(queryOperations, timeoutMillis = 10_000) { operation ->
        queryPurchasesAsync(billingClient, params, operation)
      }.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    for (purchase in purchases) {
      output.put(
        JSONObject().apply {
          put("productId", purchase.products.firstOrNull().orEmpty())
          put("transactionId", purchase.orderId.orEmpty())
          put("purchasedAt", purchase.purchaseTime)
          put("receipt", purchase.purchaseToken)
        },
      )
    }
  }

  private fun queryPurchasesAsync(
    billingClient: BillingClient,
    params: QueryPurchasesParams,
    operation: IAPOperation<List<Purchase>>,
  ) {
    billingClient.queryPurchasesAsync(params) { result, purchases ->
      operation.complete(
        try {
          result.requireOk()
          Result.success(purchases)
        } catch (error: Throwable) {
          Result.failure(error)
        },
      )
    }
  }

  private fun acknowledgePurchaseAsync(
    billingClient: BillingClient,
    params: ConsumeParams,
    transactionId: String,
    operation: IAPOperation<Unit>,
  ) {
    // Any non-OK consume result falls back to acknowledging the same token.
    billingClient.consumeAsync(params) { result, _ ->
      try {
        if (result.responseCode == BillingResponseCode.OK) {
          operation.complete(Result.success(Unit))
          return@consumeAsync
        }
        // An inactive operation is treated as expired, so no acknowledgement is sent after the
        // caller has stopped waiting.
        if (!operation.active) {
          throw IllegalStateException("native_timeout: finish expired before acknowledgement")
        }

        val acknowledgeParams =
          AcknowledgePurchaseParams.newBuilder().setPurchaseToken(transactionId).build()
        billingClient.acknowledgePurchase(acknowledgeParams) { acknowledgeResult ->
          operation.complete(
            try {
              acknowledgeResult.requireOk()
              Result.success(Unit)
            } catch (error: Throwable) {
              Result.failure(error)
            },
          )
        }
      } catch (error: Exception) {
        // Catches the expiry exception above and anything thrown while starting the
        // acknowledgement.
        operation.complete(Result.failure(error))
      }
    }
  }

  /**
   * An exception thrown while starting the async call is stored as the operation's failure, so the
   * caller gets it through await.
   */
  @Throws(Throwable::class)
  private fun <T : Any> request(
    operations: IAPOperationPool,
    timeoutMillis: Long,
    start: (IAPOperation<T>) -> Unit,
  ): T {
    val operation = operations.begin<T>()
    try {
      start(operation)
    } catch (error: Exception) {
      operation.complete(Result.failure(error))
    }
    return operation.await(timeoutMillis)
  }

  /**
   * A product with at least one subscription offer is typed auto_renewable_subscription and priced
   * from the last pricing phase of its first offer; every other product is typed consumable.
   */
  private fun mapProductDetails(productDetails: ProductDetails): JSONObject {
    return JSONObject().apply {
      put("productId", productDetails.productId)
      val subscriptionOfferDetails = productDetails.subscriptionOfferDetails
      if (!subscriptionOfferDetails.isNullOrEmpty()) {
        put("type", "auto_renewable_subscription")
        val pricingPhase =
          subscriptionOfferDetails.first().pricingPhases.pricingPhaseList.lastOrNull()
        pricingPhase?.let {
          put("displayPrice", it.formattedPrice)
          // Prices come in micros: 4990000 becomes 4.99.
          put("price", it.priceAmountMicros / 1_000_000.0)
          put("currencyCode", it.priceCurrencyCode)
          parseBillingPeriod(it.billingPeriod, this)
        }
      } else {
        val offer = productDetails.oneTimePurchaseOfferDetails
        if (offer != null) {
          put("type", "consumable")
          put("displayPrice", offer.formattedPrice)
          put("price", offer.priceAmountMicros / 1_000_000.0)
          put("currencyCode", offer.priceCurrencyCode)
        } else {
          // With no one-time offer either, empty price fields are written, so the JSON keeps the
          // same keys.
          put("type", "consumable")
          put("displayPrice", "")
          put("price", 0)
          put("currencyCode", "")
        }
      }
      put("displayName", productDetails.cWIcg6t3oWhfhfL7B())
      put("description", productDetails.description)
    }
  }

  /**
   * Reads the first count-and-unit pair of the billing period: "P1M" gives month and 1, "P1Y2M"
   * gives only year and 1, and no match adds neither key.
   */
  private fun parseBillingPeriod(period: String, target: JSONObject) {
    val matchResult = Regex("P(\\d+)([YMWD])").find(period) ?: return
    val value = matchResult.groupValues[1].toIntOrNull() ?: return
    target.put(
      "subscriptionPeriodUnit",
      when (matchResult.groupValues[2]) {
        "D" -> "day"
        "W" -> "week"
        "M" -> "month"
        "Y" -> "year"
        else -> return
      },
    )
    target.put("subscriptionPeriodValue", value)
  }

  /**
   * Runs on the UI queue thread. An OK launch leaves the purchase pending, because
   * purchasesUpdatedListener then delivers the outcome; any other code settles it here.
   */
  private fun launchPurchaseFlow(
    operation: IAPOperation<String>,
    billingClient: BillingClient,
    flow: BillingFlowParams.Builder,
    pending: PendingPurchase,
  ) {
    try {
      // An operation that is no longer active is treated as expired, so no purchase UI opens after
      // the caller stopped waiting.
      if (!operation.active) {
        throw IllegalStateException("native_timeout: purchase expired before UI launch")
      }
      // Needs the React context's current activity; without one the purchase fails at once.
      val activity = currentActivity ?: throw IllegalStateException("IAP activity unavailable")
      val result = billingClient.launchBillingFlow(activity, flow.build())
      if (result.responseCode == BillingResponseCode.USER_CANCELED) {
        settlePurchase(pending, Result.success("""{"status":"cancelled"}"""))
      } else if (result.responseCode != BillingResponseCode.OK) {
        settlePurchase(
          pending,
          try {
            result.requireOk()
            Result.success("")
          } catch (error: Throwable) {
            Result.failure(error)
          },
        )
      }
    } catch (error: Exception) {
      settlePurchase(pending, Result.failure(error))
    }
  }

  /**
   * The slot is cleared only if it still holds this purchase, so a late settle cannot clear a
   * newer one; the operation is completed in either case.
   */
  private fun settlePurchase(pending: PendingPurchase, outcome: Result<String>) {
    pendingPurchase.compareAndSet(pending, null)
    pending.operation.complete(outcome)
  }

  private val currentActivity
    get() = reactContext?.currentActivity

  @Throws(Throwable::class)
  private fun BillingResult.requireOk() {
    if (responseCode != BillingResponseCode.OK) {
      throw BillingFailure(responseCode, debugMessage!!)
    }
  }

  /**
   * observing is checked again because it can change after the listener's check; an
   * UnsatisfiedLinkError drops the event instead of escaping into the Billing callback.
   */
  private fun emitEvent(payload: String) {
    if (!observing) {
      return
    }
    try {
      nativeOnPurchaseEvent(payload)
    } catch (error: UnsatisfiedLinkError) {
      // Native library not loaded; the event is dropped.
    }
  }

  /**
   * Native function that receives each event's JSON payload.
   */
  @JvmStatic
  private external fun nativeOnPurchaseEvent(payload: String)
}
