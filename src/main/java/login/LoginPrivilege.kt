package login

/** What the content coordinator is given about the user's login rights; it calls no member of it. */
interface LoginPrivilege
