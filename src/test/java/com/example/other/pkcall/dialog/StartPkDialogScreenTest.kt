/*
 * Composes StartPkDialogScreen against room status set on CommonConfig.roomManager. It checks the
 * topic field's first value, its length cap and chip selection. It also checks that a quick double
 * tap on the start button or the avatar passes the field's topic only once, and that a double tap
 * on cancel dismisses only once.
 */
package com.example.other.pkcall.dialog

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.config.CommonConfig
import com.example.config.model.RoomStatusData
import com.example.other.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartPkDialogScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun startsWithTheFirstTopicCapsTypingAndSendsTheTopicOncePerSecondPerButton() {
        // The room's topics become the chips, and the first topic fills the field.
        CommonConfig.roomManager.setRoomStatus(RoomStatusData(threeSomeTopics = listOf("Sing", "Dance")))
        val picks = mutableListOf<String>()
        rule.setContent { StartPkDialogScreen("Amy", null, "Bo", null, 60, {}, { picks += it }) }
        val field = rule.onNode(hasSetTextAction())
        field.assert(hasText("Sing"))
        // Two nodes read Sing: the text field and its chip.
        rule.onAllNodesWithText("Sing").assertCountEquals(2)
        // Twenty-five letters go in, and only the first twenty stay.
        field.performTextReplacement("abcdefghijklmnopqrstuvwxy")
        field.assert(hasText("abcdefghijklmnopqrst"))
        rule.onNodeWithText("Dance").performClick()
        field.assert(hasText("Dance"))

        val start = rule.onNodeWithText(rule.activity.getString(R.string.pk_select_girl_button))
        // Two taps in immediate succession; only the first should reach the callback.
        start.performClick()
        start.performClick()
        val avatar = rule.onNode(hasClickAction() and !hasText("", substring = true))
        avatar.performClick()
        avatar.performClick()
        // One Dance comes from the start button and one from the avatar.
        assertEquals(listOf("Dance", "Dance"), picks)
    }

    @Test
    fun withNoRoomStatusStartsEmptyAndCancelDismissesOnce() {
        // With no room status there are no topics to prefill the field.
        CommonConfig.roomManager.setRoomStatus(null)
        var dismissed = 0
        rule.setContent { StartPkDialogScreen(null, null, null, null, null, { dismissed++ }, {}) }
        rule.onNode(hasSetTextAction()).assert(hasText(""))
        val cancel = rule.onNodeWithText(rule.activity.getString(R.string.cancel))
        cancel.performClick()
        // A double tap still dismisses only once.
        cancel.performClick()
        assertEquals(1, dismissed)
    }
}
