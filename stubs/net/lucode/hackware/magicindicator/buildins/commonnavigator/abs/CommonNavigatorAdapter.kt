// Stand-in for MagicIndicator's navigator adapter and the two views it hands out (the library is
// served by no registry).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.graphics.RectF

/** Gives the navigator its titles and its indicator. */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
    abstract fun getIndicator(context: Context): IPagerIndicator
}

/** A tab title (a View): told when its page becomes, or stops being, the selected one. */
interface IPagerTitleView {
    /**
     * Lacks onLeave and onEnter, which MagicIndicator's interface also declares.
     */
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}

/** The mark under the titles (a View): told where the titles are and where the pager stands. */
interface IPagerIndicator {
    fun onPositionDataProvide(titleBounds: List<RectF>)
    fun onPageScrolled(position: Int, positionOffset: Float)
}
