/*
 * Builds a new UserSocialProfile from a response's account-status element, copying its name,
 * login, photo, country and translation-access attributes.
 */
package app.account3

import app.ui.UserSocialProfile
import xml.XmlNode

class AccountProfileParser : ResponseMapper<UserSocialProfile> {
    override fun parse(xmlNode: XmlNode): UserSocialProfile {
        val profile = UserSocialProfile()
        val accountRoot = xmlNode.getChild("account-status")

        // Missing names become empty strings, and trim removes the extra space. A first name "X"
        // with no last name gives "X", and both missing gives an empty name.
        profile.fullName = String.format(
            "%s %s",
            accountRoot.attributes["first-name"] ?: "",
            accountRoot.attributes["last-name"] ?: ""
        ).trim { it <= ' ' }
        profile.userName = accountRoot.attributes["user-name"]
        profile.logonName = accountRoot.attributes["logon-name"]
        profile.profilePhotoUrl = accountRoot.attributes["profile-photo-url"]
        profile.userRegisteredCountry = accountRoot.attributes["user-registered-country"]
        // Translation access is granted only for the exact value "1".
        profile.hasTranslationAccess = accountRoot.attributes["translation-access"] == "1"

        return profile
    }
}
