package com.example.other.author

import android.os.Bundle
import com.example.config.base.BaseActivity

/** A user's profile page: hosts AuthorFragment with the extras it was started with. */
class AuthorDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. On recreation, the fragment manager restores AuthorFragment with
        // its arguments itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AuthorFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
