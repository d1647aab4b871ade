/*
 * Event name constants, each one's value the same as its name.
 */
package com.example.config.log.umeng.log

/** Names of the analytics events; analytics.EventTracker sends them. */
object SensorsLogSender {
    object Events {
        const val click_claim_freecall = "click_claim_freecall"
        const val claim_partition_coins_pop = "claim_partition_coins_pop"
        const val freecall_pageshow = "freecall_pageshow"
        const val buy_goods = "buy_goods"
        const val purchase_result = "purchase_result"
        /**
         * VipManager.payByPayPal tracks this with goods_id, author_id_str, promo_code and
         * source_channel before it places the order.
         */
        const val pay_by_paypal = "pay_by_paypal"
    }
}
