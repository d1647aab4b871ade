package com.example.config

import android.os.SystemClock
import android.view.View

/** The time (ms) within which a second click on the same view is ignored. */
const val SINGLE_CLICK_INTERVAL = 500L

/**
 * Sets [action] as the view's click listener, ignoring clicks that come less than [interval] ms
 * after the last one it let through, so a double tap acts once.
 */
fun View.singleClick(interval: Long = SINGLE_CLICK_INTERVAL, action: (View) -> Unit) {
    // Starts at -interval so the first click always passes: elapsedRealtime() is never negative,
    // so now - last >= interval.
    var last = -interval
    // Each call keeps its own last time, so each view is throttled on its own.
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            action(view)
        }
    }
}
