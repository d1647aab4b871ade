/*
 * Exercises the girl rank screens against a StubServer seeded with a JSON document that the tests
 * edit between loads. It covers a tab fragment choosing its rank types and first tab. It also
 * covers rank pages that split ranks into a three-place podium and a list from fourth place down,
 * show an empty page or a rules popup, refresh on pull, and open profiles or video calls. Each
 * test hosts fragments in a bare AppCompatActivity and waits for network answers by idling the
 * main looper; @After resets the CommonConfig values the tests change.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.example.coin.ui.add.AddVipActivity
import com.example.config.CommonConfig
import com.example.config.model.Girl
import com.example.config.model.RankItem
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.play.PlayVideoNewActivity
import com.google.gson.JsonObject
import lover.heart.date.sweet.sweetdate.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RankPagesTest {
    /**
     * Loaded per test instance and handed to the server, so edits the tests make to this object
     * show up in the next load.
     */
    private val data: JsonObject = StubServer.loadData()
    private lateinit var server: StubServer
    private lateinit var activity: AppCompatActivity

    @Before
    fun startServer() {
        server = StubServer(data).start()
        // Every ApiClient request in the test goes to this server.
        ApiClient.baseUrl = server.baseUrl
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        server.stop()
        // CommonConfig.instance outlives a single test, so the remote rank types and the VIP hint
        // time set by tests must be cleared for the next one.
        CommonConfig.instance.remoteList().clear()
        CommonConfig.instance.videoCallVipHintTime = 0
    }

    /**
     * Polls for up to ten seconds. Each round runs what network callbacks have posted to the main
     * looper, then sleeps so background work can go on; the final assert reports a time-out.
     */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("not done in time", done())
    }

    private fun show(fragment: Fragment) {
        // commitNow attaches the fragment's view at once, and the idle then runs the work it
        // posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A rank page of [rankType], once its first load has come. */
    private fun rankPage(rankType: String, girl: Girl? = null) =
        GirlReceiveRankFragment.create(girl, rankType).also { page ->
            show(page)
            awaitMain { page.rankModel != null }
        }

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById<T>(id)!!

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun rows(page: Fragment): List<String> {
        val list = page.find<RecyclerView>(R.id.rank_list)
        // The list is never attached to a real window, so it is measured and laid out by hand at
        // 1000 by 2000 px to make it bind its rows. Ending animations keeps rows on their way out
        // from lingering as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        list.itemAnimator?.endAnimations()
        // Each row reads as its position and nickname, for example 4 Ken.
        return (0 until list.childCount).map { list.getChildAt(it).text(R.id.rank_position) + " " + list.getChildAt(it).text(R.id.nick_name) }
    }

    /**
     * Drags the page's refresh layout down and lets go, as a user's pull. Robolectric runs no view
     * animation to the end where SwipeRefreshLayout calls its listener, so the test calls it then.
     */
    private fun pull(page: Fragment) {
        val refresh = page.find<SwipeRefreshLayout>(R.id.rank_refresh)
        val start = SystemClock.uptimeMillis()
        // A down at y 10, ten moves of 60 px each up to y 610, then the up: a drag the refresh
        // layout must take as a pull.
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50f, 10f, 0))
        for (step in 1..10) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, 50f, 10f + step * 60, 0))
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, 50f, 610f, 0))
        assertTrue(refresh.isRefreshing)
        // The listener field is private, so it is read by reflection and called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The server stand-in's rank user [udid], whose changes the next load shows. */
    private fun user(udid: String) = data.getAsJsonArray("rankUsers").first { it.asJsonObject["udid"].asString == udid }

    /**
     * Collects this view and every descendant of the given type, depth first.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        if (type.isInstance(this)) listOf(type.cast(this)!!)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } }.orEmpty()

    @Test
    fun tabPageShowsTheRankTabsAndOpensOnTheGirlsRankType() {
        // The girl's rank type decides which tab the pager opens on.
        val girl = Girl(false).apply { rankUserType = "weeklyRank" }
        val tabs = GirlRankTabFragment.create(girl)
        show(tabs)
        assertEquals(listOf("Daily Rank", "Weekly Rank"), tabs.view!!.all(ClipPagerTitleView::class.java).map { it.text })
        // Index 1 is Weekly Rank, the girl's type.
        assertEquals(1, tabs.find<ViewPager2>(R.id.pager).currentItem)
        val weekly = tabs.fragments[1] as GirlReceiveRankFragment
        assertEquals("weeklyRank", weekly.rankType)
        awaitMain { weekly.rankModel != null }

        // Listed remote rank types replace the default Daily and Weekly tabs, and the girl's
        // weekly type still lands on index 1.
        CommonConfig.instance.remoteList().addAll(listOf("allRank", "weeklyRank"))
        val remote = GirlRankTabFragment.create(girl)
        show(remote)
        assertEquals(listOf("All Rank", "Weekly Rank"), remote.view!!.all(ClipPagerTitleView::class.java).map { it.text })
        assertEquals(1, remote.find<ViewPager2>(R.id.pager).currentItem)
    }

    @Test
    fun fiveRanksFillThePodiumAndListTwoRowsNumberedFourAndFive() {
        val page = rankPage("weeklyRank")
        // The first three weekly ranks fill the podium, and the rest start the list at position 4.
        assertEquals(listOf("Tom", "Mia", "Lena"), listOf(R.id.one_name, R.id.two_name, R.id.three_name).map { page.requireView().text(it) })
        assertEquals(View.VISIBLE, page.find<View>(R.id.top_three).visibility)
        assertEquals(listOf("4 Ken", "5 Ana"), rows(page))
        // With ranks present, the empty layout is not in the view tree at all.
        assertNull(page.requireView().findViewById(R.id.empty_layout))
    }

    @Test
    fun aRankTypeWithNoRanksShowsTheEmptyPageWhoseTapCallsTheGirl() {
        val page = rankPage("allRank", Girl(false).apply { udid = "g1" })
        val empty = page.find<View>(R.id.empty_layout)
        assertEquals(View.VISIBLE, empty.visibility)
        // The rules button is hidden while the page is empty.
        assertEquals(View.GONE, page.find<View>(R.id.rules).visibility)
        // A hint time of now puts the tap inside the gate, so the empty page starts a call at once
        // with the page's girl.
        CommonConfig.instance.videoCallVipHintTime = System.currentTimeMillis()
        empty.performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(PlayVideoNewActivity::class.java.name, call.component!!.className)
        assertEquals("g1", (call.getSerializableExtra(PlayVideoNewActivity.girlKey()) as Girl).udid)
    }

    @Test
    fun theRulesPopupListsTheRules() {
        rankPage("dailyRank").find<View>(R.id.rules).performClick()
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        // Every rule in the server's daily list, each followed by a newline, joined into one text.
        assertEquals(data.getAsJsonObject("rankRules")["dailyRank"].asJsonArray.joinToString("") { it.asString + "\n" },
            popup.contentView.text(R.id.content))
        popup.contentView.findViewById<View>(R.id.ok)!!.performClick()
        assertFalse(popup.isShowing)
    }

    @Test
    fun pullToRefreshReloadsAndShowsOnlyTheNewLoad() {
        val page = rankPage("weeklyRank")
        val users = data.getAsJsonArray("rankUsers")
        // u5 is Ken, fourth in the weekly order, so the rename must show in row 4 after the pull.
        user("u5").asJsonObject.addProperty("nickname", "Kenji")
        pull(page)
        awaitMain { rows(page) == listOf("4 Kenji", "5 Ana") }
        // A tail of another size (one row, not two) replaces the earlier rows.
        users.remove(user("u3"))
        pull(page)
        awaitMain { rows(page) == listOf("4 Ana") }
        // With u3 gone, Mia moves up to first place, the next two take the podium, and Ana alone
        // is left as row 4.
        assertEquals("Mia", page.requireView().text(R.id.one_name))
        // Two ranks leave no rows and no third place of an earlier load.
        users.remove(user("u2"))
        users.remove(user("u4"))
        pull(page)
        awaitMain { page.requireView().text(R.id.two_name) == "Kenji" }
        assertEquals(emptyList<String>(), rows(page))
        // With only two ranks left, the third podium slot is INVISIBLE and keeps its space.
        assertEquals(View.INVISIBLE, page.find<View>(R.id.top_three).visibility)
    }

    @Test
    fun aRowRefreshedWithNoOnlineStatusShowsNone() {
        val users = data.getAsJsonArray("rankUsers")
        val ana = user("u4").asJsonObject
        ana.addProperty("girlOnlineStatus", "Online")
        // A weekly charm of 350 puts Ana ahead of Ken, so she is row 4 and her status shows.
        ana.getAsJsonObject("charm").addProperty("weeklyRank", 350)
        val page = rankPage("weeklyRank")
        fun status() = page.find<RecyclerView>(R.id.rank_list).getChildAt(0).findViewById<View>(R.id.status_layout)!!.visibility
        assertEquals(listOf("4 Ana", "5 Ken"), rows(page))
        assertEquals(View.VISIBLE, status())
        ana.remove("girlOnlineStatus")
        users.remove(user("u5"))
        pull(page)
        awaitMain { rows(page) == listOf("4 Ana") }
        // The rebound row hides its status instead of keeping the earlier Online one.
        assertEquals(View.GONE, status())
    }

    @Test
    fun tappingARankOpensTheProfileOfAChatGirlOrARealUserOnly() {
        val page = rankPage("weeklyRank")
        // First place is u3, whose profile opens by device id d3; second place, u1, opens by udid.
        page.find<View>(R.id.top_one).performClick()
        val real = shadowOf(activity).nextStartedActivity
        assertEquals(AuthorDetailActivity::class.java.name, real.component!!.className)
        assertEquals("d3", real.getStringExtra(AuthorFragment.deviceIdKey()))
        page.find<View>(R.id.top_two).performClick()
        assertEquals("u1", shadowOf(activity).nextStartedActivity.getStringExtra(AuthorFragment.udidKey()))
        // A robot rank user opens nothing.
        page.toProfile(RankItem(udid = "u9", userType = "robot"))
        assertNull(shadowOf(activity).nextStartedActivity)

        // The captured intent is replayed to start the profile activity, whose only text shows the
        // device id it received.
        val profile = Robolectric.buildActivity(AuthorDetailActivity::class.java, real).setup().get()
        assertTrue(profile.findViewById<View>(android.R.id.content)!!.all(TextView::class.java).single().text.contains("device_id: d3"))
    }

    @Test
    fun aVideoCallInsideTheGateCallsAndOutsideItOffersVipOrTheCall() {
        val page = rankPage("weeklyRank")
        // With a hint time of now the tap is inside the gate, so the video button starts the call
        // with no popup.
        CommonConfig.instance.videoCallVipHintTime = System.currentTimeMillis()
        page.find<View>(R.id.two_video_call).performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals("u1", (call.getSerializableExtra(PlayVideoNewActivity.girlKey()) as Girl).udid)
        val screen = Robolectric.buildActivity(PlayVideoNewActivity::class.java, call).setup().get()
        // The call screen built from the intent names the girl it was given.
        assertTrue(screen.findViewById<View>(android.R.id.content)!!.all(TextView::class.java).single().text.startsWith("Mia (u1)"))

        // Outside the gate, with hint time 0, each round taps the video button of list row 5 (Ana,
        // u4). It checks that a popup opens instead of a call, then taps one of the popup's two
        // buttons. It expects the popup closed and the matching activity started.
        for ((button, opened) in listOf(R.id.video_call_vip_buy to AddVipActivity::class.java, R.id.video_call_vip_call to PlayVideoNewActivity::class.java)) {
            CommonConfig.instance.videoCallVipHintTime = 0
            // Lays the list out so its second row exists to be tapped.
            rows(page)
            page.find<RecyclerView>(R.id.rank_list).getChildAt(1).findViewById<View>(R.id.video_call)!!.performClick()
            assertNull(shadowOf(activity).nextStartedActivity)
            val hint = shadowOf(activity.application).latestPopupWindow
            assertTrue(hint.isShowing)
            hint.contentView.findViewById<View>(button)!!.performClick()
            assertFalse(hint.isShowing)
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(opened.name, next.component!!.className)
            if (opened == PlayVideoNewActivity::class.java) assertEquals("u4", (next.getSerializableExtra(PlayVideoNewActivity.girlKey()) as Girl).udid)
            // Moves the main looper's clock on by a second before the next round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }
}
