/*
 * Replaces android.util.Xml's parse methods on the host through a Robolectric shadow. The three
 * public overloads take a stream with an encoding, a Reader or a String. Each wraps its input in
 * an InputSource and hands it to one private parse, which builds a namespace-aware JDK SAX reader
 * and feeds the caller's ContentHandler.
 */
package com.evsanor.globe2go.android;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The host lacks Android's native Expat parser, which android.util.Xml.parse uses; on the host
 * the JDK's SAX parser does the same work, namespace-aware as Expat is on a device.
 */
@Implements(Xml.class)
public class ShadowSaxXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Maps Android's encoding enum to a charset name. US_ASCII, UTF_16 and ISO_8859_1 map to
        // their own names; UTF_8, null or any other value gives UTF-8.
        source.setEncoding(encoding == Xml.Encoding.US_ASCII ? "US-ASCII"
                : encoding == Xml.Encoding.UTF_16 ? "UTF-16"
                : encoding == Xml.Encoding.ISO_8859_1 ? "ISO-8859-1" : "UTF-8");
        parse(source, handler);
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
        parse(new InputSource(in), handler);
    }

    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws SAXException {
        try {
            parse(new InputSource(new StringReader(xml)), handler);
        } catch (IOException e) {
            // Reading from a StringReader does no real I/O, so an IOException here is unexpected.
            // It becomes an AssertionError, which keeps this overload's signature to SAXException
            // only.
            throw new AssertionError(e);
        }
    }

    private static void parse(InputSource source, ContentHandler handler) throws IOException, SAXException {
        try {
            // A fresh factory and reader are built on each call, so no parser state carries over
            // between parses.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            // A configuration failure is rethrown as a SAXException, so callers see only the
            // exception types the shadowed method declares.
            throw new SAXException(e);
        }
    }
}
