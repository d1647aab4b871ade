package com.example.config

import games.GameTypes

/** The bundled icons of the games, shown when a game has no remote icon. */
object GameIcons {
    /**
     * Any other type, null included, falls back to the tiger entrance icon.
     */
    fun iconRes(type: String?): Int = when (type) {
        GameTypes.RACER -> R.drawable.icon_game_racer
        GameTypes.GREEDY -> R.drawable.icon_game_greedy
        else -> R.drawable.tiger_entrance_new
    }
}
