package com.example.config

import com.example.config.model.RoomStatusData

/** Holds the user's room status as the server last sent it. */
class RoomManager {
    /**
     * Null until the first status is set; setting null clears it again.
     */
    private var roomStatus: RoomStatusData? = null

    fun getRoomStatus(): RoomStatusData? = roomStatus

    fun setRoomStatus(status: RoomStatusData?) {
        roomStatus = status
    }
}
