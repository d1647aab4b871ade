package com.example.config

/** An image address as the server sends it: a full URL, or a path on the image host. */
class ImageUrl(private val url: String?) {
    /**
     * e.g. host "h/" with path "/a.png" gives "h/a.png". A null or empty url gives "".
     */
    fun toStringUrl(): String = when {
        url.isNullOrEmpty() -> ""
        url.startsWith("http://") || url.startsWith("https://") -> url
        else -> host.trimEnd('/') + "/" + url.trimStart('/')
    }

    companion object {
        /** The image host that relative paths resolve against. */
        @JvmStatic
        var host: String = ""
    }
}
