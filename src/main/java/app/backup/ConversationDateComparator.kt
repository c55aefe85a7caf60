/*
 * Orders conversations by descending date so the latest comes first.
 */
package app.backup

import com.gallevia.smsbackup.models.Conversation

class ConversationDateComparator : Comparator<Conversation> {
    override fun compare(a: Conversation, b: Conversation): Int {
        return compareValues(b.date, a.date)
    }
}
