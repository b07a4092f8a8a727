// Stand-in for the films and chat back ends, in process: it answers from its own data file,
// films-data.json beside it, and keeps what the app sends it (users, avatars, view counts, chat
// messages, user values) in memory. Each call fails as a network call would while the device is
// offline.
package films.server

import android.content.Context
import com.films.chat.core.utils.common.AppUtils
import com.ypylibs.data.model.AppUpdateModel
import com.ypylibs.data.model.GenreModel
import com.ypylibs.data.model.ImageModel
import com.ypylibs.data.model.MessageModel
import com.ypylibs.data.model.MovieLinkModel
import com.ypylibs.data.model.MovieModel
import com.ypylibs.data.model.SeasonModel
import com.ypylibs.data.model.SeriesModel
import com.ypylibs.data.model.UserModel
import com.ypylibs.domain.entity.BaseEntity
import com.ypylibs.domain.entity.YPYResult
import lib.films.core.app.model.SignInInput
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID

class FilmsServer(private val context: Context) {

    private val data = JSONObject(javaClass.getResource("/films-data.json")!!.readText())
    private val viewCounts = HashMap<Long, Int>()
    private val users = ArrayList<UserModel>()
    private val passwords = HashMap<Long, String>()
    private val avatars = HashMap<String, ByteArray>()
    private val userValues = HashMap<Long, HashMap<String, Any>>()
    private var messageCount = 0
    private val messages = data.getJSONArray("chat_messages").objects().map {
        keyed(MessageModel(it.getLong("uid"), it.getString("name"), it.getString("msg"), it.getLong("time")))
    }.toMutableList()
    private val messageListeners = ArrayList<(MessageModel) -> Unit>()

    private fun <T> call(block: () -> YPYResult<T>): YPYResult<T> =
        if (AppUtils.isOnline(context)) synchronized(this) { block() } else YPYResult(0, "No connection", null)

    private fun <T> ok(items: List<T>, msg: String = "ok") = YPYResult(YPYResult.STATUS_OK, msg, items)

    private fun <T> refused(msg: String) = YPYResult<T>(400, msg, null)

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    private fun links(json: JSONObject) = json.getJSONArray("links").objects().map {
        MovieLinkModel(it.getString("lan"), it.optString("link_play"), it.optString("link_download"), it.optBoolean("need_decrypt"))
    }

    private fun movie(json: JSONObject, episode: Boolean = false) =
        MovieModel(json.getLong("id"), json.getString("name"), json.optString("description"), episode, links(json))

    private fun moviesWhere(test: (JSONObject) -> Boolean) = data.getJSONArray("movies").objects().filter(test).map { movie(it) }

    private fun contains(json: JSONObject, key: String, value: Long): Boolean {
        val array = json.getJSONArray(key)
        return (0 until array.length()).any { array.getLong(it) == value }
    }

    private fun series() = data.getJSONArray("series").objects()

    private fun seasons() = series().flatMap { it.getJSONArray("seasons").objects() }

    /**
     * The rows of a list by its type: 1 premieres, 4 for you, 5 featured, 3 genres, 6 a genre's
     * movies, 7 the given favourites, 9 series, 10 a series' seasons, 11 a season's episodes;
     * [parentId] names the genre, series or season. Only names that hold [query] are kept.
     */
    fun list(type: Int, parentId: Long, query: String, favoriteIds: Set<Long>): YPYResult<BaseEntity> = call {
        val rows: List<BaseEntity> = when (type) {
            1, 4, 5 -> moviesWhere { contains(it, "lists", type.toLong()) }
            3 -> data.getJSONArray("genres").objects().map { GenreModel(it.getLong("id"), it.getString("name")) }
            6 -> moviesWhere { contains(it, "genres", parentId) }
            7 -> moviesWhere { it.getLong("id") in favoriteIds }
            9 -> series().map { SeriesModel(it.getLong("id"), it.getString("name"), it.optString("description")) }
            10 -> series().filter { it.getLong("id") == parentId }.flatMap { it.getJSONArray("seasons").objects() }
                .map { SeasonModel(it.getLong("id"), it.getString("name")) }
            11 -> seasons().filter { it.getLong("id") == parentId }.flatMap { it.getJSONArray("episodes").objects() }
                .map { movie(it, episode = true) }
            else -> emptyList()
        }
        ok(rows.filter { it.name.contains(query, ignoreCase = true) })
    }

