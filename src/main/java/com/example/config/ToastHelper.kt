/*
 * Shows a short toast through the application context held by AppContext.
 */
package com.example.config

import android.widget.Toast

object ToastHelper {
    @JvmStatic
    fun show(message: String) {
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show()
    }
}
