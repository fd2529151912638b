/*
 * Reads the whole body into a string and closes the response. It then returns a Gson JsonElement,
 * or the text itself when parsing throws, so callers must check the type of the result.
 */
package com.pritanex.utils

import com.google.gson.JsonParser
import com.lzy.okgo.convert.Converter
import okhttp3.Response

/** OkGo converter that parses the body as JSON and, instead of failing on malformed JSON, returns the raw text. */
class SafeGsonConverter : Converter<Any> {
    override fun convertResponse(response: Response): Any? {
        // A missing body gives null before any parsing is tried.
        val text = response.body?.string() ?: return null
        response.close()
        return try {
            JsonParser.parseString(text)
        } catch (e: Exception) {
            text
        }
    }
}
