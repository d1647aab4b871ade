package com.example.config.CommonCompose

import androidx.compose.runtime.MutableState

// Runs onClick only if at least `time` ms have passed since the last accepted click.
private class ClickableTimeLambda(
    private val time: Long,
    private val onClick: () -> Unit,
    private val lastClickTime: MutableState<Long>
) : () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Stamps are taken when a click is accepted, so a rejected click does not push the window
        // forward.
        if (currentTime - time >= lastClickTime.value) {
            onClick()
            lastClickTime.value = currentTime
        }
    }

}
