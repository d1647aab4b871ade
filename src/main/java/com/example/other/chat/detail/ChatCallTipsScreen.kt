/*
 * Draws a call-limit tip card: a background image stretched over a fixed-height box, a centred
 * description, and a bottom row of action buttons picked from the gift-coin count and VIP level in
 * CallLimitInfo. If coins are positive and a VIP level is set, two equal-width buttons share the
 * row. If only one holds, a single 260dp button is shown. If neither holds, the row is empty. Each
 * button keeps its own remembered tap time and forwards at most one tap per second to clickVip or
 * clickCoins.
 */
package com.example.other.chat.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.config.model.CallLimitInfo
import com.example.other.R

/**
 * Holds no state apart from the per-button tap timestamps. The caller decides what clickVip and
 * clickCoins actually do.
 */
@Composable
fun ChatCallTipsScreen(
    callLimitInfo: CallLimitInfo,
    clickVip: () -> Unit,
    clickCoins: () -> Unit
){
    // Box overlays its children, so the text and the button row are placed by padding and
    // alignment rather than stacked. The 10dp horizontal padding insets the whole card, background
    // included.
    Box(modifier = Modifier.fillMaxWidth()
        .height(190.dp).padding(10.dp, 0.dp)) {
        // FillBounds stretches the drawable to the padded box and ignores its aspect ratio.
        Image(
            painter = painterResource(R.drawable.chat_call_tips_bg),
            contentDescription = null, modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // A null description renders as an empty line. The 69dp top padding pushes the text down
        // from the card's top edge.
        Text(callLimitInfo.callLimitShowDesc ?: "", modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp, 69.dp, 8.dp, 0.dp),
            color = Color.White, fontSize = 13.sp, fontFamily = FontFamily(Font(R.font.metropolis_medium)), textAlign = TextAlign.Center
        )
        // Anchored to the bottom of the 190dp box and lifted 21dp from it, so it sits below the
        // description rather than overlapping it.
        Row(modifier = Modifier.fillMaxWidth()
            .align(Alignment.BottomCenter)
            .padding(10.dp, 0.dp, 10.dp, 21.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            // Null gift coins become -1 and fail the > 0 test. For example, coins 0 with a VIP
            // level of "2" skips this branch and the coins-only branch, and lands in the VIP-only
            // branch.
            if((callLimitInfo.callLimitGiftCoins ?: -1) > 0 && !callLimitInfo.callLimitVipLevel.isNullOrEmpty()){
                // This remembered state exists only while this branch is composed. If the data
                // switches branches, it is dropped and starts again at 0.
                var lastClickTime by remember { mutableStateOf(0L) }
                val interactionSource = remember { MutableInteractionSource() }
                Text("Upgrade VIP", modifier = Modifier
                    .weight(1f)
                    .height(45.dp)
                    .padding(5.dp, 0.dp)
                    .background(Color(0xffFFBE5D), RoundedCornerShape(24.dp))
                    .wrapContentHeight(Alignment.CenterVertically)
                    .clickable(interactionSource = interactionSource, indication = null, enabled = true){
                        // Worked throttle: a tap at 5000 ms fires and stores 5000. A tap at 5600
                        // gives 4600 < 5000 and is ignored. A tap at 6000 gives 5000 >= 5000 and
                        // fires. Starting at 0 lets the first tap through.
                        val currT = System.currentTimeMillis()
                        if(currT - 1000L >= lastClickTime){
                            clickVip.invoke()
                            lastClickTime = currT
                        }
                    },
                    color = Color.White, fontSize = 15.sp, fontFamily = FontFamily(Font(R.font.metropolis_extrabold)), textAlign = TextAlign.Center)
                // A separate timestamp and interaction source, so a tap on Upgrade VIP does not
                // block Say Hi, and the reverse.
                var lastClickTime2 by remember { mutableStateOf(0L) }
                val interactionSource2 = remember { MutableInteractionSource() }
                Row(modifier = Modifier
                    .weight(1f)
                    .height(45.dp)
                    .padding(5.dp, 0.dp)
                    .background(Color(0xff7B3CDE), RoundedCornerShape(24.dp))
                    .clickable(interactionSource = interactionSource2, indication = null, enabled = true){
                        val currT = System.currentTimeMillis()
                        if(currT - 1000L >= lastClickTime2){
                            clickCoins.invoke()
                            lastClickTime2 = currT
                        }
                    },
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center){
                    // The coin button reads as the label, a coin icon and then the gift-coin count
                    // in gold.
                    Text("Say Hi", modifier = Modifier.padding(end = 8.dp),
                        color = Color.White, fontSize = 15.sp, fontFamily = FontFamily(Font(R.font.metropolis_extrabold)), textAlign = TextAlign.Center)
                    Image(painter = painterResource(R.drawable.coins_xx), contentDescription = null, modifier = Modifier.size(18.dp))
                    // This branch is entered only when coins are non-null and positive, so
                    // toString prints a number here.
                    Text(callLimitInfo.callLimitGiftCoins.toString(), modifier = Modifier.padding(start = 2.dp),
                        color = Color(0xffFEC273), fontSize = 13.sp, fontFamily = FontFamily(Font(R.font.metropolis_bold)), textAlign = TextAlign.Center)
                }
            }else if((callLimitInfo.callLimitGiftCoins ?: -1) > 0){
                // Coins-only case: one centred button, fixed at 260dp wide. It adds a hands icon
                // in front of the label.
                var lastClickTime by remember { mutableStateOf(0L) }
                val interactionSource = remember { MutableInteractionSource() }
                Row(modifier = Modifier
                    .width(260.dp)
                    .height(45.dp)
                    .background(Color(0xff7B3CDE), RoundedCornerShape(24.dp))
                    .clickable(interactionSource = interactionSource, indication = null, enabled = true) {
                        // Same one-second throttle as the other buttons, with its own timestamp.
                        val currT = System.currentTimeMillis()
                        if (currT - 1000L >= lastClickTime) {
                            clickCoins.invoke()
                            lastClickTime = currT
                        }
                    },
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center){
                    // fillMaxHeight matches the 45dp row. The 8dp end padding comes out of the
                    // 36dp width, which shrinks the drawn icon.
                    Image(painter = painterResource(R.drawable.chat_call_tips_btn_hands), contentDescription = null,
                        modifier = Modifier
                            .width(36.dp)
                            .fillMaxHeight()
                            .padding(end = 8.dp))
                    Text("Say Hi", modifier = Modifier.padding(end = 8.dp),
                        color = Color.White, fontSize = 15.sp, fontFamily = FontFamily(Font(R.font.metropolis_extrabold)), textAlign = TextAlign.Center)
                    Image(painter = painterResource(R.drawable.coins_xx), contentDescription = null, modifier = Modifier.size(18.dp))
                    Text(callLimitInfo.callLimitGiftCoins.toString(), modifier = Modifier.padding(start = 2.dp),
                        color = Color(0xffFEC273), fontSize = 13.sp, fontFamily = FontFamily(Font(R.font.metropolis_bold)), textAlign = TextAlign.Center)
                }
            }else if(!callLimitInfo.callLimitVipLevel.isNullOrEmpty()){
                var lastClickTime by remember { mutableStateOf(0L) }
                val interactionSource = remember { MutableInteractionSource() }
                // VIP-only case, shown when coins are null or at most 0. wrapContentHeight centres
                // the label vertically inside the fixed 45dp pill, because Text has no vertical
                // alignment of its own.
                Text("Upgrade VIP", modifier = Modifier
                    .width(260.dp)
                    .height(45.dp)
                    .background(Color(0xffFFBE5D), RoundedCornerShape(24.dp))
                    .wrapContentHeight(Alignment.CenterVertically)
                    .clickable(interactionSource = interactionSource, indication = null, enabled = true) {
                        // Throttled the same way as the other buttons. A null or empty VIP level
                        // never reaches here, because that case renders no button at all.
                        val currT = System.currentTimeMillis()
                        if (currT - 1000L >= lastClickTime) {
                            clickVip.invoke()
                            lastClickTime = currT
                        }
                    },
                    color = Color.White, fontSize = 15.sp, fontFamily = FontFamily(Font(R.font.metropolis_extrabold)), textAlign = TextAlign.Center)
            }
        }
    }
}
