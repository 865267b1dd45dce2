package app.dependencies

import kotlinx.coroutines.flow.Flow

/**
 * The colour (an ARGB int) of the top navigation bar's theme background, as it changes; the
 * external login screen takes its current value.
 */
typealias MappedIntFlow = Flow<Int>
