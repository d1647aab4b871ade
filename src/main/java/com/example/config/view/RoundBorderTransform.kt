/*
 * A Glide bitmap transformation: it circle-crops the image with TransformationUtils, then strokes
 * a ring inset so that the whole border stays inside the bitmap. Equality, hash code and
 * disk-cache key all come from the border's pixel width and its color, so Glide treats two
 * transforms with the same border as the same one.
 */
package com.example.config.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Crops an image to a circle and rings it with a border [borderWidth] dp wide. */
class RoundBorderTransform(context: Context?, borderWidth: Int, private val borderColor: Int) :
    BitmapTransformation() {
    /**
     * Converts dp to px with the screen density; a null context falls back to the system
     * resources. For example, 2 dp at density 3 gives 6f.
     */
    private val borderPx = borderWidth * (context?.resources ?: Resources.getSystem()).displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderPx
            color = borderColor
        }
        val radius = minOf(circle.width, circle.height) / 2f
        // A stroke is centred on its path, so the radius shrinks by half the width to keep the
        // ring whole. For example, a 100 px circle with a 6 px border gives radius 50, drawn at
        // 47, and the ring covers 44 to 50.
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, radius - borderPx / 2, paint)
        return circle
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key changes with the same fields that equals compares, so cached results never mix
        // borders.
        messageDigest.update("RoundBorderTransform:$borderPx:$borderColor".toByteArray())
    }

    override fun equals(other: Any?) =
        other is RoundBorderTransform && other.borderPx == borderPx && other.borderColor == borderColor

    override fun hashCode() = 31 * borderPx.hashCode() + borderColor
}
