// Stand-in for the SVGA player library's view (com.opensource.svgaplayer): a renderer is not
// rebuilt, so it draws nothing. It keeps the animation's timing: playing steps through the frames
// at the entity's rate, repeats `loops` times (0: for ever) and then reports onFinished.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    var loops = 0
    var callback: SVGACallback? = null
    private var videoItem: SVGAVideoEntity? = null
    private var frame = 0
    private var played = 0
    private val step = Runnable { nextFrame() }

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        stopAnimation()
        this.videoItem = videoItem
    }

    fun stepToFrame(frame: Int, andPlay: Boolean) {
        val item = videoItem ?: return
        removeCallbacks(step)
        this.frame = frame.coerceIn(0, item.frames - 1)
        played = 0
        callback?.onStep(this.frame, (this.frame + 1).toDouble() / item.frames)
        if (andPlay) postDelayed(step, 1000L / item.fps)
    }

    fun stopAnimation() {
        removeCallbacks(step)
        callback?.onPause()
    }

    private fun nextFrame() {
        val item = videoItem ?: return
        frame++
        if (frame >= item.frames) {
            played++
            if (loops > 0 && played >= loops) {
                callback?.onFinished()
                return
            }
            frame = 0
            callback?.onRepeat()
        }
        callback?.onStep(frame, (frame + 1).toDouble() / item.frames)
        postDelayed(step, 1000L / item.fps)
    }
}