    fun appUpdate(): YPYResult<AppUpdateModel> = call {
        val json = data.getJSONObject("app_update")
        ok(listOf(AppUpdateModel(json.getString("package_name"), json.getInt("version_code"), json.getString("link_app"))))
    }

    /** Resolves a link's keys to the real play and download links. */
    fun decryptLink(link: MovieLinkModel): YPYResult<MovieLinkModel> = call {
        val secure = data.getJSONObject("secure_links")
        if (!secure.has(link.linkPlay) && !secure.has(link.linkDownload)) refused("Unknown link")
        else ok(listOf(MovieLinkModel(link.lan, secure.optString(link.linkPlay), secure.optString(link.linkDownload), false)))
    }

    fun updateViewCount(movieId: Long): YPYResult<Int> = call {
        val views = (viewCounts[movieId] ?: 0) + 1
        viewCounts[movieId] = views
        ok(listOf(views), "views=$views")
    }

    /** Creates the user on first sign-in and finds it by email after; a wrong password is refused. */
    fun signIn(input: SignInInput): YPYResult<UserModel> = call {
        val user = users.find { it.email == input.email }
        when {
            user == null -> {
                val created = UserModel(users.size + 1L, input.name, input.email, input.avatar, UUID.randomUUID().toString())
                users.add(created)
                passwords[created.id] = input.password
                ok(listOf(created))
            }
            passwords[user.id] != input.password -> refused("Wrong password")
            else -> ok(listOf(user))
        }
    }

    private fun <T> withUser(userId: Long, token: String, block: (UserModel) -> YPYResult<T>): YPYResult<T> =
        users.find { it.id == userId && it.token == token }?.let(block) ?: refused("Unknown user")

    fun updateProfile(userId: Long, token: String, name: String, avatar: String) = call {
        withUser(userId, token) { user ->
            user.name = name
            user.avatar = avatar
            ok(listOf(user))
        }
    }

    /** Keeps the file and answers the name that it is kept under. */
    fun uploadAvatar(userId: Long, token: String, file: File) = call {
        withUser(userId, token) { user ->
            val name = "avatar_${user.id}_${avatars.size + 1}.jpg"
            avatars[name] = file.readBytes()
            user.avatar = name
            ok(listOf(ImageModel(name)))
        }
    }

    fun logout(userId: Long, token: String): YPYResult<Any> = call { withUser(userId, token) { ok(emptyList()) } }

    fun setUserValue(userId: Long, key: String, value: Any): YPYResult<Any> = call {
        userValues.getOrPut(userId) { HashMap() }[key] = value
        ok(emptyList())
    }

    fun user(userId: Long): YPYResult<UserModel> = call {
        users.find { it.id == userId }?.let { ok(listOf(it)) } ?: refused("Unknown user")
    }

    /** Keys grow with time, so they sort as the messages do. */
    private fun keyed(message: MessageModel) = message.apply { key = "m%06d".format(++messageCount) }

    /** Tells each listener what happened to [message]: [state] 0 added, 1 removed, 2 changed. */
    private fun notifyMessage(message: MessageModel, state: Int) =
        messageListeners.toList().forEach { it(MessageModel(message, state)) }

    fun addMessageListener(listener: (MessageModel) -> Unit) = synchronized(this) { messageListeners.add(listener) }

    fun removeMessageListener(listener: (MessageModel) -> Unit) = synchronized(this) { messageListeners.remove(listener) }

    /** The [limit] newest messages before the one keyed [beforeKey] (before none: the newest), oldest first. */
    fun chatPage(beforeKey: String?, limit: Int): YPYResult<MessageModel> = call {
        ok(messages.filter { beforeKey == null || it.key < beforeKey }.takeLast(limit).map { MessageModel(it, 0) })
    }

    fun sendMessage(userId: Long, name: String, text: String): YPYResult<MessageModel> = call {
        val message = keyed(MessageModel(userId, name, text, System.currentTimeMillis()))
        messages.add(message)
        notifyMessage(message, 0)
        ok(listOf(MessageModel(message, 0)))
    }

    fun removeMessage(key: String): YPYResult<MessageModel> = call {
        messages.find { it.key == key }?.let {
            messages.remove(it)
            notifyMessage(it, 1)
            ok(emptyList())
        } ?: refused("Unknown message")
    }

    fun markSeen(key: String): YPYResult<MessageModel> = call {
        messages.find { it.key == key }?.let {
            it.seen = 1
            notifyMessage(it, 2)
            ok(emptyList())
        } ?: refused("Unknown message")
    }
}
