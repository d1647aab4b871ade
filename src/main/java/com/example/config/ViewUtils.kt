package com.example.config

import com.example.config.model.SkuModel

/** Callbacks of the purchase popups and their package lists. */
object ViewUtils {
    /** Told how a coin popup ended: 0 the user already had enough coins, 1 the popup was closed. */
    fun interface ClickCallBack {
        fun enoughClick(type: Int)
    }

    /** Told by a package list (of coin type [type]) when a package is tapped and when its special offer has loaded. */
    interface SkuClickListener {
        fun onSkuClick(type: Int, sku: SkuModel)

        /**
         * The argument order is the reverse of onSkuClick: the package comes first, then the type.
         */
        fun onSpecialOfferLoaded(sku: SkuModel?, type: Int)
    }
}
