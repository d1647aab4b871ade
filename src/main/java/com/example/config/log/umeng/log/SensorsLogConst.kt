package com.example.config.log.umeng.log

/** Names of the analytics tasks. */
object SensorsLogConst {
    /**
     * Each constant's value is spelt exactly as its name.
     */
    object Tasks {
        const val POP_UP_BUY = "POP_UP_BUY"
    }
}
