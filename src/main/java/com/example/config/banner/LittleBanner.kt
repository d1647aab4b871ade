/*
 * Draws a small banner carousel: each string in bannerList is mapped to a drawable by
 * getBannerIconResId and shown as one page of a HorizontalPager. A row of dots marks the current
 * page, and the pager advances every five seconds unless a pointer is down. Page changes are
 * reported through onPageChanged, and they also scroll the dot row. The tiger page adds a bobbing
 * coin, a per-character animated tigerCoins counter, and a one-shot SVGA coin animation that
 * replays whenever tigerCoins changes. That animation is played by SvgaPlayer, which clears
 * showSvga again through its onFinished callback.
 */
package com.example.config.banner

import constants.BannerType
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.config.CommonConfig
import com.example.config.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.delay

/**
 * Matches the banner type string against each BannerType value by equality; any string that
 * matches none still gets a page, drawn with the wealth-level icon.
 */
@Composable
fun getBannerIconResId(type: String): Int {
    return when (type) {
        BannerType.wealthLevel() -> R.drawable.banner_wealth_level_new1
        BannerType.extraCoins() -> R.drawable.banner_extra_coins_new1
        BannerType.pickCg() -> R.drawable.pick_cg_entrance
        BannerType.tiger() -> R.drawable.recommend_tiger_entrance
        BannerType.rewardTask() -> R.drawable.feed_banner_reward_task
        BannerType.lotteryGame() -> R.drawable.feed_banner_lottery_game
        BannerType.slotRank() -> R.drawable.banner_icon_slot_rank
        BannerType.giftRank() -> R.drawable.banner_icon_gift_rank
        BannerType.racer() -> R.drawable.icon_game_racer
        BannerType.greedy() -> R.drawable.icon_game_greedy
        else -> R.drawable.banner_wealth_level_new1
    }
}


