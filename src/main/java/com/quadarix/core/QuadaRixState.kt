package com.quadarix.core

/**
 * The state int orders the normal initialization steps from 0 to READY at 7, and an error is -1.
 */
enum class QuadaRixState(val state: Int) {
    /**
     * An error has occurred during `QuadaRix` data synchronization.
     */
    DATA_SYNCHRONIZATION_ERROR(-1),

    /**
     * Initialization hasn't started yet.
     */
    NOT_INITIALIZED(0),

    /**
     * The initializing process has started but is not yet completed.
     */
    INITIALIZING(1),

    /**
     * The `QuadaRix` initialization is in the Resolving Gateway step.
     */
    INITIALIZING_RESOLVING_GATEWAY(2),

    /**
     * The `QuadaRix` initialization is in a Resolving Gateway and Synchronizing step.
     */
    INITIALIZING_RESOLVING_GATEWAY_SYNCHRONIZING(3),

    /**
     * No data has been synchronized so far.
     */
    NO_DATA_SYNCHRONIZED(4),

    /**
     * Synchronizing `AppUserRoles` is in progress.
     */
    APPUSERROLES_SYNCHRONIZING(5),

    /**
     * `QuadaRix` is currently fetching solution data.
     */
    DATA_SYNCHRONIZING(6),

    /**
     * `QuadaRix` data has been successfully synchronized.
     */
    READY(7);

    /**
     * The when covers every constant with no else branch, so adding a constant without adding a
     * name here fails to compile.
     */
    companion object {
        @JvmStatic
        fun getStateNameDebug(state: QuadaRixState): String {
            return when (state) {
                NOT_INITIALIZED -> "STATE_NOT_INITIALIZED"
                INITIALIZING -> "STATE_INITIALIZING"
                INITIALIZING_RESOLVING_GATEWAY -> "STATE_INITIALIZING_RESOLVING_GATEWAY"
                INITIALIZING_RESOLVING_GATEWAY_SYNCHRONIZING -> "STATE_INITIALIZING_RESOLVING_GATEWAY_SYNCHRONIZING"
                NO_DATA_SYNCHRONIZED -> "STATE_NO_DATA_SYNCHRONIZED"
                APPUSERROLES_SYNCHRONIZING -> "STATE_APPUSERROLES_SYNCHRONIZING"
                DATA_SYNCHRONIZING -> "STATE_DATA_SYNCHRONIZING"
                READY -> "STATE_READY"
                DATA_SYNCHRONIZATION_ERROR -> "STATE_DATA_SYNCHRONIZATION_ERROR"
            }
        }
    }
}
