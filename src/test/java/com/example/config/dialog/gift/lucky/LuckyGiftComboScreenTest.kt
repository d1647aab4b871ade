/*
 * Checks LuckyGiftComboScreen: the total it shows for its arguments, that two quick taps let only
 * one click through, and when it calls its finish callback. The second test pauses the clock and
 * starts a new combo id partway through.
 */
package com.example.config.dialog.gift.lucky

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LuckyGiftComboScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun showsTheTotalAndLetsOneOfTwoQuickTapsThrough() {
        var clicks = 0
        // With these arguments the screen is expected to show the text "x30".
        rule.setContent { LuckyGiftComboScreen(1, 3, 10, 5, 100, { clicks++ }, {}) }
        rule.onNodeWithText("x30").assertExists()
        val button = rule.onNode(hasClickAction())
        button.performClick()
        button.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun finishesWhenTheRingRunsOutButNotWhenANewComboStartsFirst() {
        var finished = 0
        val comboId = mutableStateOf(1)
        // The paused clock means the ring only advances through advanceTimeBy.
        rule.mainClock.autoAdvance = false
        rule.setContent { LuckyGiftComboScreen(comboId.value, 1, 1, 1, 100, {}, { finished++ }) }
        rule.mainClock.advanceTimeBy(600)
        // A new combo id 600 ms in restarts the countdown, so by 1200 ms nothing has finished. By
        // 1800 ms the finish callback has run exactly once.
        comboId.value = 2
        rule.mainClock.advanceTimeBy(600)
        assertEquals(0, finished)
        rule.mainClock.advanceTimeBy(600)
        assertEquals(1, finished)
    }
}
