package com.gallevia.smsbackup.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import emptyview.EmptyStateObserver
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class RecyclerViewEmpty(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    /**
     * Exposed as plain fields so Java callers can use them without accessors.
     */
    @JvmField
    val emptyObserver: EmptyStateObserver = EmptyStateObserver(this)
    @JvmField
    var emptyView: View? = null
    @JvmField
    var progressBarContainer: LinearLayout? = null

    /**
     * The observer moves from the previous adapter to the new one, if non-null. The empty state is
     * checked right away because no change event has fired yet for the new adapter.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        emptyObserver.checkEmptyState()
    }

    fun setEmptyView(emptyView: View) {
        this.emptyView = emptyView
    }

    fun setProgressBar(materialProgressBar: MaterialProgressBar) {
    }

    fun setLoadingText(loadingTextView: TextView) {
    }

    fun setProgressBarContainer(container: LinearLayout) {
        this.progressBarContainer = container
    }
}
