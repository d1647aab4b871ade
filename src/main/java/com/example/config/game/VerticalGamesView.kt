/*
 * Renders a 64dp-wide vertical list of game entry icons, bottom-aligned in its box, and draws
 * nothing when gameList is empty. Each row's icon comes either from a remote URL through Coil or
 * from a local drawable chosen by game type. A click passes the item's uri to onClick, at most
 * once per second per row. The coin game row also shows a bobbing coin image with the tigerCoins
 * text. The shared isRuning flag ties them together: it is set when tigerCoins changes, and while
 * true the coin row plays a coin-scatter SVGA overlay, which clears the flag when it finishes.
 */
package com.example.config.game

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.rememberImagePainter

import com.example.config.GameIcons
import com.example.config.ImageUrl
import com.example.config.R
import com.example.config.banner.AnimatedText
import com.example.config.banner.SvgaPlayer
import com.example.config.model.liveroom.GameBean
import com.opensource.svgaplayer.SVGAImageView

import coil.request.ImageRequest

import games.GameTypes

@Composable
fun VerticalGamesView(gameList: List<GameBean>, tigerCoins: String, onClick: (uri: String) -> Unit) {
    /** 垂直滑动列表 */
    val state = rememberLazyListState()
    // Holds the SVGAImageView that SvgaPlayer hands back through onLoaded, so that onFinished can
    // stop that same view; it lives at the top level and is not per row.
    var view by remember { mutableStateOf<SVGAImageView?>(null) }
    // Shared by every row, but only the coin game row reads it; the LaunchedEffect at the bottom
    // sets it and the SVGA onFinished callback clears it.
    var isRuning by remember { mutableStateOf(false) }


    // The fixed 64dp width is what sizes every icon, since rows and images only fill the available
    // width.
    Box(modifier = Modifier.width(64.dp)) {
        // An empty list skips the LazyColumn entirely, leaving an empty 64dp box.
        if (gameList.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                state = state,
            ) {
                // Rows are addressed by position only, with no keys, so remembered per-row state
                // such as the last click time stays with a position rather than with a particular
                // GameBean if the list changes order.
                items(gameList.size) { index ->
                    if (index < gameList.size) {
                        val item = gameList[index]
                        // Starts at 0, so the first click on a row always passes the one-second
                        // check below.
                        var bannerLastClickTime by remember { mutableStateOf(0L) }
                        // One interaction source serves whichever image branch is shown; both
                        // clickables pass a null indication, so no press ripple is drawn.
                        val interactionSource = remember { MutableInteractionSource() }
                        Column(
                            Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Fixed 50dp cell where the icon, the optional SVGA overlay and the
                            // coin column are stacked on top of each other.
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .height(50.dp)) {
                                // Taken only when iconUrl is non-empty and starts with "https",
                                // since that prefix also satisfies the "http" check; any other
                                // value, plain http included, uses the local icon branch.
                                if (item.iconUrl?.isNotEmpty() == true && item.iconUrl?.startsWith("http") == true && item.iconUrl?.startsWith(
                                        "https"
                                    ) == true
                                ) { //如果是远程地址，使用coil框架加载
                                    /** 加载网络图片 */
                                    // 构建请求对象
                                    val request = ImageRequest.Builder(LocalContext.current)
                                        .data(ImageUrl(item.iconUrl!!).toStringUrl())
                                        .crossfade(true)
                                        .placeholder(R.drawable.tiger_entrance_new)
                                        .build()
                                    // The request shows tiger_entrance_new as a placeholder until
                                    // the remote image loads, and crossfades when it arrives.
                                    val imagePainter = rememberImagePainter(request)
                                    Image(
                                        imagePainter,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clickable(
                                                interactionSource, null, true, null, null
                                            ) {
                                                // Debounce example: a click at 5000 ms records 5000;
                                                // a click at 5600 gives 4600, which is below 5000,
                                                // so it is ignored; a click at 6000 gives 5000,
                                                // which passes and records 6000.
                                                val currentTime = System.currentTimeMillis()
                                                if (currentTime - 1000 >= bannerLastClickTime) {
                                                    // 执行点击操作
                                                    onClick(item.uri)
                                                    bannerLastClickTime = currentTime
                                                }
                                            }
                                    )
                                } else {
                                    // Fallback for missing or non-https URLs: the drawable is
                                    // resolved from the item's type, not from its URL.
                                    val painter = painterResource(id = GameIcons.iconRes(item.type))//加载本地图片
                                    Image(
                                        painter,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clickable(
                                                interactionSource, null, true, null, null
                                            ) {
                                                // Same one-second debounce as the remote branch,
                                                // sharing this row's bannerLastClickTime.
                                                val currentTime = System.currentTimeMillis()
                                                if (currentTime - 1000 >= bannerLastClickTime) {
                                                    // 执行点击操作
                                                    onClick(item.uri)
                                                    bannerLastClickTime = currentTime
                                                }
                                            }
                                    )
                                }


                                // Only the coin game entry gets the coin overlay and counter;
                                // other rows show just their icon.
                                if (item.type == GameTypes.coinGameType()){
                                    if (isRuning) {
                                        // Drawn over the icon only while isRuning is true; once
                                        // onFinished sets it false, the player leaves composition
                                        // until tigerCoins changes again.
                                        SvgaPlayer(
                                            modifier = Modifier
                                                .fillMaxSize(),
                                            svgaFileName = "coin_scatter.svga",
                                            onLoaded = {
                                                view = it
                                            }, onFinished = {
                                                view?.stopAnimation()
                                                isRuning = false
                                            }
                                        )
                                    }

                                    // Top-centered inside the 50dp cell, so the coin and the count
                                    // sit over the upper part of the icon.
                                    Column(
                                        modifier = Modifier.align(Alignment.TopCenter)
                                    ) {
                                        val infiniteTransition = rememberInfiniteTransition()
                                        // Moves from -1 to 1 and back every 700 ms, so the coin
                                        // image below bobs vertically within a 2dp range.
                                        val animatedOffset by infiniteTransition.animateFloat(
                                            initialValue = -1f,
                                            targetValue = 1f,
                                            animationSpec = infiniteRepeatable(
                                                animation = tween(
                                                    durationMillis = 700, easing = LinearOutSlowInEasing
                                                ), repeatMode = RepeatMode.Reverse
                                            )
                                        )

                                        Image(
                                            modifier = Modifier
                                                .padding(top = 5.dp)
                                                .offset(y = animatedOffset.dp)
                                                .size(16.dp)
                                                .align(Alignment.CenterHorizontally),
                                            painter = painterResource(id = R.drawable.coins_xx), contentDescription = null
                                        )

                                        // Displays the tigerCoins string passed in by the caller,
                                        // unchanged.
                                        AnimatedText(
                                            modifier = Modifier,
                                            text = tigerCoins,
                                        )
                                    }
                                }

                            }
                            // Gap of 15dp after each 50dp icon cell, making each row 65dp tall.
                            Spacer(
                                modifier = Modifier
                                    .height(15.dp)
                            )
                        }
                    }

                }
            }
        }
    }
    // Runs on first composition and again each time tigerCoins changes, so the scatter animation
    // also plays once when the view first appears. Setting the flag while an animation is already
    // running changes nothing, so it does not restart.
    LaunchedEffect(tigerCoins) {
        isRuning = true
    }
}
