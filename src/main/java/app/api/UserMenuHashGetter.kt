/*
 * Function object that returns the nullable userMenuApiHash of a successful state.
 */
package app.api

/** Selects the user menu hash of an API state, the second part that the menus depend on. */
class UserMenuHashGetter : (ApiResult.Success) -> String? {
    override fun invoke(state: ApiResult.Success): String? = state.userMenuApiHash
}
