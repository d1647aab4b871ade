package com.example.config

/** Converts sizes in dp to pixels on this device's screen. */
object DimensionUtils {
    /**
     * Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5px.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * AppContext.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
