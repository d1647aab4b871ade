/*
 * Shows BuyEasyCoinsPopupNew on a BaseActivity with ApiClient pointed at a StubServer. Results are
 * read from ends (the codes passed to the end callback), from the EventTracker log lines, from
 * toasts, and from Robolectric's latest popup window. setUp resets the CommonConfig, room and
 * VipManager state that each test changes. show builds a popup priced at 50 coins and waits until
 * its package list is laid out; await polls for work that returns from the server. Tests cover
 * selecting and buying, the Play purchase broadcast, instalment steps and PayPal, the special
 * offer and free call, and the continue prompt on close.
 */
package com.example.config.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.coin.ui.add.PopCoinFragmentNew
import com.example.config.CommonConfig
import com.example.config.PopupRecords
import com.example.config.R
import com.example.config.VipManager
import com.example.config.base.BaseActivity
import com.example.config.model.RoomStatusData
import constant.PrefKeys
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.time.Duration

/** The coin popup shown on an activity, against the server stand-in; Google Play is absent here. */
@RunWith(RobolectricTestRunner::class)
class BuyEasyCoinsPopupNewTest {
    private lateinit var server: StubServer
    /**
     * Built on first use, which is inside a test after setUp has set ApiClient.baseUrl.
     */
    private val activity by lazy { Robolectric.buildActivity(BaseActivity::class.java).setup().get() }
    private val ends = mutableListOf<Int>()
    private val config = CommonConfig.instance

    @Before
    fun setUp() {
        server = StubServer().start()
        ApiClient.baseUrl = server.baseUrl
        // These singletons keep their values between tests, so every test starts from zero coins,
        // a 50 coin chat price, no room status and PayPal off.
        config.coins = 0
        config.setCoinsPrice("coinsPerChat", 50)
        config.freeCardNextTime = null
        config.continuePayShowTime = 0
        CommonConfig.roomManager.setRoomStatus(null)
        VipManager.payPalEnabled = false
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls for up to 5 s. Each round advances the main looper 20 ms and sleeps 10 ms of real
     * time, so replies from the server can post back. It fails with "not in time" if done() is
     * still false.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue("not in time", done())
    }

    /** Shows a popup for a chat (50 coins) and waits for its package list. */
    private fun show(tab: Int = 0, coinType: Int = 0, packages: Int = 3): BuyEasyCoinsPopupNew {
        val popup = BuyEasyCoinsPopupNew(
            "Not enough coins", activity, tab, coinType, "chat", "coinsPerChat", { ends += it }, null, null, null,
            "chat_page", "u1", "chat", null, 0, "chat", "organic", null, 0.0
        )
        popup.showAtAnchorView(activity.window.decorView, 0, 0, 0, 0)
        // The test waits for both the adapter count and the laid-out child count, because later
        // tests click view holders that must exist.
        await { list(popup)?.adapter?.itemCount == packages && list(popup)?.childCount == packages }
        return popup
    }

    /**
     * Null until the first fragment has created its view.
     */
    private fun list(popup: BuyEasyCoinsPopupNew) = (popup.fragments[0] as PopCoinFragmentNew).view as RecyclerView?

    private fun latestPopup() = shadowOf(activity.application).latestPopupWindow

    private fun click(popup: BuyEasyCoinsPopupNew, id: Int) = popup.findViewById<View>(id).performClick()

    private fun text(popup: BuyEasyCoinsPopupNew, id: Int) = popup.findViewById<TextView>(id).text.toString()

    /**
     * The trailing space after the name keeps one event from matching a longer event name.
     */
    private fun events(name: String) =
        ShadowLog.getLogsForTag("EventTracker").map { it.msg }.filter { it.startsWith("event $name ") }

    @Test
    fun listsItsTypesPackagesAndBuysOnlyWhenCoinsAreShort() {
        // Tab 1 with coin type 1 lists one package and selects coins_call_200.
        val other = show(tab = 1, coinType = 1, packages = 1)
        assertEquals("coins_call_200", (other.fragments[0] as PopCoinFragmentNew).selectedCoin!!.goodsId)

        // 50 coins meets the 50 coin price. The buy button ends with code 0 and closes the popup
        // without logging buy_goods.
        config.coins = 50
        val popup = show()
        assertEquals("coins_100", (popup.fragments[0] as PopCoinFragmentNew).selectedCoin!!.goodsId)
        assertEquals("coins: 50", text(popup, R.id.coin_num))
        click(popup, R.id.buy_btn)
        assertEquals(listOf(0), ends)
        assertFalse(popup.isShowing)
        assertTrue(events("buy_goods").isEmpty())

        // With 10 coins, buying logs buy_goods for coins_100. The result is logged unpaid with
        // code 3, a toast appears, and the popup stays open.
        config.coins = 10
        val short = show()
        click(short, R.id.buy_btn)
        await { events("purchase_result").isNotEmpty() }
        assertTrue(events("buy_goods").single().contains("\"goods_id\":\"coins_100\""))
        assertTrue(events("purchase_result").single().contains("\"response_code\":3,\"paid\":false"))
        assertEquals("Google Play billing is not available", ShadowToast.getTextOfLatestToast())
        assertTrue(short.isShowing)
    }

