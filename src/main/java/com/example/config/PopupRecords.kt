/*
 * Backs the popups' memory with one private preferences file named popup_records; a missing key
 * returns the caller's default.
 */
package com.example.config

import android.content.Context
import android.content.SharedPreferences

/** What the popups remember across runs (keys in constant.PrefKeys), in SharedPreferences. */
class PopupRecords private constructor() {
    private val preferences: SharedPreferences
        get() = AppContext.getContext().getSharedPreferences("popup_records", Context.MODE_PRIVATE)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    /**
     * apply writes to disk in the background, but the next read in this process already sees the
     * new value.
     */
    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    companion object {
        @JvmStatic
        val instance = PopupRecords()
    }
}
