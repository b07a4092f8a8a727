/*
 * Sign-in fields with empty defaults; asString prints every field except the password.
 */
package lib.films.core.app.model

class SignInInput(
    var name: String = "",
    var email: String = "",
    var avatar: String = "",
    var password: String = "",
    var pushToken: String = "",
    var appVersion: String = ""
) {
    fun asString() = "name=$name, email=$email, avatar=$avatar, pushToken=$pushToken, appVersion=$appVersion"
}
