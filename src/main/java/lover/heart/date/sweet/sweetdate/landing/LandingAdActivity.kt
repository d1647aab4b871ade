/*
 * Shows a layout and closes itself after a countdown. onCreate sets the content view, looks up two
 * views, then starts a CountDownTimer whose onFinish calls jump unless stopTime is set. jump sets
 * both flags and finishes the activity. onDestroy cancels and drops the timer so it cannot fire
 * afterwards.
 */
package lover.heart.date.sweet.sweetdate.landing

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView


import com.comhub.onlinechat.android.video.R
import com.example.config.base.BaseActivity

class LandingAdActivity : BaseActivity() {
    companion object {
        private val TAG = LandingAdActivity::class.java.simpleName

        private const val AD_PAGE = "startPage"
    }

    private var close: TextView? = null

    private var adView: RelativeLayout? = null

    private var adChoicesContainer: LinearLayout? = null

    private var bgView: RelativeLayout? = null
    private var closeLayout: RelativeLayout? = null

    private var timer: CountDownTimer? = null

    /**
     * Wall-clock time in milliseconds at which the countdown was started.
     */
    private var currentTime: Long = 0

    private var stopTime: Boolean = false
    private var hasFinish: Boolean = false

    private fun initData() {
        initTimer()
    }

    // Closes the page automatically after about five seconds
    private fun initTimer() {
        currentTime = System.currentTimeMillis()
        timer =
            object : CountDownTimer(5 * 1000 + 1, 1 * 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(l: Long) {
                }

                override fun onFinish() {
                    if (!stopTime) {
                        jump()
                    }
                }
            }

        timer?.start()
    }

    private fun initView() {
        close = findViewById(R.id.n2)
        closeLayout = findViewById(R.id.n_)
    }

    fun jump() {
        hasFinish = true
        // Once this is set, a later onFinish skips jump, so finish is not requested twice.
        stopTime = true
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because findViewById searches this content view.
        setContentView(R.layout.al)
        initView()
        initData()
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    fun showGoogleAd(ignore: String) {
    }
}
