package core

typealias Function<R> = kotlin.Function<R>
