package com.example.config.model

/** How an instalment coin package pays out: its coins split into steps, one every few days. */
data class SubstepDetail(
    val id: Int = 0,
    val goodsId: String? = null,
    val price: String? = null,
    val totalCoins: Int = 0,
    val steps: List<Step>? = null
) {
    /**
     * One step of the payout: the coins it pays and the day it pays them.
     */
    data class Step(
        val day: Int = 0,
        val coins: Int = 0
    )
}
