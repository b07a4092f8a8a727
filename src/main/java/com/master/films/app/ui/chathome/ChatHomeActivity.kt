package com.master.films.app.ui.chathome

import com.master.films.app.R
import lib.films.core.app.ui.base.BaseActivity

/** The chat's home. */
class ChatHomeActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_chat_home
}
