/*
 * Checks that TextImageScreen shows its three null texts as empty text nodes and that its button
 * counts a quick second tap only once.
 */
package com.example.config.dialog.textimage

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.example.config.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextImageScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun showsNullTextsAsEmptyAndIgnoresASecondTapWithinASecond() {
        var oks = 0
        rule.setContent { TextImageScreen(null, null, null, R.drawable.btn_combo_bg) { oks++ } }
        // One empty text node for each of the three null arguments.
        rule.onAllNodesWithText("").assertCountEquals(3)
        val button = rule.onNode(hasClickAction())
        // The two clicks come back to back, so the count is 1.
        button.performClick()
        button.performClick()
        assertEquals(1, oks)
    }
}
