/*
 * Shows a full-screen popup that sells three VIP subscription tiers (bronze, silver, gold) from
 * VipManager's SKU list and starts a purchase through a BillingRepository. The companion's
 * create() stores the activity, a copy of the SKU list, an empty fragment list, the billing
 * callback and the two link spans. initViews then binds the views, configures and connects the
 * billing repository, picks a starting tab, builds one pager page per offered tier, and wires the
 * bottom sheet, tabs and buy button. selectVipType is the one place that restyles the three tabs
 * and moves the pager. Through updateTabForType it also refreshes the buy button and tip lines
 * from per-tier price, period, renew and subscribed fields. The show overrides log a tracking
 * event, onDismiss detaches and releases billing, and an event-bus subscriber refreshes tier state
 * when the subscribed list changes.
 */
package com.example.config.view

import a2.ChannelConstants
import a2.RenewPriceTypes
import a2.VipTypes
import analytics.AppInfo
import analytics.EventTracker
import analytics.LogKeys
import analytics.LogParams
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.PopuWindows.PopuWindowsHint
import com.example.coin.ui.add.PopBuyEasyVipFragment
import com.example.config.AppContext
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DimensionUtils
import com.example.config.Logger
import com.example.config.R
import com.example.config.VipManager
import com.example.config.singleClick
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.model.SkuModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import org.json.JSONException
import org.json.JSONObject
import popup.BasePopup
import popupwindow.CustomPopupWindow

/**
 * The unlimited* views and flag belong to the gold tier and the plus* ones to silver. The per-tier
 * fields are written in initViews and updateVIPSubscriptionStatus and read back by
 * updateTabForType.
 */
class BuyEasyVipPopup : BasePopup<BuyEasyVipPopup>() {
    /**
     * Set only when the gold SKU's renewPriceType equals RenewPriceTypes.nextPrice(). While null
     * or empty, the renew tip under the buy button stays hidden for gold.
     */
    private var goldRenewText: String? = null
    /**
     * Price text from VipManager.getPriceText, formatted into the gold buy button label together
     * with goldPeriod.
     */
    private var goldPrice: String? = null
    private var silverRenewText: String? = null
    private var silverPrice: String? = null
    private var bronzeRenewText: String? = null
    private var bronzePrice: String? = null
    /**
     * Subscribed flags per tier; when true, that tier's buy button shows vip_btn_desc1 with the
     * alternate background instead of a price.
     */
    private var unlimitedSubscribed = false
    private var plusSubscribed = false
    private var bronzeSubscribed = false
    /**
     * Sent along with the purchase request and logged under "msg" when the popup is shown.
     */
    var message: String? = null
        private set
    private var buyTipsText: TextView? = null
    private var buyButtonText: TextView? = null
    private var privacyText: TextView? = null
    /**
     * Tab labels; selectVipType gives the selected one the bold font and the other two the medium
     * font.
     */
    private var unlimitedLabel: TextView? = null
    private var plusLabel: TextView? = null
    private var bronzeLabel: TextView? = null
    /**
     * Shows "+N" for a SKU whose extraCoins is above zero and is hidden otherwise; for example
     * extraCoins 50 shows "+50".
     */
    private var unlimitedExtraCoins: TextView? = null
    private var plusExtraCoins: TextView? = null
    private var bronzeExtraCoins: TextView? = null
    private var tipText: TextView? = null
    private var unlimitedIcon: ImageView? = null
    private var plusIcon: ImageView? = null
    private var bronzeIcon: ImageView? = null
    /**
     * Tab containers; a tier's tab is made visible only when VipManager returns a source list for
     * that tier.
     */
    private var unlimitedTab: ConstraintLayout? = null
    private var plusTab: ConstraintLayout? = null
    private var bronzeTab: ConstraintLayout? = null
    private var buyButton: LinearLayout? = null
    /**
     * URLSpan built in create(); initViews attaches it to a character range of the privacy text.
     */
    private var privacyPolicySpan: ClickableSpan? = null
    private var userAgreementSpan: ClickableSpan? = null
    private var windowCallback: CustomPopupWindow.PopupCallback? = null
    /**
     * Taken from skuList[selectedIndex] on a buy tap and reset to null in onDismiss.
     */
    var selectedSku: SkuModel? = null
    /**
     * Shallow copy of VipManager.getSkuList() taken in create(), so later additions to or removals
     * from VipManager's list do not change it.
     */
    var skuList: ArrayList<SkuModel>? = null
        private set
    /**
     * Passed to the BillingRepository constructor, and attached again as the purchase callback on
     * each buy tap.
     */
    private var billingHost: BillingCallback? = null
    private var activity: FragmentActivity? = null
    private var titleText: String? = null
    private var trackCampaign: String? = null
    private var trackSource: String? = null
    /**
     * Fallback used for tracking and billing whenever sourceChannel is null or empty.
     */
    private var defaultSourceChannel: String? = null
    private var sourceChannel: String? = null
    /**
     * A value above zero becomes the billing goods type as a string; zero or less sends "-1".
     */
    private var sourceId = 0
    /**
     * After selectVipType this holds the tab position (0 bronze, 1 silver, 2 gold); -1 means
     * nothing is chosen yet. The buy tap reads skuList[selectedIndex], so tab positions and SKU
     * list order must match.
     */
    var selectedIndex = -1
        private set
    /**
     * When set, preselection picks the last SKU whose vipType equals it, since the loop keeps
     * overwriting selectedIndex.
     */
    private var vipTypeFilter: String? = null
    /**
     * Period words "week", "month" or "quarter" taken from subVipType; any other sub type keeps
     * the previous value, which starts as null.
     */
    private var bronzePeriod: String? = null
    private var silverPeriod: String? = null
    private var goldPeriod: String? = null
    /**
     * Logged as the promo code and handed to the billing repository through setPromoCode.
     */
    private var trackExtra: String? = null
    private var authorId: String? = null
    private var titleView: TextView? = null
    private var pageUrl: String? = null
    /**
     * Called last in onDismiss, after billing has been released.
     */
    private var dismissListener: PopupWindow.OnDismissListener? = null
    /**
     * Created in initViews only when activity is non-null, so every use goes through a safe call.
     */
    var billingRepository: BillingRepository? = null
        private set
    /**
     * One PopBuyEasyVipFragment per tier that has a source list, added in skuList order; the pager
     * adapter serves these exact instances.
     */
    var fragments: ArrayList<Fragment>? = null
        private set
    private var pagerView: ViewPager2? = null
    var closeIcon: ImageView? = null
        private set
    /**
     * Tapping it expands the bottom sheet.
     */
    private var sheetTouchView: View? = null
    /**
     * Visible only while the sheet is collapsed and the sheet layout itself is visible.
     */
    var collapsedLayout: ConstraintLayout? = null
        private set
    var bottomSheetLayout: ConstraintLayout? = null
        private set
    /**
     * Becomes true after the first close tap, so every later tap closes directly.
     */
    private var hintShown = false

