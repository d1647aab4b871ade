package com.example.config

import android.util.Log

/** The app's log: debug, error and plain lines under a tag. */
object Logger {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * Same as error: the line goes to Log.e under the given tag.
     */
    @JvmStatic
    fun e(tag: String, message: String) = error(tag, message)
}
