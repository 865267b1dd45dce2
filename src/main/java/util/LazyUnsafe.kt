package util

/** A lazy value without synchronisation, for objects used from one thread. */
fun <T> lazyUnsafe(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
