/*
 * Robolectric tests of the chat screen, driven through the app component's server. They cover
 * history with date separators, sending, paging back to older messages, seen marks, removals and
 * back navigation. Before each test, signedIn saves a user from the server into storage, so the
 * screen starts signed in. The tests then act on the server and wait for the screen's messages
 * list to follow. texts shows separators as "--", so whole lists can be compared at once.
 */
package app.chat.message

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.master.films.app.FilmsApplication
import com.master.films.app.R
import com.master.films.app.ui.chathome.ChatHomeActivity
import com.master.films.app.ui.main.MainActivity
import com.master.films.app.ui.profile.ProfileActivity
import com.master.films.app.settle
import com.master.films.app.waitUntil
import com.ypylibs.data.model.MessageModel
import lib.films.core.app.model.SignInInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatMsgActivityTest {

    private val app = RuntimeEnvironment.getApplication() as FilmsApplication
    private val server get() = app.appComponent.server
    private var userId = 0L

    @Before
    fun signedIn() {
        // Arguments in order: name, email, an empty avatar and the password "hash"; messages sent
        // from the screen must carry the id of the returned user.
        val user = server.signIn(SignInInput("Ann", "ann@example.com", "", "hash")).firstModel()!!
        app.appComponent.storage.saveUser(user)
        userId = user.id
    }

    private fun start() = Robolectric.buildActivity(ChatMsgActivity::class.java).setup().visible()

    private fun open() = start().get()

    /**
     * Separators have uid -1 and show as "--"; every other row shows its text.
     */
    private fun ChatMsgActivity.texts() = messages!!.map { if (it.uid == -1L) "--" else it.msg }

    private fun ChatMsgActivity.send(text: String) {
        findViewById<EditText>(R.id.mEdInputMsg).setText(text)
        findViewById<View>(R.id.mBtnSend).performClick()
    }

    @Test
    fun historyShowsADateSeparatorBeforeEachDateAndKeepsItWhenTurned() {
        val controller = start()
        // Two dates, each opened by its separator: two messages fall on the first date and one on
        // the second.
        val history = listOf("--", "Hello everyone!", "Hi Lena, any film for tonight?", "--", "Night Train, in Spanish.")
        waitUntil { controller.get().texts() == history }
        // The adapter shows exactly the five entries of messages, separators included.
        assertEquals(5, controller.get().findViewById<RecyclerView>(R.id.mListMessage).adapter!!.itemCount)

        controller.configurationChange(Configuration(controller.get().resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
            screenWidthDp = 640
            screenHeightDp = 360
        })
        // A message that arrives after the turn must reach the rebuilt screen and appear after a
        // fresh separator.
        server.sendMessage(900, "Lena", "Turned")
        waitUntil { "Turned" in controller.get().texts() }
        settle()
        assertEquals(history + listOf("--", "Turned"), controller.get().texts())
    }

    @Test
    fun sendShowsTheMessageSkipsEmptyTextAndToastsOffline() {
        val chat = open()
        waitUntil { chat.messages!!.size == 5 }
        chat.send("Hi all")
        waitUntil { chat.messages!!.last().msg == "Hi all" }
        assertEquals(userId, chat.messages!!.last().uid)
        // The sent message follows a new separator at index 5, so the list grows from 5 to 7 rows.
        assertEquals(-1L, chat.messages!![5].uid)

        // Empty text is not sent, so the count stays at 7.
        chat.send("")
        settle()
        assertEquals(7, chat.messages!!.size)

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the send is refused and a toast is shown instead.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        chat.send("Offline")
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reachingTheOldestRowPrependsTheOlderPage() {
        // 160 messages fill more than one page: the first page shows the newest 150, Message 10 to
        // Message 159, behind one separator, which makes 151 rows.
        repeat(160) { server.sendMessage(902, "Bot", "Message $it") }
        val chat = open()
        waitUntil { chat.messages!!.size == 151 }
        assertEquals("Message 10", chat.messages!![1].msg)
        // A message that lands before the first page shows brings a second separator of its date.
        chat.messages!!.add(MessageModel(-1L, "", "", System.currentTimeMillis()))
        chat.notifyChatAdapter()

        // Scrolling to row 0 asks for the older page, which is put in front of the list.
        chat.findViewById<RecyclerView>(R.id.mListMessage).scrollToPosition(0)
        waitUntil { chat.texts()[1] == "Hello everyone!" }
        // The older page brings the five history rows and then Message 0 to 9 behind their
        // separators; three separators remain in the whole list, and the newest message stays
        // last.
        assertEquals(listOf("--", "Hello everyone!", "Hi Lena, any film for tonight?", "--", "Night Train, in Spanish.", "--"),
            chat.texts().take(6))
        assertEquals("Message 0", chat.messages!![6].msg)
        assertEquals(3, chat.texts().count { it == "--" })
        assertEquals("Message 159", chat.texts().last())
    }

    @Test
    fun aReceivedMessageIsMarkedSeenAndARemovedOneLeaves() {
        val chat = open()
        waitUntil { chat.messages!!.size == 5 }
        server.sendMessage(900, "Lena", "Are you there?")
        // The screen marks a received message as seen, and the server's copy carries the mark too.
        waitUntil { chat.messages!!.lastOrNull()?.seen == 1 }
        assertEquals(1, server.chatPage(null, 1).firstModel().seen)

        // Removing the message on the server by its key takes it off the screen.
        server.removeMessage(chat.messages!!.last().key)
        waitUntil { "Are you there?" !in chat.texts() }
    }

    @Test
    fun backGoesToTheChatHomeWhichOpensTheProfileAndGoesBackToMain() {
        val chat = open()
        chat.onBackPressed()
        val home = shadowOf(chat).nextStartedActivity
        assertEquals(ChatHomeActivity::class.java.name, home.component!!.className)
        // CLEAR_TOP brings back an existing chat home instead of stacking a new one.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        val chatHome = Robolectric.buildActivity(ChatHomeActivity::class.java, home).setup().get()
        chatHome.findViewById<View>(R.id.mBtnProfile).performClick()
        // The chat home's profile button opens the profile, and back from the chat home starts
        // MainActivity.
        assertEquals(ProfileActivity::class.java.name, shadowOf(chatHome).nextStartedActivity.component!!.className)
        chatHome.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(chatHome).nextStartedActivity.component!!.className)
    }
}
