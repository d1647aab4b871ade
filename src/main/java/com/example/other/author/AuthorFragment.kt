package com.example.other.author

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** A user's profile, in its plainest form: it shows what its arguments say of the user. */
class AuthorFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments, the page shows nothing instead of failing.
        val args = arguments ?: Bundle()
        return TextView(inflater.context).apply {
            // Sorted keys give a stable order. getString gives null for a value that is not a
            // String.
            text = args.keySet().sorted().joinToString("\n") { "$it: ${args.getString(it)}" }
        }
    }

    /**
     * The argument keys. Callers build the extras with these, so changing a value breaks their
     * bundles.
     */
    companion object {
        /** A chat girl's account id. */
        @JvmStatic fun udidKey() = "udid"
        /** A real user's device id. */
        @JvmStatic fun deviceIdKey() = "device_id"
        @JvmStatic fun avatarKey() = "avatar"
        @JvmStatic fun nicknameKey() = "nickname"
        @JvmStatic fun userTypeKey() = "user_type"
    }
}
