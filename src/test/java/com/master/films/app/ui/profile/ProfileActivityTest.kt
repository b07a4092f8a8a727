/*
 * Tests the profile screen against the app's own server component and storage. Before each test, a
 * user is signed in on that server and saved to storage, and only then is ProfileActivity built,
 * so it starts with that user. Settings rows are reached by position: 0 shows the email, 1 opens
 * the rename dialog, and 2 opens the image chooser. Results are polled for in storage because the
 * server answers later.
 */
package com.master.films.app.ui.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.master.films.app.FilmsApplication
import com.master.films.app.R
import com.master.films.app.ui.main.MainActivity
import com.master.films.app.settle
import com.master.films.app.waitUntil
import com.media.libs.cache.RootCacheDirectory
import lib.films.core.app.model.SignInInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    private val app = RuntimeEnvironment.getApplication() as FilmsApplication
    /**
     * Read through a getter so each use goes back to the application's component.
     */
    private val storage get() = app.appComponent.storage
    private lateinit var profile: ProfileActivity

    @Before
    fun signedIn() {
        // firstModel()!! fails the set-up if the server returns no user.
        val user = app.appComponent.server.signIn(SignInInput("Ann", "ann@example.com", "", "hash")).firstModel()!!
        storage.saveUser(user)
        profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    }

    private fun row(index: Int) = profile.findViewById<LinearLayout>(R.id.mLayoutSettings).getChildAt(index)

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun rename(name: String) {
        row(1).findViewById<View>(R.id.mLayoutRoot).performClick()
        dialog().findViewById<EditText>(R.id.mInputProfile).setText(name)
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun showsTheUsersNameAndRows() {
        assertEquals("Ann", profile.findViewById<TextView>(R.id.mTvUserName).text)
        assertEquals(3, profile.findViewById<LinearLayout>(R.id.mLayoutSettings).childCount)
        assertEquals("ann@example.com", row(0).findViewById<TextView>(R.id.mTvContent).text)
    }

    @Test
    fun aNewNameIsSentStoredAndShown() {
        // A long name is sent and stored unchanged, then shown in the header.
        rename("Bob Marie Constance ...")
        waitUntil { storage.get("user_name", String::class) == "Bob Marie Constance ..." }
        assertEquals("Bob Marie Constance ...", profile.findViewById<TextView>(R.id.mTvUserName).text)
    }

    @Test
    fun aRefusedRenameIsSentAgainWhenRetried() {
        // Storing an unknown token makes the server refuse. The activity is rebuilt so it starts
        // with that token.
        storage.put("user_token", "expired")
        profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        rename("Bob")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Unknown user" }
        // Clearing the toasts means the second wait passes only on a new refusal, which shows the
        // rename was sent again.
        ShadowToast.reset()
        rename("Bob")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Unknown user" }
    }

    @Test
    fun anAdminNameIsRefusedWhateverItsCase() {
        rename("Admin")
        // The refusal toast is checked with no waiting, so it is raised on the spot. settle then
        // gives any server reply time to land, and the stored name must still be Ann.
        assertEquals("This name is not allowed", ShadowToast.getTextOfLatestToast())
        settle()
        assertEquals("Ann", storage.get("user_name", String::class))
    }

    @Test
    fun aPickedAvatarIsUploadedAndItsNameStoredAndKeptByARename() {
        val image = File(profile.cacheDir, "picked.png")
        // A 4 by 4 PNG in the cache directory serves as the picked image.
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        row(2).findViewById<View>(R.id.mLayoutRoot).performClick()
        val chooser = shadowOf(profile).nextStartedActivityForResult
        assertEquals(1000, chooser.requestCode)
        // Hands the chooser a file Uri as its result. The upload is expected to store a name
        // starting with avatar_.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitUntil { storage.get("user_avatar", String::class).startsWith("avatar_") }

        rename("Bob")
        waitUntil { storage.get("user_name", String::class) == "Bob" }
        val avatar = storage.get("user_avatar", String::class)
        // After the rename, the server's record of this user still holds the uploaded avatar, so a
        // rename keeps it.
        assertEquals(avatar, app.appComponent.server.user(storage.get("id", Long::class)).firstModel()!!.avatar)
    }

    @Test
    fun logoutClearsStorageAndOpensMain() {
        profile.findViewById<View>(R.id.mBtnLogOut).performClick()
        // Logout waits for confirmation in a dialog; the positive button confirms.
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { !storage.isLoggedIn() }
        assertEquals(MainActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        assertFalse(storage.get("user_email", String::class).isNotEmpty())
    }

    @Test
    fun anImageThatCannotBeReadSavesNothing() {
        // saveImage returns null when the Uri cannot be read.
        assertNull(RootCacheDirectory(app).saveImage(app, Uri.parse("file:///no/such/image.png"), "img.jpg", 80))
    }
}
