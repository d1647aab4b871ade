// Stand-in for the SVGA player library's playback callback (com.opensource.svgaplayer), which no
// registry serves: the members that the app's players implement.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
