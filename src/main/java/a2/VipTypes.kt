package a2

/** The VIP tiers and subscription periods that the server's VIP packages carry. */
object VipTypes {
    /**
     * Each returns a fixed lowercase string. Compare against these rather than against retyped
     * literals.
     */
    fun bronze() = "bronze"
    fun silver() = "silver"
    fun gold() = "gold"
    fun weekly() = "weekly"
    fun monthly() = "monthly"
    fun quarterly() = "quarterly"
}

/** How a VIP package's renewal is priced: nextPrice renews at the package's renewal price. */
object RenewPriceTypes {
    fun nextPrice() = "next_price"
}

/** The source channel that opens the VIP popup on the server's default package, whatever its tier. */
object ChannelConstants {
    fun selectDefaultChannel() = "select_default"
}
