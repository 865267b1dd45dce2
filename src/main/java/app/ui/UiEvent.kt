package app.ui

/**
 * A value handed to the UI as one event.
 */
data class UiEvent<T>(val value: T)
