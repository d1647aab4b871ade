package constant

/** The banner types that the server sends for the recommend page's banner. */
object Banner {
    /**
     * The values exactly as the server sends them. BannerType reuses some of them, so a change
     * here changes both.
     */
    const val WEALTH_LEVEL = "wealth_level"
    const val PRIME_BANNER = "prime_banner"
    const val PIZZA_TICKET = "pizza_ticket"
    const val PLAY_TIGER = "play_tiger"
    const val PROFITING_SWEET = "profiting_sweet"
    const val MONTHLY_FIRST_RECHARGE = "monthly_first_recharge"
    const val CANDY_HOUSE_FREE = "candy_house_free"
    const val CANDY_HOUSE_FREE_MUCH = "candy_house_free_much"
}
