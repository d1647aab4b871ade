/*
 * Builds the dialog for starting a three-person call. It shows two avatars with names, a tappable
 * third slot, a per-minute coin rate, a topic text field, a scrolling row of preset topics and
 * cancel/start buttons. Preset topics come from CommonConfig.roomManager's room status and are
 * reloaded into a remembered list on every recomposition. One remembered String state holds the
 * chosen topic: the text field and the topic chips write it, and the third slot and the start
 * button send it to onselectClick. Each clickable area keeps its own remembered timestamp and
 * ignores taps that come within 1000 ms of its last accepted tap.
 */
package com.example.other.pkcall.dialog

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberImagePainter
import coil.transform.CircleCropTransformation
import com.example.config.CommonConfig
import com.example.config.ImageUrl
import com.example.other.R

/**
 * Takes nullable display data, so missing names show as empty text and missing images fall back to
 * the default round icon; the caller decides what happens on dismiss and on start, since the
 * dialog only reports them.
 */
@Composable
fun StartPkDialogScreen(
    girlName: String?,
    girlImage: String?,
    ownerName: String?,
    ageImage: String?,
    coinsPerMinute: Int?,
    onDismiss: () -> Unit,
    onselectClick: (String) -> Unit
) {
    val activity = LocalContext.current as? ComponentActivity
    //列表滚动参数
    val lazyListState: LazyListState = rememberLazyListState()

    // The list is remembered across recompositions, so it is emptied first and then refilled;
    // without the clear, each recomposition would append the room's topics again and create
    // duplicates.
    val topicList = remember { mutableStateListOf<String>() }
    topicList.clear()
    // A null room status, or a null topic list, skips the loop and leaves the list empty, so no
    // chips are drawn.
    val roomStatus = CommonConfig.roomManager.getRoomStatus()
    roomStatus?.threeSomeTopics?.let {
        for (topicEntity in it) {
            topicList.add(topicEntity)
        }
    }
    // The remember initializer runs only on the first composition, so the field starts with the
    // first preset topic (topics "a","b" give "a") or with an empty string when there are none;
    // later changes to topicList do not reset it.
    var topicText: MutableState<String> = remember { mutableStateOf(if (topicList.size > 0) topicList.get(0) else "") }


    // The 25 dp horizontal padding insets the whole dialog card from the screen edges; vertical
    // padding is zero so height comes from the content.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 25.dp, vertical = 0.dp)) {
        //白色背景部分
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, shape = RoundedCornerShape(25.dp))) {
            // Box draws its children in order, so this 170 dp header image is painted first and
            // the Column below is laid over it.
            Image(
                painter = painterResource(id = R.drawable.dialog_start_pk_top),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(170.dp),
                contentScale = ContentScale.FillBounds
            )
            //标题+公屏+输入框+主题选择+开始一对三按钮
            Column(
                Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 33 dp top gap pushes the title down over the header artwork.
                Spacer(modifier = Modifier.height(33.dp))
                Text(
                    text = stringResource(R.string.start_threesome_str),
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterHorizontally),
                    color = Color(0xFF222222),
                    fontSize = 22.sp,
                    fontFamily = FontFamily(Font(R.font.metropolis_extrabold))
                )
                Spacer(modifier = Modifier.height(2.dp))
                // The Int? goes straight into the template, so 30 renders as "30coins/min" and a
                // null renders the literal text "null" before "coins/min".
                Text(
                    text = "${coinsPerMinute}coins/min",
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterHorizontally),
                    color = Color(0xFFFF4444),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.metropolis_semibold))
                )

                Spacer(modifier = Modifier.height(10.dp))
                // Inside this fixed 270 by 205 dp frame, every child is placed by an alignment
                // plus a dp offset, so the avatar and name positions below depend on these exact
                // dimensions.
                Box(
                    modifier = Modifier
                        .width(270.dp)
                        .height(205.dp)
                        .align(Alignment.CenterHorizontally)
                        .border(2.dp, Color(0xFFFFEDD1), shape = RoundedCornerShape(25.dp))
                        .background(Color(0x4dffffff), shape = RoundedCornerShape(25.dp))
                ) {
                    // Centered and 38 dp down, the 105 dp image spans y 38 to 143, between the top
                    // avatars (y 20 to 78) and the bottom slot (y 108 to 166).
                    Image(
                        painter = painterResource(id = R.drawable.dialog_start_pk_triangle),
                        contentDescription = null,
                        modifier = Modifier
                            .width(200.dp)
                            .height(105.dp)
                            .align(Alignment.TopCenter)
                            .offset(y = 38.dp),
                    )

                    //左边的图片+名字区域
                    Box(
                        modifier = Modifier
                            .width(58.dp)
                            .height(58.dp)
                            .offset(41.dp, 20.dp)
                    ) {
                        // The nullable girlImage goes through ImageUrl as is, and the resulting
                        // string is the data Coil loads.
                        val imgUrl: String = ImageUrl(girlImage).toStringUrl()
                        // The same drawable serves as placeholder while loading and as fallback on
                        // error, so a bad or empty URL still shows a round icon; the circle crop
                        // matches the circular border.
                        val painter = rememberImagePainter(
                            data = imgUrl,
                            builder = {
                                crossfade(true)
                                placeholder(R.drawable.default_icon_round)
                                error(R.drawable.default_icon_round)
                                transformations(CircleCropTransformation())
                            }
                        )
                        // A corner radius of 58.dp / 2 = 29 dp on a 58 dp square makes the border
                        // a full circle around the cropped image.
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .border(2.dp, color = Color(0xFFA89AFF), RoundedCornerShape(58.dp / 2))
                                .background(Color.Transparent, RoundedCornerShape(58.dp / 2))
                        )

                    }
                    // The name is centered under the left avatar: the avatar center is 41 + 29 =
                    // 70 dp and the 100 dp text offset by 20 dp also centers at 70 dp, 2 dp below
                    // the avatar bottom at 20 + 58 = 78 dp.
                    Text(
                        text = girlName ?: "",
                        modifier = Modifier
                            .width(100.dp)
                            .offset(20.dp, 80.dp),
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.metropolis_semibold)),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    //右边的图片+名字区域
                    Box(
                        modifier = Modifier
                            .width(58.dp)
                            .height(58.dp)
                            .align(Alignment.TopEnd)
                            .offset((-37).dp, 20.dp)
                    ) {
                        // The right avatar loads ageImage and uses the same placeholder, error and
                        // crop setup as the left one.
                        val imgUrl: String = ImageUrl(ageImage).toStringUrl()
                        val painter = rememberImagePainter(
                            data = imgUrl,
                            builder = {
                                crossfade(true)
                                placeholder(R.drawable.default_icon_round)
                                error(R.drawable.default_icon_round)
                                transformations(CircleCropTransformation())
                            }
                        )

                        // Only the border color differs from the left avatar, which tells the two
                        // top participants apart.
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .border(2.dp, color = Color(0xFF86CDFB), RoundedCornerShape(58.dp / 2))
                                .background(Color.Transparent, RoundedCornerShape(58.dp / 2))
                        )
                    }
                    // The avatar box's right edge sits at 270 - 37 = 233 dp, so its center is at
                    // 204 dp; this 100 dp text ends at 270 - 16 = 254 dp, so it is also centered
                    // at 204 dp.
                    Text(
                        text = ownerName ?: "",
                        modifier = Modifier
                            .width(100.dp)
                            .align(Alignment.TopEnd)
                            .offset((-16).dp, 80.dp),
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.metropolis_semibold)),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    //第三者区域
                    val lastClickTime = remember { mutableStateOf(0L) }
                    // Passing indication = null with this source turns off the ripple, so a tap
                    // gives no visual feedback.
                    val interactionSourcePk = remember { MutableInteractionSource() }
                    Image(
                        painter = painterResource(id = R.drawable.pk_another_avatar),
                        contentDescription = null,
                        modifier = Modifier
                            .width(58.dp)
                            .height(58.dp)
                            .align(Alignment.BottomCenter)
                            .offset(y = (-39).dp)
                            .clickable(
                                interactionSource = interactionSourcePk,
                                indication = null,
                            ) {
                                // The timestamp starts at 0, so the first tap always passes; after
                                // an accepted tap at t, a tap at t + 400 ms is ignored and one at
                                // t + 1000 ms passes.
                                val currentTime = System.currentTimeMillis()
                                // The stored time is updated only for accepted taps, so ignored
                                // taps do not extend the one-second window.
                                if (currentTime - 1000L >= lastClickTime.value) {
                                    // Sends whatever the topic state holds at tap time, typed or
                                    // chosen from a chip, the same value the start button sends.
                                    onselectClick(topicText.readTopicText())
                                    lastClickTime.value = currentTime
                                }
                            }
                    )
                    //第三人文字
                    Text(
                        text = stringResource(R.string.another_girl),
                        modifier = Modifier
                            .width(100.dp)
                            .align(Alignment.BottomCenter)
                            .offset(y = (-20).dp),
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.metropolis_semibold)),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                }
                // These 10 dp gaps separate the avatar frame, the text field and the chip row.
                Spacer(modifier = Modifier.height(10.dp))
                //输入区域
                OutlinedTextField(
                    value = topicText.readTopicText(),
                    onValueChange = {
                        var text: String = it
                        if (text.length > 20) {
                            // Input longer than 20 UTF-16 characters is cut to its first 20, so
                            // pasting 25 characters keeps 20; shorter input is stored unchanged.
                            text = text.substring(0, 20)
                        }
                        topicText.writeTopicText(text)
                    },
                    modifier = Modifier
                        .width(270.dp)
                        .height(48.dp)
                        .align(Alignment.CenterHorizontally),
                    textStyle = TextStyle(
                        color = Color(0xFF222222),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.metropolis_medium))
                    ),
                    placeholder = {},
                    singleLine = true,
                    shape = RoundedCornerShape(15.dp),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = Color(0xFFF7F7F7),
                        focusedBorderColor = Color(0xFFF7F7F7),
                        unfocusedBorderColor = Color(0xFFF7F7F7)
                    )
                )
                // The 10 dp gap sits between the input field and the topic chips.
                Spacer(modifier = Modifier.height(10.dp))
                //列表区域
                LazyRow(
                    modifier = Modifier
                        .height(28.dp)
                        .padding(horizontal = 15.dp),
                    state = lazyListState,
                ) {
                    // Items are addressed by index into the state list, so the row follows the
                    // list as it is cleared and refilled.
                    items(topicList.size) { index ->
                        val topicStr = topicList.get(index)
                        // The interaction source and the timestamp are remembered per item slot,
                        // so each chip has its own one-second throttle.
                        val interactionSource = remember { MutableInteractionSource() }
                        val lastClickTime = remember { mutableStateOf(0L) }
                        Row {
                            Box(
                                modifier = Modifier
                                    .height(28.dp)
                                    .background(Color.White, shape = RoundedCornerShape(14.dp))
                                    .border(1.dp, Color(0x1A000000), shape = RoundedCornerShape(14.dp))
                                    .padding(start = 12.dp, end = 12.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                    ) {
                                        val currentTime = System.currentTimeMillis()
                                        if (currentTime - 1000L >= lastClickTime.value) {
                                            // A chip replaces the current text outright, typed
                                            // input included; this path skips the 20-character
                                            // cut, so a longer preset topic is stored in full.
                                            topicText.writeTopicText(topicStr)
                                            lastClickTime.value = currentTime
                                        }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = topicStr,
                                    color = Color(0xFF222222),
                                    fontSize = 11.sp,
                                    fontFamily = FontFamily(Font(R.font.metropolis_medium))
                                )
                            }
                            // The spacer follows every chip, the last one included, so the row
                            // ends with a 10 dp gap.
                            Spacer(modifier = Modifier.width(10.dp))
                        }
                    }
                }
                // The 20 dp gap separates the chip row from the button row.
                Spacer(modifier = Modifier.height(20.dp))
                //按钮区域
                Row(
                    modifier = Modifier
                        .padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    //取消按钮
                    val interactionSourceCanel = remember { MutableInteractionSource() }
                    // This timestamp belongs to the cancel button alone, so a recent tap elsewhere
                    // does not block cancel.
                    val lastClickTime = remember { mutableStateOf(0L) }
                    // The pill has no fixed width: it sizes to its text plus 21 dp and 25 dp side
                    // padding, and the start button takes what is left.
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .border(1.5.dp, Color(0x3B999999), shape = RoundedCornerShape(22.5.dp))
                            .padding(start = 21.dp, end = 25.dp)
                            .background(Color.White, shape = RoundedCornerShape(22.5.dp))
                            .clickable(
                                interactionSource = interactionSourceCanel,
                                indication = null,
                            ) {
                                val currentTime = System.currentTimeMillis()
                                if (currentTime - 1000L >= lastClickTime.value) {
                                    // Only reports the cancel; closing or hiding the dialog is
                                    // left to the caller's callback.
                                    onDismiss()
                                    lastClickTime.value = currentTime
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.cancel),
                            color = Color(0xFF999999),
                            fontSize = 15.sp,
                            fontFamily = FontFamily(Font(R.font.metropolis_medium))
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    val interactionSource = remember { MutableInteractionSource() }
                    val lastClickTimeStart = remember { mutableStateOf(0L) }
                    // fillMaxWidth here fills only the Row width left after the cancel pill and
                    // the 10 dp spacer.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .background(
                                brush = Brush.horizontalGradient(
                                    listOf(
                                        Color(0xFFFF6B44),
                                        Color(0xFFFF4444)
                                    )
                                ), shape = RoundedCornerShape(22.5.dp)
                            )
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                            ) {
                                val currentTime = System.currentTimeMillis()
                                if (currentTime - 1000L >= lastClickTimeStart.value) {
                                    // This button and the third-slot image keep separate
                                    // timestamps, so tapping one and then the other within a
                                    // second calls onselectClick twice.
                                    onselectClick(topicText.readTopicText())
                                    lastClickTimeStart.value = currentTime
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.pk_select_girl_button),
                            color = Color.White,
                            fontSize = 15.sp,
                            fontFamily = FontFamily(Font(R.font.metropolis_bold))
                        )
                    }

                }

                // The 30 dp bottom gap sets the space under the buttons inside the white card.
                Spacer(modifier = Modifier.height(30.dp))
            }
        }
    }
}

/**
 * Reads and writes of the topic go through these two helpers so every access point uses the same
 * state object, created once by remember.
 */
private fun MutableState<String>.readTopicText(): String {
    // Reading value during composition subscribes the calling composable, so the text field
    // recomposes whenever the topic changes.
    return this.value
}

private fun MutableState<String>.writeTopicText(str: String) {
    // Writing value to the state makes every composable that read it recompose, so chip taps
    // appear in the text field at once.
    this.value = str
}
