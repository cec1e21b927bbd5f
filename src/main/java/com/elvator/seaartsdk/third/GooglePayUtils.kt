/*
 * Wraps the Play Billing client so that an SDK can sell one-time products and subscriptions. It
 * connects to the billing service, maps a caller's product id to a store product id using a
 * product list from the platform server, asks the server to create an order, and then launches the
 * store purchase screen. Each finished purchase is sent back to the server for verification. Every
 * outcome reaches the caller only through the single callback given at construction, as a
 * StarPayResult variant. init must run first, because it builds the billing client and loads the
 * product list. A purchase then moves through pay, startPay, findItem, queryProductDetailsParams,
 * createOrder and launchBillingFlow, and its result comes back through purchaseUpdateListener into
 * handlePurchase and googleVerify. Mutable fields such as mProductId, isSub, oldPurchaseToken and
 * platOrderId carry state between these asynchronous steps, and a new pay call overwrites them.
 */
package com.elvator.seaartsdk.third

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvator.seaartsdk.SelraVexManagement
import com.elvator.seaartsdk.bean.CreateOrderResponseBean
import com.elvator.seaartsdk.bean.ProductBean
import com.elvator.seaartsdk.bean.ProductConfigBean
import com.elvator.seaartsdk.bean.ProductItemBean
import com.elvator.seaartsdk.interfaces.PublicResult
import com.elvator.seaartsdk.interfaces.StarPayResult
import com.elvator.seaartsdk.tools.SharedPreferencesUtil
import com.elvator.seaartsdk.tools.WCommonUtil.wLogD
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is used for three things: it builds the billing client, it hosts the purchase
 * screen, and it gives access to shared preferences for the product cache. The callback is the
 * only way results leave this class.
 */
