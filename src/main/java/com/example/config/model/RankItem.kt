package com.example.config.model

/** One entry of a rank list. */
data class RankItem(
    val udid: String? = null,
    val deviceId: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val age: Int = 0,
    val country: String? = null,
    val gender: String? = null,
    val charmValue: Long = 0,
    val userLevel: String? = null,
    val level: Int? = null,
    val girlOnlineStatus: String? = null,
    val userType: String? = null
)
