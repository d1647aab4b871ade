/*
 * Shows a small auto-rotating carousel of promo banners, where each entry of the string list is a
 * banner type mapped by getBannerDrawable to an image inside a HorizontalPager, with a dot
 * indicator row when there is more than one. Pointer input sets isTouching, which restarts the
 * auto-scroll effect, while a second effect keeps the dot row scrolled in step with the pager and
 * reports page changes. Each new tigerCoins value sets showSvga, so the PLAY_TIGER card plays the
 * coin-scatter SVGA once, and SvgaAnimation's finish callback clears the flag again. The coin
 * amount is drawn by AnimatedText, which animates each character with the shared
 * BannerSlideTransition.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import constant.Banner

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.comhub.onlinechat.android.video.R
import com.example.config.CommonConfig
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import kotlinx.coroutines.delay

/**
 * Draws the banner box and runs its page-sync, auto-scroll and coin-animation effects; imageClick
 * and onPageChanged receive indexes into bannerList.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun RecommendBanner(
    bannerList: SnapshotStateList<String>,
    tigerCoins: String,
    show: Boolean,
    onPageChanged: (Int) -> Unit,
    imageClick: (Int) -> Unit
) {

    // Because this returns before any remember call, hiding the banner drops all of its state, so
    // showing it again restarts at page 0 with fresh flags.
    if (!show) return
    val listState = rememberLazyListState()
    val pagerstate = rememberPagerState()

    // Page the sync effect last handled, read only to tell forward moves from backward ones.
    var currentPage by remember { mutableStateOf(-1) }
    // Key of the auto-scroll effect, so every press or release cancels and relaunches that effect.
    var isTouching by remember { mutableStateOf(false) }

    // View handed back by SvgaAnimation once the file is decoded, kept so the finish callback can
    // stop it.
    var selimgView: SVGAImageView? by remember { mutableStateOf(null) }

    // Gates the coin-scatter SVGA: set by the tigerCoins effect and cleared when one play
    // finishes.
    var showSvga by remember { mutableStateOf(false) }

    Box(
        Modifier
            .width(80.dp)
            .height(64.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // With an empty list nothing is drawn, but the outer Box still takes its 80x64 dp.
        if (bannerList.size > 0) {
            if (bannerList.size > 1) {
                // Max width 44 dp minus 20 dp of horizontal padding leaves 24 dp, and each dot
                // takes 6 dp (4 dp plus 1 dp per side), so about four dots are visible; that is
                // why the sync effect scrolls this row only for lists longer than 4.
                LazyRow(
                    modifier = Modifier
                        .widthIn(max = 44.dp)
                        .align(Alignment.BottomCenter)
                        .background(
                            Color(0xCC51265B),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(start = 10.dp,top=14.dp, end = 10.dp,bottom=2.dp),
                    state = listState
                ) {
                    // Reads pagerstate.currentPage, so the dots recompose and the red one moves
                    // with every page change.
                    items(bannerList.size) { index ->
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 1.dp)
                                .size(4.dp)
                                .background(
                                    if (pagerstate.currentPage == index) Color(0xFFFF4444) else Color(0xFF9A8299),
                                    shape = CircleShape
                                )
                        )

                    }
                }
            }


            // The pager covers y 0 to 55 dp and is drawn after the dot row, which sits at 44 to 64
            // dp (14 dp top padding, 4 dp dot, 2 dp bottom), so it hides the row's padded top
            // while the dots at 58 to 62 dp stay visible.
            HorizontalPager(
                count = bannerList.size,
                state = pagerstate,
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // Listens in the Initial pass without consuming anything, so it sees
                        // presses before the pager's drag and click handling while swipes and taps
                        // still work.
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent(PointerEventPass.Initial)
                                // Only the first pointer's change decides the touching state.
                                val touch = event.changes.firstOrNull()
                                if (touch?.changedToDownIgnoreConsumed() == true) {
                                    isTouching = true
                                } else if (touch?.changedToUpIgnoreConsumed() == true) {
                                    isTouching = false
                                }
                            }
                        }
                    }
                    .height(55.dp)
            ) { page ->
                if (bannerList.size > 0 && page < bannerList.size) {
                    // Unknown type strings fall back to the wealth-level image inside
                    // getBannerDrawable.
                    val drawableId = getBannerDrawable(bannerList[page])
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // Remembered per page content; a click is dropped unless 1000 ms have
                        // passed since the last accepted one, e.g. taps at 5000, 5600 and 6000 ms
                        // fire at 5000 and 6000 only.
                        var lastClickTime by remember { mutableStateOf(0L) }
                        Image(
                            painter = painterResource(id = drawableId),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    enabled = true,
                                    onClick = {
                                        val currentTime = System.currentTimeMillis()
                                        if (currentTime - 1000L >= lastClickTime) {
                                            // Reports the pager's current page rather than this
                                            // lambda's page value.
                                            imageClick(pagerstate.currentPage)
                                            lastClickTime = currentTime
                                        }

                                    }
                                )
                        )

                        // SVGA 金币动画和金额，只显示在 tigerCoin 卡片
                        if (bannerList[page] == Banner.PLAY_TIGER) {
                            // Plays the scatter once per tigerCoins change; onAnimationStop then
                            // sets showSvga to false, which removes the SVGA view from
                            // composition.
                            if (showSvga && show) {
                                SvgaAnimation(
                                    modifier = Modifier
                                        .fillMaxSize(),
                                    svgaFileName = "coin_scatter.svga",
                                    onSvgaLoaded = {
                                        selimgView = it
                                    },
                                    onAnimationStop = {
                                        selimgView?.stopAnimation()
                                        showSvga = false
                                    }
                                )
                            }

                            // Holds the bobbing coin icon above the coin amount, centred at the
                            // top of the card.
                            Column(
                                modifier = Modifier.align(Alignment.TopCenter),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Composed only for the selected page, so the infinite transition
                                // runs only while the tiger card is on screen and is dropped when
                                // it leaves.
                                if (show && page == pagerstate.currentPage) {
                                    val infiniteTransition = rememberInfiniteTransition()
                                    // Moves from -1 to 1 dp over 700 ms and back, so the coin bobs
                                    // 2 dp in a 1.4 s cycle.
                                    val animatedOffset = infiniteTransition.animateFloat(
                                        initialValue = -1f,
                                        targetValue = 1f,
                                        animationSpec = infiniteRepeatable(
                                            animation = tween(
                                                700,
                                                easing = LinearOutSlowInEasing
                                            ),
                                            repeatMode = RepeatMode.Reverse,
                                        )
                                    )
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_coin),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(top = 5.dp)
                                            .offset(y = animatedOffset.value.dp)
                                            .size(16.dp)
                                            .align(Alignment.CenterHorizontally)
                                    )

                                    // rememberUpdatedState hands the latest tigerCoins string to
                                    // AnimatedText, which animates only the characters that
                                    // change.
                                    AnimatedText(modifier = Modifier, rememberUpdatedState(tigerCoins).value)
                                }
                            }
                        }



                        // Red dot only on the PROFITING_SWEET card, and only when the config flag
                        // is on when this page composes.
                        if (bannerList[page] == Banner.PROFITING_SWEET && CommonConfig.getInstance().isShowBannerRedDot()) {
                            Box(
                                modifier = Modifier
                                    .width(20.dp)
                                    .height(10.dp)
                                    .padding(end = 10.dp)
                                    .align(Alignment.TopEnd)
                                    .background(
                                        Color.Red,
                                        shape = CircleShape
                                    )
                            )
                        }
                    }
                }
            }

        }

    }
    // Keeps the indicator row in step with the pager. Going forward on a list of more than 4
    // banners, it jumps the dots to the page only when the page index is a multiple of 3 (pages 3,
    // 6, 9). Going back, it resets the row to item 0 when page 1 is reached, or page 0 on a wrap
    // from the last page. currentPage starts at -1, so the first run always counts as forward.
    LaunchedEffect(pagerstate.currentPage) {
        // Fires for every new page, including page 0 on the first run.
        onPageChanged(pagerstate.currentPage)
        if (currentPage < pagerstate.currentPage) {
            if (bannerList.size > 4) {
                if (pagerstate.currentPage % 3 == 0) {
                    listState.scrollToItem(pagerstate.currentPage)
                }

            }
        } else {
            if (bannerList.size > 4) {
                if (pagerstate.currentPage <= 1) {

                    listState.scrollToItem(0)
                }


            }

        }
        // Stored after any scroll so the next run compares against this page.
        currentPage = pagerstate.currentPage
    }
    // Auto-scroll: while touched, the effect returns at once; after release it waits 5 s and then
    // advances every 5 s, wrapping with modulo, e.g. with 3 banners page 2 goes to (2+1)%3 = 0.
    LaunchedEffect(isTouching) {
        if (isTouching) return@LaunchedEffect
        delay(5000)
        while (true) {

            if (bannerList.size > 1) {
                // animateScrollToPage suspends until the animation ends, so each 5 s delay starts
                // after the page has settled.
                pagerstate.animateScrollToPage((pagerstate.currentPage + 1) % (bannerList.size))

            }

            if (isTouching) break
            delay(5000)
        }

    }

    // Runs on first composition and on every new tigerCoins value, arming one coin-scatter play.
    LaunchedEffect(tigerCoins) {
        showSvga = true
    }


}

/**
 * One AnimatedContent per character position, keyed by that position's char, so "120" to "125"
 * animates only the last digit; positions added by a longer string appear without a transition.
 */
