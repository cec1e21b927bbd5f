/*
 * Wraps the Play Billing client (SkuDetails API) for in-app products. initBilling builds the
 * client, registers this object as every listener and connects. getProductList splits an
 * underscore-joined key string, queries INAPP details and caches the successful result.
 * buyStoreItem launches the purchase flow for one cached id, and each completed purchase is
 * consumed. While disconnected, a requested query or purchase is stored in state and run once
 * onBillingSetupFinished reports OK. For buyStoreItem to launch anything, initBilling must come
 * first and a product query must already have succeeded.
 */
package com.elvator.seaartsdk.third

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.elvator.seaartsdk.tools.WCommonUtil.wLogD

class BillingWrapper : BillingClientStateListener, SkuDetailsResponseListener,
    PurchasesUpdatedListener, ConsumeResponseListener {

    companion object {

        private const val LOG_TAG = "BillingWrapper"
        /**
         * These are pending actions to run after a connection succeeds. STATE_NULL means nothing
         * is waiting.
         */
        private const val STATE_NULL = 0
        private const val STATE_QUERY = 1
        private const val STATE_BUY = 2

        /**
         * The instance is created on the first access of instance and reused afterwards.
         */
        private var _instance: BillingWrapper? = null
        val instance: BillingWrapper?
            get() {
                if (_instance == null) {
                    _instance = BillingWrapper()
                }
                return _instance
            }
    }

    /**
     * Holds the product ids from the latest getProductList call and is cleared each time.
     */
    private val skuList = mutableListOf<String>()
    /**
     * Stays null until a query succeeds, and launchBillingFlow can only buy ids found here.
     */
    private var skuDetailsList: List<SkuDetails>? = null
    /**
     * Stored so a purchase deferred until connection still knows which id to buy.
     */
    private var toPurchaseSkuId = ""
    private var mActivity: Activity? = null

    private var state = STATE_NULL

    private var billingClient: BillingClient? = null
    /**
     * Set to true only by an OK setup result and reset by a failure or a disconnect. It decides
     * whether calls run at once or reconnect first.
     */
    private var isBillingClientConnection = false

    private fun log(msg: String) {
        wLogD(msg)
    }

    /**
     * Must run before the other calls; until then billingClient is null and every safe call on it
     * does nothing. The activity is kept for launchBillingFlow.
     */
    fun initBilling(activity: Activity) {
        this.mActivity = activity
        billingClient = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        state = STATE_NULL
        billingClient?.startConnection(this)
    }

    private fun startConnection() {
        billingClient?.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            isBillingClientConnection = true
            log("The BillingClient is ready.")

            // The deferred action runs once and state is then cleared. On a failed setup state is
            // kept, so a later successful connection still runs it.
            when (state) {
                STATE_QUERY -> {
                    querySkuDetailsAsync()
                }

                STATE_BUY -> {
                    launchBillingFlow()
                }
            }

            state = STATE_NULL
        } else {
            isBillingClientConnection = false
            log("${billingResult.debugMessage} responseCode = $responseCode")
        }
    }

    /**
     * The next getProductList or buyStoreItem will start a new connection.
     */
    override fun onBillingServiceDisconnected() {
        isBillingClientConnection = false
    }

     fun getProductList(keys: String) {
         skuList.clear()
         // Only trailing empty pieces are dropped. "a_b_" gives a and b, while "a__b" keeps an
         // empty id between a and b.
         keys.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
             skuList.add(it)
         }

        if (!isBillingClientConnection) {
            state = STATE_QUERY
            startConnection()
        } else {
            querySkuDetailsAsync()
        }
    }

    /**
     * Results arrive asynchronously in onSkuDetailsResponse, because this object is the response
     * listener.
     */
    private fun querySkuDetailsAsync() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()

        billingClient?.querySkuDetailsAsync(params, this)
    }

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        list: List<SkuDetails>?
    ) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // On OK the cache is replaced, even with a null list. On failure the previous list is
            // kept.
            skuDetailsList = list
            wLogD("Google billingClient.querySkuDetailsAsync succeed.")
        } else {
            wLogD("Google billingClient.querySkuDetailsAsync failed. responseCode = $responseCode")
        }
    }

     /**
      * If the client is disconnected, the purchase is recorded as pending and launched after setup
      * succeeds.
      */
     fun buyStoreItem(skuId: String) {
         toPurchaseSkuId = skuId
        if (!isBillingClientConnection) {
            state = STATE_BUY
            startConnection()
        } else {
            launchBillingFlow()
        }
        wLogD("billingClient.buyStoreItem")
    }

    private fun launchBillingFlow() {
        // Returns silently when no id is set or the id is not in the cached details, for example
        // when buying before a query has finished.
        if (toPurchaseSkuId.isEmpty()) return
        val skuDetails =
            skuDetailsList?.find { it.sku == toPurchaseSkuId }
                ?: return
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        wLogD("try buy: $skuDetails")

        val billingResult = billingClient?.launchBillingFlow(mActivity!!, flowParams)
        val responseCode = billingResult?.responseCode

        // OK here only means the flow was launched; the purchase outcome arrives later in
        // onPurchasesUpdated.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            wLogD("购买成功")
        } else {
            wLogD("购买失败. ${billingResult?.debugMessage}")
        }
    }


    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            wLogD("onPurchasesUpdated successful.")
            // Only the first purchase in the list is consumed. Consuming an in-app product lets it
            // be bought again.
            if (purchases!!.isNotEmpty()) {
                consumeAsync(purchases[0])
            }
        } else {
            wLogD("onPurchasesUpdated failed. ${billingResult.debugMessage}")
        }
    }

    private fun consumeAsync(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The consume result comes back in onConsumeResponse, which only logs it.
        billingClient!!.consumeAsync(consumeParams, this)
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            log("onConsumeResponse successful. ")
        } else {
            log("onConsumeResponse failed. responseCode = $responseCode ${billingResult.debugMessage}")
        }
    }
}
