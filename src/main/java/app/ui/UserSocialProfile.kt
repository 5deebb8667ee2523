/*
 * Holds mutable profile fields: nullable strings that default to null, plus an access flag that
 * defaults to false.
 */
package app.ui

data class UserSocialProfile(var logonName: String? = null, var fullName: String? = null, var profilePhotoUrl: String? = null, var userName: String? = null, var userRegisteredCountry: String? = null, var hasTranslationAccess: Boolean = false)
