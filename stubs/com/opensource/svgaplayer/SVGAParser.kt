// Stand-in for the SVGA player library's parser (com.opensource.svgaplayer). It reads the asset,
// which here is a plain properties file (frames, fps) in place of the SVGA format, and answers on
// the main thread as the library does.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Properties

class SVGAParser(private val context: Context) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val entity = try {
            val properties = Properties()
            context.assets.open(name).use { properties.load(it) }
            SVGAVideoEntity(
                properties.getProperty("frames", "1").toInt(),
                properties.getProperty("fps", "20").toInt()
            )
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post {
            if (entity != null) callback?.onComplete(entity) else callback?.onError()
        }
    }
}