@OptIn(ExperimentalPagerApi::class)
@Composable
fun LittleBanner(
    width: Int,
    height: Int,
    bannerList: SnapshotStateList<String>,
    tigerCoins: String,
    enabled: Boolean,
    onPageChanged: (Int) -> Unit,
    imageClick: (Int) -> Unit
) {
    // Returns before any state is remembered, so while disabled nothing is drawn, no effect runs
    // and nothing auto-scrolls.
    if (!enabled) return
    val listState = rememberLazyListState()
    val pagerState = rememberPagerState()
    // Starts at -1 so the first page-change effect, for page 0, counts as a forward move (-1 < 0).
    var pageIndex by remember { mutableStateOf(-1) }
    // Set by the pager's pointer loop and used as the key of the auto-scroll effect, so every
    // press or release restarts that effect.
    var isTouching by remember { mutableStateOf(false) }
    // Holds the view passed to onLoaded so that onFinished can stop that same view.
    var svgaView by remember { mutableStateOf<SVGAImageView?>(null) }
    // Set by the tigerCoins effect and cleared by SvgaPlayer's onFinished, so the SVGA overlay
    // exists only for one playthrough.
    var showSvga by remember { mutableStateOf(false) }


    // The width and height ints are taken as dp values.
    Box(
        modifier = Modifier
            .height(Dp(height.toFloat()))
            .width(Dp(width.toFloat())),
        contentAlignment = Alignment.TopStart
    ) {
        // An empty list draws nothing inside the box, and the dot row appears only when there are
        // at least two banners.
        if (bannerList.size > 0) {
            if (bannerList.size > 1) {
                // Capped at 44 dp wide with 10 dp padding on each side, which leaves 24 dp of
                // room; each dot takes 4 dp plus 2 dp of padding, so four dots fit at once,
                // matching the size > 4 checks in the page-change effect.
                LazyRow(
                    modifier = Modifier
                        .widthIn(max = Dp(44f))
                        .align(Alignment.BottomCenter)
                        .background(
                            Color(0x3351265B),
                            RoundedCornerShape(Dp(8f))
                        )
                        .padding(Dp(10f), Dp(14f), Dp(10f), Dp(2f)),
                    state = listState
                ) {
                    // A dot is red when its index equals the pager's current page and grey
                    // otherwise.
                    items(bannerList.size) { current ->
                        Box(
                            modifier = Modifier
                                .padding(horizontal = Dp(1f))
                                .size(Dp(4f))
                                .background(
                                    color = if (pagerState.currentPage == current) {
                                        Color(0xFFFF4444)
                                    } else {
                                        Color(0xFF9A8299)
                                    },
                                    shape = CircleShape
                                )
                        )
                    }
                }
            }

            HorizontalPager(
                count = bannerList.size,
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    // 按下时暂停自动滚动
                    .pointerInput(Unit) {
                        // Listens in the Initial pass, so presses are seen before the pager's drag
                        // handling consumes them, and the IgnoreConsumed checks still fire when
                        // they are consumed.
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent(PointerEventPass.Initial)
                                // Only the first pointer of each event is checked.
                                val change = event.changes.firstOrNull()
                                // Going true cancels the running auto-scroll effect, and the
                                // relaunched effect returns at once; going false relaunches it
                                // with a fresh five-second wait.
                                if (change?.changedToDownIgnoreConsumed() == true) {
                                    isTouching = true

                                } else if (change?.changedToUpIgnoreConsumed() == true) {
                                    isTouching = false
                                }
                            }
                        }
                    }
                    .height(Dp(55f))
            ) { current ->
                if (bannerList.size > 0 && current<bannerList.size) {
                    val icon = getBannerIconResId(bannerList[current])

                    // Each page keeps its own last-click time, starting at 0 so the first click
                    // always passes.
                    val lastClickTime = remember { mutableStateOf(0L) }
                    val debounceTime = 1000L

                    Box(modifier = Modifier.fillMaxSize()) {
                        Image(
                            painter = painterResource(id = icon),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    val currentTime = System.currentTimeMillis()
                                    // A click is accepted only if at least 1000 ms have passed
                                    // since the last accepted click: after an accepted click at
                                    // t=5000, a click at 5600 fails (4600 < 5000) and a click at
                                    // 6000 passes (5000 >= 5000).
                                    if (currentTime - debounceTime >= lastClickTime.value) {
                                        // Reports the pager's currentPage to the caller.
                                        imageClick(pagerState.currentPage)
                                        lastClickTime.value = currentTime
                                    }

                                }
                        )


                        // Only the tiger banner gets the SVGA, coin and counter overlay.
                        if (bannerList[current] == BannerType.tiger()) {
                            if (showSvga&&enabled) {
                                // Drawn after the image, so it sits on top of it and fills the
                                // page.
                                SvgaPlayer(
                                    modifier = Modifier.fillMaxSize(),
                                    svgaFileName = "coin_scatter.svga",
                                    onLoaded = { view -> svgaView = view },
                                    onFinished = {
                                        svgaView?.stopAnimation()
                                        showSvga = false
                                    }
                                )
                            }



                            Column(
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                            ) {
                                // The coin transition exists only while this page is the current
                                // one, so neighbouring pages that are composed but not current
                                // don't run it.
                                if (enabled && current == pagerState.currentPage) {
                                    val infiniteTransition =
                                        rememberInfiniteTransition()
                                    // Moves from -1 to 1 and back, 700 ms each way, so the coin
                                    // bobs through 2 dp in a 1400 ms cycle.
                                    val y = infiniteTransition.animateFloat(
                                        initialValue = -1f,
                                        targetValue = 1f,
                                        animationSpec = infiniteRepeatable(
                                            animation = tween(
                                                durationMillis = 700,
                                                easing = LinearOutSlowInEasing
                                            ),
                                            repeatMode = RepeatMode.Reverse,
                                        )
                                    )
                                    Image(
                                        painter = painterResource(id = R.drawable.coins_xx),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(top = Dp(5f))
                                            .offset(y = Dp(y.value))
                                            .size(Dp(16f))
                                            .align(Alignment.CenterHorizontally)
                                    )
                                    // Passes the latest tigerCoins, so each changed character
                                    // animates in AnimatedText.
                                    AnimatedText(Modifier, rememberUpdatedState(tigerCoins).value)
                                }
                            }
                        }
                        // The dot depends on the CommonConfig flag, which is read whenever this
                        // page recomposes.
                        if (BannerType.rewardTask() == bannerList[current] && CommonConfig.getInstance().isRewardTaskDotVisible()) {
                            // Padding is applied before the background, so the 20×10 dp box draws
                            // a 10×10 dp red circle at its top-end corner.
                            Box(
                                modifier = Modifier
                                    .width(Dp(20f))
                                    .height(Dp(10f))
                                    .padding(end = Dp(10f))
                                    .align(Alignment.TopEnd)
                                    .background(Color.Red, shape = CircleShape)
                            )
                        }
                    }
                }
            }
        }
    }

    // 页面变化监听
    LaunchedEffect(key1 = pagerState.currentPage) {
        // Also runs for the initial page 0, so the caller hears about the first page shown.
        onPageChanged(pagerState.currentPage)
        if (pageIndex < pagerState.currentPage) {
            // With more than four banners, reaching a page that is a multiple of 3 scrolls that
            // page's dot to the start of the row, as far as the row can scroll; for example, page
            // 3 of 7 shows dots 3 to 6.
            if (bannerList.size > 4 && pagerState.currentPage % 3 == 0) {
                listState.scrollToItem(pagerState.currentPage)
            }
        } else {
            // A backward move to page 1, or a wrap from the last page to 0, brings the dot row back
            // to its start.
            if (bannerList.size > 4 && pagerState.currentPage <= 1) {
                listState.scrollToItem(0)
            }
        }
        // Stored so that the next change can be told apart as a forward or a backward move.
        pageIndex = pagerState.currentPage
    }

    // 自动滚动逻辑
    LaunchedEffect(key1 = isTouching) {
        // While pressed the loop doesn't run at all; releasing changes the key and starts the loop
        // again.
        if (isTouching) {
            return@LaunchedEffect
        }
        // The first advance comes five seconds after launch or after release.
        delay(5000)
        while (true) {
            if (bannerList.size > 1) {
                // The modulo wraps the last page back to 0: with 3 banners, page 2 goes to page 0.
                pagerState.animateScrollToPage((pagerState.currentPage + 1) % bannerList.size)
            }
            // Checked after each animated scroll, so a press during the scroll stops the loop as
            // soon as that scroll returns.
            if (isTouching) {
                break
            }
            delay(5000)
        }
    }
    // Runs on first composition and on every change of tigerCoins, so the SVGA plays once at the
    // start and once more per new value.
    LaunchedEffect(key1 =tigerCoins ) {
        showSvga=true
    }
}

