/*
 * Group chat screen: it builds and injects its own MainComponent, gets ChatMsgViewModel through
 * the shared factory before the base class's initView runs, and sends typed text under the current
 * user's id and name.
 */
package app.chat.message

import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ChatMsgViewModel
import com.master.films.app.R

/** The group chat: the signed-in user's messages go to everyone. */
class ChatMsgActivity : BaseChatMsgActivity() {

    override fun initView() {
        mainComponent = appComponent().mainComponentBuilder().activity(this).build()
        mainComponent.inject(this)
        chatMsgViewModel = ViewModelProvider(this, viewModeFactory).get(ChatMsgViewModel::class.java)
        super.initView()
        setActionBarTitle(R.string.title_group_chat)
    }

    override fun onSendText(msg: String) {
        chatMsgViewModel.sendMessage(currentUserId, userName, msg)
    }
}