    // On the first close, offers the continue-pay hint (at most once per configured interval) instead of closing.
    private fun tryShowContinuePayHint() {
        val now = System.currentTimeMillis()
        // Elapsed milliseconds since the hint was last shown. For example, with the last show at
        // 1,000,000 and now at 1,600,000, the hint can appear only if the configured interval is
        // at most 600,000.
        val interval = now - CommonConfig.getInstance().getContinuePayShowTime()
        if (!hintShown && interval >= CommonConfig.getInstance().getContinuePayInterval()) {
            // Missing room status data counts as false, which leads straight to a plain close.
            val isContinue = CommonConfig.getInstance().getRoomStatusData()?.showContinuePayWindow ?: false
            if (isContinue == true) {
                // The time is stored before the hint is built, so even a failed attempt starts a
                // new interval.
                CommonConfig.getInstance().setContinuePayShowTime(System.currentTimeMillis())
                try {
                    val window = PopuWindowsHint
                        .createContinuePayPopup(activity, {}) { closeCustomPopup() }
                    // A null activity throws here, and the catch below turns that into a plain
                    // close.
                    val decor = activity!!.window.decorView
                    if (decor != null) {
                        window.showAtLocation(decor, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    closeCustomPopup()
                }
            } else {
                closeCustomPopup()
            }
        } else {
            closeCustomPopup()
        }
        // Set on every path, including the ones that closed immediately, so the hint is offered at
        // most once per popup instance.
        hintShown = true
    }

    /**
     * Dismissal failures are swallowed. This includes getPopupWindow() not being a CustomPopupWindow.
     */
    private fun closeCustomPopup() {
        try {
            (this.getPopupWindow() as CustomPopupWindow).closeWindow()
        } catch (e: Exception) {}
    }

    /**
     * Refreshes the buy button, renew tip and gift tip for one tier; a type matching none of the
     * three changes nothing. When the tier is subscribed, the button shows a fixed label and the
     * renew tip is hidden. Otherwise the label is the tier title followed by vip_btn_desc filled
     * with price and period.
     */
    private fun updateTabForType(type: String) {
        if (type == VipTypes.bronze()) {
            if (bronzeSubscribed) {
                buyButton?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                buyButtonText?.text = AppContext.getContext().resources.getString(R.string.vip_btn_desc1)
                buyTipsText?.visibility = View.GONE
            } else {
                buyButton?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                buyButtonText?.text = (AppContext.getContext().resources.getString(R.string.vip_tab_title)
                        + AppContext.getContext().resources.getString(R.string.vip_btn_desc, bronzePrice, bronzePeriod))
                if (!bronzeRenewText.isNullOrEmpty()) {
                    buyTipsText?.visibility = View.VISIBLE
                    buyTipsText?.text = AppContext.getContext().resources.getString(R.string.renew_next, bronzeRenewText)
                } else {
                    buyTipsText?.visibility = View.GONE
                }
            }
            // getVipGiftCoins is looked up with the tier type as key. If it holds 100 for bronze,
            // setPriceSpan gets "Bronze" and " 100"; a missing map or key hides tipText.
            val prices = CommonConfig.getInstance().getVipGiftCoins()
            if (!prices.isNullOrEmpty() && CommonConfig.getInstance().getVipGiftCoins()!![type] != null) {
                setPriceSpan(tipText, "Bronze", " " + CommonConfig.getInstance().getVipGiftCoins()!![type])
            } else {
                tipText?.visibility = View.GONE
            }
        } else if (type == VipTypes.silver()) {
            // Silver uses plusSubscribed and the silver price, period and renew fields, with the
            // same branches as bronze.
            if (plusSubscribed) {
                buyButton?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                buyButtonText?.text = AppContext.getContext().resources.getString(R.string.vip_btn_desc1)
                buyTipsText?.visibility = View.GONE
            } else {
                buyButton?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                buyButtonText?.text = (AppContext.getContext().resources.getString(R.string.vip_tab_title1)
                        + AppContext.getContext().resources.getString(R.string.vip_btn_desc, silverPrice, silverPeriod))
                if (!silverRenewText.isNullOrEmpty()) {
                    buyTipsText?.visibility = View.VISIBLE
                    buyTipsText?.text = AppContext.getContext().resources.getString(R.string.renew_next, silverRenewText)
                } else {
                    buyTipsText?.visibility = View.GONE
                }
            }
            val prices = CommonConfig.getInstance().getVipGiftCoins()
            if (!prices.isNullOrEmpty() && CommonConfig.getInstance().getVipGiftCoins()!![type] != null) {
                setPriceSpan(tipText, "Silver", " " + CommonConfig.getInstance().getVipGiftCoins()!![type])
            } else {
                tipText?.visibility = View.GONE
            }
        } else if (type == VipTypes.gold()) {
            // Gold uses unlimitedSubscribed and the gold fields, with the same branches as bronze.
            if (unlimitedSubscribed) {
                buyButton?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                buyButtonText?.text = AppContext.getContext().resources.getString(R.string.vip_btn_desc1)
                buyTipsText?.visibility = View.GONE
            } else {
                buyButton?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                buyButtonText?.text = (AppContext.getContext().resources.getString(R.string.vip_tab_title2)
                        + AppContext.getContext().resources.getString(R.string.vip_btn_desc, goldPrice, goldPeriod))
                if (!goldRenewText.isNullOrEmpty()) {
                    buyTipsText?.visibility = View.VISIBLE
                    buyTipsText?.text = AppContext.getContext().resources.getString(R.string.renew_next, goldRenewText)
                } else {
                    buyTipsText?.visibility = View.GONE
                }
            }
            val prices = CommonConfig.getInstance().getVipGiftCoins()
            if (!prices.isNullOrEmpty() && CommonConfig.getInstance().getVipGiftCoins()!![type] != null) {
                setPriceSpan(tipText, "Gold", " " + CommonConfig.getInstance().getVipGiftCoins()!![type])
            } else {
                tipText?.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a tip of the form: vip_tip_desc1 filled with keyword, then price, then a coin icon,
     * then vip_privilege_tv17. The result replaces the text of textView, but its visibility is not
     * changed here.
     */
    private fun setPriceSpan(
        textView: TextView?,
        keyword: String?,
        price: String?,
    ) {
        val sbu = SpannableStringBuilder()
        val text = SpannableString(AppContext.getContext().resources.getString(R.string.vip_tip_desc1, keyword) + price)
        sbu.apply { append(text) }
        // start is taken after the first append so the image span covers only the placeholder. For
        // example, a 20-character prefix gives a span over 20 until 26.
        val start = sbu.length
        // The six placeholder characters are drawn as the coin image by the span below instead of
        // as text.
        sbu.append(SpannableString("[GIFT]"))
        val end = sbu.length
        val drawable = AppContext.getContext().resources.getDrawable(R.drawable.recommend_coins)
        // ImageSpan needs drawable bounds; here they are 12 dp square, and the drawable is aligned
        // to the text baseline.
        drawable.setBounds(0, 0, DimensionUtils.dp2px(12f), DimensionUtils.dp2px(12f))
        val span = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
        sbu.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val text1 = SpannableString(AppContext.getContext().resources.getString(R.string.vip_privilege_tv17))
        sbu.apply { append(text1) }
        textView?.text = sbu
    }

    /**
     * Full-screen content layout. Outside-touch and focus are switched off through the base popup,
     * and the background behind is dimmed to 0.4 black.
     */
    override fun initAttributes() {
        setContentView(R.layout.buy_easy_vip_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimColor(Color.BLACK)
    }

    /**
     * Each of the three show overrides shows first and then records the show through
     * trackShowEvent.
     */
    override fun showAsDropDown(anchor: View, xOff: Int, yOff: Int) {
        super.showAsDropDown(anchor, xOff, yOff)
        trackShowEvent()
    }

    override fun showAtAnchorView(
        anchor: View, verticalGravity: Int, horizontalGravity: Int, x: Int, y: Int,
    ) {
        super.showAtAnchorView(anchor, verticalGravity, horizontalGravity, x, y)
        trackShowEvent()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        trackShowEvent()
    }

    /**
     * Stores the show time and a buy source of "B-" plus pageUrl in CommonConfig, then sends a
     * POP_UP_BUY task. onDismiss resets that show time to 0.
     */
    private fun trackShowEvent() {
        CommonConfig.getInstance().setBuyPopShowTime(System.currentTimeMillis())
        CommonConfig.getInstance().setBuySource("B-" + pageUrl)
        val data = JSONObject()
        try {
            // An empty sourceChannel counts as absent, which matches the fallback used for billing
            // in initViews.
            if (!sourceChannel.isNullOrEmpty()) {
                data.put("source_channel", sourceChannel)
            } else {
                data.put("source_channel", defaultSourceChannel)
            }
            data.put("page_url", pageUrl)
            data.put("author_id_str", authorId)
            // A Kotlin string template, so a null authorId is logged as "author_id=null".
            data.put("page_url_parameter", "author_id=$authorId")
            data.put("msg", message)
            data.put(LogKeys.appState, AppInfo.state)
            data.put(LogKeys.pageSource, trackSource)
            data.put(LogKeys.channelName, trackCampaign)
            data.put(LogKeys.promoCode, trackExtra)
            data.put(LogKeys.currentPage, LogParams.currentPage)
            data.put(LogKeys.lastPage, LogParams.lastPage)
            // Stored inside the try, so a JSONException from an earlier put skips both this and
            // the tracking call.
            CommonConfig.getInstance().setBuyPopMsg(message)
            EventTracker.getInstance().trackTask(Tasks.POP_UP_BUY, data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug("BuyEasyVipPopup", "showLog")
    }

    /**
     * The purchase callback is detached before release, and selectedSku is cleared, before the
     * outside listener is told.
     */
    override fun onDismiss() {
        super.onDismiss()
        CommonConfig.getInstance().setBuyPopShowTime(0L)
        Logger.error("BuyEasyVipPopup", "onDismiss")
        billingRepository?.setPurchaseCallback(null)
        billingRepository?.release()
        this.selectedSku = null
        dismissListener?.onDismiss()
    }

    /**
     * Binds the layout views, builds the privacy links, and configures and connects billing. It
     * then preselects a tier, fills per-tier fields and pages, and wires the pager, bottom sheet,
     * tabs and buy button. It needs activity, skuList and fragments, all of which are set by
     * create().
     */
    override fun initViews(root: View, popup: BuyEasyVipPopup) {
        titleView = findViewById(R.id.pop_title)
        bronzeTab = findViewById(R.id.vip_cl)
        plusTab = findViewById(R.id.vip_plus_cl)
        unlimitedTab = findViewById(R.id.vip_unlimited_cl)
        bronzeIcon = findViewById(R.id.vip_image)
        plusIcon = findViewById(R.id.vip_plus_image)
        unlimitedIcon = findViewById(R.id.vip_unlimited_image)
        bronzeExtraCoins = findViewById(R.id.vip_every_day)
        plusExtraCoins = findViewById(R.id.vip_plus_every_day)
        unlimitedExtraCoins = findViewById(R.id.vip_unlimited_every_day)
        pagerView = getContentView().findViewById<ViewPager2>(R.id.pop_viewpager)
        bronzeLabel = findViewById(R.id.vip_tv)
        plusLabel = findViewById(R.id.vip_plus_tv)
        unlimitedLabel = findViewById(R.id.vip_unlimited_tv)
        privacyText = findViewById(R.id.privacy_tv)
        tipText = findViewById(R.id.vip_tip1)
        this.bottomSheetLayout = findViewById(R.id.vip_btn_cl)
        this.collapsedLayout = findViewById(R.id.vip_btn_cl_one)
        this.closeIcon = findViewById(R.id.close_iv)
        this.sheetTouchView = findViewById(R.id.vip_btn_cl_view)
        // The link offsets come from the lengths of shorter resources formatted with the same
        // arguments. They only line up when those texts are successive prefixes of
        // vip_privacy_tv4.
        val length1 = activity!!.resources.getString(R.string.vip_privacy_tv1, "ComHub").length
        val length2 = activity!!.resources.getString(R.string.vip_privacy_tv2, "ComHub").length
        val length3 = activity!!.resources.getString(R.string.vip_privacy_tv3, "ComHub", "ComHub").length
        val string = activity!!.resources.getString(R.string.vip_privacy_tv4, "ComHub", "ComHub")
        val builder = SpannableStringBuilder()
        builder.append(string)
        // With flags 0 the spans take default behavior. For example, lengths 10, 24 and 30 on a
        // 45-character text link 10 until 24 to the privacy URL and 30 until 44 to the agreement
        // URL, leaving the last character unlinked.
        builder.setSpan(privacyPolicySpan, length1, length2, 0)
        builder.setSpan(
            userAgreementSpan,
            length3,
            string.length - 1,
            0,
        )
        // Without LinkMovementMethod the URLSpans would be drawn but would not react to taps.
        privacyText?.movementMethod = LinkMovementMethod.getInstance()
        privacyText?.setText(builder, TextView.BufferType.SPANNABLE)
        buyButton = findViewById(R.id.buy_btn)
        buyButtonText = findViewById(R.id.buy_btn1)
        buyTipsText = findViewById(R.id.buy_btn_tips)
        // The close icon goes through the continue-pay hint logic rather than closing at once.
        findViewById<ImageView>(R.id.close)?.singleClick { tryShowContinuePayHint() }
        // Every setter runs before connect(). userClick starts false and is switched to true only
        // on a buy tap.
        billingRepository = if (activity != null) BillingRepository(billingHost, pageUrl) else null
        if (sourceId > 0) billingRepository?.setGoodsType(sourceId.toString())
        else billingRepository?.setGoodsType("-1")
        if (!sourceChannel.isNullOrEmpty()) billingRepository?.setSourceChannel(sourceChannel)
        else billingRepository?.setSourceChannel(defaultSourceChannel)
        billingRepository?.setPageSource(trackSource)
        billingRepository?.setChannelName(trackCampaign)
        billingRepository?.setAuthorId(authorId)
        billingRepository?.setPromoCode(trackExtra)
        billingRepository?.setUserClick(false)
        billingRepository?.connect()
        // The layout's own title stays unless a non-empty titleText is set.
        if (!titleText.isNullOrEmpty()) titleView?.text = titleText

        // Preselect a tab: the requested VIP type, or a default SKU offered for the source channel.
        for ((index, sku) in skuList!!.withIndex()) {
            // With no filter, only SKUs flagged ifDefault are considered.
            if (vipTypeFilter.isNullOrEmpty()) {
                if (sku.ifDefault) {
                    // For the default-select channel, the last default SKU wins. For other
                    // channels, the first default SKU whose tier sources contain the channel wins;
                    // a null vipType counts as bronze.
                    if (sourceChannel != ChannelConstants.selectDefaultChannel()) {
                        val type = sku.vipType ?: VipTypes.bronze()
                        if (VipManager.getVipSources(type).contains(sourceChannel) && selectedIndex == -1) {
                            selectedIndex = index
                        }
                    } else selectedIndex = index
                }
            } else {
                if (vipTypeFilter == sku.vipType) selectedIndex = index
            }
        }

        // Each SKU fills its own tier's price, period, page, extra coins, subscribed flag and
        // renew text. A vipType outside the three tiers is skipped by the when.
        for ((index, sku) in skuList!!.withIndex()) {
            when (sku.vipType) {
                VipTypes.bronze() -> {
                    bronzePrice = VipManager.getPriceText(sku)
                    // For example, a monthly bronze SKU sets bronzePeriod to "month", and the buy
                    // label then formats vip_btn_desc with bronzePrice and "month".
                    bronzePeriod = when (sku.subVipType) {
                        VipTypes.weekly() -> "week"
                        VipTypes.monthly() -> "month"
                        VipTypes.quarterly() -> "quarter"
                        else -> bronzePeriod
                    }
                    // A renew text is stored only for the nextPrice type; other types leave any
                    // earlier value in place.
                    var type = sku.renewPriceType ?: ""
                    val fragVipList = VipManager.getVipSources(VipTypes.bronze())
                    if (fragVipList != null) {
                        // The page gets the tier's source list as its toString form, plus the
                        // channel, price and tier. The tab becomes visible only together with its
                        // page.
                        fragments!!.add(
                            PopBuyEasyVipFragment.newInstance(
                                fragVipList.toString(),
                                sourceChannel,
                                bronzePrice,
                                VipTypes.bronze(),
                            ),
                        )
                        bronzeTab?.visibility = View.VISIBLE
                    }
                    if (sku.extraCoins > 0) {
                        bronzeExtraCoins?.visibility = View.VISIBLE
                        bronzeExtraCoins?.text = "+${sku.extraCoins}"
                    } else {
                        bronzeExtraCoins?.visibility = View.GONE
                    }
                    bronzeSubscribed = sku.subscribed
                    if (type == RenewPriceTypes.nextPrice()) {
                        bronzeRenewText = VipManager.getRenewPrice(sku)
                    }
                }

                // Silver fills the silver* fields and the plus* views.
                VipTypes.silver() -> {
                    silverPrice = VipManager.getPriceText(sku)
                    silverPeriod = when (sku.subVipType) {
                        VipTypes.weekly() -> "week"
                        VipTypes.monthly() -> "month"
                        VipTypes.quarterly() -> "quarter"
                        else -> silverPeriod
                    }
                    var type = sku.renewPriceType ?: ""
                    val vipList = VipManager.getVipSources(VipTypes.silver())
                    if (vipList != null) {
                        fragments!!.add(
                            PopBuyEasyVipFragment.newInstance(
                                vipList.toString(),
                                sourceChannel,
                                silverPrice,
                                VipTypes.silver(),
                            ),
                        )
                        plusTab?.visibility = View.VISIBLE
                    }
                    if (sku.extraCoins > 0) {
                        plusExtraCoins?.visibility = View.VISIBLE
                        plusExtraCoins?.text = "+${sku.extraCoins}"
                    } else {
                        plusExtraCoins?.visibility = View.GONE
                    }
                    plusSubscribed = sku.subscribed
                    if (type == RenewPriceTypes.nextPrice()) {
                        silverRenewText = VipManager.getRenewPrice(sku)
                    }
                }

                // Gold fills the gold* fields and the unlimited* views.
                VipTypes.gold() -> {
                    goldPrice = VipManager.getPriceText(sku)
                    goldPeriod = when (sku.subVipType) {
                        VipTypes.weekly() -> "week"
                        VipTypes.monthly() -> "month"
                        VipTypes.quarterly() -> "quarter"
                        else -> goldPeriod
                    }
                    var type = sku.renewPriceType ?: ""
                    val vipList = VipManager.getVipSources(VipTypes.gold())
                    if (vipList != null) {
                        fragments!!.add(
                            PopBuyEasyVipFragment.newInstance(
                                vipList.toString(),
                                sourceChannel,
                                goldPrice,
                                VipTypes.gold(),
                            ),
                        )
                        unlimitedTab?.visibility = View.VISIBLE
                    }
                    if (sku.extraCoins > 0) {
                        unlimitedExtraCoins?.visibility = View.VISIBLE
                        unlimitedExtraCoins?.text = "+${sku.extraCoins}"
                    } else {
                        unlimitedExtraCoins?.visibility = View.GONE
                    }
                    unlimitedSubscribed = sku.subscribed
                    if (type == RenewPriceTypes.nextPrice()) {
                        goldRenewText = VipManager.getRenewPrice(sku)
                    }
                }
            }

            // Fall back to the first SKU offered for the source channel if nothing is selected yet.
            if (sourceChannel != ChannelConstants.selectDefaultChannel() || selectedIndex != -1) {
                // When the channel is the default-select channel and nothing is chosen yet, the
                // else branch takes the current index, which is 0 on the first SKU. From then on
                // selectedIndex is no longer -1, so later SKUs go through the if branch and cannot
                // overwrite it.
                val type = sku.vipType ?: VipTypes.bronze()
                if (VipManager.getVipSources(type).contains(sourceChannel) && selectedIndex == -1) {
                    selectedIndex = index
                }
            } else selectedIndex = index
        }

        pagerView?.apply {
            // Keeps up to three pages on each side alive, so with three tiers no page is recreated
            // while swiping.
            offscreenPageLimit = 3
            // The adapter is bound to the activity, so initViews needs activity set, and fragments must be
            // non-null before initViews runs.
            adapter = object : FragmentStateAdapter(activity!!) {
                // The adapter returns the stored instances instead of building new fragments.
                override fun getItemCount(): Int = fragments!!.size
                override fun createFragment(position: Int): Fragment = fragments!![position]
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Positions map to tiers by order, so pages must have been added bronze, silver,
                // gold for swipes and tabs to agree. selectVipType sets currentItem, and setting
                // the page already shown does not fire this callback again, so the round trip
                // settles.
                override fun onPageSelected(pos: Int) {
                    super.onPageSelected(pos)
                    when (pos) {
                        0 -> selectVipType(VipTypes.bronze())
                        1 -> selectVipType(VipTypes.silver())
                        2 -> selectVipType(VipTypes.gold())
                    }
                }
            })
        }

        // BottomSheetBehavior.from throws IllegalArgumentException unless this view's layout
        // params carry a BottomSheetBehavior inside a CoordinatorLayout.
        val sheet = bottomSheetLayout!!
        val behavior = BottomSheetBehavior.from(sheet)
        // 140 dp of the sheet stays visible while collapsed.
        behavior.peekHeight = DimensionUtils.dp2px(140f)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the expanded and collapsed states change views; dragging, settling and the
                // other states leave them as they are.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        collapsedLayout?.visibility = View.GONE
                        closeIcon?.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // INVISIBLE rather than GONE, so the icon keeps its space in the layout
                        // while collapsed.
                        closeIcon?.visibility = View.INVISIBLE
                        if (bottomSheetLayout?.visibility == View.VISIBLE) {
                            collapsedLayout?.visibility = View.VISIBLE
                        }
                    }
                }
            }
            override fun onSlide(bottomSheet: View, offset: Float) { /* no-op */ }
        })
        sheetTouchView?.singleClick { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
        this.closeIcon?.singleClick { behavior.state = BottomSheetBehavior.STATE_COLLAPSED }

        bronzeTab?.singleClick { selectVipType(VipTypes.bronze()) }
        plusTab?.singleClick { selectVipType(VipTypes.silver()) }
        unlimitedTab?.singleClick { selectVipType(VipTypes.gold()) }
        // selectedIndex here still holds a SKU list index from the loops above and is read as a
        // tab position. -1, or anything above 2, falls back to bronze.
        when (selectedIndex) {
            0 -> selectVipType(VipTypes.bronze())
            1 -> selectVipType(VipTypes.silver())
            2 -> selectVipType(VipTypes.gold())
            else -> selectVipType(VipTypes.bronze())
        }

        buyButton?.singleClick {
            // Taps are ignored while nothing is selected or the list is empty.
            if (selectedIndex == -1 || skuList!!.size == 0) return@singleClick
            selectedSku = skuList!![selectedIndex]
            selectedSku?.let { sku ->
                if (sku.subscribed) return@let
                // The user-click flag and the callback are set before subscribe() so that this
                // purchase runs with both in place.
                billingRepository?.setUserClick(true)
                billingRepository?.setPurchaseCallback(billingHost)
                billingRepository?.subscribe(sku, message)
            }
        }

        (getPopupWindow() as CustomPopupWindow).setCallback(windowCallback)
    }

    /**
     * Sets selectedIndex to the tab position, restyles all three tabs, moves the pager, and
     * refreshes the buy area through updateTabForType. Any other type changes nothing. Widths are
     * 110 dp for a selected bronze or silver tab and 115 dp for gold; unselected tabs are 100 dp,
     * except gold at 105. For example, selecting silver gives 100/110/105.
     */
    fun selectVipType(type: String) {
        if (type == VipTypes.bronze()) {
            selectedIndex = 0
            bronzeTab?.setBackgroundResource(R.drawable.vip_tab_btnok_bg)
            plusTab?.setBackgroundResource(R.drawable.vip_tab_btnno_bg)
            unlimitedTab?.setBackgroundResource(R.drawable.vip_tab_btnno_bg)
            // The margins are set only in the bronze branch; the silver and gold branches leave
            // them unchanged, so they stay after switching.
            val bronzeParams = (bronzeTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(110f)
                height = DimensionUtils.dp2px(50f)
                marginStart = DimensionUtils.dp2px(10f)
            }
            bronzeTab?.layoutParams = bronzeParams
            val plusParams = (plusTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(100f)
                height = DimensionUtils.dp2px(50f)
            }
            plusTab?.layoutParams = plusParams
            val unlimitedParams = (unlimitedTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(105f)
                height = DimensionUtils.dp2px(50f)
                marginEnd = DimensionUtils.dp2px(10f)
            }
            unlimitedTab?.layoutParams = unlimitedParams
            // Resources.getFont needs API 26 (O); older devices get a sans-serif face in the
            // matching weight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bronzeLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_bold)
            } else {
                bronzeLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            bronzeLabel?.setTextColor(Color.parseColor("#FFFF4444"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                plusLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_medium)
            } else {
                plusLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            plusLabel?.setTextColor(Color.parseColor("#FF999999"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unlimitedLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_medium)
            } else {
                unlimitedLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            unlimitedLabel?.setTextColor(Color.parseColor("#FF999999"))
            bronzeIcon?.visibility = View.VISIBLE
            plusIcon?.visibility = View.GONE
            unlimitedIcon?.visibility = View.GONE
            // The pager moves first, and then the buy button and tips are refreshed for the tier.
            pagerView?.currentItem = 0
            updateTabForType(VipTypes.bronze())
        } else if (type == VipTypes.silver()) {
            selectedIndex = 1
            bronzeTab?.setBackgroundResource(R.drawable.vip_tab_btnno_bg)
            plusTab?.setBackgroundResource(R.drawable.vip_tab_btnok_bg)
            unlimitedTab?.setBackgroundResource(R.drawable.vip_tab_btnno_bg)
            val bronzeParams = (bronzeTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(100f)
                height = DimensionUtils.dp2px(50f)
            }
            bronzeTab?.layoutParams = bronzeParams
            val plusParams = (plusTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(110f)
                height = DimensionUtils.dp2px(50f)
            }
            plusTab?.layoutParams = plusParams
            val unlimitedParams = (unlimitedTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(105f)
                height = DimensionUtils.dp2px(50f)
            }
            unlimitedTab?.layoutParams = unlimitedParams
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bronzeLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_medium)
            } else {
                bronzeLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            bronzeLabel?.setTextColor(Color.parseColor("#FF999999"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                plusLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_bold)
            } else {
                plusLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            plusLabel?.setTextColor(Color.parseColor("#FFFF4444"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unlimitedLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_medium)
            } else {
                unlimitedLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            unlimitedLabel?.setTextColor(Color.parseColor("#FF999999"))
            bronzeIcon?.visibility = View.GONE
            plusIcon?.visibility = View.VISIBLE
            unlimitedIcon?.visibility = View.GONE
            pagerView?.currentItem = 1
            updateTabForType(VipTypes.silver())
        } else if (type == VipTypes.gold()) {
            selectedIndex = 2
            bronzeTab?.setBackgroundResource(R.drawable.vip_tab_btnno_bg)
            plusTab?.setBackgroundResource(R.drawable.vip_tab_btnno_bg)
            unlimitedTab?.setBackgroundResource(R.drawable.vip_tab_btnok_bg)
            val bronzeParams = (bronzeTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(100f)
                height = DimensionUtils.dp2px(50f)
            }
            bronzeTab?.layoutParams = bronzeParams
            val plusParams = (plusTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(100f)
                height = DimensionUtils.dp2px(50f)
            }
            plusTab?.layoutParams = plusParams
            val unlimitedParams = (unlimitedTab?.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimensionUtils.dp2px(115f)
                height = DimensionUtils.dp2px(50f)
            }
            unlimitedTab?.layoutParams = unlimitedParams
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bronzeLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_medium)
            } else {
                bronzeLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            bronzeLabel?.setTextColor(Color.parseColor("#FF999999"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                plusLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_medium)
            } else {
                plusLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            plusLabel?.setTextColor(Color.parseColor("#FF999999"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unlimitedLabel?.typeface = AppContext.getContext().resources.getFont(R.font.metropolis_bold)
            } else {
                unlimitedLabel?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            unlimitedLabel?.setTextColor(Color.parseColor("#FFFF4444"))
            bronzeIcon?.visibility = View.GONE
            plusIcon?.visibility = View.GONE
            unlimitedIcon?.visibility = View.VISIBLE
            pagerView?.currentItem = 2
            updateTabForType(VipTypes.gold())
        }
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("UPDATE_SUBSCRIBED_LIST")],
    )
    /**
     * Runs on the main thread for the tag below; msg is not read. It reads VipManager's current
     * list rather than skuList and updates only the price, renew and subscribed fields. Periods,
     * extra coins, pages and tab visibility stay as initViews left them. It then redraws the buy
     * area for the selected tier, or for bronze when none is selected.
     */
    fun updateVIPSubscriptionStatus(msg: String?) {
        for (sku in VipManager.getSkuList()) {
            when (sku.vipType) {
                VipTypes.bronze() -> {
                    bronzeSubscribed = sku.subscribed
                    var renewType = sku.renewPriceType ?: ""
                    if (renewType == RenewPriceTypes.nextPrice()) {
                        bronzeRenewText = VipManager.getRenewPrice(sku)
                    }
                    bronzePrice = VipManager.getPriceText(sku)
                }
                VipTypes.silver() -> {
                    plusSubscribed = sku.subscribed
                    var renewType = sku.renewPriceType ?: ""
                    if (renewType == RenewPriceTypes.nextPrice()) {
                        silverRenewText = VipManager.getRenewPrice(sku)
                    }
                    silverPrice = VipManager.getPriceText(sku)
                }
                VipTypes.gold() -> {
                    unlimitedSubscribed = sku.subscribed
                    var renewType = sku.renewPriceType ?: ""
                    if (renewType == RenewPriceTypes.nextPrice()) {
                        goldRenewText = VipManager.getRenewPrice(sku)
                    }
                    goldPrice = VipManager.getPriceText(sku)
                }
            }
        }
        when (selectedIndex) {
            0 -> updateTabForType(VipTypes.bronze())
            1 -> updateTabForType(VipTypes.silver())
            2 -> updateTabForType(VipTypes.gold())
            else -> updateTabForType(VipTypes.bronze())
        }
    }

    companion object {
        /** The popup over VipManager's VIP packages on [activity]; [vipType] asks for a tier, [sourceChannel] says what opened it. */
        fun create(activity: FragmentActivity, callback: BillingCallback?, vipType: String? = null, sourceChannel: String? = null) =
            BuyEasyVipPopup().apply {
                // skuList and fragments must be non-null before initViews, which dereferences both
                // with !!.
                this.activity = activity; skuList = ArrayList(VipManager.getSkuList()); fragments = ArrayList(); billingHost = callback
                vipTypeFilter = vipType; this.sourceChannel = sourceChannel
                // Each URLSpan opens its URL from resources when its range in the privacy text is
                // tapped.
                privacyPolicySpan = URLSpan(activity.getString(R.string.vip_privacy_url))
                userAgreementSpan = URLSpan(activity.getString(R.string.vip_agreement_url))
            }
    }
}
