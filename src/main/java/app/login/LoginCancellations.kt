package app.login

/** The login flow's cancellations; the first commit names the type but calls no member of it. */
interface LoginCancellations
