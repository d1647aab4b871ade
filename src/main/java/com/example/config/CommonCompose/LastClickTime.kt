package com.example.config.CommonCompose

import androidx.compose.runtime.MutableState

/** Reads and writes the time of the last accepted click kept in a [MutableState]. */
object LastClickTimeKt {
    @JvmStatic
    fun getLastClickTime(lastClickTime: MutableState<Long>): Long = lastClickTime.value

    @JvmStatic
    fun setLastClickTime(lastClickTime: MutableState<Long>, time: Long) {
        // Writing the state triggers recomposition of anything that reads it.
        lastClickTime.value = time
    }
}
