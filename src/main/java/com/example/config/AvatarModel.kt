package com.example.config

import com.bumptech.glide.load.model.GlideUrl

/**
 * Glide's model of an avatar: the address [ImageUrl] makes of it, cached under the avatar as the
 * server sent it. An empty avatar has no address, so its load fails and shows the error image.
 */
class AvatarModel(private val avatar: String?) :
    GlideUrl(ImageUrl(avatar).toStringUrl().ifEmpty { "about:blank" }) {
    // The key is the raw avatar, so a change of image host keeps hitting the same cache entry.
    override fun getCacheKey(): String = avatar.orEmpty()
}
