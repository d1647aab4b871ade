package com.example.config

import analytics.EventTracker
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.model.SkuModel
import com.hwangjr.rxbus.RxBus
import io.reactivex.disposables.Disposable
import network.ApiClient
import org.json.JSONObject

/**
 * The purchase settings and helpers the buy popups share: whether PayPal is offered and which
 * channel is picked first, special offers and their countdowns, and payment by PayPal, which opens
 * the checkout address the server hands out for the order (the server is never paid here).
 */
object VipManager {
    /** Whether PayPal is offered beside Google Play. */
    @JvmStatic
    var payPalEnabled = false

    /** Whether Google Play, not PayPal, is the channel picked first. */
    @JvmStatic
    var googlePlayDefault = true

    /** Whether PayPal shows its "hi" icons. */
    @JvmStatic
    var hiIcon = false

    @JvmStatic
    fun isPayPalEnabled() = payPalEnabled

    @JvmStatic
    fun isGooglePlayDefault() = googlePlayDefault

    @JvmStatic
    fun useHiIcon() = hiIcon

    /** A special offer is a package whose expiry time is still ahead. */
    @JvmStatic
    fun isSpecialOffer(sku: SkuModel) = sku.expireTime > System.currentTimeMillis()

    /** The price shown, in US dollars as the server lists them: "$4.99". */
    @JvmStatic
    fun getPriceText(sku: SkuModel) = sku.price?.let { "$$it" }.orEmpty()

    /**
     * ApiClient delivers on the main thread, so this list is only written there. It is empty until
     * a load succeeds.
     */
    private val vipPackages = ArrayList<SkuModel>()

    /** The VIP packages (one per tier of a2.VipTypes) as [loadVipPackages] last loaded them. */
    @JvmStatic
    fun getSkuList(): List<SkuModel> = vipPackages

    /** Loads the VIP packages from the server into [getSkuList], then calls [onLoaded]; a failure is shown to the user. */
    @JvmStatic
    fun loadVipPackages(onLoaded: () -> Unit): Disposable = ApiClient.getVipPackages().subscribe({ list ->
        vipPackages.clear()
        // Cleared, then refilled, so a reload keeps no package the server dropped. A failed load
        // leaves the old list.
        vipPackages += list
        // Runs after the list is filled, so onLoaded sees the new packages.
        onLoaded()
    }, { error -> ToastHelper.show(error.message ?: "VIP packages are not available") })

    /** The price a VIP package renews at, shown as [getPriceText] shows prices. */
    @JvmStatic
    fun getRenewPrice(sku: SkuModel) = sku.renewPrice?.let { "$$it" }.orEmpty()

    /** The source channels (what opened the VIP popup) that the tier [vipType] unlocks. */
    @JvmStatic
    fun getVipSources(vipType: String) = vipPackages.filter { it.vipType == vipType }.flatMap { it.sources.orEmpty() }

    /** Orders [sku] and opens its PayPal checkout address; a failure is shown to the user. */
    @JvmStatic
    fun payByPayPal(sku: SkuModel, authorId: String?, promoCode: String?, sourceChannel: String?) {
        // JSONObject.put with a null value leaves the key out, so a missing author, promo code or
        // channel is absent from the event.
        val data = JSONObject().put("goods_id", sku.goodsId).put("author_id_str", authorId)
            .put("promo_code", promoCode).put("source_channel", sourceChannel)
        // Tracked before the order is placed, so the event is sent even when ordering fails.
        EventTracker.instance.trackEvent(SensorsLogSender.Events.pay_by_paypal, data)
        ApiClient.createPayPalOrder(sku.goodsId).subscribe({ order ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(order.checkoutUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The context comes from AppContext, not an activity, which is why the intent carries
            // FLAG_ACTIVITY_NEW_TASK.
            AppContext.getContext().startActivity(intent)
        }, { error -> ToastHelper.show(error.message ?: "PayPal is not available") })
    }

    /** Counts [millis] down in [text] as "Ends in HH:MM:SS", then hides [offer]. */
    @JvmStatic
    fun startOfferCountDown(text: TextView, millis: Long, offer: View): CountDownTimer =
        object : CountDownTimer(millis, 1000) {
            // The first tick comes right at start, so the text fills at once. After that it comes
            // about once a second.
            override fun onTick(left: Long) {
                text.text = "Ends in " + TimeFormat.formatCountdown(left)
            }

            override fun onFinish() {
                // GONE rather than INVISIBLE, so the layout closes the gap the offer left.
                offer.visibility = View.GONE
            }
        }.start()

    /** Counts [millis] down in [text]; at the end a free card can be claimed again, and the popups showing it are told. */
    @JvmStatic
    fun startFreeCallCountDown(text: TextView, millis: Long): CountDownTimer =
        object : CountDownTimer(millis, 1000) {
            override fun onTick(left: Long) {
                // left is the milliseconds still to go, shown as HH:MM:SS.
                text.text = TimeFormat.formatCountdown(left)
            }

            override fun onFinish() {
                // Set before the post, so popups reacting to the event already see the card as
                // claimable.
                CommonConfig.getInstance().canClaimFreeCard = true
                // Sent under the tag "SHOW_FREE_CALL_POP", with an empty string as the payload.
                RxBus.get().post("SHOW_FREE_CALL_POP", "")
            }
        }.start()
}
