package com.example.config.view

import com.android.billingclient.api.Purchase

/** Told by com.example.config.BillingRepository how a purchase ended. */
fun interface BillingCallback {
    /** [responseCode] is Google Play's (BillingClient.BillingResponseCode); [purchases] what it paid, if anything. */
    fun onPurchaseFinished(responseCode: Int, purchases: List<Purchase>?)
}
