/*
 * Shows one ranking page: three podium slots plus a scrolling list, for the ranking type and
 * person passed in the arguments. On the first resume, or on a swipe to refresh, loadData asks
 * ApiClient for the ranking. It then either shows the empty page or passes the items to
 * loadRankInfo, which fills the podium from the first three items and the adapter from the rest.
 * Taps on a slot or row open a profile through toProfile. Call buttons go through videoCall, which
 * either starts the call at once in toMessage or first shows a VIP hint popup. The view binding
 * lives from onCreateView to onDestroyView, while the request is disposed only in onDestroy, so
 * every view access goes through the nullable binding.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.PopuWindows.PopuWindowsHint
import com.example.coin.ui.add.AddVipActivity
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.singleClick
import com.example.config.model.Girl
import com.example.config.model.RankItem
import com.example.config.model.RankListModel
import com.example.config.ThreadHelper
import com.example.config.LevelResources
import com.example.config.view.WrapContentLinearLayoutManager
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.RoundBorderTransform
import com.example.config.AvatarModel
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.list.diffcallback.RankItemDiffCallBack
import com.example.other.play.PlayVideoNewActivity
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

import io.reactivex.disposables.Disposable

import lover.heart.date.sweet.sweetdate.databinding.EmptyRankPageBinding
import lover.heart.date.sweet.sweetdate.databinding.GirlReceivedRankPageLayoutBinding

import org.json.JSONObject

import analytics.EventTracker
import analytics.LogKeys
import analytics.LogParams
import analytics.PageNames

import network.ApiClient

/**
 * Built through create or newInstance, which put the Girl and the rank type into the arguments
 * that initView reads back.
 */
