package lib.films.core.app.util.common

import java.security.MessageDigest

object HashUtils {

    /** The SHA-256 of the text, in lowercase hex. */
    fun hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
