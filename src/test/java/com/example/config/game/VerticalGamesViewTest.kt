/*
 * Renders VerticalGamesView for four games through a Coil ImageLoader whose interceptor records
 * each request and fails it. It then checks three things: only the https icon is requested, games
 * without one draw a bundled icon chosen by type, and only the coin game shows the "7" text.
 * Clicks are throttled per game, not across all games.
 */
package com.example.config.game

import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import coil.Coil
import coil.ImageLoader
import coil.intercept.Interceptor
import coil.request.ErrorResult
import com.example.config.colourAt
import com.example.config.model.liveroom.GameBean
import games.GameTypes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VerticalGamesViewTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @After
    fun resetCoil() = Coil.reset()

    @Test
    fun loadsHttpsIconsRemotelyAndThrottlesClicksPerGame() {
        val requested = mutableListOf<Any>()
        Coil.setImageLoader(ImageLoader.Builder(rule.activity).components {
            // Every request is recorded and ends in an ErrorResult, so nothing is fetched.
            add(Interceptor { chain ->
                requested += chain.request.data
                ErrorResult(null, chain.request, IllegalStateException("no network here"))
            })
        }.build())
        // One icon each: https, http, null and empty. The last three have no https address.
        val games = listOf(
            GameBean("https://img.test/tiger.png", "game://tiger", GameTypes.coinGameType()),
            GameBean("http://img.test/greedy.png", "game://greedy", GameTypes.GREEDY),
            GameBean(null, "game://racer", GameTypes.RACER),
            GameBean("", "game://greedy2", GameTypes.GREEDY),
        )
        val opened = mutableListOf<String>()
        rule.setContent { VerticalGamesView(games, "7") { opened += it } }

        // Each game is 50 dp with 15 dp below it; the bundled icons fill the middle of theirs.
        assertEquals(0xFFC0CA33, colourAt(rule.activity, 32, 65 + 45))
        assertEquals(0xFF26C6DA, colourAt(rule.activity, 32, 130 + 45))
        assertEquals(0xFFC0CA33, colourAt(rule.activity, 32, 195 + 45))
        rule.waitForIdle()
        // Only the https address reached the loader. The http, null and empty icons never did.
        assertEquals(listOf<Any>("https://img.test/tiger.png"), requested)
        assertEquals(1, rule.onAllNodesWithText("7").fetchSemanticsNodes().size) // coin game only

        val root = rule.onRoot()
        // Two quick clicks on the first game open it once. A click on the second game right after
        // still goes through.
        root.performTouchInput { click(Offset(32f, 40f)) }
        root.performTouchInput { click(Offset(32f, 40f)) }
        root.performTouchInput { click(Offset(32f, 65f + 40f)) }
        assertEquals(listOf("game://tiger", "game://greedy"), opened)
        // After a second of real time, the first game opens again.
        Thread.sleep(1_000)
        root.performTouchInput { click(Offset(32f, 40f)) }
        assertEquals(listOf("game://tiger", "game://greedy", "game://tiger"), opened)
    }
}
