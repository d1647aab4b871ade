package constant

/** Keys of the values com.example.config.PopupRecords keeps. */
object PrefKeys {
    /** When (ms) chat products are fetched next. */
    const val nextChatProductsTime = "next_chat_products_time"

    /**
     * Nested so coin-popup keys read as PrefKeys.BuyPop.
     */
    object BuyPop {
        /** How many times the coin popup has closed since chat products were last fetched. */
        const val closeCount = "buy_pop_close_count"
    }
}
