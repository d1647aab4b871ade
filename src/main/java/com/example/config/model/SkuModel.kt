package com.example.config.model

import java.io.Serializable

/**
 * A package for sale, as the server lists it: coins (type "coins") or a VIP subscription
 * (type constant.SkuType.subscription). goodsId is its Google Play product id; coinType says
 * which coin list offers it; price is in US dollars ("4.99"). A package with an expireTime
 * still ahead is a special offer. A VIP package (a2.VipTypes) renews at renewPrice and unlocks
 * what its sources (the source channels that open the VIP popup) name.
 */
data class SkuModel(
    val id: Int = 0,
    val goodsId: String = "",
    val type: String? = null,
    val coinType: Int = 0,
    val title: String? = null,
    val coins: Int = 0,
    val price: String? = null,
    val extraCoins: Int = 0,
    val ppExtraCoins: Int = 0,
    val ifInstallment: Boolean = false,
    val ifSubScribe: Boolean = false,
    val ifDefault: Boolean = false,
    val expireTime: Long = 0,
    val vipType: String? = null,
    val subVipType: String? = null,
    val renewPriceType: String? = null,
    val renewPrice: String? = null,
    val sources: List<String>? = null,
    var subscribed: Boolean = false,
) : Serializable
