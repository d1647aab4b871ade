package popupwindow

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

/**
 * A PopupWindow whose owner may take over its closing: with a [PopupCallback] set, a request to
 * close (dismiss(), back, a touch outside) goes to the callback, and [closeWindow] closes.
 */
class CustomPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {
    fun interface PopupCallback {
        fun onDismissRequest()
    }

    private var callback: PopupCallback? = null

    fun setCallback(callback: PopupCallback?) {
        this.callback = callback
    }

    override fun dismiss() {
        // Unit is never null, so super.dismiss() runs only when no callback is set; a callback
        // that calls dismiss() would be asked again, so it must close through closeWindow().
        callback?.onDismissRequest() ?: super.dismiss()
    }

    /** Closes the window, whatever the callback. */
    fun closeWindow() {
        super.dismiss()
    }

    /** Shows the window centred over [parent]'s window. */
    fun show(parent: View) {
        showAtLocation(parent, Gravity.CENTER, 0, 0)
    }
}
