package constant

/** How a purchase is paid. */
object PayChannel {
    /**
     * Each value is spelt as its constant's name, case included.
     */
    const val googlePlay = "googlePlay"
    const val payPal = "payPal"
}
