/*
 * Watches each touch gesture from its down event. Once a move goes farther across than down, and
 * past the touch slop, it stops intercepting for the rest of that gesture, so the ViewPager2 can
 * turn the page.
 */
package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/** A SwipeRefreshLayout inside a ViewPager2 page: it leaves horizontal drags to the pager. */
class ViewPager2SwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var horizontalDrag = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                horizontalDrag = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - startX)
                // horizontalDrag stays true until the next ACTION_DOWN, so vertical movement later
                // in the same gesture is not taken. For example, with dx 20, dy 5 and slop 8 the
                // gesture counts as horizontal.
                if (horizontalDrag || dx > touchSlop && dx > abs(ev.y - startY)) {
                    horizontalDrag = true
                    return false
                }
            }
        }
        // Every other event, vertical drags included, goes to SwipeRefreshLayout's own
        // pull-to-refresh check.
        return super.onInterceptTouchEvent(ev)
    }
}
