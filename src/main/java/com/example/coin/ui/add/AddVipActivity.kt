package com.example.coin.ui.add

import android.os.Bundle
import android.widget.TextView
import com.example.config.base.BaseActivity

/** The VIP purchase page, in its plainest form: it shows what it was opened with. */
class AddVipActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without extras the page shows an empty text. Keys are sorted so the lines keep a stable
        // order.
        val extras = intent.extras ?: Bundle()
        setContentView(TextView(this).apply {
            text = extras.keySet().sorted().joinToString("\n") { "$it: ${extras.get(it)}" }
        })
    }

    companion object {
        /** PARAMS_ARG1: the VIP page opened from the hint before a video call. */
        @JvmStatic fun fromVideoCall() = "video_call"
        /** PARAMS_ARG2: the VIP page opened from a rank page. */
        @JvmStatic fun fromRankPage() = "rank_page"
    }
}