@Composable
fun AnimatedText(modifier: Modifier,text: String) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, modifier = modifier) {
        text.forEach { ichar ->
            AnimatedContent(
                targetState = ichar,
                transitionSpec = BannerSlideTransition.instance
            ) { char ->
                Text(text = char.toString())
            }
        }
    }
}

/**
 * Function object used as transitionSpec; the single companion instance gives AnimatedText the
 * same spec on every recomposition.
 */
private class BannerSlideTransition private constructor() : Function1<AnimatedContentTransitionScope<Char>, ContentTransform> {
    override fun invoke(scope: AnimatedContentTransitionScope<Char>): ContentTransform {
        return with(scope) {
            // The new character slides up into the container while the old one fades and slides up
            // out; with pairs the enter and exit transitions.
            slideIntoContainer(
                towards = AnimatedContentTransitionScope.SlideDirection.Up
            ) with fadeOut() + slideOutOfContainer(towards = AnimatedContentTransitionScope.SlideDirection.Up)
        }
    }

    companion object {
        val instance = BannerSlideTransition()

    }
}

/**
 * Maps a Banner type constant to its drawable, with the wealth-level image for any unmatched
 * value.
 */
@Composable
fun getBannerDrawable(type: String): Int {

    return when (type) {
        Banner.WEALTH_LEVEL -> R.drawable.banner_wealth_level_new1
        Banner.PRIME_BANNER -> R.drawable.banner_extra_coins_new1
        Banner.PIZZA_TICKET -> R.drawable.banner_pizza_ticket
        Banner.PLAY_TIGER -> R.drawable.banner_play_tiger
        Banner.PROFITING_SWEET -> R.drawable.banner_profiting_sweet
        Banner.MONTHLY_FIRST_RECHARGE -> R.drawable.banner_monthly_first_recharge
        Banner.CANDY_HOUSE_FREE -> R.drawable.banner_candy_house_free
        Banner.CANDY_HOUSE_FREE_MUCH -> R.drawable.banner_candy_house_free_much
        else -> R.drawable.banner_wealth_level_new1
    }
}

