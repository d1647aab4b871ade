/*
 * Calls ApiClient against a StubServer with its default data. Rank lists for two rank types arrive
 * on the main thread in charm order, with a matching count and their rules. A free card claim
 * succeeds once and is refused on a second try within its period. Instalment package details are
 * fetched, and an unknown id shows the server's error as a toast.
 */
package network

import android.os.Looper
import com.example.config.model.RankListModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer().start()
        // Points every ApiClient request in these tests at the fresh server.
        ApiClient.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds or five seconds pass. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer in time", done())
    }

    @Test
    fun rankListsComeInCharmOrderWithTheirRulesOnTheMainThread() {
        // Expected udid order for each rank type, highest charm first.
        for ((rankType, udids) in mapOf("dailyRank" to "u2 u5 u1 u3", "weeklyRank" to "u3 u1 u2 u5 u4")) {
            var ranks: RankListModel? = null
            var onMain = false
            ApiClient.getRankList("girl", rankType).subscribe { model ->
                onMain = Looper.myLooper() == Looper.getMainLooper()
                ranks = model
            }
            awaitMain { ranks != null }
            val items = ranks!!.itemList!!
            assertTrue(onMain)
            assertEquals(udids, items.joinToString(" ") { it.udid!! })
            assertEquals(items.size, ranks!!.count)
            assertEquals(items.map { it.charmValue }.sortedDescending(), items.map { it.charmValue })
            assertTrue(ranks!!.ruleList!!.first().startsWith(if (rankType == "dailyRank") "The daily" else "The weekly"))
        }
    }

    @Test
    fun aSecondFreeCardClaimInsideThePeriodIsRefusedWithAMessage() {
        // Goes straight to the service and blocks for the first answer; code 0 means the claim
        // went through, and the next claim time lies ahead.
        val first = ApiClient.service.getFreeCard().blockingFirst()
        assertEquals(0, first.code)
        assertTrue(first.data!!.getFreeCardNextTime!! > System.currentTimeMillis())
        val second = ApiClient.service.getFreeCard().blockingFirst()
        assertNotEquals(0, second.code)
        assertTrue(second.msg!!.contains("claimed already"))
    }

    @Test
    fun anUnknownPackageIdShowsTheServersError() {
        var totalCoins = 0
        // Package 3's steps add up to 3000 coins.
        ApiClient.getSubstepDetail(3) { detail -> totalCoins = detail.steps!!.sumOf { it.coins } }
        awaitMain { totalCoins != 0 }
        assertEquals(3000, totalCoins)

        // This callback must never run; the failure should surface only as a toast.
        ApiClient.getSubstepDetail(999) { throw AssertionError("no detail for an unknown package") }
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No instalment package with id 999.", ShadowToast.getTextOfLatestToast())
    }
}
