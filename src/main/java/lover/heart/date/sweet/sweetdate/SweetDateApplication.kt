/*
 * Stores the Application in AppContext when the app starts, so helpers such as ToastHelper have a
 * context.
 */
package lover.heart.date.sweet.sweetdate

import android.app.Application
import com.example.config.AppContext

class SweetDateApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContext.context = this
    }
}
