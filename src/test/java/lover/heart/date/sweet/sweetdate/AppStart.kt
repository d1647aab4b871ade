/*
 * Finds the app's launcher activity through the package manager and drives it through
 * Robolectric's setup lifecycle. It then idles the main looper so posted work runs, draws the
 * decor view into a bitmap and saves it as a PNG. Native graphics mode makes the drawing produce
 * real pixels, and the qualifiers fix a 360 by 640 dp screen at xxhdpi.
 */
package lover.heart.date.sweet.sweetdate

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command: launches the launcher activity and writes a PNG of its screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Fails with a null-pointer error if the manifest declares no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val file = screenshot(activity.window.decorView, "start")
        assertTrue(file.length() > 0)
        println("Screen of ${type.simpleName}: ${file.absolutePath}")
    }

    companion object {
        fun screenshot(view: View, name: String): File {
            // createBitmap rejects a zero width or height, so the view must already be laid out by
            // setup and the idle.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screens/$name.png").absoluteFile
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