class GirlReceiveRankFragment : BaseJavisFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated without attaching to the container; the returned root is
        // attached by the fragment machinery.
        _binding = GirlReceivedRankPageLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both bindings are dropped with the view, so no view is held after onDestroyView and any
        // later binding access becomes a no-op. emptyRankPageBinding wraps a view inflated from
        // the stub, so it must go with the view as well.
        _binding = null
        emptyRankPageBinding = null
    }

    /**
     * Created in initRecyclerView; loadRankInfo fills it with the items past the first three, or
     * clears it.
     */
    var mAdatper: RankListAdapter? = null

    /**
     * Bound only after the empty-page stub inflates, so it is null until the first empty result
     * and again after onDestroyView.
     */
    private var emptyRankPageBinding: EmptyRankPageBinding? = null

    /**
     * Holds the last successful result of loadData; showRulesPopupWindow reads its ruleList from
     * here.
     */
    var rankModel: RankListModel? = null

    /**
     * Keeps "dailyRank" until initView reads the argument; each loadData sends it to
     * ApiClient.getRankList.
     */
    var rankType: String = "dailyRank"

    override fun onDestroy() {
        super.onDestroy()
        // The request is disposed at fragment destruction rather than in onDestroyView, so a
        // response arriving between the two finds a null binding and changes nothing on screen.
        mDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * Kept as a field so the popup's own OK button can dismiss it; each call to
     * showRulesPopupWindow replaces it.
     */
    var rulesPopup: QMUIPopup? = null
    var buyEasyVipPopup: BuyEasyVipPopup? = null

    /**
     * Builds the rules popup from rank_rules_popup_layout and writes one rule per line, so a
     * ruleList of ["a", "b"] gives "a\nb\n". With no model, or with an empty ruleList, the content
     * view keeps the text from its layout. The popup is centred on screen, dims the rest by 0.6
     * and closes on an outside touch.
     */
    private fun showRulesPopupWindow() {
        val sb = StringBuffer()
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.rank_rules_popup_layout, null)
        // The click reads rulesPopup only when it fires, and it can fire only after show, so the
        // field assigned below is set by then.
        contentView.findViewById<View>(R.id.ok)?.singleClick {
            rulesPopup?.dismiss()
        }

        val content = contentView.findViewById<TextView>(R.id.content)
        rankModel?.ruleList?.apply {
            if (isNotEmpty()) {
                forEach {
                    sb.append("${it}\n")
                }
                content?.text = sb.toString()
            }
        }

        rulesPopup = QMUIPopups.popup(
            context,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
            .preferredDirection(QMUIPopup.DIRECTION_CENTER_IN_SCREEN)
            .view(contentView)
            .dismissIfOutsideTouch(true)
            .dimAmount(0.6f)
            .arrow(false)
            .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
            .onDismiss {

            }

        // The popup is shown, anchored to the rules view, only while the hosting activity is
        // neither finishing nor destroyed.
        if (!activity?.isFinishing!! && !activity?.isDestroyed!!) {
            rulesPopup?.show(binding?.rules!!)
        }
    }

    /**
     * Starts a video call with the given person. It logs a click event, moves the page-tracking
     * globals from rank to video call, then opens PlayVideoNewActivity with startCall set. Without
     * a context it does nothing.
     */
    private fun toMessage(girl: Girl) {
        if (context == null) return
        val eventParams = JSONObject()
        try {
            eventParams.put(LogKeys.buttonName, "video_call")
            eventParams.put(LogKeys.elementType, "BUTTON")
            eventParams.put(LogKeys.actionType, "REDIRECT")
            eventParams.put("page_url_parameter", "title=rank")
            eventParams.put(
                "page_url",
                "show"
            )
            // The event carries udid when present and authorId otherwise.
            eventParams.put("author_id_str", girl.udid ?: girl.authorId)
            eventParams.put(LogKeys.authorLocale, girl.locale ?: "")
            EventTracker.instance.trackClick(eventParams)
        } catch (exception: Exception) {
            // A failure while building or sending the event is only printed, so the call still
            // starts.
            exception.printStackTrace()
        }

        // The page globals are set before startActivity so that the next page sees rank as the
        // page it came from.
        LogParams.currentPage = PageNames.videoCall
        LogParams.lastPage = PageNames.rank
        LogParams.currentPageUrl = PageNames.videoCall
        LogParams.lastPageUrl = PageNames.rank
        LogParams.pageSource = PageNames.profile

        val intent = Intent(context, PlayVideoNewActivity::class.java)
        intent.putExtra(PlayVideoNewActivity.girlKey(), girl)
        intent.putExtra(PlayVideoNewActivity.positionKey(), -1)
        intent.putExtra(PlayVideoNewActivity.sourceKey(), "rank_page")
        intent.putExtra(PlayVideoNewActivity.startCallKey(), true)
        intent.putExtra(PlayVideoNewActivity.genderKey(), "female")
        // A blank type is sent as "mock". Author id and udid each fall back on the other: for
        // example, authorId "" with udid "u1" sends "u1" for both keys.
        if (girl?.type.isNullOrBlank()) {
            intent.putExtra(PlayVideoNewActivity.authorTypeKey(), "mock")
        } else {
            intent.putExtra(PlayVideoNewActivity.authorTypeKey(), girl.type)
        }
        if (girl?.authorId.isNullOrBlank()) {
            intent.putExtra(PlayVideoNewActivity.authorIdKey(), girl.udid)
        } else {
            intent.putExtra(PlayVideoNewActivity.authorIdKey(), girl.authorId)
        }
        if (girl.udid.isNullOrBlank()) {
            intent.putExtra(PlayVideoNewActivity.udidKey(), girl.authorId)
        } else {
            intent.putExtra(PlayVideoNewActivity.udidKey(), girl.udid)
        }
        intent.putExtra(PlayVideoNewActivity.pageKey(), "rank_page")
        startActivity(intent)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; the read-only binding below is the only
     * way the rest of the class reaches it.
     */
    private var _binding: GirlReceivedRankPageLayoutBinding? = null

    private val binding: GirlReceivedRankPageLayoutBinding?
        get() = _binding


    /**
     * initView runs here, after onCreateView, so the binding it configures already exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * Holds the current getRankList subscription; each loadData replaces it, and onDestroy
     * disposes whichever one is current then.
     */
    var mDisposable: Disposable? = null

    /**
     * 是否加载数据
     * */
    var isLoad = false

    /**
     * isLoad is set before the first load, so only the first resume triggers a request; later
     * loads come from pull to refresh.
     */
    override fun onResume() {
        super.onResume()
        if (!isLoad) {
            isLoad = true
            loadData()
        }
    }

    /**
     * A tap on a whole row opens the profile. A tap on any child view the adapter reports starts a
     * call, whichever child it was, since the view argument is ignored.
     */
    fun initRecyclerView() {
        binding?.rankList?.layoutManager =
            WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdatper = RankListAdapter(lover.heart.date.sweet.sweetdate.R.layout.rank_list_item_layout, null)
        binding?.rankList?.adapter = mAdatper
        mAdatper?.setOnItemClickListener { adapter, view, position ->
            val rankItem: RankItem = adapter.data[position] as RankItem
            toProfile(rankItem)
        }

        mAdatper?.setOnItemChildClickListener { adapter, view, position ->
            val rankItem: RankItem = adapter.data[position] as RankItem
            videoCall(rankItem)
        }

    }

    /**
     * Reads the person and rank type from the arguments, wires up the list, the refresh spinner,
     * the empty page and the rules button. No data is loaded here; that waits for onResume.
     */
    fun initView() {
        girl = arguments?.getSerializable(GIRL) as Girl?
        rankType = arguments?.getString(GirlReceiveRankFragment.RANK_TYPE, "dailyRank").toString()
        initRecyclerView()
        // A refresh repeats loadData with the same person and rank type.
        binding?.rankRefresh?.setColorSchemeResources(R.color.gnt_red)
        binding?.rankRefresh?.setOnRefreshListener {
            loadData()
        }
        // The empty page exists only once loadData or loadRankInfo inflates its stub, so its click
        // is set as the stub inflates.
        binding?.emptyRankVs?.setOnInflateListener { _, emptyPage ->
            emptyPage.singleClick {
                // The empty page calls the person passed in the arguments; with no person, a tap
                // does nothing.
                girl?.let { videoCall(it) }
            }
        }

        binding?.rules?.singleClick {
            showRulesPopupWindow()
        }
    }

    /**
     * Read from the arguments in initView; its udid selects whose ranking is loaded, and the empty
     * page calls it.
     */
    var girl: Girl? = null

    /**
     * Turns on the spinner and requests the ranking. On success it stops the spinner, stores the
     * model, shows either the empty page or the ranks, then sets the rules button. On error it
     * only stops the spinner, so the content of the last load stays on screen.
     */
    fun loadData() {
        binding?.rankRefresh?.isRefreshing = true
        mDisposable = ApiClient.getRankList(girl?.udid.toString(), rankType).subscribe(
            {
                binding?.rankRefresh?.isRefreshing = false
                rankModel = it
                // A count of zero or less shows the empty page and skips loadRankInfo; the podium
                // and the list of an earlier load are cleared. A null result throws here before
                // any view is touched.
                if (it?.count!! <= 0) {
                    // Leaving here also skips the rules-button update below.
                    if (activity?.isFinishing!! || activity?.isDestroyed!!) return@subscribe
                    // The stub has a parent only until its first inflate, after which it is
                    // replaced in the layout, so the empty page is inflated and bound at most once
                    // per view.
                    if (binding?.emptyRankVs?.parent != null) {
                        binding?.emptyRankVs?.inflate()?.let { view ->
                            emptyRankPageBinding = EmptyRankPageBinding.bind(view)
                        }
                    }
                    emptyRankPageBinding?.emptyLayout?.visibility = View.VISIBLE
                    binding?.topOne?.visibility = View.INVISIBLE
                    binding?.topTwo?.visibility = View.INVISIBLE
                    binding?.topThree?.visibility = View.INVISIBLE
                    mAdatper?.setList(null)
                } else {
                    loadRankInfo(it?.itemList!!)
                }
                // For example, a null or empty ruleList hides the rules button, while ["x"] shows
                // it.
                it.ruleList?.let {
                    if (it.isEmpty()) {
                        binding?.rules?.visibility = View.GONE
                    } else {
                        binding?.rules?.visibility = View.VISIBLE
                    }
                } ?: apply {
                    binding?.rules?.visibility = View.GONE
                }
            },
            {
                it.printStackTrace()
                binding?.rankRefresh?.isRefreshing = false
            }
        )
    }

    /**
     * Fills the podium from the first three items and the list from the rest. Each slot gets an
     * avatar with its own border colour and placeholder, plus charm value, name, age, country, a
     * gender icon and a level badge. The loop visits every item, but only indices 0 to 2 match a
     * branch.
     */
    fun loadRankInfo(list: List<RankItem>) {
        // Each of the first three indices fills its own podium slot; slots beyond the list size
        // stay hidden, so no rank of an earlier load is left on them.
        binding?.topOne?.visibility = View.INVISIBLE
        binding?.topTwo?.visibility = View.INVISIBLE
        binding?.topThree?.visibility = View.INVISIBLE
        if (list.isNotEmpty()) {
            list.forEachIndexed { index, rankItem ->
                when (index) {
                    0 -> {
                        binding?.topOne?.visibility = View.VISIBLE
                        // Glide.with(this) ties the image load to this fragment's lifecycle; the
                        // same drawable serves as placeholder and error image.
                        Glide.with(this).load(AvatarModel(rankItem.avatar)).placeholder(R.drawable.hunt1)
                            .error(R.drawable.hunt1)
                            .transform(
                                RoundBorderTransform(
                                    context,
                                    4,
                                    Color.parseColor("#FFDF49")
                                )
                            ).into(binding?.oneHeader!!)
                        binding?.oneHeartNum?.text = "${rankItem.charmValue}"
                        binding?.oneName?.text = rankItem.nickname
                        binding?.oneAge?.text = rankItem.age.toString()
                        binding?.oneLocation?.text = rankItem.country
                        // Any gender other than exactly "female", null included, gets the male
                        // icon.
                        binding?.oneSex?.setImageResource(
                            if (rankItem.gender == "female") R.drawable.profile_icon_female
                            else R.drawable.profile_icon_male
                        )
                        // Listeners are set again on each load, so a slot always opens the item of
                        // the latest load.
                        binding?.topOne?.singleClick {
                            toProfile(rankItem)
                        }
                        binding?.oneVideoCall?.singleClick {
                            videoCall(rankItem)
                        }
                        // Visibility is first set from gender, then the online status may override
                        // it. "Living" or "Online" shows the call button, while any other non-null
                        // status hides it and the status row. For example, a male item with
                        // "Online" still shows the button. A null status leaves the gender-based
                        // button and the status row as an earlier load left them.
                        if (rankItem.gender == "female") {
                            binding?.oneVideoCall?.visibility = View.VISIBLE
                        } else {
                            binding?.oneVideoCall?.visibility = View.GONE
                        }

                        // A missing level maps to 0 for both the badge background and its icon.
                        binding?.charmNumOne?.text = rankItem.userLevel
                        binding?.charmNumOne?.setBackgroundResource(
                            LevelResources.levelBackground(
                                rankItem.level?.toInt()
                                    ?: 0
                            )
                        )
                        binding?.charmImgOne?.setImageResource(
                            LevelResources.levelIcon(
                                rankItem.level?.toInt()
                                    ?: 0
                            )
                        )

                        rankItem.girlOnlineStatus?.apply {
                            when (this) {
                                "Living" -> {
                                    binding?.oneStatusLayout?.visibility = View.VISIBLE
                                    binding?.oneVideoCall?.visibility = View.VISIBLE
                                    binding?.oneStatusIcon?.setImageResource(R.drawable.living_image)
                                    binding?.oneStatus?.text = rankItem.girlOnlineStatus
                                }
                                "Online" -> {
                                    binding?.oneStatusLayout?.visibility = View.VISIBLE
                                    binding?.oneVideoCall?.visibility = View.VISIBLE
                                    binding?.oneStatus?.text = rankItem.girlOnlineStatus
                                    binding?.oneStatusIcon?.setImageResource(R.drawable.online)
                                }
                                else -> {
                                    binding?.oneStatusLayout?.visibility = View.GONE
                                    binding?.oneVideoCall?.visibility = View.GONE
                                }
                            }

                        }
                    }

                    // Same steps as the first slot, on the second slot's views, with its own
                    // border colour and placeholder.
                    1 -> {
                        binding?.topTwo?.visibility = View.VISIBLE
                        Glide.with(this).load(AvatarModel(rankItem.avatar)).placeholder(R.drawable.hunt2)
                            .error(R.drawable.hunt2)
                            .transform(
                                RoundBorderTransform(
                                    context,
                                    4,
                                    Color.parseColor("#95CFFF")
                                )
                            ).into(binding?.twoHeader!!)
                        binding?.twoHeartNum?.text = "${rankItem.charmValue}"
                        binding?.twoName?.text = rankItem.nickname
                        binding?.twoAge?.text = rankItem.age.toString()
                        binding?.twoLocation?.text = rankItem.country
                        binding?.charmNumTwo?.text = rankItem.userLevel
                        binding?.charmNumTwo?.setBackgroundResource(
                            LevelResources.levelBackground(
                                rankItem.level?.toInt()
                                    ?: 0
                            )
                        )
                        binding?.charmImgTwo?.setImageResource(
                            LevelResources.levelIcon(
                                rankItem.level?.toInt()
                                    ?: 0
                            )
                        )
                        binding?.twoSex?.setImageResource(
                            if (rankItem.gender == "female") R.drawable.profile_icon_female
                            else R.drawable.profile_icon_male
                        )
                        binding?.topTwo?.singleClick {
                            toProfile(rankItem)
                        }
                        binding?.twoVideoCall?.singleClick {
                            videoCall(rankItem)
                        }
                        if (rankItem.gender == "female") {
                            binding?.twoVideoCall?.visibility = View.VISIBLE
                        } else {
                            binding?.twoVideoCall?.visibility = View.GONE
                        }
                        rankItem.girlOnlineStatus?.apply {
                            when (this) {
                                "Living" -> {
                                    binding?.twoStatusLayout?.visibility = View.VISIBLE
                                    binding?.twoVideoCall?.visibility = View.VISIBLE
                                    binding?.twoStatusIcon?.setImageResource(R.drawable.living_image)
                                    binding?.twoStatus?.text = rankItem.girlOnlineStatus
                                }
                                "Online" -> {
                                    binding?.twoStatusLayout?.visibility = View.VISIBLE
                                    binding?.twoVideoCall?.visibility = View.VISIBLE
                                    binding?.twoStatus?.text = rankItem.girlOnlineStatus
                                    binding?.twoStatusIcon?.setImageResource(R.drawable.online)
                                }
                                else -> {
                                    binding?.twoStatusLayout?.visibility = View.GONE
                                    binding?.twoVideoCall?.visibility = View.GONE
                                }
                            }

                        }
                    }
                    // Same steps again for the third slot, with its own views, border colour and
                    // placeholder.
                    2 -> {
                        binding?.topThree?.visibility = View.VISIBLE
                        Glide.with(this).load(AvatarModel(rankItem.avatar)).placeholder(R.drawable.hunt4)
                            .error(R.drawable.hunt4)
                            .transform(
                                RoundBorderTransform(
                                    context,
                                    4,
                                    Color.parseColor("#FFA47F")
                                )
                            ).into(binding?.threeHeader!!)
                        binding?.threeHeartNum?.text = "${rankItem.charmValue}"
                        binding?.threeName?.text = rankItem.nickname
                        binding?.threeAge?.text = rankItem.age.toString()
                        binding?.threeLocation?.text = rankItem.country
                        binding?.threeSex?.setImageResource(
                            if (rankItem.gender == "female") R.drawable.profile_icon_female
                            else R.drawable.profile_icon_male
                        )

                        binding?.charmNumThree?.text = rankItem.userLevel
                        binding?.charmNumThree?.setBackgroundResource(
                            LevelResources.levelBackground(
                                rankItem.level?.toInt()
                                    ?: 0
                            )
                        )
                        binding?.charmImgThree?.setImageResource(
                            LevelResources.levelIcon(
                                rankItem.level?.toInt()
                                    ?: 0
                            )
                        )

                        binding?.topThree?.singleClick {
                            toProfile(rankItem)
                        }
                        binding?.threeVideoCall?.singleClick {
                            videoCall(rankItem)
                        }
                        if (rankItem.gender == "female") {
                            binding?.threeVideoCall?.visibility = View.VISIBLE
                        } else {
                            binding?.threeVideoCall?.visibility = View.GONE
                        }
                        rankItem.girlOnlineStatus?.apply {
                            when (this) {
                                "Living" -> {
                                    binding?.threeStatusLayout?.visibility = View.VISIBLE
                                    binding?.threeVideoCall?.visibility = View.VISIBLE
                                    binding?.threeStatusIcon?.setImageResource(R.drawable.living_image)
                                    binding?.threeStatus?.text = rankItem.girlOnlineStatus
                                }
                                "Online" -> {
                                    binding?.threeStatusLayout?.visibility = View.VISIBLE
                                    binding?.threeVideoCall?.visibility = View.VISIBLE
                                    binding?.threeStatus?.text = rankItem.girlOnlineStatus
                                    binding?.threeStatusIcon?.setImageResource(R.drawable.online)
                                }
                                else -> {
                                    binding?.threeStatusLayout?.visibility = View.GONE
                                    binding?.threeVideoCall?.visibility = View.GONE
                                }
                            }

                        }
                    }
                }
            }
        }
        // For example, ten items fill the three slots and leave seven rows in the list.
        if (list.size > 3) {
            emptyRankPageBinding?.emptyLayout?.visibility = View.GONE
            // With no adapter, nothing after the podium changes.
            mAdatper?.data?.let {
                val newDataList = list.drop(3)
                // The diff path runs only when the old and new tails have the same, non-zero size;
                // any other case replaces the rows with the new tail.
                if (it.isNotEmpty()
                    && newDataList.isNotEmpty()
                    && it.size == newDataList.size
                ) {
                    // The diff is computed in the background and applied on the main thread; the
                    // clear, addAll and dispatchUpdatesTo run together so the adapter's data matches the
                    // positions the diff result reports.
                    ThreadHelper.runInBackground {
                        // The callback compares the adapter's live data list with the new tail, so
                        // that list must not change until the main-thread block runs.
                        val rankItemDiffCallBack =
                            RankItemDiffCallBack(
                                it,
                                newDataList
                            )
                        val result =
                            DiffUtil.calculateDiff(rankItemDiffCallBack)
                        ThreadHelper.runOnMain {
                            it.clear()
                            it.addAll(newDataList)
                            mAdatper?.let {
                                result.dispatchUpdatesTo(mAdatper!!)
                            }
                        }
                    }
                } else {
                    // setList swaps in the new tail in one step; this also covers lists whose
                    // sizes differ, such as seven old rows and five new ones.
                    mAdatper?.setList(list.drop(3))
                }
            }
        } else {
            // With three or fewer items the rows of an earlier load go, and the empty page is shown
            // under the podium, so a list of one to three ranks still shows the empty layout.
            mAdatper?.setList(null)
            // When the activity is finishing, the rows are already cleared but the empty page is
            // not shown.
            if (activity?.isFinishing!! || activity?.isDestroyed!!) return
            if (binding?.emptyRankVs?.parent != null) {
                binding?.emptyRankVs?.inflate()?.let { view ->
                    emptyRankPageBinding = EmptyRankPageBinding.bind(view)
                }
            }
            emptyRankPageBinding?.emptyLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * 跳转到主播详情
     */
    fun toProfile(item: RankItem) {
        // Only "chatGirl" and "real" open a profile; any other user type, null included, makes the
        // tap do nothing. A "chatGirl" profile is found by udid, avatar and nickname, while a
        // "real" one is found by device id.
        if (item.userType == "chatGirl") {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.udidKey(), item.udid)
            bundle.putString(AuthorFragment.avatarKey(), item.avatar)
            bundle.putString(AuthorFragment.nicknameKey(), item.nickname)
            bundle.putString(AuthorFragment.userTypeKey(), item.userType)

            // The tracking globals are set before the new activity starts, as in toMessage.
            LogParams.lastPage = PageNames.rank
            LogParams.currentPage = PageNames.authorDetail
            LogParams.pageSource = PageNames.profile
            LogParams.lastPageUrl = PageNames.rank
            LogParams.currentPageUrl = PageNames.authorDetail

            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else if (item.userType == "real") {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.deviceIdKey(), item.deviceId.toString())
            bundle.putString(AuthorFragment.userTypeKey(), item.userType)

            LogParams.lastPage = PageNames.rank
            LogParams.currentPage = PageNames.authorDetail
            LogParams.pageSource = PageNames.profile
            LogParams.lastPageUrl = PageNames.rank
            LogParams.currentPageUrl = PageNames.authorDetail

            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Builds a Girl from the rank item, with authorId taken from udid and one avatar entry, then
     * follows the same VIP gate as the Girl overload.
     */
    fun videoCall(item: RankItem) {
        if (activity == null) return
        val girlTemp = Girl(false)
        girlTemp.udid = item.udid
        girlTemp.nickname = item.nickname
        girlTemp.age = item.age
        girlTemp.authorId = item.udid
        girlTemp.avatar = item.avatar
        girlTemp.avatarList =
            arrayListOf(Girl.AvatarBean(item.avatar, 200, 200))
        girlTemp.gender = item.gender
        girlTemp.locale = item.country
        girlTemp.type = item.userType
        // A call goes straight to toMessage within the gate's interval since the last VIP hint;
        // otherwise the hint popup is shown, whose first action opens AddVipActivity and whose
        // second still calls toMessage.
        if (System.currentTimeMillis() - CommonConfig.instance.videoCallVipHintTime <
            CommonConfig.instance.videoCallVipHintInterval
        ) {
            // For example, with hint time 1000, interval 500 and now 1400, the gap of 400 is under
            // 500, so the call starts directly with no popup.
            toMessage(girlTemp)
            return
        }
        // The popup needs a context and is shown over the activity's decor view; with neither, the
        // tap does nothing.
        context?.apply {
            val buyVipPopup =
                PopuWindowsHint.createVideoCallVipPopup(
                    this,
                    girlTemp,
                    {
                        LogParams.lastPage = PageNames.rank
                        LogParams.currentPage = PageNames.addVip
                        val intent = Intent(
                            context,
                            AddVipActivity::class.java
                        )
                        // The VIP page receives the rank page as one origin and the video call as
                        // the other, under the two fixed extra keys.
                        intent.putExtra("PARAMS_ARG2", AddVipActivity.fromRankPage())
                        intent.putExtra(
                            "PARAMS_ARG1",
                            AddVipActivity.fromVideoCall()
                        )
                        this@GirlReceiveRankFragment.startActivity(intent)
                    },
                    {
                        toMessage(girlTemp)
                    }
                )
            activity?.window?.decorView?.let {
                buyVipPopup?.show(it)
            }
        }
    }

    /**
     * Used by the empty page with the argument person. It follows the same time gate and popup as
     * the RankItem overload, but passes the Girl on unchanged.
     */
    fun videoCall(girl: Girl) {
        if (activity == null) return
        if (System.currentTimeMillis() - CommonConfig.instance.videoCallVipHintTime <
            CommonConfig.instance.videoCallVipHintInterval
        ) {
            toMessage(girl)
            return
        }
        context?.apply {
            val buyVipPopup =
                PopuWindowsHint.createVideoCallVipPopup(
                    this,
                    girl,
                    {
                        LogParams.lastPage = PageNames.rank
                        LogParams.currentPage = PageNames.addVip
                        val intent = Intent(
                            context,
                            AddVipActivity::class.java
                        )
                        intent.putExtra("PARAMS_ARG2", AddVipActivity.fromRankPage())
                        intent.putExtra(
                            "PARAMS_ARG1",
                            AddVipActivity.fromVideoCall()
                        )
                        this@GirlReceiveRankFragment.startActivity(intent)
                    },
                    {
                        toMessage(girl)
                    }
                )
            activity?.window?.decorView?.let {
                buyVipPopup?.show(it)
            }
        }
    }

    companion object {

        /**
         * The serialized Girl is stored under this key; initView reads it back with the same
         * constant.
         */
        private const val GIRL = "udid"

        private const val RANK_TYPE = "rank_type"

        @JvmStatic
        fun newInstance(girl: Girl?, rankType: String): GirlReceiveRankFragment =
            create(girl, rankType)

        /**
         * These getters expose the argument keys so that other code can build or read the same
         * arguments.
         */
        fun getGirlKey() = GIRL

        fun getRankTypeKey() = RANK_TYPE

        /**
         * A null girl is stored as-is, so initView gets null and taps on the empty page do
         * nothing.
         */
        fun create(girl: Girl?, rankType: String): GirlReceiveRankFragment {
            val fragment = GirlReceiveRankFragment()
            val bundle = Bundle()
            bundle.putSerializable(GIRL, girl)
            bundle.putString(RANK_TYPE, rankType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
