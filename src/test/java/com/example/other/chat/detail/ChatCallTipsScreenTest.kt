/*
 * Renders ChatCallTipsScreen from a CallLimitInfo held in state and swaps that value twice. After
 * each recomposition it checks which buttons appear, and that each button fires only its own
 * callback, counted in vip and coins.
 */
package com.example.other.chat.detail

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.config.model.CallLimitInfo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatCallTipsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun showsTheButtonsTheLimitAllowsEachCallingItsOwnCallback() {
        var vip = 0
        var coins = 0
        // Held in compose state, so assigning a new CallLimitInfo recomposes the screen without a
        // second setContent.
        val info = mutableStateOf(CallLimitInfo("Calls are limited", 20, "1"))
        rule.setContent { ChatCallTipsScreen(info.value, { vip++ }, { coins++ }) }
        rule.onNodeWithText("Calls are limited").assertExists()
        rule.onNodeWithText("Upgrade VIP").performClick()
        rule.onNodeWithText("Say Hi").performClick()
        assertEquals(1 to 1, vip to coins)

        // With a null third field the VIP button is gone, and the coin button, found by its text
        // 20, still counts.
        info.value = CallLimitInfo(null, 20, null)
        rule.onNodeWithText("Upgrade VIP").assertDoesNotExist()
        rule.onNodeWithText("20").performClick()
        assertEquals(1 to 2, vip to coins)

        // A zero second field removes the Say Hi button, while a non-null third field brings VIP
        // back.
        info.value = CallLimitInfo(null, 0, "2")
        rule.onNodeWithText("Say Hi").assertDoesNotExist()
        rule.onNodeWithText("Upgrade VIP").performClick()
        assertEquals(2 to 2, vip to coins)
    }
}
