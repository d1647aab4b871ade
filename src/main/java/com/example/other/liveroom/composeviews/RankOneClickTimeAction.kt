/*
 * Drops clicks arriving within time milliseconds of the last accepted one, keeping that timestamp
 * in the shared MutableState.
 */
package com.example.other.liveroom.composeviews

import androidx.compose.runtime.MutableState
import com.example.config.CommonCompose.LastClickTimeKt

/**
 * 返回带点击间隔限制的点击回调：距上次点击不足 [time] 毫秒时忽略本次点击。
 */
fun RankOneClickTimeAction(
    time: Long,
    lastClickTimeDelegate: MutableState<Long>,
    click: () -> Unit
): () -> Unit {
    return Lambda@{
        val currentClickTime = System.currentTimeMillis()
        // Equivalent to current minus last below time; e.g. time 500, last 1000, current 1400
        // gives 900 < 1000, so ignored.
        if (currentClickTime - time < LastClickTimeKt.getLastClickTime(lastClickTimeDelegate)) {
            return@Lambda
        }
        click.invoke()
        // Recorded only after click returns, so a throwing click leaves the timestamp unchanged.
        LastClickTimeKt.setLastClickTime(lastClickTimeDelegate, currentClickTime)
    }
}
