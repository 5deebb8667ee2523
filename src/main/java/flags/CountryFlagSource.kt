package flags

import app.catalog2.Country
import session.UserSession
import java.util.Locale

/** Where a country's flag is drawn: the image server's "flag-<iso code>" image. */
class CountryFlagSource {

    fun getFlagUrl(country: Country): String =
        UserSession.getSubject().value?.baseUrl.orEmpty() + "flag-" + country.isoCode.orEmpty().lowercase(Locale.ROOT)
}
