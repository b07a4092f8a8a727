/*
 * Shows and edits the signed-in user's profile, reading name, avatar, email, id and tokens from
 * shared preferences. loadUserData fills the screen and rebuilds the request inputs that later
 * updates, uploads and logout send. User actions come from settings rows, the name dialog, the
 * image chooser or the logout confirmation, and each one calls ProfileViewModel. The LiveData
 * observers registered in initViewModel react to the results: successful changes are written back
 * to preferences and passed to the server through updateUserValue. After a logout, profileUpdated
 * makes the next finished user-value update clear preferences and open MainActivity.
 */
package com.master.films.app.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.afollestad.materialdialogs.customview.customView
import com.master.films.app.di.component.MainComponent
import com.films.chat.core.input.UpdateInput
import com.films.chat.core.input.UploadAvatarInput
import com.films.chat.core.input.UserInput
import lib.films.core.app.ui.base.BaseActivity
import com.films.chat.core.utils.common.AppUtils
import com.master.films.app.ypylibs.utils.IntentUtils
import com.master.films.app.ypylibs.dialog.DialogManager
import lib.films.core.app.util.ext.setupStatusBar
import com.master.films.app.ypylibs.factory.ViewModelFactory
import com.films.chat.core.viewmodel.ProfileViewModel
import com.master.films.app.R
import com.master.films.app.ui.chathome.ChatHomeActivity
import com.master.films.app.ui.main.MainActivity
import com.master.films.app.ypylibs.imageloader.GlideImageLoader
import com.media.libs.cache.RootCacheDirectory
import com.media.libs.extension.fromHtml
import com.ypylibs.core.storage.SharedPrefStorage
import kotlinx.android.synthetic.main.activity_profile.*
import kotlinx.android.synthetic.main.dialog_profile_input.view.*
import kotlinx.android.synthetic.main.item_profile.view.*
import kotlinx.coroutines.launch
import n.a.a.a.c
import java.io.File
import java.util.Locale
import javax.inject.Inject

class ProfileActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned by hand in initView from the app component's builder, and then used to inject the
     * remaining fields.
     */
    @Inject
    lateinit var mainComponent: MainComponent

    @Inject
    lateinit var viewModeFactory: ViewModelFactory
    @Inject
    lateinit var dialogManager: DialogManager
    @Inject
    lateinit var sharedPrefStorage: SharedPrefStorage

    /**
     * The injected instance is replaced in initViewModel by the one from ViewModelProvider, and
     * the observers are registered on that replacement.
     */
    @Inject
    lateinit var profileViewModel: ProfileViewModel

    @Inject
    lateinit var rootCacheDirectory: RootCacheDirectory

    /**
     * Passed to both GlideImageLoader.displayImage calls.
     */
    private val glideListener = c()

    /**
     * Holds the image picked in the chooser. processAvatar refuses to upload while it is null, and
     * it is reset to null when copying the image to the cache fails.
     */
    private var avatarUri: Uri? = null
    /**
     * This and the next two fields are recreated by every loadUserData call, so observers and
     * click handlers read them only after initView has called it.
     */
    private lateinit var uploadAvatarInput: UploadAvatarInput
    private lateinit var updateInput: UpdateInput
    private lateinit var userInput: UserInput
    /**
     * Set only after a successful logout. The userValueState observer checks it to decide whether
     * a finished update should clear storage and leave the screen, so name and avatar updates keep
     * the user here.
     */
    private var profileUpdated = false

    override fun getLayoutId(): Int {
        return R.layout.activity_profile
    }

    override fun initViewModel() {
        super.initViewModel()

        // Needs viewModeFactory to be injected already; reading the lateinit field before that
        // would throw.
        profileViewModel = ViewModelProvider(this, viewModeFactory).get(ProfileViewModel::class.java)

        profileViewModel.profileState().observe(this, Observer {
            handleResponse(it, dialogManager)
        })

        profileViewModel.logoutState().observe(this, Observer {
            handleResponse(it, dialogManager)

            // When logoutState reports state 2, the logout is also sent to the server through
            // updateUserValue with action -4. Any other state only goes through handleResponse.
            if (it.state == 2) {
                profileUpdated = true
                profileViewModel.updateUserValue(userInput.userId, "action", -4)
            }
        })

        profileViewModel.userValueState().observe(this, Observer {
            // States 1 and 2 both close the progress dialog, and any other state shows it, so the
            // dialog stays up while an update is pending.
            when(it.state) {
                1, 2 -> {
                    dialogManager.dismissProgressDialog()

                    // Example: logout succeeds, so profileUpdated becomes true; updateUserValue
                    // then finishes with state 1 or 2, and storage is wiped before MainActivity
                    // replaces this screen.
                    if (profileUpdated) {
                        sharedPrefStorage.clear()
                        openMainActivity()
                    }
                }
                else -> {
                    dialogManager.showProgressDialog()
                }
            }
        })

        // On a success message this does the same as state 2 in logoutState, so either logout path
        // can start the server update and the later exit.
        profileViewModel.logoutResult().observe(this, Observer { result ->
            handleResult(result, onSuccessMessage = {
                profileUpdated = true
                profileViewModel.updateUserValue(userInput.userId, "action", -4)
            })
        })

        // Reads updateInput, which saveName filled before sending, so the values stored and shown
        // here are the ones that were sent.
        profileViewModel.updateProfileResult().observe(this, Observer { result ->
            handleResult(result, onSuccessMessage = {
                showToast(R.string.info_update_profile_success)

                if (updateInput.name.isNotEmpty()) {
                    // An empty name is neither stored nor sent. Otherwise the preference, the
                    // on-screen title and the server value are updated together.
                    sharedPrefStorage.put("user_name", updateInput.name)
                    mTvUserName.text = updateInput.name

                    profileViewModel.updateUserValue(userInput.userId, "name", updateInput.name)
                }

                if (updateInput.avatar.isNotEmpty()) {
                    // Stores the current avatar value again; a newly uploaded image is handled
                    // separately by the uploadAvatarResult observer.
                    sharedPrefStorage.put("user_avatar", updateInput.avatar)
                }
            })
        })

        // A success with a null img changes nothing and shows no message. Otherwise the returned
        // image goes to preferences, to updateInput so that a later name update sends it, and to
        // the server through updateUserValue.
        profileViewModel.uploadAvatarResult().observe(this, Observer { result ->
            handleResult(result, onSuccess = { baseModel ->
                if (baseModel.img != null) {
                    showToast(R.string.info_update_profile_success)

                    sharedPrefStorage.put("user_avatar", baseModel.img)
                    updateInput.avatar = baseModel.img!!
                    profileViewModel.updateUserValue(userInput.userId, "img", baseModel.img!!)
                }
            })
        })

    }

    override fun initView() {
        // The component is built and injected before super.initView, so the base setup and every
        // later step find the injected fields filled.
        val builder = appComponent().mainComponentBuilder()
        builder.activity(this)
        mainComponent = builder.build()
        mainComponent.inject(this)

        super.initView()

        setupStatusBar(0, true)
        setActionBarTitle(R.string.title_profile)

        // Fills the views and request inputs first, then builds the rows; the email row reads its
        // value from storage on its own.
        loadUserData()
        setupSettingsItems()
    }

    override fun onBackClick(): Boolean {
        // Back always opens ChatHomeActivity and finishes this screen, and returning true reports
        // the press as handled.
        startActivity(Intent(this, ChatHomeActivity::class.java))
        finish()
        return true
    }

    override fun onClick(view: View?) {
        // A null view or any unlisted id does nothing. Only logout asks for confirmation; the two
        // link buttons open their pages directly.
        when (view?.id) {
            R.id.mBtnPrivacy -> IntentUtils.openUrl(this, "https://appblog.example/p/politicas-de-privacidad.html")
            R.id.mBtnTos -> IntentUtils.openUrl(this, "https://appblog.example/p/terminos-y-condiciones.html")
            R.id.mBtnLogOut -> confirmLogout()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Removes the cached avatar copy that processAvatar may have written, whether or not an
        // upload happened.
        rootCacheDirectory.deleteFile("img_avatar.jpg")
    }

    /**
     * Inflates one row with attachToRoot false and adds it to mLayoutSettings at full width. A row
     * without onClick gets no listener, hides its chevron and disables its ripple layout, so it
     * reads as static text, like the email row.
     */
    private fun addSettingRow(@StringRes labelRes: Int,
                              content: String = "",
                              onClick: (() -> Unit)? = null) {
        val item = LayoutInflater.from(this).inflate(R.layout.item_profile, mLayoutSettings, false)

        item.mTvLabel.setText(labelRes)
        item.mTvContent.text = if (content.isNotEmpty()) content else ""

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mLayoutSettings.addView(item, params)

        if (onClick != null) {
            item.mLayoutRoot.setOnClickListener(CallbackClickListener(onClick))
        } else {
            item.mImgChevron.visibility = View.GONE
            item.mLayoutRippleBt.isEnabled = false
        }

    }

    private fun pickImage() {
        try {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            // onActivityResult only handles results for request code 1000. An exception while
            // starting the chooser is only printed.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.title_select_picture)), 1000)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun isAdminName(name: String): Boolean {
        // Names are compared lower-cased under the default locale, so an entry "Admin" also blocks
        // "aDMIN". An empty array blocks no name.
        val admins = resources.getStringArray(R.array.array_admins)
        for (admin in admins) {
            if (admin.toLowerCase(Locale.getDefault()) == name.toLowerCase(Locale.getDefault()))
                return true
        }

        return false
    }

    /**
     * Runs in a coroutine started by onActivityResult. With no network nothing changes apart from
     * a message. With no picked image, loadUserData restores the stored avatar before the message
     * is shown.
     */
    private suspend fun processAvatar() {
        if (!AppUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet)
            return
        }

        if (avatarUri == null) {
            loadUserData()
            showToast(R.string.info_select_image)
            return
        }

        dialogManager.showProgressDialog()

        // Copies the picked image into the cache under the fixed name that showAvatar and
        // onDestroy delete. A null path means the copy failed.
        val filePath = rootCacheDirectory.saveImage(this, avatarUri, "img_avatar.jpg", 80)

        if (filePath != null) {
            val file = File(filePath)
            uploadAvatarInput.avatarFile = file
            profileViewModel.uploadAvatar(uploadAvatarInput)
        } else {
            // On failure the upload file, the picked uri and the shown image are reset, and
            // loadUserData shows the stored avatar again.
            uploadAvatarInput.avatarFile = null

            dialogManager.dismissProgressDialog()

            avatarUri = null
            loadUserData()
            showToast(R.string.info_select_image_error)
        }
    }

    /**
     * An empty stored name shows the unknown title on screen, but updateInput still gets the empty
     * name, so saveName compares against the stored value and not the label. An empty avatar loads
     * nothing into mImgAvatar.
     */
    private fun loadUserData() {
        val userName = sharedPrefStorage.get("user_name", String::class)
        mTvUserName.text = if (userName.isNotEmpty()) userName else getString(R.string.title_unknown)

        var userAvatar = sharedPrefStorage.get("user_avatar", String::class)
        if (userAvatar.isNotEmpty()) {
            // stored avatars without a scheme are file names on the uploads server
            userAvatar = if (!userAvatar.startsWith("http")) "https://appserver.example/uploads/app_users/" + userAvatar else userAvatar
            GlideImageLoader.displayImage(this, mImgAvatar, userAvatar, glideListener,
                defaultImage = R.drawable.ic_avatar_default)
        }

        val userId = sharedPrefStorage.get("id", Long::class)
        val userToken = sharedPrefStorage.get("user_token", String::class)
        val pushTokens = sharedPrefStorage.get("push_tokens", String::class)

        // Each call creates fresh inputs, so values set earlier on updateInput are dropped. The
        // avatar passed here already has the uploads prefix added when the stored value was a bare
        // file name.
        updateInput = UpdateInput(userId, userToken, pushTokens, userName, userAvatar)
        userInput = UserInput(userId, userToken)

        uploadAvatarInput = UploadAvatarInput(userId, userToken, userAvatar)
    }

    private fun setupSettingsItems() {
        // Clears old rows so that calling this again does not duplicate them.
        mLayoutSettings.removeAllViews()

        // Passes no click handler, so the email row is shown disabled.
        addSettingRow(labelRes = R.string.title_email, content = sharedPrefStorage.get("user_email", String::class))
        addSettingRow(labelRes = R.string.title_change_name, content = "") { showNameDialog() }
        addSettingRow(labelRes = R.string.title_change_avatar, content = "") { pickImage() }
    }

    private fun showNameDialog() {
        val input = LayoutInflater.from(this).inflate(R.layout.dialog_profile_input, null)

        input.mInputProfile.hint = String.format(getString(R.string.format_hint_name), 20.toString())
        // Prefills the field with the name held in updateInput, which may be empty even when the
        // title shows the unknown label.
        input.mInputProfile.setText(updateInput.name)

        val dialog = dialogManager.createDialog(R.string.title_change_name, 0, R.string.title_cancel)
        dialog.customView(view = input)

        // Drops the two alpha hex digits to get #RRGGBB. For example, 0xFF2196F3 gives "ff2196f3"
        // and then "#2196f3".
        val colorStr = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.chat_accent_color)).substring(2)
        val textAccent = getString(R.string.title_update)
        val text = "<font color=\"$colorStr\">$textAccent</font>"

        // The label is parsed from HTML so the button text is drawn in the accent color.
        dialog.positiveButton(text = text.fromHtml()) {
            AppUtils.hideKeyboard(this, input.mInputProfile)
            // A null text reaches saveName as null and is rejected there, just like an empty name.
            saveName(input.mInputProfile.text?.toString())
        }

        input.mInputProfile.requestFocus()
        dialog.show()
    }

    private fun confirmLogout() {
        val message = getString(R.string.info_logout)

        // Connectivity is checked only once the user confirms. Logout sends the userInput built by
        // loadUserData.
        dialogManager.showConfirmDialog(
        titleRes = R.string.title_confirm, positiveRes = R.string.title_sign_out, negativeRes = R.string.title_cancel, msg = message,
            onPositiveButton =  {
                if (!AppUtils.isOnline(this)) {
                    showToast(R.string.info_lose_internet)
                } else {
                    profileViewModel.logout(userInput)
                }
            }
        )
    }

    /**
     * Checks run in order: connectivity, non-empty, not an admin name, then changed from the
     * stored name. An unchanged name sends no request.
     */
    private fun saveName(name: String?) {
        if (!AppUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet)
            return
        }

        if (name == null || name.isEmpty()) {
            showToast(R.string.info_name_error)
            return
        }

        if (isAdminName(name)) {
            showToast(R.string.info_put_wrong_name)
            return
        }

        if (name != sharedPrefStorage.get("user_name", String::class)) {
            // The updateProfileResult observer reads this name back when the request succeeds.
            updateInput.name = name
            profileViewModel.updateProfile(updateInput)
        }
    }

    private fun showAvatar(uri: Uri?) {
        // Keeps even a null uri, so that processAvatar then reports that no image was selected.
        avatarUri = uri

        if (uri != null) {
            // Deletes the previous cached copy before this pick is copied again.
            rootCacheDirectory.deleteFile("img_avatar.jpg")
            GlideImageLoader.displayImage(this, mImgAvatar, uri, glideListener, defaultImage = R.drawable.ic_avatar_default)
        } else {
            mImgAvatar.setImageResource(R.drawable.ic_avatar_default)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 1000 with RESULT_OK and a non-null data uri is handled. A cancelled pick
        // leaves the current avatar in place.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            val uri = data.data
            try {
                showAvatar(uri)

                // The upload runs in the view model's scope. The catch below covers only
                // showAvatar and starting the coroutine, not exceptions thrown inside
                // processAvatar.
                profileViewModel.viewModelScope.launch {
                    processAvatar()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                showToast(R.string.info_select_image_error)
            }
        }
    }

}
