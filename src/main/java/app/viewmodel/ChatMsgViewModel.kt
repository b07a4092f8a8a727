package app.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.master.films.app.di.component.AppComponent
import com.master.films.app.viewmodel.BaseViewModel
import com.ypylibs.data.model.MessageModel
import com.ypylibs.data.model.UserModel
import com.ypylibs.domain.entity.YPYResponse
import com.ypylibs.domain.entity.YPYResult

/**
 * The group chat: pages of messages, oldest first, with a date separator (uid -1) before each
 * date's first message, then each message added, removed or changed as it happens.
 */
class ChatMsgViewModel(appComponent: AppComponent) : BaseViewModel(appComponent) {

    private val loadingState = MutableLiveData<YPYResponse>()
    private val messageList = MutableLiveData<ArrayList<MessageModel>>()
    private val changedMessage = MutableLiveData<MessageModel>()
    /** The group chat has no update action of its own, so nothing is posted here. */
    private val updateResult = MutableLiveData<YPYResult<Any>>()
    private val actionResponse = MutableLiveData<YPYResponse>()
    private val userResult = MutableLiveData<YPYResult<UserModel>>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val messageListener: (MessageModel) -> Unit = { mainHandler.post { changedMessage.value = it } }
    private var savedDate = ""
    private var oldestMessage: MessageModel? = null

    fun loadingState(): LiveData<YPYResponse> = loadingState

    fun messageList(): LiveData<ArrayList<MessageModel>> = messageList

    fun changedMessage(): LiveData<MessageModel> = changedMessage

    fun updateResult(): LiveData<YPYResult<Any>> = updateResult

    fun actionResponse(): LiveData<YPYResponse> = actionResponse

    fun userResult(): LiveData<YPYResult<UserModel>> = userResult

    /** The newest page, then every change from the moment it was read. */
    fun loadChat(userId: Long) {
        request(loadingState, { it.addMessageListener(messageListener); it.chatPage(null, 150) }) { result ->
            result.datas.lastOrNull()?.let { savedDate = it.strCompareDate }
            showPage(result.datas)
        }
        request(null, { it.user(userId) }, userResult::postValue)
    }

    /** The page of older messages before the one keyed [key]. */
    fun loadMore(key: String) = request(loadingState, { it.chatPage(key, 30) }) { showPage(it.datas) }

    private fun showPage(page: List<MessageModel>) {
        page.firstOrNull()?.let { oldestMessage = it }
        val rows = ArrayList<MessageModel>()
        for (message in page) {
            if (rows.lastOrNull()?.strCompareDate != message.strCompareDate) rows.add(MessageModel(-1L, "", "", message.time))
            rows.add(message)
        }
        messageList.postValue(rows)
    }

    fun finishLoading() {
        loadingState.value = YPYResponse(1)
    }

    fun addMessage(message: MessageModel) {
        if (oldestMessage == null) oldestMessage = message
    }

    fun isNewDate(date: String) = date != savedDate

    fun saveDate(date: String) {
        savedDate = date
    }

    /** The oldest message loaded, from which older pages are asked. */
    fun lastMessage() = oldestMessage

    fun markSeen(message: MessageModel) = request(null, { it.markSeen(message.key) }) {}

    fun sendMessage(userId: Long, name: String, text: String) =
        request(actionResponse, { it.sendMessage(userId, name, text) }) {}

    override fun onCleared() {
        appComponent.server.removeMessageListener(messageListener)
    }
}
