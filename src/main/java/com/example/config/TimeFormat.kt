package com.example.config

import java.util.Locale

object TimeFormat {
    /** A time left as "HH:MM:SS" (hours can go past 24); nothing left gives "00:00:00". */
    @JvmStatic
    fun formatCountdown(millis: Long): String {
        // Negative time counts as zero and spare milliseconds are dropped, so 1999 ms shows
        // "00:00:01".
        val seconds = maxOf(millis, 0L) / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
