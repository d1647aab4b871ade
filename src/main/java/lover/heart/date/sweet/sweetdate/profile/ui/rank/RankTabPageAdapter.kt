/*
 * Hands a fixed list of ready-made fragments to a ViewPager2, one page per fragment, in list
 * order.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** One pager page for each rank tab's fragment. */
class RankTabPageAdapter(
    private val fragments: List<Fragment>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * The page count is the size of the list; an empty list gives a pager with no pages.
     */
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
