/*
 * Builds the registration form's fields, keyed by view id, and fills their defaults from a
 * response. The base raw config loads first, then a "registration_config" raw resource looked up
 * by name. Text of the element named by each field's xmlId sets that field's default. After that,
 * account-status attributes fill first name, last name and email, and a country code is appended
 * to the credit-card country default.
 */
package app.account3

import android.util.SparseArray
import com.evsanor.globe2go.android.R
import app.di2.AppComponent2
import registration.RegistrationConfig
import registration.RegistrationField
import xml.XmlNode

class RegistrationConfigParser : ResponseMapper<SparseArray<RegistrationField>> {
    override fun parse(xmlNode: XmlNode): SparseArray<RegistrationField> {
        val registrationFields: SparseArray<RegistrationField> = SparseArray();

        RegistrationConfig.loadRegistrationFields(
            registrationFields, R.raw.registration_config_base
        )

        val appCtx = AppComponent2.get().appContext
        // getIdentifier returns 0 when no such raw resource exists in the app package.
        val rawId = appCtx.resources.getIdentifier(
            "registration_config", "raw", appCtx.packageName
        )
        RegistrationConfig.loadRegistrationFields(registrationFields, rawId)

        for (i in 0 until registrationFields.size()) {
            val field = registrationFields.valueAt(i)
            // Fields with no matching element keep whatever default the config gave them.
            val fieldNode = xmlNode.getChild(field.xmlId)
            if (fieldNode != null) {
                field.defaultValue = fieldNode.text
            }
        }

        val accountStatusNode = xmlNode.getChild("account-status")
        // This runs after the xmlId pass, so these attributes win for the three fields; a missing
        // attribute sets that default to null.
        registrationFields[R.id.user_first_name]?.defaultValue =
            accountStatusNode.attributes["first-name"]
        registrationFields[R.id.user_last_name]?.defaultValue =
            accountStatusNode.attributes["last-name"]
        registrationFields[R.id.user_email]?.defaultValue =
            accountStatusNode.attributes["user-name"]

        val personalCountryRegion = xmlNode.getChild("personal-country-code")?.text
        val countryRegion = xmlNode.getChild("country-code")?.text

        // Appends the country code, preferring it over the personal one
        registrationFields[R.id.user_credit_card_country]?.also { creditCardCountry ->
            val newDefaultValue = creditCardCountry.defaultValue
            // Text is appended only when the field already has a default. With default "X",
            // country-code "CA" gives "X;CA". An empty country-code with personal "US" gives
            // "X;US", and with neither code present it stays "X".
            if (!newDefaultValue.isNullOrEmpty() &&
                (!countryRegion.isNullOrEmpty() || personalCountryRegion != null)
            ) {
                creditCardCountry.defaultValue =
                    "${creditCardCountry.defaultValue};${
                        if (!countryRegion.isNullOrEmpty()) {
                            countryRegion
                        } else {
                            personalCountryRegion
                        }
                    }"
            }
        }

        return registrationFields
    }
}
