/*
 * Shows a full-screen coin purchase popup: a one-page ViewPager2 holding a PopCoinFragmentNew, a
 * Google Play / PayPal channel switch, a special-offer banner with a countdown, a free-call card
 * area and a level bonus row. initViews binds the views, builds and connects a BillingRepository,
 * creates the fragment and picks the default channel. onPopupWindowViewCreated then wires the buy
 * button and its label. Every purchase path ends in one of three places: billingRepository with
 * billingCallback, VipManager.payByPayPal, or openInstallment for installment SKUs. The popup is
 * registered on RxBus when its window is created and unregistered when the window is dismissed;
 * bus events feed pendingSku, the coin count and the free-call state in between. onDismiss cancels
 * both timers, releases billing, counts closes toward a chat-products fetch and logs a CLOSE
 * event.
 */
package com.example.config.view

import analytics.AppInfo
import analytics.EventTracker
import analytics.LogKeys
import analytics.LogParams
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.example.PopuWindows.PopuWindowsHint
import com.example.coin.ui.add.PopCoinFragmentNew
import com.example.config.AppContext
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.PopupRecords
import com.example.config.R
import com.example.config.TimeFormat
import com.example.config.ToastHelper
import com.example.config.ViewUtils
import com.example.config.VipManager
import com.example.config.singleClick
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.model.ChatProducts
import com.example.config.model.FreeCardBean
import com.example.config.model.RoomStatusData
import com.example.config.model.SkuModel
import com.example.config.model.SubstepDetail
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import constant.PayChannel
import constant.PrefKeys
import constant.SkuType
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import network.ApiClient
import org.json.JSONException
import org.json.JSONObject
import popup.BasePopup
import popupwindow.CustomPopupWindow

