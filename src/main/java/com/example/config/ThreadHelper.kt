package com.example.config

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Runs work off the main thread, and hands results back to it. */
object ThreadHelper {
    /**
     * One thread, so background blocks run one at a time, in the order they were posted.
     */
    private val background = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runInBackground(block: () -> Unit) {
        background.execute(block)
    }

    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        main.post(block)
    }
}
