// Stand-in for MagicIndicator's CommonNavigator (the library is served by no registry): lays the
// adapter's titles out side by side, each an equal share of the width, over its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context?) : FrameLayout(context!!) {
    private val titleContainer = LinearLayout(context)
    private var indicator: IPagerIndicator? = null
    private var selectedIndex = 0

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            rebuild()
        }

    private fun rebuild() {
        removeAllViews()
        titleContainer.removeAllViews()
        val adapter = adapter ?: return
        indicator = adapter.getIndicator(context).also { addView(it as View, LayoutParams(-1, -1)) }
        for (index in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, index) as View
            // Every title gets an equal share of the width here. The library's CommonNavigator
            // does this only in adjust mode, using the adapter's title weight, and otherwise lets
            // titles wrap their content in a horizontal scroll.
            titleContainer.addView(title, LinearLayout.LayoutParams(0, -1, 1f))
        }
        addView(titleContainer, LayoutParams(-1, -1))
        onPageSelected(selectedIndex)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        indicator?.onPositionDataProvide((0 until titleContainer.childCount).map {
            val title = titleContainer.getChildAt(it)
            RectF(title.left.toFloat(), title.top.toFloat(), title.right.toFloat(), title.bottom.toFloat())
        })
        indicator?.onPageScrolled(selectedIndex, 0f)
    }

    fun onPageScrolled(position: Int, positionOffset: Float) {
        indicator?.onPageScrolled(position, positionOffset)
    }

    fun onPageSelected(position: Int) {
        selectedIndex = position
        for (index in 0 until titleContainer.childCount) {
            val title = titleContainer.getChildAt(index) as IPagerTitleView
            if (index == position) title.onSelected(index, titleContainer.childCount)
            else title.onDeselected(index, titleContainer.childCount)
        }
    }
}
