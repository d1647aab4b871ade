package com.example.config.model

import com.google.gson.annotations.SerializedName

/** A claimed free-call card: the time (ms) from which the next card can be claimed. */
data class FreeCardBean(
    @SerializedName("freeCardNextTime")
    val getFreeCardNextTime: Long? = null
)
