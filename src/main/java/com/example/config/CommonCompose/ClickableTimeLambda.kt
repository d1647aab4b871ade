package com.example.config.CommonCompose

import androidx.compose.foundation.clickable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** A clickable throttled by ClickableTimeLambda; the last accepted click is remembered. */
fun Modifier.clickableTime(time: Long, onClick: () -> Unit): Modifier = composed {
    val lastClickTime = remember { mutableStateOf(0L) }
    clickable(onClick = ClickableTimeLambda(time, onClick, lastClickTime))
}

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
