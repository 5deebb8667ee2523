package xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed XML element: its name, attributes, text and child elements. Answers of the XML API
 * are handed to parsers (NodeParser, ResponseMapper) as the node of their response element.
 */
public class XmlNode {

    public final String name;
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public final List<XmlNode> children = new ArrayList<>();
    /** The text directly inside this element, trimmed; "" when there is none. */
    public String text = "";

    public XmlNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return text;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    /** The first child element with this name, or null. */
    /** Same as getChild. */
    public XmlNode child(String childName) {
        return getChild(childName);
    }

    public XmlNode getChild(String childName) {
        for (XmlNode child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /** All child elements with this name, in document order. */
    public List<XmlNode> getChildren(String childName) {
        List<XmlNode> result = new ArrayList<>();
        for (XmlNode child : children) {
            if (child.name.equals(childName)) {
                result.add(child);
            }
        }
        return result;
    }

    public List<XmlNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** The text of the first child with this name, or null when there is no such child. */
    public String getChildText(String childName) {
        XmlNode child = getChild(childName);
        return child == null ? null : child.text;
    }

    public static XmlNode parse(byte[] data) throws IOException {
        return parse(new ByteArrayInputStream(data));
    }

    /** Reads a whole document and returns its root element. */
    public static XmlNode parse(InputStream stream) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);
            List<XmlNode> stack = new ArrayList<>();
            List<StringBuilder> texts = new ArrayList<>();
            XmlNode root = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    XmlNode node = new XmlNode(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    if (stack.isEmpty()) {
                        root = node;
                    } else {
                        stack.get(stack.size() - 1).children.add(node);
                    }
                    stack.add(node);
                    texts.add(new StringBuilder());
                } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                    texts.get(texts.size() - 1).append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && !stack.isEmpty()) {
                    XmlNode node = stack.remove(stack.size() - 1);
                    node.text = texts.remove(texts.size() - 1).toString().trim();
                }
            }
            if (root == null) {
                throw new IOException("Empty XML document");
            }
            return root;
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return "<" + name + " " + attributes + ">" + text + children;
    }
}
