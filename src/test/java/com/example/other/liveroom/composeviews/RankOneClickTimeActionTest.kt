/*
 * Checks that RankOneClickTimeAction, with a 300 ms window and its last-click time kept in state,
 * drops a second call made at once but runs one made 350 ms later.
 */
package com.example.other.liveroom.composeviews

import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankOneClickTimeActionTest {
    @Test
    fun dropsAClickInsideTheWindowAndTakesOneAfterIt() {
        var clicks = 0
        val action = RankOneClickTimeAction(300, mutableStateOf(0L)) { clicks++ }
        action()
        action()
        assertEquals(1, clicks)
        Thread.sleep(350)
        action()
        assertEquals(2, clicks)
    }
}
