// Stand-in for the SVGA player library's parsed animation (com.opensource.svgaplayer): no frames are
// decoded or drawn, it holds only how many frames the animation has and at what rate.
package com.opensource.svgaplayer

class SVGAVideoEntity(val frames: Int, val fps: Int)
