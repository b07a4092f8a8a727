/*
 * A click starts the group chat or the profile screen by the clicked view's id; any other id or a
 * null view does nothing.
 */
package com.master.films.app.ui.chathome

import android.content.Intent
import android.view.View
import app.chat.message.ChatMsgActivity
import com.master.films.app.R
import com.master.films.app.ui.main.MainActivity
import com.master.films.app.ui.profile.ProfileActivity
import lib.films.core.app.ui.base.BaseActivity

/** The chat's home: it opens the group chat and the profile; back goes to the films. */
class ChatHomeActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_chat_home

    override fun initView() {
        setActionBarTitle(R.string.title_chat)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBtnGroupChat -> startActivity(Intent(this, ChatMsgActivity::class.java))
            R.id.mBtnProfile -> startActivity(Intent(this, ProfileActivity::class.java))
        }
    }

    override fun onBackClick(): Boolean {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing after starting MainActivity drops this screen, so going back from there does
        // not return here.
        finish()
        return true
    }
}