/**
 * Gives each character position its own AnimatedContent, so only the characters that change
 * animate: the old one slides up and fades out while the new one slides up into place.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedText(modifier: Modifier, text: String) {
    Row(modifier = modifier) {
        text.forEach { char ->
            AnimatedContent(
                targetState = char,
                transitionSpec = {
                    slideIntoContainer(
                        towards = AnimatedContentTransitionScope.SlideDirection.Up
                    ) with fadeOut() + slideOutOfContainer(towards = AnimatedContentTransitionScope.SlideDirection.Up)
                }
            ) { targetChar ->
                Text(
                    text = targetChar.toString(),
                )
            }
        }
    }
}

/**
 * Wraps an SVGAImageView in an AndroidView and decodes the named asset file in the update block;
 * once decoding succeeds, it plays one loop and then calls onFinished.
 */
@Composable
fun SvgaPlayer(
    modifier: Modifier = Modifier,
    svgaFileName: String,
    onLoaded: (SVGAImageView) -> Unit = {},
    onFinished: () -> Unit = {},
) {
    val context = LocalContext.current
    // Remembered, so factory and update work on the same view instance across recompositions.
    val svgaImageView = remember { SVGAImageView(context) }
    val parser = remember { SVGAParser(context) }

    AndroidView(
        factory = { svgaImageView },
        modifier = modifier,
        update = { view ->
            parser.decodeFromAssets(svgaFileName, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // With a single loop, onFinished fires after one playthrough, which clears
                    // showSvga and removes the player.
                    view.loops = 1
                    // Hands the view to the caller before the video is set and the callback is
                    // attached.
                    onLoaded(view)
                    view.setVideoItem(videoItem)
                    view.callback = object : SVGACallback {
                        override fun onStep(frame: Int, percentage: Double) {}
                        override fun onFinished() {
                            onFinished.invoke()
                        }

                        override fun onPause() {}
                        override fun onRepeat() {}
                    }
                    // The true flag starts playback from frame 0.
                    view.stepToFrame(0, true)
                }

                // A decode failure leaves the view empty and never calls onLoaded or onFinished.
                override fun onError() {}
            })
        }
    )
}
