package app.sequence

// The wrapped iterator can only be walked once, so the sequence is constrained to a single pass
public fun <T> Iterator<T>.asSequence(): Sequence<T> = IteratorSequence(this).constrainOnce()
