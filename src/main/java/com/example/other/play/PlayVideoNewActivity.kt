package com.example.other.play

import android.os.Bundle
import android.widget.TextView
import com.example.config.base.BaseActivity
import com.example.config.model.Girl

/** The video call screen, in its plainest form: it shows the girl called and how the call came. */
class PlayVideoNewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is missing; the cast to Girl? lets null through.
        val girl = intent.getSerializableExtra(girlKey()) as Girl?
        val extras = intent.extras ?: Bundle()
        setContentView(TextView(this).apply {
            // The girl line comes first, then the other extras sorted by key, without the girl.
            // With no girl, the first line reads "null (null)".
            text = (listOf("${girl?.nickname} (${girl?.udid})") + extras.keySet().minus(girlKey()).sorted()
                .map { "$it: ${extras.get(it)}" }).joinToString("\n")
        })
    }

    /**
     * The extra keys callers use to start this screen; a changed value no longer matches their
     * intents.
     */
    companion object {
        @JvmStatic fun girlKey() = "girl"
        /** The girl's place in the list she was called from; -1 for none. */
        @JvmStatic fun positionKey() = "position"
        @JvmStatic fun sourceKey() = "source"
        @JvmStatic fun startCallKey() = "start_call"
        @JvmStatic fun genderKey() = "gender"
        @JvmStatic fun authorTypeKey() = "author_type"
        @JvmStatic fun authorIdKey() = "author_id"
        @JvmStatic fun udidKey() = "udid"
        @JvmStatic fun pageKey() = "page"
    }
}
