/*
 * Recognises live-chat picture messages with one anchored pattern, takes the address from its
 * capture group, and checks an address for a .gif ending.
 */
package com.cylavia.utils

/**
 * Live-chat image messages: the live SDK sends a picture as the text "[img:URL]".
 */
object ChatImageUtils {
    /**
     * The group is greedy and takes everything up to the final bracket, so "[img:a.png]" captures
     * a.png.
     */
    private val IMG_MESSAGE = Regex("^\\[img:(.+)]$")

    /**
     * Whitespace around the text is ignored, and null is never a picture.
     */
    fun isImgChatMessage(message: String?): Boolean =
        message != null && IMG_MESSAGE.matches(message.trim())

    /** The picture's address, or "" for a message that is not a picture. */
    fun getImgUrlFromChatMessage(message: String?): String =
        message?.trim()?.let { IMG_MESSAGE.find(it)?.groupValues?.get(1)?.trim() } ?: ""

    /** Whether the address names a GIF (query and fragment ignored). */
    fun isGifImgUrl(url: String?): Boolean =
        url != null && url.substringBefore('#').substringBefore('?').endsWith(".gif", ignoreCase = true)
}
