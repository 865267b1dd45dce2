/*
 * Hands the login state straight to the coordinator's handleEvent.
 */
package content

internal suspend fun ContentCoordinator.initializeContentJob(payload: LoginState) {
    handleEvent(payload)
}
