/*
 * Shows BuyEasyVipPopup on a BaseActivity after setUp has loaded the VIP packages from a
 * StubServer through VipManager. Results are read from ends (the code passed to the result
 * callback), from EventTracker log lines and from the latest popup window. The tests cover
 * choosing a tier by default, by VIP type or by channel, the privacy links, the price and renewal
 * text, buying and skipping a subscribed tier, and the continue prompt on close.
 */
package com.example.config.view

import a2.ChannelConstants
import a2.VipTypes
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.VipManager
import com.example.config.base.BaseActivity
import com.example.config.model.RoomStatusData
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.StubServer

/** The VIP popup shown on an activity over the server stand-in's three tiers; Google Play is absent here. */
@RunWith(RobolectricTestRunner::class)
class BuyEasyVipPopupTest {
    private lateinit var server: StubServer
    private val activity by lazy { Robolectric.buildActivity(BaseActivity::class.java).setup().get() }
    private val ends = mutableListOf<Int>()

    @Before
    fun setUp() {
        server = StubServer().start()
        ApiClient.baseUrl = server.baseUrl
        CommonConfig.instance.continuePayShowTime = 0
        // Idles the main looper until the load callback runs or 5 s pass. Every test then needs
        // exactly three SKUs.
        var loaded = false
        VipManager.loadVipPackages { loaded = true }
        val end = System.currentTimeMillis() + 5000
        while (!loaded && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, VipManager.getSkuList().size)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The default channel comes from ChannelConstants.selectDefaultChannel(). The callback keeps
     * only the result code. Idling after showing runs the work the popup has posted.
     */
    private fun show(vipType: String? = null, channel: String? = ChannelConstants.selectDefaultChannel()) =
        BuyEasyVipPopup.create(activity, { code, _ -> ends += code }, vipType, channel).also {
            it.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            shadowOf(Looper.getMainLooper()).idle()
        }

    private fun click(popup: BuyEasyVipPopup, id: Int) = popup.findViewById<View>(id).performClick()

    private fun text(popup: BuyEasyVipPopup, id: Int) = popup.findViewById<TextView>(id).text.toString()

    private fun events(name: String) = ShadowLog.getLogsForTag("EventTracker").map { it.msg }.filter { it.startsWith("event $name ") }

    @Test
    fun showsTheTiersSelectsTheDefaultOrRequestedOneAndLinksThePrivacyText() {
        val popup = show()
        // All three tier views are shown.
        for (tab in listOf(R.id.vip_cl, R.id.vip_plus_cl, R.id.vip_unlimited_cl)) assertEquals(View.VISIBLE, popup.findViewById<View>(tab).visibility)
        // With no type or channel given, index 1 is selected. Its image and its "+300" text are
        // shown.
        assertEquals(1, popup.selectedIndex)
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.vip_plus_image).visibility)
        assertEquals("+300", text(popup, R.id.vip_plus_every_day))
        // The gold VIP type selects index 2, and so does the "video_call" channel.
        assertEquals(2, show(vipType = VipTypes.gold()).selectedIndex)
        assertEquals(2, show(channel = "video_call").selectedIndex)

        // Pairs the text under each URLSpan with its URL. The test expects the two links in this
        // order.
        val privacy = popup.findViewById<TextView>(R.id.privacy_tv).text as Spanned
        val links = privacy.getSpans(0, privacy.length, URLSpan::class.java)
            .map { privacy.substring(privacy.getSpanStart(it), privacy.getSpanEnd(it)) to it.url }
        assertEquals(listOf("Privacy Policy" to activity.getString(R.string.vip_privacy_url),
            "User Agreement" to activity.getString(R.string.vip_agreement_url)), links)
    }

    @Test
    fun silverShowsItsPriceAndRenewalAndASubscribedTierItsLabel() {
        // The third SKU is marked subscribed in VipManager's list, which this popup reads.
        VipManager.getSkuList()[2].subscribed = true
        val popup = show(vipType = VipTypes.bronze())
        click(popup, R.id.vip_plus_cl)
        // Selecting silver shows its price per month and its renewal price.
        assertEquals("Silver VIP $14.99/month", text(popup, R.id.buy_btn1))
        assertEquals("Renews at $19.99", text(popup, R.id.buy_btn_tips))
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.buy_btn_tips).visibility)
        click(popup, R.id.vip_unlimited_cl)
        // The subscribed tier shows "Subscribed" and hides the renewal text.
        assertEquals("Subscribed", text(popup, R.id.buy_btn1))
        assertEquals(View.GONE, popup.findViewById<View>(R.id.buy_btn_tips).visibility)
    }

    @Test
    fun buySubscribesTheSelectedPackageUnpaidAndSkipsASubscribedOne() {
        // Buying the default index 1 logs buy_goods for vip_silver_month and an unpaid result with
        // code 3, and passes code 3 to the callback.
        VipManager.getSkuList()[2].subscribed = true
        val popup = show()
        click(popup, R.id.buy_btn)
        assertTrue(events("buy_goods").single().contains("\"goods_id\":\"vip_silver_month\""))
        assertTrue(events("purchase_result").single().contains("\"response_code\":3,\"paid\":false"))
        assertEquals(listOf(3), ends)

        // The looper is advanced 1 s before the second buy. With the subscribed tier selected, no
        // new buy_goods is logged and the popup stays open.
        click(popup, R.id.vip_unlimited_cl)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        click(popup, R.id.buy_btn)
        assertEquals(1, events("buy_goods").size)
        assertTrue(popup.isShowing)
    }

    @Test
    fun closeOffersToContinueOncePerInterval() {
        // With the room status asking for the prompt, the first close shows it over the popup.
        // continue_close then closes both.
        CommonConfig.roomManager.setRoomStatus(RoomStatusData(showContinuePayWindow = true))
        val first = show()
        click(first, R.id.close)
        val prompt = shadowOf(activity.application).latestPopupWindow
        assertTrue(prompt.isShowing && first.isShowing)
        prompt.contentView.findViewById<View>(R.id.continue_close)!!.performClick()
        assertFalse(prompt.isShowing || first.isShowing)

        // The second close closes the popup at once. The latest popup is its own window, so no
        // prompt was shown.
        val second = show()
        click(second, R.id.close)
        assertFalse(second.isShowing)
        assertEquals(second.popupWindow, shadowOf(activity.application).latestPopupWindow)
    }
}
