package messaging

/** Holds the callbacks that take local messages, each from register until unregister. */
class LocalMessageBus private constructor() {
    private val callbacks = mutableListOf<MainActivityCallback>()

    fun register(callback: MainActivityCallback) {
        callbacks.add(callback)
    }

    fun unregister(callback: MainActivityCallback) {
        callbacks.remove(callback)
    }

    companion object {
        private val instance = LocalMessageBus()

        @JvmStatic
        fun getInstance(): LocalMessageBus = instance
    }
}
