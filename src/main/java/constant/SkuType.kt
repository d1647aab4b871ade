package constant

/** The type of a package: a subscription (Google Play's product type "subs"). */
object SkuType {
    /**
     * Compared with SkuModel.type; "subs" is Google Play Billing's subscription product type.
     */
    const val subscription = "subs"
}
