package com.example.config.model

/** Why a call is limited, and what lifts it: gift coins for a "Say Hi", or a VIP level. */
data class CallLimitInfo(
    val callLimitShowDesc: String? = null,
    val callLimitGiftCoins: Int? = null,
    val callLimitVipLevel: String? = null,
)
