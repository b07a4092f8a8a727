/*
 * Reads and writes settings in one private preferences file. The typed getter is chosen from the
 * requested class, and the setter from the value's runtime type. A positive stored id marks a
 * signed-in user, and the favourites live in one comma-joined string of ids, which toggleFavorite
 * rewrites whole.
 */
package com.ypylibs.core.storage

import android.content.Context
import com.ypylibs.data.model.UserModel
import kotlin.reflect.KClass

/** The app's key-value settings on the device; a missing key reads as "", 0 or false. */
class SharedPrefStorage(context: Context) {

    private val prefs = context.getSharedPreferences("films_app", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: String, type: KClass<T>): T = when (type) {
        Long::class -> prefs.getLong(key, 0L)
        Int::class -> prefs.getInt(key, 0)
        Boolean::class -> prefs.getBoolean(key, false)
        else -> prefs.getString(key, "") ?: ""
    } as T

    fun contains(key: String): Boolean = prefs.contains(key)

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // Any value that isn't a Long, Int or Boolean is stored by its toString, and null is
        // stored as an empty string.
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value?.toString() ?: "")
        }
        editor.apply()
    }

    /**
     * saveUser stores the id as a Long, so it must be read back as a Long; when no user is saved
     * it reads 0, which gives false.
     */
    fun isLoggedIn(): Boolean = get("id", Long::class) > 0

    fun saveUser(user: UserModel) {
        put("id", user.id)
        put("user_name", user.name)
        put("user_email", user.email)
        put("user_avatar", user.avatar)
        put("user_token", user.token)
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * An empty setting splits into one empty piece, which toLongOrNull drops, so the result is an
     * empty set; "3,7" gives {3, 7}.
     */
    fun favoriteIds(): Set<Long> =
        get("favorite_ids", String::class).split(",").mapNotNull { it.toLongOrNull() }.toSet()

    /** Adds the movie to the favourites, or takes it out; true when it is a favourite now. */
    fun toggleFavorite(movieId: Long): Boolean {
        val ids = favoriteIds().toMutableSet()
        // add returns false when the id is already there, so toggling 7 on {3, 7} removes it and
        // returns false.
        val added = ids.add(movieId)
        if (!added) ids.remove(movieId)
        put("favorite_ids", ids.joinToString(","))
        return added
    }
}
