package com.example.config

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

/** The colour (ARGB) that the activity's window draws at (x, y) dp; needs GraphicsMode NATIVE. */
fun colourAt(activity: Activity, x: Int, y: Int): Long {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val density = activity.resources.displayMetrics.density
    // getPixel returns a signed Int; masking after toLong gives a positive Long that matches
    // literals like 0xFF7B3FA0.
    return bitmap.getPixel((x * density).toInt(), (y * density).toInt()).toLong() and 0xFFFFFFFFL
}