/**
 * Most constructor arguments are copied into same-named fields and read later by the tracking,
 * billing and purchase code. buyButton and the other views are bound only in initViews. If
 * onPopupWindowViewCreated ran before initViews, its safe calls would attach no click handler and
 * set no label.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "NAME_SHADOWING", "LocalVariableName", "RemoveRedundantQualifierName")
class BuyEasyCoinsPopupNew(
    message: String?,
    activity: FragmentActivity,
    initialTab: Int,
    coinType: Int,
    pageUrl: String?,
    coinsType: String?,
    clickCallBack: ViewUtils.ClickCallBack?,
    dismissListener: PopupWindow.OnDismissListener?,
    buyButtonText: String?,
    buyText: String?,
    sourceChannel: String?,
    authorId: String?,
    fragmentSource: String?,
    promoText: String?,
    goodsCategory: Int,
    pageSource: String?,
    channelName: String?,
    promoCode: String?,
    discountRate: Double
) : BasePopup<BuyEasyCoinsPopupNew>() {
    /**
     * Sent to billingRepository.setGoodsType as text when positive, otherwise as "-1". For
     * example, 3 becomes "3", and both 0 and -2 become "-1".
     */
    private var goodsCategory = goodsCategory

    /**
     * Backs the pager adapter and is filled once in initViews. It holds one fragment when
     * initialTab is 0 or 1 and none for any other value. The buy button reads index 0 and casts it
     * to PopCoinFragmentNew.
     */
    val fragments = ArrayList<Fragment>()

    /**
     * Looked up through getContentView in initViews; readable from outside but only assignable
     * here.
     */
    var viewPager: ViewPager2? = null
        private set

    private var buyButton: TextView? = null

    private var checkBox: AppCompatCheckBox? = null

    private var buyLabel: TextView? = null

    private var coinNum: TextView? = null

    private var coinIcon: ImageView? = null

    private var girlIcon: ImageView? = null

    var payPalIcon: ImageView? = null
        private set

    private var payPalExtraLayout: LinearLayout? = null

    private var payPalExtraText: TextView? = null

    var payPalOkIcon: ImageView? = null
        private set

    var googlePlayOkIcon: ImageView? = null
        private set

    var googlePlayIcon: ImageView? = null
        private set

    /**
     * Goes into the show and close analytics, into the shared buySource as "B-" plus its value,
     * and into the BillingRepository constructor.
     */
    private var pageUrl: String? = pageUrl

    var authorId: String? = authorId
        private set

    var sourceChannel: String? = sourceChannel
        private set

    private var pageSource: String? = pageSource

    private var channelName: String? = channelName

    private var buyText: String? = buyText

    /**
     * The SKU the current purchase acts on. The buy button, the special offer, the PayPal icon and
     * fragment taps each overwrite it. Both dismiss callbacks reset it to null.
     */
    var selectedSku: SkuModel? = null

    var message: String? = message
        private set

    var promoCode: String? = promoCode
        private set

    var coinsType: String? = coinsType
        private set

    private var buyButtonText: String? = buyButtonText

    private var promoText: String? = promoText

    /**
     * Read at tap time to route non-subscription purchases to Google Play billing or to PayPal.
     * Starts as Google Play; initViews may switch it to PayPal, and the two channel icons flip it.
     */
    var payChannel: String = PayChannel.googlePlay

    /**
     * 0 until activateCoinPage sets it to 1. While it is 0, bus-driven PayPal extra updates are
     * skipped and showFreeCall always hides the free-call area.
     */
    private var pageState = 0

    /**
     * True only when VipManager reports PayPal enabled in initViews. updateExtraCoins does nothing
     * while it is false.
     */
    private var extraCoinsEnabled = false

    private var iconLayout: ConstraintLayout? = null

    private var payLayout: ConstraintLayout? = null

    /**
     * The latest SKU announced on the BUY_COINS_SELECT_ITEM bus tag. The Google Play and PayPal
     * icons act on this value, not on selectedSku, when choosing what to buy.
     */
    var pendingSku: SkuModel? = null
        private set

    /**
     * Null until the first non-null special offer is loaded, which stores its type here. Later
     * offers are then ignored. A Google Play tap on the banner buys only when the value is 1.
     */
    var payMode: Int? = null

    /**
     * Set after the first close tap, so any later close tap goes straight to closePopup without
     * checking for the continue-pay prompt.
     */
    private var continuePayShown = false

    var specialOfferView: View? = null
        private set

    private var specialOfferCoin: TextView? = null

    private var specialOfferMoney: TextView? = null

    private var specialOfferTime: TextView? = null

    private var popContent: ConstraintLayout? = null

    /**
     * Records whether the last showSpecialOffer call made the banner visible.
     */
    private var specialOfferShown = false

    private var freeCallTime: TextView? = null

    private var freeCallButton: TextView? = null

    private var freeCallImage: ImageView? = null

    private var freeCallLayout: ConstraintLayout? = null

    private var wealthExtraCoinsNum: TextView? = null

    private var extraIcon: ImageView? = null

    private var buyCoinsLayout: LinearLayout? = null

    /**
     * Passed unchanged to PopCoinFragmentNew.newInstance.
     */
    private var discountRate = discountRate

    /**
     * Built in initViews and handed to the pager fragment, which reports SKU taps and loaded
     * special offers through it.
     */
    private var skuClickListener: ViewUtils.SkuClickListener? = null

    var clickCallBack: ViewUtils.ClickCallBack? = clickCallBack
        private set

    /**
     * Each countdown timer is cancelled before a replacement is started, and again in closePopup
     * and onDismiss, so a closed popup leaves no timer running.
     */
    private var offerTimer: CountDownTimer? = null

    private var freeCallTimer: CountDownTimer? = null

    /**
     * Chooses the fragment setup in initViews: 0 uses coin type 0, 1 uses the coinType argument.
     */
    private var initialTab = initialTab

    private var fragmentSource: String? = fragmentSource

    private var coinType = coinType

    private var coinLabel: TextView? = null

    /**
     * Forwarded from onDismiss after this popup's own cleanup.
     */
    private var dismissListener: PopupWindow.OnDismissListener? = dismissListener

    /**
     * Handed to CustomPopupWindow.setCallback at the end of initViews.
     */
    private var popupListener: CustomPopupWindow.PopupCallback? = null

    // Told how each purchase started here ends. One that Play reports paid closes the popup as
    // enough coins would, with enoughClick(0); any other result leaves it open to try again.
    private var billingCallback: BillingCallback? = BillingCallback { responseCode, purchases ->
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            clickCallBack?.enoughClick(0)
            this.dismiss()
        }
    }

    /**
     * Built and connected in initViews; the purchase paths use it until onDismiss releases it.
     */
    var billingRepository: BillingRepository? = null
        private set

    var activity: FragmentActivity = activity
        private set

    /**
     * Removes the pager's fragments from the activity's fragment manager so they do not stay
     * attached after the popup is gone. FragmentStateAdapter tags each fragment "f" followed by
     * its item id, which by default equals its position. For that reason tags "f0" up to "f" plus
     * (itemCount - 1) are looked up.
     */
    private fun removeFragments() {
        val fm: FragmentManager = this.activity.supportFragmentManager
        val transaction: FragmentTransaction = fm.beginTransaction()
        val pager: ViewPager2? = this.viewPager
        if (pager != null) {
            var count: Int
            val adapter: RecyclerView.Adapter<*>? = pager.adapter
            if (adapter != null) {
                // A missing adapter gives a count of 0, so the loop is skipped and an empty
                // transaction is committed.
                count = adapter.itemCount
            } else {
                count = 0
            }
            for (position in 0 until count) {
                val fragment: Fragment? = fm.findFragmentByTag("f" + position)
                if (fragment != null) {
                    transaction.remove(fragment)
                }
            }
        }
        // Runs synchronously, so the fragments are gone before super.onPopupWindowDismiss runs. It
        // also does not throw if the activity state has already been saved.
        transaction.commitNowAllowingStateLoss()
    }

    override fun initAttributes() {
        // The popup fills the screen, ignores focus and outside touches, and dims what is behind
        // it to 40% black.
        setContentView(R.layout.buy_coin_pop_new, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setFocusAndOutsideEnable(false).setBackgroundDimEnable(true).setDimValue(0.4f).setDimColor(Color.BLACK)
    }

    private fun resetPager(initialTab: Int) {
        // Always moves to page 0, whatever initialTab is passed. With the single fragment built in
        // initViews, page 0 is the coin list.
        viewPager?.setCurrentItem(0)
    }

    /**
     * Shows the PayPal bonus as "+" plus ppExtraCoins. For example, 50 shows "+50", while 0 or a
     * negative value hides the row.
     */
    private fun updateExtraCoins(sku: SkuModel) {
        if (!extraCoinsEnabled) return
        if (sku.ppExtraCoins > 0) {
            payPalExtraText?.setText("+" + sku.ppExtraCoins)
            payPalExtraLayout?.setVisibility(View.VISIBLE)
        } else {
            payPalExtraLayout?.setVisibility(View.GONE)
        }
    }

    /**
     * Records the show time and the buy source in the shared config, then sends a POP_UP_BUY task
     * with the page context. For example, pageUrl "chat" and authorId "42" give buySource "B-chat"
     * and the parameter "author_id=42". A JSONException skips both buyPopMsg and the task.
     */
    private fun trackShow() {
        CommonConfig.instance.buyPopShowTime = System.currentTimeMillis()
        CommonConfig.instance.buySource = "B-" + this.pageUrl
        val data: JSONObject = JSONObject()
        try {
            data.put("source_channel", this.sourceChannel)
            data.put("page_url", this.pageUrl)
            data.put("author_id_str", this.authorId)
            data.put("page_url_parameter", "author_id=" + this.authorId)
            data.put("msg", this.message)
            data.put(LogKeys.appState, AppInfo.state)
            data.put(LogKeys.pageSource, this.pageSource)
            data.put(LogKeys.channelName, this.channelName)
            data.put(LogKeys.channel, this.channelName)
            data.put(
                LogKeys.userGroup,
                LogParams.userGroup
            )
            data.put(
                LogKeys.userType,
                LogParams.userType
            )
            CommonConfig.instance.buyPopMsg = this.message
            EventTracker.instance.trackTask(SensorsLogConst.Tasks.POP_UP_BUY, data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug("BuyEasyPopupNew", "showLog")
    }

    /**
     * Handles the close button. The continue-pay prompt appears only on the first close tap of
     * this popup, only when continuePayInterval has passed since continuePayShowTime (shared
     * across popups), and only when room status asks for it. For example, an interval of 60000
     * with the last prompt 30000 ms ago closes at once.
     */
    private fun tryShowContinuePay() {
        val now: Long = System.currentTimeMillis()
        val since: Long = now - CommonConfig.instance.continuePayShowTime
        if (!this.continuePayShown && since >= CommonConfig.instance.continuePayInterval) {
            val data: RoomStatusData? = CommonConfig.instance.roomStatusData
            if (data != null && data.showContinuePayWindow == true) {
                CommonConfig.instance.continuePayShowTime = System.currentTimeMillis()
                try {
                    val promo: PopupWindow =
                        PopuWindowsHint.createContinuePayPopup(this.activity, {
                        }, { closePopup() })
                    val decor: View? = this.activity.window.decorView

                    if (decor != null) {
                        promo.showAtLocation(decor, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    closePopup()
                }
            } else {
                closePopup()
            }
        } else {
            closePopup()
        }
        // Set after every path, whether or not a prompt was shown.
        this.continuePayShown = true
    }

    /**
     * Stops both countdowns and closes the window through CustomPopupWindow.closeWindow; any
     * exception, including a failed cast, is swallowed. It then reports 1 through enoughClick,
     * whereas a paid purchase or enough coins reports 0.
     */
    private fun closePopup() {
        offerTimer?.cancel()
        freeCallTimer?.cancel()
        try {
            (getPopupWindow() as CustomPopupWindow).closeWindow()
        } catch (e: Exception) {
        }
        clickCallBack?.enoughClick(1)
    }

    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        // Registration is needed before the @Subscribe methods below can receive bus events. It is
        // paired with the unregister in onPopupWindowDismiss through the shared buyPopShowing
        // flag.
        RxBus.get().register(this)
        CommonConfig.instance.buyPopShowing = true
        Logger.debug("fuck", "onPopupWindowCreated")
    }

    override fun onPopupWindowDismiss() {
        // Fragments are removed before the base class tears the window down.
        removeFragments()
        super.onPopupWindowDismiss()
        // Unregisters only while the shared flag is set; errors from unregister are caught and
        // printed.
        if (CommonConfig.instance.buyPopShowing) {
            try {
                RxBus.get().unregister(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            CommonConfig.instance.buyPopShowing = false
        }
        selectedSku = null
        Logger.debug("fuck", "onPopupWindowDismiss")
    }

    /**
     * Shows the banner only for SKUs that VipManager treats as a special offer, and hides it
     * otherwise. The countdown text and timer both use expireTime minus the current time. For
     * example, an expiry 90 s ahead gives the timer about 90000 ms.
     */
    fun showSpecialOffer(sku: SkuModel) {
        if (VipManager.isSpecialOffer(sku)) {
            this.specialOfferShown = true
            specialOfferView?.visibility = View.VISIBLE
            specialOfferCoin?.text = sku.title
            specialOfferMoney?.text = VipManager.getPriceText(sku)
            val specialOfferTime: TextView? = this.specialOfferTime
            if (specialOfferTime != null) {
                specialOfferTime.text =
                    "Ends in " + TimeFormat.formatCountdown(sku.expireTime - System.currentTimeMillis())
                offerTimer?.cancel()
                val ms: Long = sku.expireTime - System.currentTimeMillis()
                this.offerTimer =
                    VipManager.startOfferCountDown(specialOfferTime, ms, this.specialOfferView!!)
            }
            specialOfferView?.singleClick { v ->
                this.billingRepository?.setUserClick(true)
                this.billingRepository?.setPurchaseCallback(billingCallback)
                this.selectedSku = sku
                // payChannel is read when the banner is tapped, so switching channels after the
                // banner appears changes the path.
                if (this.payChannel == PayChannel.googlePlay) {
                    if (this.payMode != null && this.payMode == 1) {
                        this.billingRepository?.buyCoins(
                            sku.goodsId,
                            this.message
                        )
                    }
                } else {
                    CommonConfig.instance.paySourceChannel = this.sourceChannel
                    this.selectedSku?.let {
                        VipManager.payByPayPal(
                            it,
                            this.authorId, this.promoCode, this.sourceChannel
                        )
                    }
                }
            }
        } else {
            this.specialOfferShown = false
            specialOfferView?.visibility = View.GONE
        }
    }

    /**
     * A null id returns at once. Otherwise the installment detail is fetched, and when it arrives
     * a plan popup is built for it, shown over the activity's decor view, and a
     * claim_partition_coins_pop event is logged.
     */
    fun openInstallment(skuId: Int?) {
        val id: Int = skuId ?: return
        ApiClient.getSubstepDetail(id) { substep: SubstepDetail ->
            this.activity?.let { act ->
                val installmentPopup = PopuWindowsHint.createInstallmentPopup(
                    act,
                    substep
                )
                val decorView: View? = this.activity.window.decorView
                if (decorView != null) {
                    val params: JSONObject = JSONObject()
                    try {
                        EventTracker.instance.trackEvent(
                            SensorsLogSender.Events.claim_partition_coins_pop,
                            params
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    installmentPopup.show(decorView)
                }
            }
        }
    }

    /**
     * isLight is computed once, before any tap, and only chooses the label below. The tap handler
     * checks the coin balance again at click time.
     */
    override fun onPopupWindowViewCreated(view: View) {
        super.onPopupWindowViewCreated(view)
        val isLight: Boolean = CommonConfig.instance.isCoinsEnough(this.coinsType)
        buyButton?.singleClick { v ->
            if (CommonConfig.instance.isCoinsEnough(this.coinsType)) {
                clickCallBack?.enoughClick(0)
                this.dismiss()
                return@singleClick
            }
            RxBus.get().post("BUY_POP_BUY_BTN_CLICK", "s")
            // The purchase runs only when page 0 is current. The SKU comes from the fragment's
            // selectedCoin, not from pendingSku.
            if (viewPager?.currentItem == 0) {
                val fragment: Fragment? = fragments.get(0)
                if (fragment != null) {
                    val sku: SkuModel? = (fragment as PopCoinFragmentNew).selectedCoin
                    if (sku != null) {
                        selectedSku = sku
                        // Coins and one-off items follow payChannel: on Google Play an installment
                        // SKU opens the plan popup and anything else calls buyCoins; on PayPal the
                        // payment goes to VipManager. Subscriptions always use Google Play billing
                        // and are skipped when already subscribed.
                        if (selectedSku?.type != SkuType.subscription) {
                            if (this.payChannel == PayChannel.googlePlay) {
                                if (sku.ifInstallment == true) {
                                    openInstallment(selectedSku?.id)
                                } else {
                                    this.billingRepository?.setUserClick(true)
                                    this.billingRepository?.setPurchaseCallback(billingCallback)
                                    this.billingRepository?.buyCoins(
                                        sku.goodsId,
                                        message
                                    )
                                }
                            } else {
                                CommonConfig.instance.paySourceChannel = this.sourceChannel
                                selectedSku?.let { selected ->
                                    VipManager.payByPayPal(
                                        selected,
                                        authorId, promoCode, sourceChannel
                                    )
                                }
                            }
                        } else {
                            val subscription: SkuModel? = selectedSku
                            if (subscription != null && !subscription.subscribed) {
                                this.billingRepository?.setUserClick(true)
                                this.billingRepository?.setPurchaseCallback(billingCallback)
                                this.billingRepository?.subscribe(subscription, message)
                            }
                        }
                    }
                }
            }
        }

        // When coins are short and buyText is set, buyText becomes the label and the method
        // returns early, skipping the buyButtonText and coinsType labels. For example, isLight
        // false with buyText "Top up" shows "Top up".
        if (!isLight && !this.buyText.isNullOrBlank()) if (buyButton == null) {
            this.resetPager(this.initialTab)
            return
        } else {
            buyButton?.setText(this.buyText)
            this.resetPager(this.initialTab)
            return
        }
        // buyButtonText wins over the coinsType mapping. A coinsType outside the four cases keeps
        // the layout's own label.
        if (!this.buyButtonText.isNullOrBlank()) {
            buyButton?.setText(this.buyButtonText)
        } else {
            when (this.coinsType) {
                "coinsPerVideoCall" -> {
                    buyButton?.text = AppContext.context.getString(R.string.buy_coin_vip_pop_new_tv8)
                }

                "coinsPerUnLock" -> {
                    buyButton?.text = AppContext.context.getString(R.string.buy_coin_vip_pop_new_tv7)
                }

                "coinsPerChat" -> {
                    buyButton?.text = AppContext.context.getString(R.string.buy_coin_vip_pop_new_tv9)
                }

                "coinsPerHistory" -> {
                    buyButton?.text = AppContext.context.getString(R.string.buy_coin_vip_pop_new_tv10)
                }
            }
        }
        this.resetPager(this.initialTab)
    }

    override fun showAtAnchorView(anchor: View, xgravity: Int, ygravity: Int, x: Int, y: Int) {
        super.showAtAnchorView(anchor, xgravity, ygravity, x, y)
        // Show tracking runs only after super has shown the window through this entry point.
        this.trackShow()
    }

    /**
     * Keeps the fragment's latest selection as pendingSku. The PayPal extra-coins row is refreshed
     * only once the coin page is active; before that, activateCoinPage applies it later.
     */
    @Subscribe(tags = [Tag("BUY_COINS_SELECT_ITEM")], thread = EventThread.MAIN_THREAD)
    fun isBuyCoinsSelectItem(sku: SkuModel) {
        this.pendingSku = sku
        if (this.pageState == 1) {
            this.updateExtraCoins(sku)
        }
    }

    /**
     * Runs on every close path, including after a purchase, and undoes everything started in
     * initViews and showSpecialOffer.
     */
    override fun onDismiss() {
        super.onDismiss()
        CommonConfig.instance.buyPopShowTime = 0L
        Logger.error("BuyEasyPopupNew", "onDismiss")
        // However the popup closes, its countdowns stop with it.
        offerTimer?.cancel()
        freeCallTimer?.cancel()
        // Detaches billingCallback before release so that a result arriving later does not run it
        // on this closed popup.
        billingRepository?.setPurchaseCallback(null)
        billingRepository?.release()
        this.selectedSku = null
        dismissListener?.onDismiss()
        val records: PopupRecords = PopupRecords.instance
        val key: String = PrefKeys.BuyPop.closeCount
        // Counts closes across popups. For example, with a limit of 3 and a stored 2, times is 3
        // and chat products are requested; the stored 2 is not changed here.
        val times: Int = records.getInt(key, 0) + 1
        if (times >= CommonConfig.instance.buyPopCloseLimit) {
            ApiClient.getChatProducts(object : Observer<ChatProducts> {
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

                override fun onNext(chatProducts: ChatProducts) {
                    // The counter is reset only when products arrive. If the request fails, the
                    // count stays below the limit plus one and the next close tries again.
                    PopupRecords.instance.putInt(PrefKeys.BuyPop.closeCount, 0)
                    // chatProductsInterval is multiplied by 1000 before it is added to a
                    // millisecond clock. For example, 3600 sets the next time one hour ahead.
                    PopupRecords.instance.putLong(
                        PrefKeys.nextChatProductsTime,
                        System.currentTimeMillis() + CommonConfig.instance.chatProductsInterval * 1000
                    )
                    CommonConfig.instance.saveChatProducts(chatProducts)
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
        } else {
            PopupRecords.instance.putInt(
                PrefKeys.BuyPop.closeCount, times
            )
        }
        // Logged as CLOSE on every dismiss, with the same page context as the show event.
        val data: JSONObject = JSONObject()
        try {
            data.put(LogKeys.actionType, "CLOSE")
            data.put(LogKeys.buttonName, "CLOSE")
            data.put("source_channel", this.sourceChannel)
            data.put("page_url", this.pageUrl)
            data.put("author_id_str", this.authorId)
            data.put("page_url_parameter", "author_id=" + this.authorId)
            EventTracker.instance.trackPopupAction(data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug("fuck", "onDismiss")
    }

    /**
     * Does nothing while freeCardNextTime is null. Both visible states need the coin page active
     * and freeCallProgress at or above freeCallThreshold. A claimed card whose next time is still
     * ahead shows a countdown; a claimable card shows the claim button. Any other state, including
     * a null canClaimFreeCard, hides the area.
     */
    @Subscribe(tags = [Tag("SHOW_FREE_CALL_POP")], thread = EventThread.MAIN_THREAD)
    fun showFreeCall(ignore: String) {
        val cardExpire: Long? = CommonConfig.instance.freeCardNextTime
        if (cardExpire != null) {
            val expireMs: Long = cardExpire.toLong()
            val remaining: Long = expireMs - System.currentTimeMillis()
            if (CommonConfig.instance.canClaimFreeCard == false && remaining > 0 && this.pageState == 1 && CommonConfig.instance
                    .freeCallProgress >= CommonConfig.instance.freeCallThreshold
            ) {
                freeCallLayout?.visibility = View.VISIBLE
                freeCallImage?.setImageResource(R.drawable.pop_coins_free_call_one)
                freeCallButton?.visibility = View.GONE
                val freeCallTime: TextView? = this.freeCallTime
                if (freeCallTime != null) {
                    freeCallTime.visibility = View.VISIBLE
                    this.freeCallTimer?.cancel()

                    // The remaining time is recomputed here. For example, an expiry 120000 ms
                    // ahead counts down from about 120000.
                    this.freeCallTimer =
                        VipManager.startFreeCallCountDown(freeCallTime, expireMs - System.currentTimeMillis())
                }
                val data: JSONObject = JSONObject()
                try {
                    data.put(LogKeys.pageName, "Coin")
                    EventTracker.instance.trackEvent(SensorsLogSender.Events.freecall_pageshow, data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (CommonConfig.instance.canClaimFreeCard == true && this.pageState == 1 && CommonConfig.instance
                    .freeCallProgress >= CommonConfig.instance.freeCallThreshold
            ) {
                freeCallLayout?.visibility = View.VISIBLE
                this.freeCallTimer?.cancel()
                freeCallImage?.setImageResource(R.drawable.pop_coins_free_call)
                freeCallButton?.visibility = View.VISIBLE
                freeCallTime?.visibility = View.GONE
                val data: JSONObject = JSONObject()
                try {
                    data.put(LogKeys.pageName, "Coin")
                    EventTracker.instance.trackEvent(SensorsLogSender.Events.freecall_pageshow, data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                freeCallLayout?.visibility = View.GONE
                this.freeCallTimer?.cancel()
            }
        }
    }

    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateCoins(ignoredEvent: String) {
        // Refreshed on UPDATE_TASK events with the balance from the shared config.
        coinNum?.text = "coins: " + CommonConfig.instance.coins
    }

    @Subscribe(tags = [Tag("POPUP_EASY_NEW_HEIGHT")], thread = EventThread.MAIN_THREAD)
    fun isEasyPopHeight(data: String) {
    }

    /**
     * For example, level 3 with ratio 0.15 shows "Lv3 + 15%". The percentage is truncated, so
     * 0.125 shows 12%. A missing room status counts as ratio 0 and hides the row.
     */
    fun updateLevelBonus() {
        val ratio: Double = CommonConfig.instance.roomStatusData?.orderExtraRatio ?: 0.0
        if (ratio > 0.0) {
            wealthExtraCoinsNum?.setText(
                    "Lv" + (CommonConfig.instance.roomStatusData?.level ?: 0) + " + " + (CommonConfig.instance
                        .roomStatusData?.orderExtraRatio!! * 100).toInt() + '%'
            )
            buyCoinsLayout?.setVisibility(View.VISIBLE)
        } else {
            buyCoinsLayout?.setVisibility(View.GONE)
        }
    }

    /**
     * Binds every view before anything reads it; updateLevelBonus depends on that order.
     */
    override fun initViews(layout: View, popup: BuyEasyCoinsPopupNew) {
        this.popContent = findViewById(R.id.pop_content)
        this.buyButton = findViewById(R.id.buy_btn)
        this.checkBox = findViewById(R.id.checkbox)
        this.buyLabel = findViewById(R.id.buy_label)
        this.coinNum = findViewById(R.id.coin_num)
        this.coinIcon = findViewById(R.id.coin_icon)
        this.girlIcon = findViewById(R.id.girlIcon)
        this.iconLayout = findViewById(R.id.icon_cl)
        this.payLayout = findViewById(R.id.pay_cl)
        this.payPalIcon = findViewById(R.id.pay_pal)
        this.payPalExtraLayout = findViewById(R.id.pay_pal_extra_ll)
        this.payPalExtraText = findViewById(R.id.pay_pal_extra)
        this.payPalOkIcon = findViewById(R.id.pay_pal_ok)
        this.googlePlayOkIcon = findViewById(R.id.google_play_ok)
        this.googlePlayIcon = findViewById(R.id.google_play)
        this.specialOfferView = findViewById(R.id.special_offer)
        this.specialOfferCoin = findViewById(R.id.special_offer_coin)
        this.specialOfferMoney = findViewById(R.id.special_offer_money)
        this.specialOfferTime = findViewById(R.id.special_offer_time)
        this.freeCallLayout = findViewById(R.id.free_call_cl)
        this.freeCallImage = findViewById(R.id.free_call_image)
        this.freeCallTime = findViewById(R.id.free_call_time)
        this.freeCallButton = findViewById(R.id.free_call_btn)
        this.buyCoinsLayout = findViewById(R.id.buy_coins_ll)
        this.wealthExtraCoinsNum = findViewById(R.id.wealth_extra_coins_num)
        this.extraIcon = findViewById(R.id.extra_icon)
        this.coinLabel = findViewById(R.id.coin_tv)
        this.viewPager = this.getContentView().findViewById(R.id.pop_viewpager)
        val vpView = findViewById<View>(R.id.vp_view)
        this.updateLevelBonus()
        if (this.googlePlayIcon != null) {
            googlePlayIcon?.singleClick { v ->
                if (this.pendingSku?.type == SkuType.subscription) {
                    val subscription: SkuModel? = this.selectedSku
                    if (subscription != null && !subscription.subscribed) {
                        this.billingRepository?.setUserClick(true)
                        this.billingRepository?.setPurchaseCallback(this.billingCallback)
                        this.billingRepository?.subscribe(
                            subscription,
                            this.message
                        )
                    }
                } else if (this.pendingSku?.ifInstallment == true) {
                    this.openInstallment(this.pendingSku?.id)
                    return@singleClick
                } else {
                    val pending: SkuModel? = this.pendingSku
                    if (pending != null) {
                        this.billingRepository?.setUserClick(true)
                        this.billingRepository?.setPurchaseCallback(this.billingCallback)
                        this.billingRepository?.buyCoins(
                            pending.goodsId,
                            this.message
                        )
                    }
                }
                this.payChannel = PayChannel.googlePlay
                this.googlePlayIcon?.setImageResource(R.drawable.pop_buy_google_play_ok)
                if (VipManager.useHiIcon()) {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_hi)
                } else {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal)
                }
                payPalOkIcon?.setVisibility(View.GONE)
                googlePlayOkIcon?.setVisibility(View.VISIBLE)
            }
        }
        if (this.payPalIcon != null) {
            // Copies pendingSku into selectedSku first. A non-subscription SKU without ifSubScribe
            // is paid through PayPal and switches the highlight to PayPal. An ifSubScribe SKU
            // opens the plan popup when it is an installment, and otherwise buys through Google
            // Play billing without changing the highlight.
            payPalIcon?.singleClick { v ->
                this.selectedSku = this.pendingSku
                if (this.selectedSku?.type != SkuType.subscription) {
                    val current: SkuModel? = this.selectedSku
                    if (current != null && !current.ifSubScribe) {
                        CommonConfig.instance.paySourceChannel = this.sourceChannel
                        this.selectedSku?.let {
                            VipManager.payByPayPal(
                                it,
                                this.authorId, this.promoCode, this.sourceChannel
                            )
                        }
                        this.payChannel = PayChannel.payPal
                        googlePlayIcon?.setImageResource(R.drawable.pop_buy_google_play)
                        if (VipManager.useHiIcon()) {
                            this.payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_hiok)
                        } else {
                            this.payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_ok)
                        }
                        payPalOkIcon?.setVisibility(View.VISIBLE)
                        googlePlayOkIcon?.setVisibility(View.GONE)
                    } else if (this.selectedSku?.ifInstallment == true) {
                        this.openInstallment(this.selectedSku?.id)
                        return@singleClick
                    } else {
                        val selected: SkuModel? = this.selectedSku
                        if (selected != null) {
                            this.billingRepository?.setUserClick(true)
                            this.billingRepository?.setPurchaseCallback(
                                this.billingCallback
                            )
                            this.billingRepository?.buyCoins(
                                selected.goodsId,
                                this.message
                            )
                        }
                    }
                } else {
                    // Subscriptions picked while on the PayPal icon still go through Google Play
                    // billing and are skipped when already subscribed.
                    val subscription: SkuModel? = this.selectedSku
                    if (subscription != null && !subscription.subscribed) {
                        this.billingRepository?.setUserClick(true)
                        this.billingRepository?.setPurchaseCallback(
                            this.billingCallback
                        )
                        this.billingRepository?.subscribe(
                            subscription,
                            this.message
                        )
                    }
                }
            }
        }
        this.skuClickListener = object : ViewUtils.SkuClickListener {
            // Handles taps on fragment items. A subscription is bought only if not yet subscribed.
            // Other SKUs follow payChannel: on Google Play an installment opens the plan popup,
            // type 1 calls buyCoins, and any other type only records the selection. On PayPal they
            // follow the same rules as the PayPal icon.
            override fun onSkuClick(type: Int, sku: SkuModel) {
                selectedSku = sku
                if (sku.type == SkuType.subscription) {
                    val subscription: SkuModel? = selectedSku
                    if (subscription != null) {
                        if (!subscription.subscribed) {
                            billingRepository?.setUserClick(true)
                            billingRepository?.setPurchaseCallback(
                                billingCallback
                            )
                            billingRepository?.subscribe(
                                subscription,
                                message
                            )
                        }
                    }
                } else {
                    billingRepository?.setUserClick(true)
                    billingRepository?.setPurchaseCallback(
                        billingCallback
                    )
                    if (payChannel == PayChannel.googlePlay) {
                        if (sku.ifInstallment == true) {
                            openInstallment(sku.id)
                        } else if (type == 1) {
                            billingRepository?.buyCoins(
                                sku.goodsId,
                                message
                            )
                        }
                    } else {
                        val current: SkuModel? = selectedSku
                        if (current != null && !current.ifSubScribe) {
                            CommonConfig.instance.paySourceChannel = sourceChannel
                            selectedSku?.let {
                                VipManager.payByPayPal(
                                    it,
                                    authorId, promoCode, sourceChannel
                                )
                            }
                        } else if (selectedSku?.ifInstallment == true) {
                            openInstallment(selectedSku?.id)
                        } else {
                            val selected: SkuModel? = selectedSku
                            if (selected != null) {
                                billingRepository?.setUserClick(true)
                                billingRepository?.setPurchaseCallback(
                                    billingCallback
                                )
                                billingRepository?.buyCoins(
                                    selected.goodsId,
                                    message
                                )
                            }
                        }
                    }
                }
            }

            // The first non-null offer fixes payMode and shows the banner; later offers are
            // ignored while payMode is set. A null offer hides the banner.
            override fun onSpecialOfferLoaded(sku: SkuModel?, type: Int) {
                if (sku != null) {
                    if (payMode == null) {
                        payMode = type
                        showSpecialOffer(sku)
                    }
                } else {
                    specialOfferView?.visibility = View.GONE
                }
            }
        }
        // Created with billingCallback, pageUrl and the activity, then given the page context
        // before connect. The user-click flag starts false, and each purchase path sets it true
        // just before buying.
        this.billingRepository = if (this.activity != null) BillingRepository(
            this.billingCallback,
            this.pageUrl,
            this.activity
        ) else null
        if (goodsCategory > 0) {
            billingRepository?.setGoodsType(goodsCategory.toString())
        } else {
            billingRepository?.setGoodsType("-1")
        }
        billingRepository?.setSourceChannel(this.sourceChannel)
        billingRepository?.setPageSource(this.pageSource)
        billingRepository?.setChannelName(this.channelName)
        billingRepository?.setAuthorId(this.authorId)
        billingRepository?.setPromoCode(this.promoCode)
        billingRepository?.setUserClick(false)
        billingRepository?.connect()
        // Only tabs 0 and 1 add a fragment. Tab 0 always asks for coin type 0, while tab 1 passes
        // the constructor's coinType.
        when (this.initialTab) {
            0 -> {
                val coinFragment: PopCoinFragmentNew =
                    PopCoinFragmentNew.newInstance(0, this.fragmentSource, this.discountRate)
                coinFragment.setClickListener(this.skuClickListener)
                fragments.add(coinFragment)
            }

            1 -> {
                val coinFragmentByType: PopCoinFragmentNew = PopCoinFragmentNew.newInstance(
                    this.coinType,
                    this.fragmentSource,
                    this.discountRate
                )
                coinFragmentByType.setClickListener(this.skuClickListener)
                fragments.add(coinFragmentByType)
            }
        }
        // With PayPal enabled, the channel row replaces the girl icon, VipManager picks which
        // channel starts selected, and the PayPal extra-coins row becomes active. Without it, the
        // row is hidden and Google Play stays the channel.
        if (VipManager.isPayPalEnabled()) {
            this.payLayout?.visibility = View.VISIBLE
            this.girlIcon?.visibility = View.GONE
            if (VipManager.isGooglePlayDefault()) {
                this.payChannel = PayChannel.googlePlay
                googlePlayIcon?.setImageResource(R.drawable.pop_buy_google_play_ok)
                if (VipManager.useHiIcon()) {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_hi)
                } else {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal)
                }
                payPalOkIcon?.setVisibility(View.GONE)
                googlePlayOkIcon?.setVisibility(View.VISIBLE)
            } else {
                this.payChannel = PayChannel.payPal
                googlePlayIcon?.setImageResource(R.drawable.pop_buy_google_play)
                if (VipManager.useHiIcon()) {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_hiok)
                } else {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_ok)
                }
                payPalOkIcon?.setVisibility(View.VISIBLE)
                googlePlayOkIcon?.setVisibility(View.GONE)
            }
            this.extraCoinsEnabled = true
        } else {
            this.payLayout?.visibility = View.GONE
            this.extraCoinsEnabled = false
        }
        if (this.viewPager != null) {
            // The adapter returns the instances in fragments, so the fragment built above receives
            // the click listener set earlier.
            this.viewPager?.offscreenPageLimit = 2
            this.viewPager?.adapter = object :
                FragmentStateAdapter(this.activity) {
                override fun createFragment(position: Int): Fragment {
                    return fragments.get(position)
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }
            }
            this.viewPager?.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Page 0 is the coin page. Selecting it is what sets pageState to 1 and
                    // enables the free-call and extra-coins updates.
                    if (position == 0) activateCoinPage()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
        if (vpView != null) {
            val vto: ViewTreeObserver? = vpView.getViewTreeObserver()
            if (vto != null) {
                // Match the pager height to the placeholder view once it has been laid out.
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val h: Int = vpView.getHeight()
                        val params: ViewGroup.LayoutParams? = this@BuyEasyCoinsPopupNew.viewPager
                            ?.getLayoutParams()
                        if (params != null) {
                            params.height = h
                        }
                        this@BuyEasyCoinsPopupNew.viewPager?.setLayoutParams(params)
                        // The listener removes itself after the first pass, so later layouts do
                        // not resize the pager again.
                        vpView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        // The promo label is shown only when promoText is not blank and the shared config allows
        // it; otherwise it is hidden.
        if (!this.promoText.isNullOrBlank() && CommonConfig.instance.showBuyLabel) {
            if (this.buyLabel != null) {
                buyLabel?.setText(this.promoText)
            }
        } else if (this.buyLabel != null) {
            buyLabel?.setVisibility(View.GONE)
        }
        if (this.coinNum != null) {
            coinNum?.setText("coins: " + CommonConfig.instance.coins)
        }
        val close: View? = findViewById(R.id.close)
        // The close button goes through the continue-pay check rather than closing directly.
        if (close != null) close.singleClick { v ->
            tryShowContinuePay()
        }
        if (this.freeCallButton != null) {
            // Logs the claim click, then requests a free card on the io scheduler and handles the
            // result on the main thread. Code 0 marks the card claimed, stores its next time and
            // reruns showFreeCall, which then shows the countdown. Any other code shows the server
            // message, and request errors are ignored.
            freeCallButton?.singleClick { v ->
                val data: JSONObject = JSONObject()
                try {
                    data.put(LogKeys.pageName, "Coin")
                    data.put(LogKeys.elementType, "BUTTON")
                    data.put(LogKeys.actionType, "REDIRECT")
                    EventTracker.instance.trackEvent(SensorsLogSender.Events.click_claim_freecall, data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ApiClient.service
                    .getFreeCard()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { info ->
                            if (info != null && info.code == 0) {
                                CommonConfig.instance.canClaimFreeCard = false
                                val freeCard: FreeCardBean? = info.data
                                CommonConfig.instance.freeCardNextTime = freeCard?.getFreeCardNextTime
                                showFreeCall("")
                            } else if (info != null) {
                                info.msg?.let { ToastHelper.show(it) }
                            }
                        }, { })
            }
        }
        // The setFocusable(int) overload exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buyButton?.setFocusable(View.FOCUSABLE)
        }
        (getPopupWindow() as CustomPopupWindow).setCallback(this.popupListener)
    }

    /**
     * Marks the coin page as active and shows the balance. It then re-runs the free-call check and
     * the PayPal extra for any SKU that arrived while pageState was still 0.
     */
    fun activateCoinPage() {
        this.pageState = 1
        coinNum?.visibility = View.VISIBLE
        coinIcon?.visibility = View.VISIBLE
        this.showFreeCall("")
        val sku: SkuModel? = this.pendingSku
        if (sku != null) {
            this.updateExtraCoins(sku)
        }
    }

    companion object
}
