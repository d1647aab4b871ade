/*
 * Carries a purchase from the caller through Play and back. The setters fill tracking fields that
 * each analytics event of the instance reads, and connect must have finished setup before a
 * purchase, or the purchase ends BILLING_UNAVAILABLE. Every ending, whether a failed check, a
 * failed product query, a failed launch or Play's update listener, passes through finish, which
 * logs it and tells the callback. After release an instance cannot buy until connect runs again.
 */
package com.example.config

import analytics.EventTracker
import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.model.SkuModel
import com.example.config.view.BillingCallback
import org.json.JSONObject

/**
 * Google Play billing for coin packages and subscriptions. [connect] sets up the client; a purchase
 * asks Play for the product and opens its payment sheet on [activity], and the
 * outcome goes to the purchase callback and to analytics with the tracking fields set here.
 * Where Play is absent (as under Robolectric) setup ends BILLING_UNAVAILABLE and every purchase
 * ends unpaid with that code.
 */
class BillingRepository(
    private var callback: BillingCallback?,
    private val pageUrl: String?,
    private val activity: Activity? = null,
) {
    private var goodsType: String? = null
    private var sourceChannel: String? = null
    private var pageSource: String? = null
    private var channelName: String? = null
    private var authorId: String? = null
    private var promoCode: String? = null
    private var userClick = false
    private var client: BillingClient? = null
    /**
     * Set asynchronously by setup, so a purchase started before setup reports back is treated as
     * unavailable.
     */
    private var ready = false

    fun setGoodsType(type: String?) { goodsType = type }
    fun setSourceChannel(channel: String?) { sourceChannel = channel }
    fun setPageSource(source: String?) { pageSource = source }
    fun setChannelName(name: String?) { channelName = name }
    fun setAuthorId(id: String?) { authorId = id }
    fun setPromoCode(code: String?) { promoCode = code }

    /** Whether what follows is the user's own purchase (tracked as such). */
    fun setUserClick(click: Boolean) { userClick = click }

    fun setPurchaseCallback(callback: BillingCallback?) { this.callback = callback }

    fun connect() {
        // Purchase updates from Play arrive here without a goods id; finish then names the goods
        // by the products bought.
        val client = BillingClient.newBuilder(AppContext.getContext())
            .setListener { result, purchases -> finish(null, result.responseCode, purchases) }
            .enablePendingPurchases()
            .build()
        this.client = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                ready = result.responseCode == BillingResponseCode.OK
                Logger.debug(TAG, "billing setup: ${result.responseCode}")
            }

            // No reconnect is tried here; purchases end unavailable until connect runs again.
            override fun onBillingServiceDisconnected() {
                ready = false
            }
        })
    }

    fun buyCoins(goodsId: String?, message: String?) = purchase(goodsId, ProductType.INAPP, message)

    fun subscribe(sku: SkuModel, message: String?) = purchase(sku.goodsId, ProductType.SUBS, message)

    fun release() {
        // Cleared first, so any finish after release still reaches analytics but no caller.
        callback = null
        client?.endConnection()
        client = null
        ready = false
    }

    private fun purchase(goodsId: String?, productType: String, message: String?) {
        // Logged before any check, so failed attempts are counted too, and it carries no response
        // code.
        EventTracker.instance.trackEvent(SensorsLogSender.Events.buy_goods, trackData(goodsId, null).put("msg", message))
        val client = client
        // A missing id, a client never connected or already released, or a setup that did not end
        // OK all end here, which also shows the unavailable toast.
        if (goodsId.isNullOrEmpty() || client == null || !ready) {
            finish(goodsId, BillingResponseCode.BILLING_UNAVAILABLE, null)
            return
        }
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(goodsId).setProductType(productType).build()
        val query = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        client.queryProductDetailsAsync(query) { result, details ->
            val item = details.firstOrNull()
            // The code is picked in order: Play's own failure first, then ITEM_UNAVAILABLE when
            // the query returned OK with no product, then DEVELOPER_ERROR when no activity can
            // host the sheet.
            if (result.responseCode != BillingResponseCode.OK || item == null || activity == null) {
                val code = when {
                    result.responseCode != BillingResponseCode.OK -> result.responseCode
                    item == null -> BillingResponseCode.ITEM_UNAVAILABLE
                    else -> BillingResponseCode.DEVELOPER_ERROR
                }
                finish(goodsId, code, null)
                return@queryProductDetailsAsync
            }
            val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(item)
            // Subscriptions take their first offer's token; in-app products have no offer details,
            // so nothing is set.
            item.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
            val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
            val launched = client.launchBillingFlow(activity, flow)
            // An OK launch reports nothing here; the result comes later through the listener set
            // in connect.
            if (launched.responseCode != BillingResponseCode.OK) finish(goodsId, launched.responseCode, null)
        }
    }

    private fun finish(goodsId: String?, responseCode: Int, purchases: List<Purchase>?) {
        // Only PURCHASED ones count as paid, so a pending purchase logs paid false while the
        // callback still receives it.
        val paid = purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.orEmpty()
        // With no goods id, the products of the paid purchases are joined: paid purchases of "a"
        // and "b" give "a, b", and none give an empty string.
        val data = trackData(goodsId ?: paid.flatMap { it.products }.joinToString(), responseCode)
        EventTracker.instance.trackEvent(SensorsLogSender.Events.purchase_result, data.put("paid", paid.isNotEmpty()))
        if (responseCode == BillingResponseCode.BILLING_UNAVAILABLE) {
            ToastHelper.show(AppContext.getContext().getString(R.string.billing_unavailable))
        }
        callback?.onPurchaseFinished(responseCode, purchases)
    }

    /**
     * org.json drops a key put with null, so unset fields are absent from the event rather than
     * null.
     */
    private fun trackData(goodsId: String?, responseCode: Int?): JSONObject = JSONObject()
        .put("goods_id", goodsId)
        .put("goods_type", goodsType)
        .put("source_channel", sourceChannel)
        .put("page_url", pageUrl)
        .put("page_source", pageSource)
        .put("channel_name", channelName)
        .put("author_id_str", authorId)
        .put("promo_code", promoCode)
        .put("user_click", userClick)
        .put("response_code", responseCode)

    companion object {
        private const val TAG = "BillingRepository"
    }
}