class GooglePayUtils(
    private val activity: Activity,
    private val callback: (StarPayResult) -> Unit
) {
    private val gson: Gson by lazy { Gson() }
    /**
     * Stays null unless init finds Play services available. Most public entry points check this
     * field before doing any work, and fail with code 102 or return early when it is null.
     */
    private var billingClient: BillingClient? = null

    /**
     * Set only inside the setup and disconnect callbacks of startConnection. pay,
     * queryPurchaseHistory and getOldPurchaseToken read it to decide whether they can call the
     * billing client now.
     */
    private var isServiceConnected = false
    /**
     * Store product id that findItem matches from the server product list. startPay resets it to
     * null. googleVerify sends it in preference to the id carried by the purchase.
     */
    private var mProductId: String? = null
    /**
     * Caller-side product id of the purchase in progress. findItem matches it against
     * cp_product_id, and createOrder sends it to the server.
     */
    private var cpProductId: String? = null
    /**
     * True when the matched product is a subscription. It sets the query product type, decides
     * whether launchBillingFlow reads an offer token, and chooses the type code sent to the
     * server: 2 for a subscription, 1 otherwise.
     */
    private var isSub: Boolean = false
    /**
     * Store product id of the subscription being replaced, resolved from oldCpProductId in
     * findItem. getOldPurchaseToken looks for this id.
     */
    private var oldProductId: String? = null
    /**
     * Caller-side id of the subscription being replaced. When it is empty, findItem takes the
     * plain purchase path.
     */
    private var oldCpProductId: String? = null
    //平台产品集合
    private var productList: List<ProductItemBean>? = null
    //用户购买的订阅商品列表
    private var purchaseSubsList: List<Purchase>? = null
    /**
     * Replacement mode given to pay. pay requires it whenever oldCpProductId is set. It is sent to
     * createOrder, and it goes into the subscription update params only when oldPurchaseToken is
     * also non-null.
     */
    private var subscriptionReplacementMode: Int? = null

    //用于"优惠订阅更改"的购买令牌
    private var oldPurchaseToken: String? = null
    /**
     * Order id from the last successful createOrder. googleVerify uses it as the last fallback
     * when the purchase carries no profile id.
     */
    private var platOrderId: String? = null
    /**
     * Opaque value from pay that is only passed through to createOrder.
     */
    private var source: String? = null

    /**
     * Receives the outcome of each launched purchase screen. Only an OK code with a non-null list
     * reaches handlePurchase, with isBuy set to true, so each PURCHASED item is both verified and
     * reported as Success. Any other case reports Failed with the billing code and debug message.
     * For example, code OK with a null list falls into the last branch and reports Failed carrying
     * the OK code.
     */
    private val purchaseUpdateListener =
        PurchasesUpdatedListener { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (pc in list) {
                    handlePurchase(pc, true)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                wLogD("用户取消购买")
                callback.invoke(StarPayResult.Failed(
                    billingResult.responseCode,
                    billingResult.debugMessage
                ))
            } else {
                wLogD("购买异常: $billingResult")
                callback.invoke(StarPayResult.Failed(
                    billingResult.responseCode,
                    billingResult.debugMessage
                ))
            }
        }

    /**
     * Acknowledgement results are only logged, and nothing is reported to the callback.
     */
    private val acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener =
        AcknowledgePurchaseResponseListener { billingResult ->
            wLogD("确认订单结果code=" + billingResult.responseCode + ">>>" + billingResult.debugMessage)
        }

    /**
     * The client is built with pending purchases enabled, so PENDING purchases can reach
     * handlePurchase. The product list is fetched with isPay false even when Play services are
     * missing, which only refreshes the list and its local cache without starting a purchase.
     */
    fun init() {
        if (isGooglePlayServicesAvailable(activity)) {
            billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build()
            startConnection()
        }
        getAllProductList(isPay = false)
    }

    /**
     * Returns true only when the activity is non-null and the availability check returns SUCCESS.
     */
    private fun isGooglePlayServicesAvailable(activity: Activity?): Boolean {
        return activity != null && GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
    }

    private fun startConnection() {
        startConnection {
            wLogD("链接谷歌支付是否链接成功：$it")
        }
    }

    //谷歌支付链接
    private fun startConnection(onConnected: (Boolean) -> Unit) {
        // Because of the safe call, nothing happens when billingClient is null and onConnected is
        // never invoked. pay and queryPurchaseHistory check for null first for that reason.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Each successful setup queries both in-app and subscription purchases, so any
                // purchase still owned but not yet handled is verified again. Since pay reconnects
                // on every call, this check runs before every purchase.
                isServiceConnected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                wLogD("谷歌支付链接完成 是否链接成功：$isServiceConnected")
                if (isServiceConnected) {
                    queryPurchase()
                    querySusOrder()
                }
                onConnected(isServiceConnected)
            }

            // A disconnect only clears the flag and reports false. No reconnect is tried here, and
            // the next pay or history query reconnects instead.
            override fun onBillingServiceDisconnected() {
                isServiceConnected = false
                onConnected(false)
                wLogD("谷歌支付链接 onBillingServiceDisconnected")
            }
        })
    }

    //处理购买记录
    private fun handlePurchase(purchase: Purchase, isBuy: Boolean = false, isSubs: Boolean = isSub): Boolean {
        // isSubs defaults to the isSub field as it is when the call is made. Callers that restore
        // old purchases pass it explicitly so that the current purchase flow's flag does not
        // decide the type code. Returns true only for PURCHASED.
        wLogD("isBuy:$isBuy>>>Google 支付 handlePurchase：${purchase.purchaseState}>>>$purchase")
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                //已经支付过但是项目方没有确认订单，或者项目方验单失败，请检查 cp_product_id 是否和平台的商品id一致
                googleVerify(purchase, isSubs)
                //支付成功回调
                if (isBuy) {
                    // isBuy is true only when the call comes from purchaseUpdateListener, so
                    // purchases found by queryPurchase or querySusOrder report only the later
                    // GoogleVerifyResult. Success is sent as soon as verification has been
                    // requested, before the server answers.
                    callback.invoke(StarPayResult.Success(purchase.originalJson))
                }
                return true
            }

            // No verification is started for a pending payment. The caller receives Failed with
            // the purchase state as the code and has to wait for a later query to see the purchase
            // as PURCHASED.
            Purchase.PurchaseState.PENDING -> {
                //处于挂起状态，在google Play成功处理付款后，应再次检查购买状态后，再向用户授予权利。请不要请求验证支付结果，
                // 待后续刷新 Google Play商店缓存挂起状态，并再次请求验证支付结果
                //可选操作：可以向用户显示“待处理”界面，以防商品支付取消。您需要自行处理
                callback.invoke(
                    StarPayResult.Failed(
                        purchase.purchaseState,
                        "凭据有错误，需要重新发起购买请求"
                    )
                )
            }

            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                //当状态为UNSPECIFIED_STATE时，这表现为Google刷新了其商店缓存但支付却没有挂起的事实。
                // 需要等待 Google Play 商店更新凭据状态后再次验证
                callback.invoke(
                    StarPayResult.Failed(
                        purchase.purchaseState,
                        "凭据状态未知，需要等待 Google Play 商店更新凭据状态后再次验证"
                    )
                )
            }

            else -> {
                // Any other state is reported with only the state value as the code and no
                // message.
                callback.invoke(
                    StarPayResult.Failed(
                        purchase.purchaseState
                    )
                )
            }
        }

        return false
    }

    private fun googleVerify(purchase: Purchase, isSubs: Boolean = isSub) {
        wLogD("开始验单：$purchase")
        // The consume request is sent before the server call below. Its listener then acknowledges
        // the purchase whatever the consume result is, and only logs the consume code.
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        val consumeListener =
            ConsumeResponseListener { billingResult, purchaseToken ->
                ackPurchase(purchase)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    wLogD("订单消耗成功：$purchaseToken")
                } else {
                    wLogD("订单消耗失败：code=${billingResult.responseCode}>>purchaseToken：$purchaseToken")
                }
            }
        billingClient?.consumeAsync(consumeParams, consumeListener)
        //purchase.originalJson json格式中输入的obfuscatedProfileId和obfuscatedAccountId 应与您在创建订单时输入的参数相对应
        val originalJson = purchase.originalJson
        // Starts from the first product of the purchase. When the original JSON parses, this is
        // replaced by its productId field, and optString with a null fallback gives null when that
        // key is absent.
        var productId = purchase.products[0]
        var orderId: String? = ""
        // On a JSON parse error the exception is only printed, so productId keeps the first
        // product of the purchase and orderId stays empty.
        if (!TextUtils.isEmpty(originalJson)) {
            try {
                val json = JSONObject(originalJson)
                productId = json.optString("productId", null)
                orderId = if (json.has("obfuscatedProfileId"))
                    json.optString("obfuscatedProfileId", "") else ""
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (TextUtils.isEmpty(orderId))
            orderId = purchase.accountIdentifiers?.obfuscatedProfileId
        if (TextUtils.isEmpty(orderId)) {
            orderId = platOrderId
        }

        // Sends the product id, token, type code (2 for a subscription, 1 for one-time), raw JSON
        // and order id. mProductId is used whenever a purchase flow has set it, and the purchase's
        // own id only when it has not. The server answer goes to the caller unchanged as
        // GoogleVerifyResult.
        SelraVexManagement.sdkViewModel.googleVerify(
            mProductId ?: productId,
            purchase.purchaseToken,
            if (isSubs) 2 else 1,
            purchase.originalJson,
            orderId
        ) { code, msg, data ->
            callback.invoke(StarPayResult.GoogleVerifyResult(code, msg, data))
        }
    }

    /**
     * 如果一次性产品/订阅交付失败/项目方验单失败。那么 Google 平台支付状态还是已支付状态，可以通知用户问题是
     * 如果你√错误之类的，或者通过PurchasesResponseListener的onPurchasesUpdated或queryPurchasesAsync()得到的 Purchase 时
     * 进行处理；调用acknowledgePurchase确认用户已收到商品
     * 或者通过consumeAsync() 方法，Google Play会将其标记为已消耗，用户可以再次购买该商品
     */
    private fun ackPurchase(purchase: Purchase) {
        // Acknowledges only purchases that are PURCHASED and not yet acknowledged, so a second
        // call for the same purchase sends nothing. The outcome is only logged by
        // acknowledgePurchaseResponseListener.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(
                acknowledgePurchaseParams,
                acknowledgePurchaseResponseListener
            )
        }
    }

    /**
     * @param productIds:（商品id, sub 是否是订阅）
     */
    fun queryProductList(productIds: List<ProductConfigBean>?) {
        // A null or empty list fails at once with code 205, before any billing call is made.
        if (productIds.isNullOrEmpty()) {
            callback.invoke(StarPayResult.Failed(205, "productIds不能为空"))
            return
        }
        if (billingClient == null) {
            startConnection {
                if (isServiceConnected) {
                    queryAllProductDetails(productIds)
                } else {
                    callback.invoke(
                        StarPayResult.Failed(
                            102, "Google服务链接失败"
                        )
                    )
                }
            }
        } else {
            queryAllProductDetails(productIds)
        }
    }

    /**
     * The result of the feature-support check chooses the query path. A null result, when no
     * client exists, or any non-OK code uses the legacy SkuDetails query; otherwise ProductDetails
     * is used. Both paths answer with QueryAllProductDetailsResult: a JSON array of ProductBean
     * with null code and message on success, or code 203 when nothing matched.
     */
    private fun queryAllProductDetails(productIds: List<ProductConfigBean>) {
        val supported = billingClient?.isFeatureSupported("fff")
        wLogD("谷歌支付》》》》productIds:$productIds>>>是否支持queryProductDetailsAsync：$supported")
        if (supported == null || supported.responseCode != BillingClient.BillingResponseCode.OK) { //- 设备上没有Google Play服务应用或其为旧版本
            //直接调用querySkuDetailsAsync
            val productList: MutableList<String> = ArrayList()
            var productType = BillingClient.ProductType.SUBS
            for (bean in productIds) {
                productType =
                    if (bean.isSub) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
                productList.add(bean.productId)
            }
            val params = SkuDetailsParams
                .newBuilder()
            params.setSkusList(productList).setType(productType)
            billingClient?.querySkuDetailsAsync(
                params.build(),
                SkuDetailsResponseListener { billingResult, skuList ->
                    wLogD("谷歌支付》》》》queryProductDetailsAsync>>>billingResult:$billingResult>>>skuList：$skuList")
                    // This branch checks only whether the returned list has entries, not the
                    // billing response code. An error that comes with an empty list is therefore
                    // reported as 203.
                    if (skuList != null && skuList.size > 0) {
                        val list = ArrayList<ProductBean>()
                        skuList.forEach { sku ->
                            val originalPrice = sku.originalPrice
                            val originalPriceAmountMicros =
                                sku.originalPriceAmountMicros
                            list.add(
                                ProductBean(
                                    sku.sku,
                                    sku.type,
                                    sku.priceCurrencyCode,
                                    sku.price,
                                    sku.priceAmountMicros,
                                    originalPrice,
                                    originalPriceAmountMicros
                                )
                            )
                        }
                        // Prices stay in the store's micro-units, so 4990000 stands for 4.99 in
                        // the given currency. A null code and null message mark success for the
                        // caller.
                        val big = gson.toJson(list)
                        callback.invoke(
                            StarPayResult.QueryAllProductDetailsResult(
                                null,
                                null,
                                big
                            )
                        )
                    } else {
                        callback.invoke(
                            StarPayResult.QueryAllProductDetailsResult(
                                203,
                                "没有查询到对应的商品(sku) productIds:$productIds"
                            )
                        )
                    }
                })
        } else {
            //设备上的Google Play安装的是最新版本
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    productIds.map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it.productId)
                            .setProductType(if (it.isSub) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
                            .build()
                    })
                .build()

            // The coroutine only issues the asynchronous query, and the result arrives later in
            // the listener below.
            GlobalScope.launch {
                billingClient?.queryProductDetailsAsync(
                    params
                ) { billingResult: BillingResult, productDetailsList ->
                    wLogD("谷歌支付》》》》queryProductDetailsAsync>>>billingResult:$billingResult>>>productDetailsList：$productDetailsList")
                    // Process the result.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // An OK response with an empty list is reported as 203. A non-OK response
                        // passes on the billing code and debug message.
                        if (productDetailsList.size > 0) {
                            val list = ArrayList<ProductBean>()
                            productDetailsList.forEach {
                                // One-time products take their price from the one-time offer. When
                                // that is absent and subscription offers exist, the first offer's
                                // first pricing phase supplies price, micros and currency, and a
                                // second phase, if present, fills the introductory fields. For
                                // example, phases priced 0.99 then 4.99 give price 0.99 and
                                // introductoryPrice 4.99. With a single phase the introductory
                                // price stays null and its micros stay 0.
                                var price = it.oneTimePurchaseOfferDetails?.formattedPrice
                                var priceAmountMicros =
                                    it.oneTimePurchaseOfferDetails?.priceAmountMicros
                                var currency = it.oneTimePurchaseOfferDetails?.priceCurrencyCode
                                var introductoryPrice: String? = null
                                var introductoryPriceAmountMicros: Long? = 0.toLong()
                                if (price == null && it.subscriptionOfferDetails != null) {
                                    val gqd = it.subscriptionOfferDetails?.get(0)
                                    val pps = gqd?.pricingPhases?.pricingPhaseList
                                    if (pps != null) {
                                        val pp = pps[0]
                                        if (pp != null) {
                                            price = pp.formattedPrice
                                            priceAmountMicros = pp.priceAmountMicros
                                            currency = pp.priceCurrencyCode
                                            if (pps.size > 1) {
                                                introductoryPrice =
                                                    pps[1].formattedPrice
                                                introductoryPriceAmountMicros =
                                                    pps[1].priceAmountMicros
                                            }
                                        }
                                    }
                                }
                                list.add(
                                    ProductBean(
                                        it.productId,
                                        it.productType,
                                        currency,
                                        price,
                                        priceAmountMicros,
                                        introductoryPrice,
                                        introductoryPriceAmountMicros
                                    )
                                )
                            }
                            val big = gson.toJson(list)
                            callback.invoke(
                                StarPayResult.QueryAllProductDetailsResult(
                                    null, null, big
                                )
                            )
                        } else {
                            callback.invoke(
                                StarPayResult.QueryAllProductDetailsResult(
                                    203,
                                    "没有查询到对应的商品 productIds:${productIds}"
                                )
                            )
                        }
                    } else {
                        callback.invoke(
                            StarPayResult.QueryAllProductDetailsResult(
                                billingResult.responseCode,
                                billingResult.debugMessage
                            )
                        )
                    }
                }
            }
        }
    }


    /**
     * Checks run in this order: an empty cpProductId fails with 203, a change request without a
     * replacement mode fails with 203, and a missing client fails with 102. Mode and source are
     * stored only after these checks pass. A new connection is started on every call, and the
     * purchase continues only once setup succeeds.
     */
    fun pay(cpProductId: String?, oldCpProductId: String? = null, source: String? = null,
    subscriptionReplacementMode: Int? = null) {
        wLogD("准备谷歌支付 cpProductId:$cpProductId>>>oldCpProductId:$oldCpProductId")
        if (TextUtils.isEmpty(cpProductId)) {
            callback.invoke(StarPayResult.Failed(203, "cp_product_id不能为null"))
            return
        }
        if (!TextUtils.isEmpty(oldCpProductId) && subscriptionReplacementMode == null) {
            callback.invoke(
                StarPayResult.Failed(
                    203,
                    "订阅升级或者降级必须指定subscriptionReplacementMode"
                )
            )
            return
        }
        if (billingClient == null) {
            callback.invoke(StarPayResult.Failed(102, "Google服务不可用"))
            return
        }
        this.subscriptionReplacementMode = subscriptionReplacementMode
        this.source = source
        startConnection {
            if (isServiceConnected) {
                startPay(cpProductId, oldCpProductId)
            } else {
                callback.invoke(StarPayResult.Failed(102, "Google服务链接失败"))
            }
        }
    }


    /**
     * Clears the state matched for the previous purchase, so a failed lookup is not hidden by an
     * old mProductId, isSub or oldProductId.
     */
    private fun startPay(cpProductId: String?, oldCpProductId: String? = null) {
        this.oldCpProductId = oldCpProductId
        this.cpProductId = cpProductId
        isSub = false
        mProductId = null
        oldProductId = null
        //查询海外平台的“平台商品id”
        if (productList.isNullOrEmpty()) {
            getAllProductList()
        } else if (productList?.size!! > 0) {
            findItem()
        }
    }

    /**
     * 获取产品id
     * @param isPay true 表示调用端需要调用支付
     */
    private fun getAllProductList(isPay: Boolean = true) {
        // Server data wins over the local cache: any non-null list from the server replaces the
        // stored JSON under the cache key. Only when the server returns no items is the cached
        // copy parsed. Errors reach the caller only when isPay is true, so the warm-up call from
        // init never reports a failure.
        SelraVexManagement.sdkViewModel.getProductList { data, code, msg ->
            var cacheList: List<ProductItemBean>? = data?.items
            if (cacheList != null) {
                SharedPreferencesUtil.saveDataToSharedPreferences(
                    activity,
                    "selraVex_productList_key",
                    gson.toJson(cacheList)
                )
            } else { //没有拿到服务器的数据则从沙盒缓存中获取
                val localList =
                    SharedPreferencesUtil.getSharedPreferences(activity, "selraVex_productList_key")
                if (!TextUtils.isEmpty(localList)) {
                    // The stored JSON is read back as a list of ProductItemBean with the same Gson
                    // instance that wrote it.
                    cacheList = gson.fromJson<ArrayList<ProductItemBean>>(
                        localList,
                        object : TypeToken<ArrayList<ProductItemBean>>() {}.type
                    )
                }
            }
            // The field is replaced only when some list was obtained, so a failed refresh keeps
            // the previous list in memory.
            if (cacheList != null) {
                productList = cacheList
                if (isPay) {
                    findItem()
                }
            } else {
                if (isPay) {
                    callback.invoke(StarPayResult.Failed(code, msg))
                }
            }
        }
    }

    /**
     * 在平台商品中找到对应的国际商品
     */
    private fun findItem() {
        // Takes the first server item whose cp_product_id equals the requested id. A type of 1
        // marks a one-time product; null or any other value marks a subscription. For example,
        // type 2 or a missing type sets isSub to true.
        productList?.firstOrNull { it.cp_product_id == cpProductId }?.let {
            isSub = (it.type == null || it.type != 1)
            mProductId = it.product_id
        }

        // An empty mProductId here means no match, because startPay cleared it before this lookup.
        if (TextUtils.isEmpty(mProductId)) {
            wLogD("没有匹配到对应的商品id>>$cpProductId")
            callback.invoke(StarPayResult.Failed(203, "平台服务器没有找到商品id"))
        } else if (!TextUtils.isEmpty(oldCpProductId)) {
            // A subscription change needs the replaced product's store id and also the purchase
            // token of the subscription that is owned. Each missing piece fails with its own code:
            // 203 for the id, 204 for the token.
            productList?.firstOrNull { it.cp_product_id == oldCpProductId }?.let {
                oldProductId = it.product_id
            }
            if (TextUtils.isEmpty(oldProductId)) {
                wLogD("订阅升级：没有匹配到对应的商品oldProductId>>$oldCpProductId")
                callback.invoke(
                    StarPayResult.Failed(
                        203,
                        "订阅升级/降级：平台服务器没有找到商品id"
                    )
                )
            } else {
                getOldPurchaseToken { token ->
                    oldPurchaseToken = token
                    if (!TextUtils.isEmpty(oldPurchaseToken)) {
                        queryProductDetailsParams(mProductId)
                    } else {
                        this.callback.invoke(
                            StarPayResult.Failed(
                                204,
                                "更改订阅失败：oldProductId:$oldProductId 找不到对应的purchaseToken"
                            )
                        )
                    }
                }
            }
        } else {
            // Plain purchase path: no old subscription is involved, so the details query starts at
            // once.
            queryProductDetailsParams(mProductId)
        }
    }

    /**
     * The default product type is computed at call time from isSub, which findItem has just set. A
     * null productId returns without calling back.
     */
    private fun queryProductDetailsParams(
        productId: String?,
        productType: String = getProductType()
    ) {
        productId ?: return
        val supported = billingClient?.isFeatureSupported("fff")
        wLogD("谷歌支付》》》》productId:$productId>>>$productType>>>是否支持queryProductDetailsAsync：$supported")
        // Uses the same feature-support test as queryAllProductDetails to choose between the
        // legacy SKU query and the ProductDetails query.
        if (supported == null || supported.responseCode != BillingClient.BillingResponseCode.OK) { //- 设备上没有Google Play服务应用或其为旧版本
            //直接调用querySkuDetailsAsync
            val skuList: MutableList<String> = ArrayList()
            skuList.add(productId!!)
            val params = SkuDetailsParams
                .newBuilder()
            params.setSkusList(skuList).setType(productType)
            billingClient?.querySkuDetailsAsync(
                params.build(),
                SkuDetailsResponseListener { billingResult, skuList ->
                    wLogD("谷歌支付》》》》queryProductDetailsAsync>>>billingResult:$billingResult>>>skuList：$skuList")
                    // Picks the returned entry whose sku equals the requested id. If there is
                    // none, or the list is null, the caller receives 203.
                    val sku = skuList?.firstOrNull { it?.sku == productId }
                    if (sku != null) {
                        launchBillingFlowSKU(sku)
                    } else {
                        callback.invoke(
                            StarPayResult.Failed(
                                203,
                                "没有查询到对应的商品(sku) productId:${productId}"
                            )
                        )
                    }
                })
        } else {
            //设备上的Google Play安装的是最新版本
            val params = QueryProductDetailsParams.newBuilder().setProductList(
                arrayListOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId!!)
                        .setProductType(productType)
                        .build()
                )
            ).build()
            GlobalScope.launch {
                billingClient?.queryProductDetailsAsync(
                    params
                ) { billingResult, productDetailsList: List<ProductDetails?> ->
                    wLogD("谷歌支付》》》》queryProductDetailsAsync>>>billingResult:$billingResult>>>productDetailsList：$productDetailsList")
                    // Process the result.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The product must be in the result and match the id exactly; only then
                        // does launchBillingFlow run.
                        val productDetails =
                            productDetailsList.firstOrNull { it?.productId == productId }
                        if (productDetails != null) {
                            wLogD("$isSub>>可以使用的优惠：${productDetails.subscriptionOfferDetails}")
                            launchBillingFlow(productDetails)
                        } else {
                            callback.invoke(
                                StarPayResult.Failed(
                                    203,
                                    "没有查询到对应的商品 productId:${productId}"
                                )
                            )
                        }
                    } else {
                        callback.invoke(
                            StarPayResult.Failed(
                                billingResult.responseCode,
                                billingResult.debugMessage
                            )
                        )
                    }
                }
            }
        }
    }

    //请求服务器创建订单
    private fun createOrder(price: String?, priceCurrencyCode: String?, priceAmountMicros: Long?, orderCallback: (CreateOrderResponseBean?) -> Unit) {
        // Sends both product ids, the displayed price, its micros and currency, the type code (2
        // for a subscription, 1 otherwise), source and replacement mode. On success the returned
        // order id is stored in platOrderId before orderCallback runs, so googleVerify can use it
        // as a fallback. A success without a bean reports 203, and a failure passes on the server
        // code and message.
        SelraVexManagement.sdkViewModel.createOrder(
            cpProductId, mProductId,
            price, priceAmountMicros,
            priceCurrencyCode,
            if (isSub) 2 else 1,
            source, subscriptionReplacementMode
        ) {
            if (it is PublicResult.Success) {
                val bean = it.bean
                if (bean != null) {
                    val orderBean = bean as CreateOrderResponseBean
                    platOrderId = orderBean.order_id
                    orderCallback.invoke(orderBean)
                } else {
                    callback.invoke(StarPayResult.Failed(203, "订单创建失败"))
                }
            } else if (it is PublicResult.Failed) {
                callback.invoke(StarPayResult.Failed(it.code, it.msg))
            }
        }
    }

    /**
     * Price fields for the order come from the store details. A subscription uses the first offer
     * that has a non-empty offer token and that offer's first pricing phase. A one-time product
     * uses its one-time offer. If no offer matches, the fields stay null and the order is still
     * created with null prices.
     */
    private fun launchBillingFlow(productDetails: ProductDetails) {
        //设备上的Google Play安装的是最新版本
        //是否是订阅
        var offerToken: String? = null
        var price: String? = null
        var priceCurrencyCode: String? = null
        var priceAmountMicros: Long? = null
        wLogD("拉起支付>$mProductId>>>productDetails>>${productDetails.subscriptionOfferDetails?.size}：$productDetails")
        if (isSub) {
            //data class SubscriptionOfferDetails
            //常规优惠
            val offerDetails = productDetails.subscriptionOfferDetails?.firstOrNull { //只取offerToken不为空的数据
                !TextUtils.isEmpty(it.offerToken)
            }
            //data class PricingPhases(val pricingPhaseList: List<PricingPhase>)
            //以“周/月/年”为维度的计费阶段。一个阶段可以包含定价信息和计费周期信息
            val pricingPhase = offerDetails?.pricingPhases?.pricingPhaseList?.get(0)
            offerToken = offerDetails?.offerToken
            if (pricingPhase != null) {
                price = pricingPhase.formattedPrice
                priceCurrencyCode = pricingPhase.priceCurrencyCode
                priceAmountMicros = pricingPhase.priceAmountMicros
            }
        } else {
            //非订阅
            val oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails
            if (oneTimePurchaseOfferDetails != null) {
                price = oneTimePurchaseOfferDetails.formattedPrice
                priceCurrencyCode = oneTimePurchaseOfferDetails.priceCurrencyCode
                priceAmountMicros = oneTimePurchaseOfferDetails.priceAmountMicros
            }
        }

        // The purchase screen starts only after the server has created the order. The offer token
        // is set only for subscriptions, so one-time products are launched without one.
        createOrder(price, priceCurrencyCode, priceAmountMicros) {
            // Request a charge from Google Play
            val paramsBuilder =
                if (offerToken != null) BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails).setOfferToken(offerToken) else BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)

            val productDetailsParamsList = listOf(
                paramsBuilder.build()
            )
            val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
            // Marks the offer as personalized, which the billing library passes on to the purchase
            // screen.
            billingFlowParamsBuilder.setIsOfferPersonalized(true)
            //输入的obfuscatedProfileId和obfuscatedAccountId 应与您在创建订单时输入的参数相对应
            it?.order_id?.let { billingFlowParamsBuilder.setObfuscatedProfileId(it) }
            it?.account_id?.let { billingFlowParamsBuilder.setObfuscatedAccountId(it) }
            //升级订阅新增
            wLogD("$isSub 支付 升级的old_purchase_token：$oldPurchaseToken>>>\n$purchaseSubsList")
            // Update params are added only when an old token and a mode are both present, which
            // happens in the subscription change path of findItem.
            if (oldPurchaseToken != null && subscriptionReplacementMode != null) {
                billingFlowParamsBuilder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken!!) //正在升级的订阅的购买令牌
                        .setSubscriptionReplacementMode(
                            subscriptionReplacementMode!!
                        ) //平台订阅更改说明：https://developer.android.com/google/play/billing/subscriptions?hl=zh-cn#kotlin
                        //CHARGE_FULL_PRICE 直接执行计费流程，立即向用户收取新价格费用
                        //CHARGE_PRORATED_PRICE 执行计费流程，立即向用户收取按比例分摊的新价格费用
                        //DEFERRED 新订阅会在当前订阅到期时生效。处于活跃状态时，系统会向用户收取当前的订阅费用。 无论哪个月，结算日期均不会更改。
                        .build()
                )
            }
            // The outcome of the launched screen arrives in purchaseUpdateListener, not here.
            val billingFlowParams = billingFlowParamsBuilder
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            // Launch the billing flow
            billingClient?.launchBillingFlow(activity, billingFlowParams)
        }
    }

    //SKU方式购买，当googlePlay版本号不支持的时候
    private fun launchBillingFlowSKU(skuDetails: SkuDetails?) {
        // Legacy path used when the ProductDetails query is not supported. A null skuDetails
        // returns without calling back. The order and the launch work as in launchBillingFlow, but
        // the price comes from the SKU and no offer token is used.
        skuDetails ?: return
        createOrder(skuDetails.price, skuDetails.priceCurrencyCode, skuDetails.priceAmountMicros) {
            val paramsBuilder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
            //输入的obfuscatedProfileId和obfuscatedAccountId 应与您在创建订单时输入的参数相对应
            it?.order_id?.let { paramsBuilder.setObfuscatedProfileId(it) }
            it?.account_id?.let { paramsBuilder.setObfuscatedAccountId(it) }
            // Adds the same subscription update params as launchBillingFlow when an old token and
            // a mode are both set.
            wLogD("${isSub} SKU支付 升级的old_purchase_token：$oldPurchaseToken>>>\n$purchaseSubsList")
            //升级订阅新增
            if (oldPurchaseToken != null && subscriptionReplacementMode != null) {
                paramsBuilder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken!!) //正在升级的订阅的购买令牌
                        .setSubscriptionReplacementMode(subscriptionReplacementMode!!) //平台订阅更改说明：https://developer.android.com/google/play/billing/subscriptions?hl=zh-cn#kotlin
                        .build()
                )
            }
            val billingFlowParams = paramsBuilder.build()
            // Launch the billing flow
            billingClient?.launchBillingFlow(activity, billingFlowParams)
        }
    }

    //查询已购买的商品列表，
    private fun getOldPurchaseToken(onResult: (oldPurchaseToken: String?) -> Unit) {
        // The token is looked for in two places. The first is the subscription purchases cached by
        // querySusOrder, searched from the end for one that contains oldProductId. If that gives
        // nothing, the purchase history query is used.
        var oldPurchaseToken: String? = null
        //先本地去找
        if (isSub && !TextUtils.isEmpty(oldProductId)) {
            oldPurchaseToken =
                purchaseSubsList?.lastOrNull { it.products.any { it == oldProductId } }?.purchaseToken
        }
        if (!TextUtils.isEmpty(oldPurchaseToken)) {
            onResult.invoke(oldPurchaseToken)
            return
        } else if (billingClient == null || !isServiceConnected) {
            onResult.invoke(oldPurchaseToken)
            return
        }
        val queryPurchaseHistoryParams =
            QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
        billingClient?.queryPurchaseHistoryAsync(
            queryPurchaseHistoryParams.build()
        ) { billingResult, purchaseHistoryRecords ->
            wLogD("查询到的历史交易记录（订阅）billingResult：$billingResult>>>purchaseHistoryRecords:$purchaseHistoryRecords")
            // Uses the first history record that contains oldProductId. A non-OK result or a null
            // record list leaves the token null.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
                oldPurchaseToken =
                    purchaseHistoryRecords.firstOrNull { it.products.any { it == oldProductId } }?.purchaseToken
            }
            onResult.invoke(oldPurchaseToken)
        }
        //<ProductType> 支持 {@value #INAPP} and {@value #SUBS} 类型
    }

    /**
     * Finds in-app purchases still owned and verifies each PURCHASED one with isSubs false.
     * Because isBuy stays false, they produce GoogleVerifyResult but no Success. A missing client
     * returns silently.
     */
    fun queryPurchase() {
        if (billingClient == null) {
            return;
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
        billingClient?.queryPurchasesAsync(
            params.build()
        ) { billingResult, list ->
            wLogD("查询购买交易---一次性商品：$billingResult>>list:$list")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (list.isNotEmpty()) {
                    list.forEach {
                        if (it.purchaseState == Purchase.PurchaseState.PURCHASED)
                            handlePurchase(it, isSubs = false)
                    }
                }
            }
        }
    }

    /**
     * Stores the whole non-empty subscription list, including entries not yet purchased, for later
     * use by getOldPurchaseToken. Only the PURCHASED entries are verified, with isSubs true. An
     * empty or failed query keeps the earlier list.
     */
    fun querySusOrder() {
        if (billingClient == null) {
            return;
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)

        billingClient?.queryPurchasesAsync(
            params.build()
        ) { billingResult, list ->
            wLogD("查询购买交易---订阅：$billingResult>>list:$list")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (list.isNotEmpty()) {
                    purchaseSubsList = list
                    list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach {
                        handlePurchase(it, isSubs = true)
                    }
                }
            }
        }
    }

    /**
     * Maps isSub to the billing product type string that the details queries need.
     */
    private fun getProductType(): String {
        return if (isSub) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
    }

    /**
     *  历史交易记录
     *  如果您在购买交易中启用了接收待处理购买的功能，则查询购买历史记录还会返回待处理状态的购买，
     *  但是不会返回因为时间太久（最长三个月）而让 Google Play 自动取消的购买。
     *  通常，对于之前获得过授权的购买，请将其提供服务器处理，以便确保其身份的真实性，并列出用户的权利（对于可重复购买的消耗型商品，则为订阅或物品的数量）。传递从发出购买之初便一直在用于所有购买流程的 obfuscatedAccountId 和 obfuscatedProfileId。然后，服务器可以调用 Google Play Developer API 来验证购买的真实性。
     */
    //queryPurchaseHistoryAsync 列出的是在用户的商店帐户上完成的历史购买
    fun queryPurchaseHistory(isSubs: Boolean = true) {
        // A missing client reports 102. A client that is not connected triggers one reconnect, and
        // on success the method calls itself again with the same isSubs.
        if (billingClient == null) {
            callback.invoke(StarPayResult.Failed(102, "Google服务不可用"))
            return
        } else if (!isServiceConnected) {
            startConnection {
                if (isServiceConnected) {
                    queryPurchaseHistory(isSubs)
                } else {
                    callback.invoke(
                        StarPayResult.Failed(
                            102, "Google服务链接失败"
                        )
                    )
                }
            }
            return
        }
        val queryPurchaseHistoryParams =
            QueryPurchaseHistoryParams.newBuilder()
                .setProductType(if (isSubs) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)

        billingClient?.queryPurchaseHistoryAsync(
            queryPurchaseHistoryParams.build()
        ) { billingResult, purchaseHistoryRecords ->
            wLogD("查询到的历史交易记录billingResult：$billingResult>>>purchaseHistoryRecords:$purchaseHistoryRecords")
            // The billing code and debug message are always reported. The record JSON is null when
            // the query failed or found no records, so callers must check for null.
            val json =
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null && purchaseHistoryRecords.size > 0) {
                    gson.toJson(purchaseHistoryRecords)
                } else null
            callback.invoke(
                StarPayResult.QueryPurchaseHistory(
                    billingResult.responseCode,
                    billingResult.debugMessage,
                    json
                )
            )
        }
    }

}
