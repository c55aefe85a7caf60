package messaging

/** A message passed inside the app through messaging.LocalMessageBus; id names what happened. */
class LocalMessage(val id: Int)
