package app.ui.list

import android.view.View
import com.gallevia.smsbackup.R
import com.gallevia.smsbackup.models.Conversation
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * A tap on a conversation row toggles that conversation's check mark and its checkbox.
 */
class ConversationClickListener(
    private val conversations: List<Conversation>,
    private val holder: ConversationAdapter.ConversationViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val conversation = conversations[holder.bindingAdapterPosition]
        conversation.isChecked = !conversation.isChecked
        holder.itemView.findViewById<MaterialCheckBox>(R.id.conversation_checkbox).isChecked = conversation.isChecked
    }
}
