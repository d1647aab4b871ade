package com.example.config.model

import java.io.Serializable

/**
 * A girl (host) as the pages hand her on to one another. [isMock] tells a made-up girl shown in
 * place of a real account; girls built from server data pass false.
 */
class Girl(val isMock: Boolean) : Serializable {
    var udid: String? = null
    var authorId: String? = null
    var nickname: String? = null
    var age: Int = 0
    var avatar: String? = null
    var avatarList: ArrayList<AvatarBean>? = null
    var gender: String? = null
    var locale: String? = null
    var type: String? = null
    /** The rank tab ("dailyRank", "weeklyRank", ...) her rank page opens on. */
    var rankUserType: String? = null

    /**
     * Serializable too, because Girl travels as an intent extra and its avatarList holds these.
     */
    class AvatarBean(val url: String?, val width: Int, val height: Int) : Serializable
}
