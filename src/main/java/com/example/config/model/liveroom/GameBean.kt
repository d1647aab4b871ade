package com.example.config.model.liveroom

/** A game of the live room's game list: its icon address, the address it opens and its type. */
data class GameBean(val iconUrl: String?, val uri: String, val type: String)
