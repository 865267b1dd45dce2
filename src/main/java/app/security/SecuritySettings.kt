package app.security

/** The user's stored security choices. */
class SecuritySettings(@JvmField val biometricEnabled: Boolean)
