package com.example.config

/** The badge art of a user level: one look for each band of ten levels, the last open-ended. */
object LevelResources {
    /**
     * Levels 0–9 are low, 10–19 mid, and 20 and up high. Negative levels count as low.
     */
    @JvmStatic
    fun levelBackground(level: Int): Int = when {
        level < 10 -> R.drawable.level_bg_low
        level < 20 -> R.drawable.level_bg_mid
        else -> R.drawable.level_bg_high
    }

    @JvmStatic
    fun levelIcon(level: Int): Int = when {
        level < 10 -> R.drawable.level_icon_low
        level < 20 -> R.drawable.level_icon_mid
        else -> R.drawable.level_icon_high
    }
}
