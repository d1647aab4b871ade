/*
 * Checks that each construction of Alert on an activity shows either an AlertDialog or a toast,
 * never both and never neither. It also checks the dialog's two buttons: the positive one starts a
 * view intent for the Chrome package, and the negative one closes the dialog without starting
 * anything. Robolectric's ShadowAlertDialog and ShadowToast keep the latest dialog and toast. The
 * main looper is idled before they are read, so work that Alert posts has run.
 */
package com.dalrofen.dialog

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlertTest {
    @Test
    fun showsEitherItsDialogOrItsToast() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var dialogs = 0
        var toasts = 0
        repeat(200) {
            // Both records are cleared every round, so a dialog or toast left from an earlier
            // round is not counted as this round's.
            ShadowAlertDialog.reset()
            ShadowToast.reset()
            Alert(activity)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            val toast = ShadowToast.getTextOfLatestToast()
            // Comparing the two null checks with != is an exclusive or, so it fails when both are
            // null and when both are set.
            assertTrue("one of the two, never both", (dialog == null) != (toast == null))
            if (dialog != null) dialogs++ else {
                assertTrue(toast.isNotEmpty())
                toasts++
            }
        }
        // One in five shows the dialog: 200 tries give both kinds.
        assertTrue(dialogs > 0 && toasts > dialogs)
    }

    @Test
    fun dialogButtonsOpenTheBrowserOrDismiss() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var dialog: AlertDialog? = null
        // Alert is built again until a round shows the dialog, because the toast comes up in the
        // other rounds. The loop has no bound.
        while (dialog == null) {
            Alert(activity)
            dialog = ShadowAlertDialog.getLatestAlertDialog()
        }
        assertTrue(dialog.isShowing)
        assertNotNull(shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("com.android.chrome", opened.`package`)
        assertNotNull(opened.data)

        // The record is cleared so that the loop below waits for a fresh dialog rather than
        // finding the first one again.
        ShadowAlertDialog.reset()
        dialog = null
        while (dialog == null) {
            Alert(activity)
            dialog = ShadowAlertDialog.getLatestAlertDialog()
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The earlier read of nextStartedActivity took the first intent off the queue, so null
        // here means the negative button started nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
