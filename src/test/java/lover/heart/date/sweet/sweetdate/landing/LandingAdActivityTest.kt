/*
 * Checks LandingAdActivity's self-finish timer on Robolectric's paused main looper, whose clock
 * moves only when the test idles it. The activity is still running at 4.9 s and is finishing by
 * 5.1 s. If it is destroyed at 2 s, it has not finished itself even ten seconds later.
 */
package lover.heart.date.sweet.sweetdate.landing

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LandingAdActivityTest {
    @Test
    fun finishesByItselfAboutFiveSecondsAfterStart() {
        val activity = Robolectric.buildActivity(LandingAdActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(4900, TimeUnit.MILLISECONDS)
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun destroyingBeforeFiveSecondsCancelsTheTimer() {
        val controller = Robolectric.buildActivity(LandingAdActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        // Pause, stop and destroy run in lifecycle order, well before the timer would fire.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        assertFalse(controller.get().isFinishing)
    }
}
