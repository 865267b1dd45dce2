package content

/** What the login flow hands to content when it settles, such as [AuthSuccessLoginRequired]. */
abstract class LoginState
