// Stand-in for Anko's doAsync and AnkoAsyncContext (org.jetbrains.anko, not served by a registry):
// runs the task on a background thread.
package org.jetbrains.anko

import kotlin.concurrent.thread

/** The receiver of a task started by doAsync. */
class AnkoAsyncContext<T>

/** Runs the task on a new background thread and returns at once. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    thread { AnkoAsyncContext<T>().task() }
}
