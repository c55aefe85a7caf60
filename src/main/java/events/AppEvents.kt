package events

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * App-wide events: a message sent to the handler from any thread reaches every registered
 * callback on the main thread, its what being the event's id.
 */
class AppEvents private constructor() {
    private val callbacks = CopyOnWriteArrayList<Handler.Callback>()

    val handler = Handler(Looper.getMainLooper()) { message ->
        callbacks.forEach { it.handleMessage(message) }
        true
    }

    fun register(callback: Handler.Callback) {
        callbacks.add(callback)
    }

    fun unregister(callback: Handler.Callback) {
        callbacks.remove(callback)
    }

    companion object {
        private val events by lazy { AppEvents() }

        @JvmStatic
        fun getInstance(): AppEvents = events
    }
}
