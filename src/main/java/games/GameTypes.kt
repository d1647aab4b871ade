package games

/** The game types of the live room's game list. */
object GameTypes {
    /**
     * The values as the server sends them; BannerType reuses racer and greedy.
     */
    const val TIGER = "tiger"
    const val RACER = "racer"
    const val GREEDY = "greedy"

    /** The game that pays out coins: its entrance carries the coin badge. */
    fun coinGameType() = TIGER
}
