/*
 * Shows a timed combo button for a lucky gift: a background image, an "x" total label and a ring
 * arc that empties over countdownSeconds. Each new comboId restarts both the arc animation and a
 * per-second integer countdown held in a MutableState. onTimeFinish fires only when the arc
 * animation runs to its end. Taps on the arc canvas pass through clickableTime, so at most one per
 * second reaches onComboClick. Small MutableState<Int> extensions wrap reading and writing that
 * countdown.
 */
package com.example.config.dialog.gift.lucky

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.config.CommonCompose.clickableTime
import com.example.config.R
import kotlinx.coroutines.delay

@Composable
fun LuckyGiftComboScreen(
    comboId: Int,
    giftCount: Int,
    batchSize: Int,
    countdownSeconds: Int,
    buttonSize: Int,
    onComboClick: () -> Unit,
    onTimeFinish: () -> Unit,
) {
    // Nothing is composed and no effect starts unless both giftCount and comboId are positive.
    if (giftCount <=0 ||comboId <= 0) return
    val density = LocalDensity.current
    val strokeWidth = with(density) {  5.dp.toPx()}
    // Used below as both the width and height of the arc's square, so the ring is this wide
    // across.
    val radius = with(density) {  84.dp.toPx()}
    val countState = remember {
        mutableStateOf(countdownSeconds)
    }
    val animSweep = remember { Animatable(1f)
    }
    // Keyed on comboId: a new combo cancels the running coroutine and starts again from a full
    // ring, so the interrupted combo never reaches onTimeFinish.
    LaunchedEffect(comboId){
        countState.setComboCount(countdownSeconds)
        animSweep.snapTo(1f)
        // Linear over countdownSeconds seconds: for example, 5 gives a 5000 ms tween, so the sweep
        // drops by 0.2 each second.
        val result =animSweep.animateTo(
        0f,
        tween(durationMillis = countdownSeconds * 1000, delayMillis = 0, easing = LinearEasing)
    )
        if (result.endReason == AnimationEndReason.Finished) {
            onTimeFinish()
        }

    }

    // Keyed on the current count: each decrement changes the key and restarts this effect, so it
    // ticks once a second down to 0 and then stops.
    LaunchedEffect(countState.readComboCount()) {
        if (countState.getComboCount() > 0) {
            delay(1000)
            countState.setComboCount(countState.getComboCount() - 1)
        }
    }

    // For example, giftCount 3 and batchSize 10 give "x30". It is rebuilt only when either input
    // changes.
    val comboText = remember(giftCount,batchSize) {
        AnnotatedString(
            "x${giftCount * batchSize}",
        )
    }

    val painter = painterResource(R.drawable.btn_combo_bg)
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(buttonSize.dp)
    )

    Text(
        modifier = Modifier
            .padding(top = 63.dp),
        text = comboText,
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = Color.White,
            fontSize = 15.sp,
            fontFamily = FontFamily(
                Font(R.font.metropolis_extrabolditalic),

                )
        ))
   // The arc starts at 270 degrees, the top, and sweeps animSweep * 360 degrees, so a half ring
   // remains at 0.5. It is centred in the canvas by offsetting its square by half the leftover
   // space.
   Canvas(modifier = Modifier.size(buttonSize.dp).clickableTime(1000){
       onComboClick()
   }, onDraw = {
        val gradientColors = listOf(
            Color(0xFFFEFFA1),
            Color(0xFFFFB762),
            Color(0xFFFEFFA1)
        )
        val startX = (size.width - radius) / 2
        val startY = (size.height - radius) / 2
        drawArc(
            brush = Brush.sweepGradient(colors = gradientColors),
            startAngle = 270f,
            sweepAngle = animSweep.value * 360f,
            useCenter = false,
            topLeft = Offset(startX, startY),
            size = Size(radius, radius),
            style = Stroke(strokeWidth, cap = StrokeCap.Round),
        )
    })

}

/**
 * Reading value during composition, as the effect key does, makes the composable recompose
 * whenever the count changes.
 */
private fun MutableState<Int>.readComboCount(): Int {
    return this.value
}

private fun MutableState<Int>.writeComboCount(comboCount: Int) {
    this.value = comboCount
}


/**
 * These public accessors only delegate to the private read and write helpers.
 */
fun MutableState<Int>.getComboCount(): Int {
    return this.readComboCount()
}

fun MutableState<Int>.setComboCount(comboCount: Int) {
    this.writeComboCount(comboCount)
}
