package com.fentevik.mobileapp.util;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A parsed XML element with lookups of its descendant elements by tag name.
 */
public class XmlDom {

    private final Element element;

    public XmlDom(InputStream is) throws IOException, SAXException, ParserConfigurationException {
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
        } finally {
            is.close();
        }
    }

    private XmlDom(Element element) {
        this.element = element;
    }

    /** The first descendant element with this tag name, or null. */
    public XmlDom tag(String name) {
        Element first = first(name);
        return first == null ? null : new XmlDom(first);
    }

    /** The text of the first descendant element with this tag name, or null. */
    public String text(String name) {
        Element first = first(name);
        return first == null ? null : first.getTextContent();
    }

    private Element first(String name) {
        NodeList list = element.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }
}
