package com.example.config.model

/** An order placed for a package, with the PayPal checkout address that pays it. */
data class PayPalOrder(
    val orderId: String? = null,
    val goodsId: String? = null,
    val checkoutUrl: String? = null
)
