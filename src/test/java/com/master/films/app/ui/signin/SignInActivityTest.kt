/*
 * Covers Google sign-in through to the chat home. The button starts the sign-in intent for a
 * result, and the test hands back an intent carrying either an account or a status. The activity
 * then signs in with the back end and saves the user. The chat button's routing on MainActivity
 * and the hash helper are checked here too.
 */
package com.master.films.app.ui.signin

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.master.films.app.R
import com.master.films.app.ui.chathome.ChatHomeActivity
import com.master.films.app.ui.main.MainActivity
import com.master.films.app.settle
import com.master.films.app.waitUntil
import lib.films.core.app.util.common.HashUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    /**
     * Builds a GoogleSignInAccount from JSON through zaa. The id fills both id fields, so two
     * different ids give two accounts that share one email.
     */
    private fun account(id: String, name: String) = GoogleSignInAccount.zaa(
        """{"id":"$id","email":"ann@example.com","displayName":"$name","photoUrl":"https://example.com/ann.png",
            "expirationTime":4102444800,"obfuscatedIdentifier":"$id","grantedScopes":[]}"""
    )

    /** Signs in through the button with the account that the sign-in screen hands back. */
    private fun signIn(result: Intent): SignInActivity {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.mBtnSignIn).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(101, request.requestCode)
        // The result arrives as if the sign-in screen returned OK, so the outcome depends only on
        // the extras.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        return activity
    }

    @Test
    fun anAccountIsSignedInSavedAndTakenToTheChatHome() {
        val activity = signIn(Intent().putExtra("googleSignInAccount", account("7", "Ann Marie Constance Longname")))
        waitUntil { activity.sharedPrefStorage.isLoggedIn() }
        // The 28-character name "Ann Marie Constance Longname" is expected to be stored as "Ann
        // Marie Constance ...".
        assertEquals("Ann Marie Constance ...", activity.sharedPrefStorage.get("user_name", String::class))
        assertEquals("ann@example.com", activity.sharedPrefStorage.get("user_email", String::class))
        assertEquals(ChatHomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anotherAccountWithTheSameEmailIsRefused() {
        val first = signIn(Intent().putExtra("googleSignInAccount", account("7", "Ann")))
        waitUntil { first.sharedPrefStorage.isLoggedIn() }
        // Clearing storage signs out locally only. The server keeps the first account, so the
        // second id meets an existing email.
        first.sharedPrefStorage.clear()

        val second = signIn(Intent().putExtra("googleSignInAccount", account("8", "Ann")))
        // The refusal shows as a "Wrong password" toast, and nothing is saved.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Wrong password" }
        assertFalse(second.sharedPrefStorage.isLoggedIn())
    }

    @Test
    fun aCancelledSignInSavesNothing() {
        // A status with no account. settle gives any late work time before checking that nothing
        // was saved.
        val activity = signIn(Intent().putExtra("googleSignInStatus", Status(12501)))
        settle()
        assertFalse(activity.sharedPrefStorage.isLoggedIn())
        // generateSequence drains every queued started intent until null, so a start of the chat
        // home is caught wherever it sits in the queue.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }
        assertFalse(ChatHomeActivity::class.java.name in started.toList())
    }

    @Test
    fun theChatButtonOpensSignInWhenSignedOutAndTheChatHomeWhenSignedIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onClick(main.findViewById(R.id.mBtnChat))
        assertEquals(SignInActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Storing an id alone is enough for the chat button to treat the user as signed in.
        main.sharePrefStorage.put("id", 3L)
        main.onClick(main.findViewById(R.id.mBtnChat))
        assertEquals(ChatHomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHashIsSha256InHex() {
        // The hash is expected as 64 lowercase hex characters, the 32-byte SHA-256 digest.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtils.hash("abc"))
    }
}