    @Test
    fun aPurchaseThatPlayReportsPaidClosesThePopup() {
        val popup = show()
        click(popup, R.id.buy_btn)
        await { events("purchase_result").isNotEmpty() }
        assertTrue(popup.isShowing)
        // Play's own broadcast of a finished purchase, as Play sends it to the billing library.
        val paid = """{"orderId":"GPA.1","productId":"coins_100","purchaseState":0,"purchaseToken":"t1"}"""
        // Idling the looper delivers the broadcast. The popup then logs paid, ends with code 0 and
        // closes.
        activity.sendBroadcast(Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", 0)
            .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", arrayListOf(paid))
            .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", arrayListOf("signature")))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events("purchase_result").last().contains("\"response_code\":0,\"paid\":true"))
        assertEquals(listOf(0), ends)
        assertFalse(popup.isShowing)
    }

    @Test
    fun anInstalmentPackageShowsItsStepsAndPayPalOpensTheCheckout() {
        val popup = show()
        // Clicking the third package opens a second popup window. The test waits until that window
        // holds the steps view.
        list(popup)!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        await { latestPopup()?.contentView?.findViewById<View>(R.id.installment_steps) != null }
        val steps = latestPopup().contentView
        assertEquals("3000 coins for $39.99, paid out in steps", steps.findViewById<TextView>(R.id.installment_title)!!.text.toString())
        // Three steps of 1000 coins on days 0, 7 and 14 add up to the 3000 coins in the title.
        assertEquals("Day 0: 1000 coins\nDay 7: 1000 coins\nDay 14: 1000 coins", steps.findViewById<TextView>(R.id.installment_steps)!!.text.toString())

        // With PayPal on and Google Play not the default, the pay row is visible. Buying then
        // opens the server's paypal/checkout URL with an orderId and logs no buy_goods.
        VipManager.payPalEnabled = true
        VipManager.googlePlayDefault = false
        val payPal = show()
        assertEquals(View.VISIBLE, payPal.findViewById<View>(R.id.pay_cl).visibility)
        click(payPal, R.id.buy_btn)
        val app = shadowOf(activity.application)
        // peek, not next, so polling does not use up the intent that is read below.
        await { app.peekNextStartedActivity() != null }
        val url = app.nextStartedActivity.dataString!!
        assertTrue(url, url.startsWith(server.baseUrl + "paypal/checkout?orderId="))
        assertTrue(events("buy_goods").isEmpty())
    }

    @Test
    fun specialOfferCountsDownAndAClaimedFreeCallCountsToTheNextCard() {
        // A free card that can be claimed now (next time 0) with progress 1.
        config.canClaimFreeCard = true
        config.freeCardNextTime = 0L
        config.freeCallProgress = 1
        val popup = show()
        await { popup.specialOfferView!!.visibility == View.VISIBLE }
        assertEquals("1500 coins, today only", text(popup, R.id.special_offer_coin))
        assertEquals("$4.99", text(popup, R.id.special_offer_money))
        val before = text(popup, R.id.special_offer_time)
        // A countdown under one hour. After 3 s of looper time the text must change.
        assertTrue(before, before.matches(Regex("Ends in 00:5\\d:\\d\\d")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNotEquals(before, text(popup, R.id.special_offer_time))

        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.free_call_cl).visibility)
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.free_call_btn).visibility)
        // Claiming hides the button and shows a countdown that starts at 23:59. It clears
        // canClaimFreeCard and logs one click_claim_freecall.
        click(popup, R.id.free_call_btn)
        await { popup.findViewById<View>(R.id.free_call_time).visibility == View.VISIBLE }
        assertEquals(View.GONE, popup.findViewById<View>(R.id.free_call_btn).visibility)
        assertTrue(text(popup, R.id.free_call_time).startsWith("23:59:"))
        assertFalse(config.canClaimFreeCard)
        assertEquals(1, events("click_claim_freecall").size)
    }

    @Test
    fun closeOffersToContinueOncePerIntervalAndTheThirdCloseFetchesChatProducts() {
        // The close count starts at 0, the room status asks for the continue prompt, and the
        // interval is 60 s.
        val records = PopupRecords.instance
        records.putInt(PrefKeys.BuyPop.closeCount, 0)
        CommonConfig.roomManager.setRoomStatus(RoomStatusData(showContinuePayWindow = true))
        config.continuePayInterval = 60_000

        // The first close opens the prompt over the popup, which stays open, with no end yet.
        // continue_close then closes both with code 1 and counts 1.
        val first = show()
        click(first, R.id.close)
        val prompt = latestPopup()
        assertTrue(prompt.isShowing && first.isShowing && ends.isEmpty())
        prompt.contentView.findViewById<View>(R.id.continue_close)!!.performClick()
        assertEquals(listOf(1), ends)
        assertFalse(prompt.isShowing || first.isShowing)
        assertEquals(1, records.getInt(PrefKeys.BuyPop.closeCount, 0))

        // A second close within the interval closes at once with code 1. The latest popup is the
        // popup's own window, so no prompt was shown.
        val second = show()
        click(second, R.id.close)
        assertEquals(listOf(1, 1), ends)
        assertFalse(second.isShowing)
        assertEquals(second.popupWindow, latestPopup())
        assertEquals(2, records.getInt(PrefKeys.BuyPop.closeCount, 0))

        // The third close resets the count to 0 after chat products load: two products, with the
        // next fetch time set in the future.
        click(show(), R.id.close)
        await { records.getInt(PrefKeys.BuyPop.closeCount, -1) == 0 }
        assertEquals(2, config.chatProducts!!.products!!.size)
        assertTrue(records.getLong(PrefKeys.nextChatProductsTime, 0) > System.currentTimeMillis())
    }
}
