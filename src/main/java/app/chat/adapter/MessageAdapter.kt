/*
 * Turns each MessageModel into one of two rows: uid -1 gets the date layout showing only strTime,
 * and any other uid gets the message layout with name, text and time. Messages from currentUserId
 * sit at the end in the own colour without a name, and others sit at the start with it. The passed
 * list is read directly at each bind and is never copied.
 */
package app.chat.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.adapter.MessageCallback
import com.master.films.app.R
import com.ypylibs.data.model.MessageModel
import kotlinx.android.synthetic.main.item_message.view.*
import kotlinx.android.synthetic.main.item_message_date.view.*

/** The chat's rows: date separators (uid -1), the user's own messages on the right, others' on the left. */
class MessageAdapter(context: Context, private val messages: List<MessageModel>, private val currentUserId: Long) :
    RecyclerView.Adapter<MessageAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val inflater = LayoutInflater.from(context)
    private var listener: MessageCallback<MessageModel>? = null

    fun setListener(listener: MessageCallback<MessageModel>?) {
        this.listener = listener
    }

    /** The screen itself scrolls to new messages (scrollToBottom), so the rows have nothing to do here. */
    fun setAutoScroll(autoScroll: Boolean) {}

    // 0 marks a date row and 1 a message, and onCreateViewHolder picks the layout from these same
    // two values.
    override fun getItemViewType(position: Int) = if (messages[position].uid == -1L) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(if (viewType == 0) R.layout.item_message_date else R.layout.item_message, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = messages[position]
        val view = holder.itemView
        if (message.uid == -1L) {
            view.mTvDate.text = message.strTime
            return
        }
        val isOwn = message.uid == currentUserId
        // Gravity, colour and name visibility are set in both branches because a recycled holder
        // can move between own and others' messages.
        view.mLayoutMessage.gravity = if (isOwn) Gravity.END else Gravity.START
        view.mLayoutBubble.setBackgroundResource(if (isOwn) R.color.chat_own_message_color else R.color.chat_message_color)
        view.mTvName.visibility = if (isOwn) View.GONE else View.VISIBLE
        view.mTvName.text = message.name
        view.mTvMessage.text = message.msg
        view.mTvTime.text = message.strTime
        // The listener is read at click time, so a listener set after binding still gets the
        // click.
        view.setOnClickListener { listener?.onItemClick(message) }
    }

    override fun getItemCount() = messages.size
}
