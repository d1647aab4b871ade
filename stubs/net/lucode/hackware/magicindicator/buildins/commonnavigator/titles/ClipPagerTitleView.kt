// Stand-in for MagicIndicator's ClipPagerTitleView (the library is served by no registry): a tab
// title drawn in textColor, or in clipColor while its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class ClipPagerTitleView(context: Context) : View(context), IPagerTitleView {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 14 * context.resources.displayMetrics.scaledDensity
    }
    private var isTitleSelected = false
    var text: String = ""
        set(value) {
            field = value
            requestLayout()
        }
    var textColor: Int = Color.BLACK
    var clipColor: Int = Color.WHITE

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paint.measureText(text).toInt() + paddingLeft + paddingRight
        val height = paint.fontSpacing.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The color switches all at once on selection, whereas MagicIndicator's ClipPagerTitleView
        // draws clipColor over a clipped part of the title that grows and shrinks with the scroll
        // offset.
        paint.color = if (isTitleSelected) clipColor else textColor
        val x = (width - paint.measureText(text)) / 2
        val y = (height - paint.ascent() - paint.descent()) / 2
        canvas.drawText(text, x, y, paint)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        isTitleSelected = true
        invalidate()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        isTitleSelected = false
        invalidate()
    }
}
