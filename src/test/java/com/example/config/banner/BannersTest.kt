/*
 * Runs LittleBanner and RecommendBanner through one shared scenario, checkBanner, with the Compose
 * clock paused so that only advanceTimeBy moves time. Each banner reports the page it shows into
 * pages and each accepted click into clicks. colourAt reads the drawn pixels. The scenario checks
 * automatic paging, the text shown only on page 1, click throttling, the pause while the banner is
 * held, wrapping back to page 0, and the red dot controlled by a CommonConfig flag.
 */
package com.example.config.banner

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import com.example.config.CommonConfig
import com.example.config.colourAt
import constant.Banner
import constants.BannerType
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendBanner
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BannersTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Shared by the callbacks of every banner a test composes. It receives each page index that is
     * reported as shown.
     */
    private val pages = mutableListOf<Int>()
    private val clicks = mutableListOf<Int>()

    /**
     * colours[i] is the colour that page i draws. setDot writes the CommonConfig flag that this
     * banner reads for its red dot.
     */
    @Test
    fun littleBanner() = checkBanner(
        listOf(BannerType.wealthLevel(), BannerType.tiger(), BannerType.rewardTask()),
        listOf(0xFF7B3FA0, 0xFFFFD54F, 0xFF1E88E5), { CommonConfig.getInstance().isRewardTaskDotVisible = it }
    ) { LittleBanner(80, 64, it, "75", true, { page -> pages += page }, { page -> clicks += page }) }

    @Test
    fun recommendBanner() = checkBanner(
        listOf(Banner.WEALTH_LEVEL, Banner.PLAY_TIGER, Banner.PROFITING_SWEET),
        listOf(0xFF7B3FA0, 0xFFFFCA28, 0xFF3949AB), { CommonConfig.instance.isShowBannerRedDot = it }
    ) { RecommendBanner(it, "75", true, { page -> pages += page }, { page -> clicks += page }) }

    @Test
    fun oneBannerHasNoDotsAndStays() {
        // Each banner gets a state list with a single item.
        val little = mutableStateListOf(BannerType.tiger())
        val recommend = mutableStateListOf(Banner.PLAY_TIGER)
        show {
            Column {
                LittleBanner(80, 64, little, "75", true, { pages += it }, {})
                RecommendBanner(recommend, "75", true, { pages += it }, {})
            }
        }
        // With one item, each banner shows its pager but no row of dots.
        assertEquals(2, collections()) // the two pagers, no dot rows
        // 11 s covers two 5 s periods, yet each banner reports only its first page 0, so neither
        // banner pages by itself with one item.
        rule.mainClock.advanceTimeBy(11_000)
        assertEquals(listOf(0, 0), pages)
    }

    private fun checkBanner(
        types: List<String>, colours: List<Long>, setDot: (Boolean) -> Unit,
        banner: @Composable (SnapshotStateList<String>) -> Unit
    ) {
        // The flag is turned off before the first composition, so page 2 first draws with no red
        // dot.
        setDot(false)
        val list = mutableStateListOf(*types.toTypedArray())
        show { banner(list) }
        assertEquals(2, collections()) // the pager and its dots
        assertEquals(colours[0], colourAt(rule.activity, 8, 45))
        assertEquals(0, rule.onAllNodesWithText("7").fetchSemanticsNodes().size)
        // 4.9 s in, only page 0 has been reported. By 5.6 s page 1 has been reported, so the page
        // period falls between the two.
        rule.mainClock.advanceTimeBy(4_900)
        assertEquals(listOf(0), pages)
        rule.mainClock.advanceTimeBy(700)
        assertEquals(listOf(0, 1), pages)
        assertEquals(colours[1], colourAt(rule.activity, 8, 45))
        rule.onNodeWithText("7").assertExists()
        rule.onNodeWithText("5").assertExists()

        val host = rule.onNodeWithTag("host")
        // Two clicks in a row on page 1 record only one click, 1.
        host.performTouchInput { click(Offset(8f, 45f)) }
        host.performTouchInput { click(Offset(8f, 45f)) }
        assertEquals(listOf(1), clicks)
        // The clock stays paused here. The test expects the throttle to let the third click
        // through after one second of real time.
        Thread.sleep(1_000)
        host.performTouchInput { click(Offset(8f, 45f)) }
        assertEquals(listOf(1, 1), clicks)

        // Held down, the banner stays; released, it moves on 5 s later.
        host.performTouchInput { down(Offset(8f, 45f)) }
        // A touch held for 11 s, past two periods, leaves the pages at [0, 1].
        rule.mainClock.advanceTimeBy(11_000)
        assertEquals(listOf(0, 1), pages)
        host.performTouchInput { up() }
        rule.mainClock.advanceTimeBy(5_600)
        assertEquals(listOf(0, 1, 2), pages)
        assertEquals(0, rule.onAllNodesWithText("7").fetchSemanticsNodes().size)
        assertEquals(colours[2], colourAt(rule.activity, 65, 5)) // no red dot while the config says no

        // The flag now says yes. The next step wraps from page 2 to page 0.
        setDot(true)
        rule.mainClock.advanceTimeBy(5_600)
        assertEquals(0, pages.last()) // wrapped, scrolling back past page 1
        assertEquals(colours[0], colourAt(rule.activity, 65, 5))
        // 11.2 s is two 5.6 s steps, to page 1 and then to page 2. This time page 2 draws red at
        // (65, 5).
        rule.mainClock.advanceTimeBy(11_200)
        assertEquals(listOf(0, 1, 2), pages.takeLast(3))
        assertEquals(0xFFFF0000, colourAt(rule.activity, 65, 5))
    }

    /**
     * autoAdvance is turned off before setContent, so no frame or timer moves until the test
     * advances the clock. The tagged Box is the node that receives the touches.
     */
    private fun show(content: @Composable () -> Unit) {
        rule.mainClock.autoAdvance = false
        rule.setContent { Box(Modifier.testTag("host")) { content() } }
    }

    /**
     * Counts the semantics nodes that carry CollectionInfo. The tests expect a pager and a row of
     * dots to count one each.
     */
    private fun collections() =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.CollectionInfo)).fetchSemanticsNodes().size
}
