/*
 * Renders a white rounded card in Jetpack Compose with a centered title and subtitle, a full-width
 * image and a gradient button that calls okClick. The button's click handler keeps a remembered
 * timestamp, so taps that come less than a second after an accepted tap never reach okClick.
 */
package com.example.config.dialog.textimage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.config.R

/**
 * Null title, subtitle or buttonText show as empty text, while their padding still takes space.
 * imageRes must be a drawable id that painterResource can load.
 */
@Composable
fun TextImageScreen(
    title: String?,
    subtitle: String?,
    buttonText: String?,
    imageRes: Int,
    okClick: () -> Unit
)
{
    // The horizontal padding comes before background, so the white card sits 30dp in from each
    // side. The bottom padding comes after background, so its 19dp falls inside the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp)
            .background(
                Color.White, shape = RoundedCornerShape(30.dp)
            )
            .padding(bottom = 19.dp)
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start)
    {
        Text(
            modifier = Modifier
                .padding(top = 30.dp)
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally),
            text = title ?: "",
            color = Color(0xFF222222),
            fontSize = 20.sp,
            fontFamily = FontFamily(Font(R.font.metropolis_bold))
        )
        // The 20dp horizontal padding keeps long, centered subtitles away from the card's edges.
        Text(
            modifier = Modifier
                .padding(top = 10.dp)
                .padding(horizontal = 20.dp)
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally),
            text = subtitle ?: "",
            color = Color(0xFF666666),
            fontSize = 15.sp,
            fontFamily = FontFamily(Font(R.font.metropolis_medium)),
            textAlign = TextAlign.Center,
        )
        // Crop scales the image to fill the card's width and clips any overflow. A null content
        // description leaves the image unannounced to accessibility services.
        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 19.dp)
        )
        // The value is kept across recompositions and starts at 0, so the first tap always passes.
        // For example, a tap accepted at 5000 ms blocks a tap at 5900 (4900 < 5000) but allows one
        // at 6000 (5000 >= 5000).
        var lastClickTime by remember {
            mutableStateOf(0L)
        }
        // Used with indication = null, so the button shows no ripple. clickable is applied before
        // the top padding, so the tap area also covers the 16dp gap above the 190 by 40 dp
        // gradient pill.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        Text(
            modifier = Modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = true,
                    onClick = {
                        // Ignores clicks that come within one second of the last accepted click
                        val currentClickTime = System.currentTimeMillis()
                        if (currentClickTime - 1000L >= lastClickTime) {
                            // okClick runs before the timestamp is stored, so if it throws,
                            // lastClickTime keeps its old value and the next tap is not blocked.
                            okClick.invoke()
                            lastClickTime = currentClickTime
                        }
                    }
                )
                .padding(top = 16.dp)
                .width(190.dp)
                .height(40.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFFFF6B44),
                            Color(0xFFFF4444),
                        )
                    ),
                    shape = RoundedCornerShape(20.dp)
                )
                .align(Alignment.CenterHorizontally)
                .wrapContentSize(Alignment.Center),
            text = buttonText ?: "",
            color = Color.White,
            fontSize = 15.sp,
            fontFamily = FontFamily(Font(R.font.metropolis_bold)),
            textAlign = TextAlign.Center
        )

    }
}
