// Stand-in for MagicIndicator's LinePagerIndicator (the library is served by no registry): a
// rounded bar as wide as the selected title, at the bottom, sliding with the pager's offset.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var titleBounds: List<RectF> = emptyList()
    private val lineRect = RectF()
    var lineHeight = 0f
    var roundRadius = 0f

    fun setColors(vararg colors: Int) {
        // Only the first color is kept and used for every page, whereas MagicIndicator's
        // LinePagerIndicator blends between the given colors as the pager scrolls.
        paint.color = colors.first()
    }

    override fun onPositionDataProvide(titleBounds: List<RectF>) {
        this.titleBounds = titleBounds
    }

    override fun onPageScrolled(position: Int, positionOffset: Float) {
        val current = titleBounds.getOrNull(position) ?: return
        val next = titleBounds.getOrNull(position + 1) ?: current
        lineRect.set(
            current.left + (next.left - current.left) * positionOffset,
            height - lineHeight,
            current.right + (next.right - current.right) * positionOffset,
            height.toFloat()
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint)
    }
}
