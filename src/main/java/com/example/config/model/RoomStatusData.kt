package com.example.config.model

/** The user's room status: the three-some topics, the buyer level and its extra-coin ratio. */
data class RoomStatusData(
    val threeSomeTopics: List<String>? = null,
    val level: Int = 0,
    val orderExtraRatio: Double? = null,
    val showContinuePayWindow: Boolean = false,
)
