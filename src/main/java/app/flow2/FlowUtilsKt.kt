package app.flow2

import serialization.Source
import serialinternal.ReadySource

// Returns this source unchanged when its descriptor is already nullable, otherwise wraps it.
internal fun<T> Source<T>.ensureReady(): Source<T> = if (descriptor.isNullable) this else ReadySource(this)
