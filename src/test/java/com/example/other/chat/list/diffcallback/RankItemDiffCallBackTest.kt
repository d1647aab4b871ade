/*
 * Drives RankItemDiffCallBack over one-item lists. Item identity must follow udid and deviceId
 * only. Content equality compares the displayed fields and the avatar after it is resolved against
 * ImageUrl.host.
 */
package com.example.other.chat.list.diffcallback

import com.example.config.ImageUrl
import com.example.config.model.RankItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankItemDiffCallBackTest {
    private val mia = RankItem(udid = "u1", nickname = "Mia", avatar = "avatar/u1.png", charmValue = 900, gender = "female")

    /**
     * Returns areItemsTheSame and areContentsTheSame, in that order, for position 0 of each list.
     */
    private fun same(old: RankItem, new: RankItem) = RankItemDiffCallBack(listOf(old), listOf(new)).run {
        listOf(areItemsTheSame(0, 0), areContentsTheSame(0, 0))
    }

    @Test
    fun itemsAreTheSameByUdidAndDeviceId() {
        assertEquals(true, same(mia, mia.copy(nickname = "Mia2"))[0])
        assertEquals(false, same(mia, mia.copy(deviceId = "d1"))[0])
        assertEquals(false, same(mia, mia.copy(udid = "u2"))[0])
        // Position 1 lies past the one-item old list, and the callback answers false there instead
        // of throwing.
        assertEquals(false, RankItemDiffCallBack(listOf(mia), listOf(mia)).areItemsTheSame(1, 0))
    }

    @Test
    fun contentsDifferByTheShownFieldsAndTheResolvedAvatar() {
        // Age and userLevel are outside the compared fields, so changing them keeps the contents
        // equal.
        assertEquals(true, same(mia, mia.copy(age = 40, userLevel = "Lv9"))[1])
        for (changed in listOf(mia.copy(nickname = "Mi"), mia.copy(country = "FR"), mia.copy(girlOnlineStatus = "Living"),
                mia.copy(charmValue = 901), mia.copy(gender = "male"), mia.copy(avatar = "avatar/u9.png"), mia.copy(avatar = null))) {
            assertEquals(changed.toString(), false, same(mia, changed)[1])
        }
        // With this host the relative avatar/u1.png and the full URL resolve alike, so the
        // contents match; the host is reset afterwards so it does not reach other tests.
        ImageUrl.host = "http://img.test"
        assertEquals(true, same(mia, mia.copy(avatar = "http://img.test/avatar/u1.png"))[1])
        ImageUrl.host = ""
    }
}
