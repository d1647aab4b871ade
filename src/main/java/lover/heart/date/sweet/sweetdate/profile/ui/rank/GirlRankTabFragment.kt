/*
 * Shows a girl's rank lists as swipeable pages under a MagicIndicator tab strip. The rank types
 * come from CommonConfig's remote list, falling back to daily and weekly. Each type gets one
 * GirlReceiveRankFragment page, and the pager and tab strip are wired to follow each other. The
 * Girl arrives in the arguments bundle written by create(). initView reads it in
 * onActivityCreated, after onCreateView has inflated the binding, and opens the page whose key
 * matches the girl's rankUserType. The binding is cleared in onDestroyView, so every view access
 * goes through the nullable binding.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.example.config.singleClick
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.model.Girl

import lover.heart.date.sweet.sweetdate.databinding.FragmentRankTabSingleBinding

import me.jessyan.autosize.utils.AutoSizeUtils

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class GirlRankTabFragment : BaseJavisFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentRankTabSingleBinding? = null
    private val binding: FragmentRankTabSingleBinding?
        get() = _binding
    var girl: Girl? = null
    /**
     * Default rank keys, replaced in place when the remote list is non-empty. Page index i belongs
     * to rankList[i], and the initial selection below relies on that.
     */
    val rankList = mutableListOf("dailyRank", "weeklyRank")

    /**
     * The starting values are discarded: initMagicIndicator rebuilds this list from string
     * resources.
     */
    var titles = mutableListOf("Daily Rank", "Weekly Rank")
    var fragments = mutableListOf<Fragment>()
    private fun initMagicIndicator() {
        val newRankList = CommonConfig.instance().remoteList()
        // An empty remote list keeps the defaults, so the pager always has at least the two
        // built-in pages.
        if (newRankList.isNotEmpty()) {
            rankList.clear()
            rankList.addAll(newRankList)
        }
        titles.clear()
        fragments.clear()
        // Each key adds exactly one page, in rankList order. A title is added for the three known
        // keys.
        for (rankType in rankList) {
            when (rankType) {
                "dailyRank" -> {
                    titles.add(resources.getString(R.string.girlRankTabFragment_title1))

                }
                "weeklyRank" -> {
                    titles.add(resources.getString(R.string.girlRankTabFragment_title2))

                }
                "allRank" -> {
                    titles.add(resources.getString(R.string.girlRankTabFragment_title3))
                }
            }
            fragments.add(GirlReceiveRankFragment.create(girl, rankType))
        }

        // Keeps up to three pages on each side of the current one alive, so switching among the
        // configured rank pages does not recreate them.
        binding?.pager?.offscreenPageLimit = 3
        // Child fragment manager and this fragment's lifecycle tie the pages to this fragment, not
        // to the activity.
        binding?.pager?.adapter = RankTabPageAdapter(fragments, childFragmentManager, lifecycle)
        binding?.rankTab?.setBackgroundResource(R.drawable.round_indicator_bg)

        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)


                // Adds 20dp of horizontal padding on each side, converted to pixels by
                // AutoSizeUtils.
                clipPagerTitleView.setPadding(
                    AutoSizeUtils.dp2px(this@GirlRankTabFragment.context, 20f),
                    0,
                    AutoSizeUtils.dp2px(this@GirlRankTabFragment.context, 20f),
                    0
                )
                clipPagerTitleView.text = titles[index]
                clipPagerTitleView.textColor = Color.WHITE
                clipPagerTitleView.clipColor = Color.WHITE
                // A tap only moves the pager; the page-change callback below then moves the
                // indicator.
                clipPagerTitleView.singleClick {
                    binding?.pager?.currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The line is 45dp tall with a radius of half its height, so it draws as a pill
                // behind the title. For example, 90px tall gives a 45px radius.
                val height = AutoSizeUtils.dp2px(this@GirlRankTabFragment.context, 45f)
                indicator.lineHeight = height.toFloat()
                indicator.roundRadius = (height / 2).toFloat()
                indicator.setColors(Color.parseColor("#FF7F35E8"))

                return indicator
            }
        }

        binding?.rankTab?.navigator = commonNavigator
        // Forwards every pager event to the tab strip, so swipes and programmatic page changes
        // move the indicator too.
        binding?.pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                binding?.rankTab?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                binding?.rankTab?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                binding?.rankTab?.onPageSelected(position)
            }

        })
        // With no girl, or an empty rankUserType, page 0 opens. Otherwise the page whose key
        // equals rankUserType opens. With no match, the pager keeps its current page.
        girl?.let { girl ->
            if (girl?.rankUserType.isNullOrEmpty()) {
                binding?.pager?.currentItem = 0
            } else {
                for ((index, rankUserType) in rankList.withIndex()) {
                    if (girl?.rankUserType == rankUserType) {
                        // Without smooth scrolling: a smooth scroll asked for before the pager's
                        // first layout never settles, and its pages never resume to load.
                        binding?.pager?.setCurrentItem(index, false)
                    }
                }
            }
        } ?: run {
            binding?.pager?.currentItem = 0
        }

    }

    fun initView() {
        // Null when the arguments or the "girl" entry are missing. In that case the null-girl path
        // above picks page 0.
        girl = arguments?.getSerializable(GIRL) as Girl?
        initMagicIndicator()
    }

    /**
     * Runs after onCreateView, so the binding already exists when the tabs and pages are built.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentRankTabSingleBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not hold a destroyed view tree.
        _binding = null
    }

    companion object {
        private const val GIRL_UDID = "girl_udid"
        private const val GIRL = "girl"
        fun girlKey() = GIRL

        @JvmStatic
        fun newInstance(girl: Girl?): GirlRankTabFragment {
            return create(girl)
        }

        fun create(girl: Girl?): GirlRankTabFragment {
            val fragment = GirlRankTabFragment()
            val args = Bundle()
            // Stores the Girl as Serializable under the same key that initView reads back.
            args.putSerializable(GirlRankTabFragment.girlKey(), girl)
            fragment.arguments = args
            return fragment
        }

    }
}
