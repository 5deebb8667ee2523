package app.account3

import xml.XmlNode

/**
 * Reads the stored payment card of the account from a get-user-profile answer: the attributes of
 * its credit-card element (card type, holder, last digits, expiry month and year, country). An
 * answer without a card gives an empty map.
 */
class CcDataMapper : ResponseMapper<Map<String, String>> {
    override fun parse(body: XmlNode): Map<String, String> =
        body.getChild("credit-card")?.attributes?.toMap() ?: emptyMap()
}
