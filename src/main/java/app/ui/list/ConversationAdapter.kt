/*
 * Shows Conversation items in a RecyclerView backed by a mutable list that callers fill and edit
 * directly. Each row shows the snippet, the contact name, the message count, a checkbox set from
 * isChecked, and a tinted icon. A click on the row container goes to ConversationClickListener,
 * which receives the whole list and the holder. hasCheckedConversations scans the same list for
 * any checked entry.
 */
package app.ui.list

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.Conversation
import com.gallevia.smsbackup.models.toConversationName
import java.util.ArrayList

/**
 * Conversation list view adapter
 */
class ConversationAdapter(val context: Context) :
        RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder>() {
    /**
     * The list notifies nobody when it changes, so after editing it callers must call a notify
     * method before the rows update.
     */
    val conversations: MutableList<Conversation> = ArrayList()

    override fun getItemCount(): Int {
        return conversations.size
    }

    /**
     * Position i indexes straight into conversations, so it is valid only within the size reported
     * by getItemCount.
     */
    override fun onBindViewHolder(holder: ConversationViewHolder, i: Int) {
        val conversation = conversations[i]
        storeConversationData(conversation, holder)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ConversationViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return ConversationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conversation, viewGroup, false))
    }

    /**
     * Check if there's at least on item checked
     */
    fun hasCheckedConversations(): Boolean {
        // Returns at the first checked entry; an empty list gives false.
        for (con in conversations) if (con.isChecked) return true
        return false
    }

    private fun storeConversationData(
        conversation: Conversation,
        item: ConversationViewHolder
    ) {
        // Set text data
        item.itemView.findViewById<TextView>(R.id.conversation_snippet).text = conversation.snippet
        item.itemView.findViewById<TextView>(R.id.conversation_contact_address).text = conversation.contactData.toConversationName(context)
        item.itemView.findViewById<TextView>(R.id.conversation_message_count).text = conversation.messageCount

        // Handle container click
        item.itemView.findViewById<LinearLayout>(R.id.item_conversation_container).setOnClickListener(
            ConversationClickListener(conversations, item)
        )

        // Set checkbox value
        item.itemView.findViewById<MaterialCheckBox>(R.id.conversation_checkbox).isChecked = conversation.isChecked

        // Set icon color
        val iconView: ImageView = item.itemView.findViewById(R.id.conversation_icon)
        // SRC_ATOP paints the conversation_icon color over the icon's opaque pixels and keeps its
        // shape, so a recycled row never keeps an older tint.
        iconView.setColorFilter(
            ContextCompat.getColor(item.itemView.context, R.color.conversation_icon),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Conversation view holder
     */
    class ConversationViewHolder(v: View) :
            RecyclerView.ViewHolder(v)
}