/**
 * Hosts an SVGAImageView through AndroidView, decodes the named asset file, and plays it once,
 * reporting the view when loaded and calling onAnimationStop when playback finishes.
 */
@Composable
fun SvgaAnimation(
    modifier: Modifier = Modifier,
    svgaFileName: String,
    onSvgaLoaded: (SVGAImageView) -> Unit = NoOpSvgaConsumer.instance,
    onAnimationStop: () -> Unit = NoOpAction.instance
) {
    val context = LocalContext.current
    // View and parser are remembered so that recompositions reuse the same instances; the factory
    // just returns the remembered view.
    val svgaImageView: SVGAImageView = remember { SVGAImageView(context) }

    val parser = remember { SVGAParser(context) }
    // The update block runs after the view is created and again on recomposition, and each run
    // starts a new decode of the asset.
    AndroidView(factory = {
        svgaImageView
    }, modifier = modifier, update = {


        parser.decodeFromAssets(svgaFileName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // A single loop makes playback end, so onFinished fires; it is set before the
                // video item is attached.
                it.loops = 1
                // The caller gets the view before the video is set or started.
                onSvgaLoaded(it)
                it.setVideoItem(videoItem)
                it.callback = object : SVGACallback {
                    override fun onPause() {

                    }

                    // In RecommendBanner this stops the view and clears showSvga.
                    override fun onFinished() {
                        onAnimationStop()

                    }

                    override fun onStep(frame: Int, percentage: Double) {
                    }

                    override fun onRepeat() {
                    }

                }
                // Jumps to frame 0 and starts playing from there.
                it.stepToFrame(0, true)
            }

            // On a decode error nothing is called, so onAnimationStop never runs and the caller's
            // flag stays as it was.
            override fun onError() {

            }
        })
    })

}

/**
 * Default for onSvgaLoaded that ignores the view, shared through one instance.
 */
private class NoOpSvgaConsumer private constructor() : Function1<SVGAImageView, Unit> {
    override fun invoke(view: SVGAImageView) {
    }

    companion object {
        val instance = NoOpSvgaConsumer()

    }
}

/**
 * Default for onAnimationStop that does nothing, shared through one instance.
 */
private class NoOpAction private constructor() : Function0<Unit> {
    override fun invoke() {

    }

    companion object {
        val instance = NoOpAction()

    }
}
