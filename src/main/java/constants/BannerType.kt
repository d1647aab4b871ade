package constants

import constant.Banner
import games.GameTypes

/**
 * The banner types that the server sends for the little banner. The types that the recommend
 * banner also shows are the same values as there.
 */
object BannerType {
    fun wealthLevel() = Banner.WEALTH_LEVEL
    fun extraCoins() = Banner.PRIME_BANNER
    fun tiger() = Banner.PLAY_TIGER
    fun pickCg() = "pick_cg"
    fun rewardTask() = "reward_task"
    fun lotteryGame() = "lottery_game"
    fun slotRank() = "slot_rank"
    fun giftRank() = "gift_rank"
    /**
     * Game banners reuse the game type values, so such a banner type names its game directly.
     */
    fun racer() = GameTypes.RACER
    fun greedy() = GameTypes.GREEDY
}
