package app.event

/**
 * A value for LiveData that is taken once: a second observer, or the same one after a
 * configuration change, gets null.
 */
class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) {
            return null
        }
        handled = true
        return content
    }
}
