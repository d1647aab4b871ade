/*
 * Data of the chat/products endpoint, which ApiClient.getChatProducts delivers on the main thread
 * once the envelope is unwrapped.
 */
package com.example.config.model

/** The coin packages offered for chatting. */
data class ChatProducts(
    val products: List<Product>? = null
) {
    data class Product(
        val id: Int = 0,
        val goodsId: String? = null,
        val title: String? = null,
        val coins: Int = 0,
        val price: String? = null
    )
}
