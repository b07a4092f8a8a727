package app.chat.message

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager

import app.chat.adapter.MessageAdapter
import app.common.adapter.MessageCallback
import com.master.films.app.ypylibs.dialog.DialogManager
import com.films.chat.core.utils.common.AppUtils
import com.master.films.app.ypylibs.factory.ViewModelFactory
import com.master.films.app.di.component.MainComponent
import app.input.BlockUserInput
import app.input.FriendInfoInput
import app.viewmodel.ChatMsgViewModel

import com.master.films.app.R
import com.master.films.app.ui.chathome.ChatHomeActivity
import com.master.films.app.ypylibs.view.YPYRecyclerView
import com.ypylibs.data.model.MessageModel
import com.ypylibs.data.model.UserModel
import com.ypylibs.domain.entity.YPYResponse

import kotlinx.android.synthetic.main.activity_chat_msg.*

import com.ypylibs.core.storage.SharedPrefStorage
import lib.films.core.app.ui.base.BaseActivity
import libs.util.version.isLollipop

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

import java.util.ArrayList

import javax.inject.Inject

open class BaseChatMsgActivity : BaseActivity(), View.OnClickListener,
    YPYRecyclerView.OnLoadMoreListener {

    @Inject
    lateinit var mainComponent: MainComponent

    @Inject
    lateinit var viewModeFactory: ViewModelFactory

    @Inject
    lateinit var dialogManager: DialogManager

    @Inject
    lateinit var sharedPrefStorage: SharedPrefStorage

    lateinit var chatMsgViewModel: ChatMsgViewModel
    var adapter: MessageAdapter? = null
    var messages: ArrayList<MessageModel>? = ArrayList()
    var currentUserId: Long = 0
    var userName: String = ""
    var userToken: String = ""
    var userAvatar: String = ""

    var autoScroll: Boolean = true

    val compositeDisposable = n.a.a.a.c()

    var loadingMore = false
    var messageCallback: MessageCallback<MessageModel>? = null

    lateinit var friendInfoInput: FriendInfoInput

    lateinit var blockUserInput: BlockUserInput
    var inputWatcher: TextWatcher? = null
    var keyboardWatcher: Unregistrar? = null
    private var soundPool: SoundPool? = null
    private var sendSoundId: Int? = null
    private var receiveSoundId: Int? = null
    var navigatingHome: Boolean = false

    /**
     * A negative position refreshes the whole list. Otherwise, action replaces the default change
     * notification for that row. The empty state is re-evaluated in every case, but nothing
     * happens at all before the adapter exists.
     */
    fun notifyChatAdapter(position: Int = -1, action: ((position: Int) -> Unit)? = null) {
        val adapter = adapter ?: return
        if (position < 0) adapter.notifyDataSetChanged()
        else {
            if (action != null) action(position)
            else adapter.notifyItemChanged(position)
        }

        updateEmptyState()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_msg
    }

    open fun onMessageStateChanged(message: MessageModel?) {
        // A null message or an unknown state matches no branch and is ignored. Matching is by key,
        // so messages with a null key are never removed or updated here.
        when (message?.state) {
            0 -> onNewMessage(message)
            1 -> {
                messages?.removeAll { model -> model.key != null && model.key == message.key }
                notifyChatAdapter()
                restoreScrollPosition()
            }

            2 -> {
                val item = messages?.find { it.key != null && it.key == message.key }
                item?.let { message?.let { messageR -> it.updateMessage(messageR) } }
                // indexOf gives -1 when no item matched, and notifyChatAdapter treats a negative
                // position as a full refresh.
                notifyChatAdapter(messages!!.indexOf(item))
            }
        }
    }

    open fun onUserLoaded(user: UserModel?) {

    }

    private fun insertNewMessages(messagesInsert: ArrayList<MessageModel>?) {
        val itemCount = messagesInsert?.size ?: 0

        // Paging stays on only while a page brings at least 30 items. A shorter page turns
        // load-more off.
        mListMessage.setAllowLoadMore(itemCount >= 30)
        mListMessage.setStartAddingPage(false)

        notifyChatAdapter(0)
        // Walks the batch from last to first while inserting each item at index 0, so the batch
        // keeps its order at the head of the list. For example, with [A, B, C] the inserts go C,
        // B, A and the list becomes A, B, C followed by the older contents.
        for (i in itemCount - 1 downTo 0) {
            val item = messagesInsert!![i]
            // A uid of -1 marks a date separator (see addTimeSeparator). Entries already in the
            // list with the same strTime are removed, last first so that the indices still hold,
            // before it is inserted, so the same separator is not shown twice.
            if (item.uid == -1L) {
                val indices = ArrayList<Int>()
                messages?.mapIndexedNotNull { index, it ->
                    if (it.strTime != null && item.strTime != null && it.strTime == item.strTime
                    ) indices.add(index)
                    return@mapIndexedNotNull if (it.strTime != null && item.strTime != null && it.strTime == item.strTime
                    ) it
                    else null
                }

                for (indice in indices.asReversed()) {
                    messages?.removeAt(indice)
                    adapter?.notifyItemRemoved(indice)
                }
            }

            // Thêm vào đầu danh sách
            messages?.add(0, item)
            notifyChatAdapter(0, { position -> adapter?.notifyItemInserted(position) })
        }
    }

    override fun initViewModel() {
        super.initViewModel()

        chatMsgViewModel.loadingState().observe(this) {
            showLoadState(it)
        }

        // Tin nhắn trò chuyện quan sát
        chatMsgViewModel.messageList().observe(this) {
            // The first emission, before any adapter exists, builds the list and the adapter.
            // Every later emission is treated as a page of older messages and is prepended.
            if (adapter == null) addOlderMessages(it)
            else insertNewMessages(it)
        }

        // Quan sát tin nhắn đã thay đổi
        chatMsgViewModel.changedMessage().observe(this) {

            // Tin nhắn thay đổi
            onMessageStateChanged(it)
        }

        chatMsgViewModel.updateResult().observe(this) { result ->
            handleResult(result, onSuccess = {
                // thông báo tới người dùng
                showToast(R.string.info_update_success)

                onUpdateSuccess()
            })
        }

        // Result handle
        chatMsgViewModel.actionResponse().observe(this) { result ->
            super.handleResponse(result, dialogManager)
        }

        chatMsgViewModel.userResult().observe(this) { result ->
            if (result != null) onUserLoaded(result.firstModel())
        }

        currentUserId = sharedPrefStorage.get("id", Long::class)
        userName = sharedPrefStorage.get("user_name", String::class)
        userToken = sharedPrefStorage.get("user_token", String::class)
        userAvatar = sharedPrefStorage.get("user_avatar", String::class)

        friendInfoInput = FriendInfoInput(currentUserId, userToken, 0, 3_600_000)
        blockUserInput = BlockUserInput(currentUserId, userToken)

        // Load các thông tin
        chatMsgViewModel.loadChat(currentUserId)
    }

    fun showLoadState(it: YPYResponse) {
        if (it.state != 0) {
            mProgressBar.visibility = View.GONE
            if (adapter != null) hideFooter()
        } else {
            mLayoutEmptyStates.visibility = View.GONE
            // The centre spinner is only for the first load. Once the adapter exists, progress is
            // shown in the footer instead.
            mProgressBar.visibility = if (adapter == null) View.VISIBLE else View.GONE
            if (adapter != null) showFooter()
        }
    }

    override fun initView() {
        super.initView()

        // Trạng thái rỗng
        mTvTitleEmpty.text = getString(getEmptyTextRes())
        mImgViewEmpty.setImageResource(getEmptyIconRes())

        // Tin nhắn
        mListMessage.setUpLayoutManager()

        // Ẩn nút cuộn xuống dưới cùng
        mFloatBtMoveBottom.hide()

        // On Load more
        mListMessage.setOnLoadMoreListener(this)

        // Hiện/ẩn nút cuộn xuống khi cuộn danh sách
        mListMessage.setOnScrollListener(object :
            YPYRecyclerView.OnScrollListener {
            override fun onScroll() {
                // canScrollVertically(1) is true while content remains below, which is when the
                // jump-to-bottom button is useful.
                if (mListMessage.canScrollVertically(1)) mFloatBtMoveBottom.show()
                else mFloatBtMoveBottom.hide()
            }
        })

        // Keyboard listner
        setupKeyboardListener()

        // Thêm bộ theo dõi nhập văn bản
        addInputWatcher()

        // Init the data pool to play sound
        initSounds()
    }

    open fun onInputTextChanged(text: CharSequence?) {
    }

    /** Cuộn đến dưới cùng */
    fun scrollToBottom() {

        // Số lượng tin nhắn
        val itemCount = messages?.size ?: 0

        // Danh sách có xếp từ dưới lên hay không
        val isStackFromEnd = (mListMessage.layoutManager as LinearLayoutManager).stackFromEnd

        // Chuyển đến tin nhắn cuối cùng
        if (itemCount > 0) {
            // The delay lets the list lay out newly added rows first. With stackFromEnd the newest
            // row is at itemCount - 1, otherwise it is at 0.
            mListMessage.postDelayed({
            mListMessage.scrollToPosition(if (isStackFromEnd) itemCount - 1 else 0)
        }, 100)
        }
    }

    override fun onResumeInput() {
        super.onResumeInput()

        addInputWatcher()
    }

    fun addOlderMessages(moreMessages: ArrayList<MessageModel>?) {
        if (messages == null) messages = arrayListOf()

        val itemCount = moreMessages?.size ?: 0
        if (itemCount > 0) messages?.addAll(0, moreMessages!!)

        // Phân trang hỗ trợ để có thể tải thêm
        mListMessage.setAllowLoadMore(itemCount >= 150)
        setupAdapter()

        // Vị trị cuộn hiện tại
        mListMessage.postDelayed({
            restoreScrollPosition()

            chatMsgViewModel.finishLoading()
        }, 150)

        // Trạng thái rỗng
        updateEmptyState()
    }

    // Thiết lập adapter
    fun setupAdapter() {
        // The adapter is given the same list instance, so every change to messages must be
        // followed by a notify call.
        adapter = MessageAdapter(this, messages!!, currentUserId)
        mListMessage.setAdapter(adapter)

        adapter?.setListener(messageCallback)
        adapter?.setAutoScroll(autoScroll)
    }

    fun sendMessage() {
        if (AppUtils.isOnline(this).not()) {
            showToast(R.string.info_lose_internet)
            return
        }

        // Nội dung tin nhắn
        val messageMustSend = mEdInputMsg.text?.toString() ?: ""
        // Only an empty string is skipped. Whitespace-only text is still sent. The field is
        // cleared before onSendText receives the copied text.
        if (messageMustSend.length == 0) return

        // Đạt lại nội dung tin nhắn
        mEdInputMsg.setText("")

        // Âm thanh gửi
        soundPool?.let { p -> sendSoundId?.let { p.play(it, 1f, 1f, 1, 0, 1f) } }

        onSendText(messageMustSend)
    }

    open fun onSendText(msg: String) {
    }

    override fun getAdsContainer(): RelativeLayout {
        return mLayoutAds
    }

    // Hiện trạng thái rỗng khi không có tin nhắn
    fun updateEmptyState() {
        val isNoMessages = (messages?.size ?: 0) == 0
        mLayoutEmptyStates.visibility = if (isNoMessages) View.VISIBLE else View.GONE
    }

    open fun onUpdateSuccess() {
    }

    override fun onLoadMore() {
        loadMoreMessages()
        mListMessage.postDelayed({
            // Khôi phục vị trí cuộn hiện tại
            restoreScrollPosition()

            scrollToBottom()
        }, 200)
    }

    open fun markMessageSeen(message: MessageModel) {
        chatMsgViewModel.markSeen(message)
    }

    override fun hideFooter() {
        mFooterView.visibility = View.GONE
    }

    override fun onBackClick(): Boolean {
        // The flag is set before finishing. CLEAR_TOP drops any activities above an existing
        // ChatHomeActivity.
        navigatingHome = true
        // Toàn bộ ngăn xếp trở lại
        val intent = Intent(this, ChatHomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
        return true
    }

    override fun showFooter() {
        mFooterView.visibility = View.VISIBLE
    }

    /** Xử lý tin nhắn mới */
    open fun onNewMessage(message: MessageModel) {
        // Kiểm tra tin nhắn đã có trong danh sách chưa
        val messageInserted = messages?.find { it.key != null && it.key == message.key }
        // Messages whose key is already in the list are not added again. Marking as seen still
        // runs for them below.
        if (messageInserted == null) {
            chatMsgViewModel.addMessage(message)

            // Ngày mới: chèn dòng phân cách thời gian
            if (chatMsgViewModel.isNewDate(message.strCompareDate)) {
                // The separator is appended before the message, so it sits above the first message
                // of the new date.
                addTimeSeparator()

                // Theo dõi ngày chèn tin nhắn này
                chatMsgViewModel.saveDate(message.strCompareDate)
            }

            // Thêm tin nhắn vào danh sách
            addMessageToList(message)

            // Âm thanh nhận tin nhắn
            if (message.uid != currentUserId) {
                soundPool?.let { p -> receiveSoundId?.let { p.play(it, 1f, 1f, 1, 0, 1f) } }
            }
        }

        // Đánh dấu đã xem tin nhắn nhận được
        if (message.seen == 0 && message.uid != currentUserId) markMessageSeen(message)
    }

    // Tải thêm tin nhắn cũ hơn
    override fun loadMoreMessages() {

        // Nothing is requested when there is no last message or its key is empty.
        val lastKey = chatMsgViewModel.lastMessage()?.key ?: ""

        if (lastKey.length > 0) chatMsgViewModel.loadMore(lastKey)
    }

    /** Thêm dòng phân cách thời gian vào danh sách (tin nhắn của ngày mới) */
    private fun addTimeSeparator() {
        // uid -1 đánh dấu dòng phân cách
        val separatorMessage = MessageModel(-1L, "", "", System.currentTimeMillis())
        messages?.add(separatorMessage)

        // Đến cuối danh sách
        messages!!.lastIndex.let { if (it >= 0) adapter?.notifyItemInserted(it) }
    }

    /** Thêm tin nhắn vào danh sách */
    fun addMessageToList(message: MessageModel) {
        messages?.add(message)

        // Đến cuối danh sách
        notifyChatAdapter(messages!!.lastIndex, { position ->
            adapter?.notifyItemInserted(position)
            restoreScrollPosition()
            scrollToBottom()
        })
    }

    fun setupKeyboardListener() {
        keyboardWatcher = KeyboardVisibilityEvent.registerEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                adapter?.let {
                    // Posted so the check runs after the list has been resized for the keyboard.
                    // Any failure is printed and swallowed.
                    mListMessage.post {
                        try {
                            if (isOpen) {
                                val isAtEnd = mListMessage.isAtEnd()
                                val isStackFromEnd =
                                    (mListMessage.layoutManager as LinearLayoutManager).stackFromEnd

                                // Switches to stacking from the end only when the user is already
                                // at the bottom, so opening the keyboard keeps the latest message
                                // in view.
                                if (isAtEnd && !isStackFromEnd) {
                                    (mListMessage.layoutManager as LinearLayoutManager).stackFromEnd =
                                        isOpen
                                }
                            } else restoreScrollPosition()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    fun addInputWatcher() {
        // input watcher
        if (inputWatcher == null) {
            inputWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    onInputTextChanged(s)
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }

            // Thêm watcher
            mEdInputMsg?.addTextChangedListener(inputWatcher)
        }
    }

    fun restoreScrollPosition() {

        // Xếp từ dưới lên khi danh sách đang ở cuối
        val isAtEnd = mListMessage.isAtEnd()

        (mListMessage?.layoutManager as LinearLayoutManager).stackFromEnd = isAtEnd
    }

    override fun onClick(it: View?) {
        when (it?.id) {
            R.id.mFloatBtMoveBottom -> scrollToBottom()
            R.id.mBtnSend -> sendMessage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Âm thanh
        soundPool?.release()
        // Nulling the pool turns later play calls made through ?. into no-ops.
        soundPool = null

        // Gỡ bộ theo dõi nhập văn bản
        if (inputWatcher != null) {
            mEdInputMsg?.removeTextChangedListener(inputWatcher)
            inputWatcher = null
        }

        // Hủy bỏ máy nghe keyboard
        keyboardWatcher?.unregister()

        // Cleanup messages
        messages?.clear()
        // setupAdapter and other helpers dereference messages with !!, so they must not run after
        // this point.
        messages = null
    }

    override fun onPause() {
        super.onPause()

        // Gỡ bộ theo dõi nhập văn bản
        if (inputWatcher != null) {
            mEdInputMsg?.removeTextChangedListener(inputWatcher)
            inputWatcher = null
        }
    }

    @DrawableRes
    open fun getEmptyIconRes(): Int {
        return R.drawable.ic_say_hello
    }

    @StringRes
    open fun getEmptyTextRes(): Int {
        return R.string.info_no_data_group
    }

    /** Khởi tạo âm thanh SoundPool và lưu trữ ID âm thanh. */
    private fun initSounds() {
        // Both branches allow two simultaneous streams, so the send and receive sounds can
        // overlap.
        soundPool = if (isLollipop()) {
            val attributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build()
        } else {
            @Suppress("DEPRECATION") SoundPool(2, AudioManager.STREAM_MUSIC, 0)
        }

        // SoundPool loads asynchronously, so a play call made before loading finishes may produce
        // no sound.
        sendSoundId = soundPool?.load(this, R.raw.send_sound, 1)
        receiveSoundId = soundPool?.load(this, R.raw.receive_sound, 1)
    }
}
