package emptyview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallevia.smsbackup.views.RecyclerViewEmpty

/**
 * Shows the list's empty view while its adapter holds no items and the list otherwise, and hides
 * the progress container once the adapter has reported.
 */
class EmptyStateObserver(private val recyclerView: RecyclerViewEmpty) : RecyclerView.AdapterDataObserver() {

    fun checkEmptyState() {
        val adapter = recyclerView.adapter ?: return
        val isEmpty = adapter.itemCount == 0
        recyclerView.emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        recyclerView.progressBarContainer?.visibility = View.GONE
    }

    override fun onChanged() {
        checkEmptyState()
    }
}
