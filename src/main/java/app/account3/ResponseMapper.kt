package app.account3

import xml.XmlNode

/** Turns the response element of an XML API answer into a value. */
fun interface ResponseMapper<T> {
    fun parse(body: XmlNode): T
}
