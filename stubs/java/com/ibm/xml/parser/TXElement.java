/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/** An element: its tag name, its attributes in the order they were set, its children. */
public class TXElement extends TXNode implements Element {
    private final String tagName;
    private final List<TXAttribute> attributes = new ArrayList<TXAttribute>();

    public TXElement(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getNodeName() {
        return tagName;
    }

    public short getNodeType() {
        return ELEMENT_NODE;
    }

    /** Sets the attribute, in place when it exists, else after the others. */
    public void setAttribute(String name, String value) throws DOMException {
        for (TXAttribute a : attributes) {
            if (a.getName().equals(name)) {
                a.value = value;
                return;
            }
        }
        attributes.add(new TXAttribute(name, value));
    }

    /** The value of the attribute, or "" when it has none. */
    public String getAttribute(String name) {
        for (TXAttribute a : attributes) {
            if (a.getName().equals(name)) {
                return a.getValue();
            }
        }
        return "";
    }

    /** The attributes, those the DTD defaulted included. */
    public TXAttribute[] getAttributeArray() {
        return attributes.toArray(new TXAttribute[attributes.size()]);
    }

    void acceptPre(Visitor v) throws Exception {
        v.visitElementPre(this);
    }

    void acceptPost(Visitor v) throws Exception {
        v.visitElementPost(this);
    }

    /**
     * These throw NOT_SUPPORTED_ERR in this stub, unlike a DOM Element, which carries out each
     * operation on its attributes or descendants.
     */
    public void removeAttribute(String name) { throw unsupported(); }
    public Attr getAttributeNode(String name) { throw unsupported(); }
    public Attr setAttributeNode(Attr newAttr) { throw unsupported(); }
    public Attr removeAttributeNode(Attr oldAttr) { throw unsupported(); }
    public NodeList getElementsByTagName(String name) { throw unsupported(); }
    public String getAttributeNS(String namespaceURI, String localName) { throw unsupported(); }
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) { throw unsupported(); }
    public void removeAttributeNS(String namespaceURI, String localName) { throw unsupported(); }
    public Attr getAttributeNodeNS(String namespaceURI, String localName) { throw unsupported(); }
    public Attr setAttributeNodeNS(Attr newAttr) { throw unsupported(); }
    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) { throw unsupported(); }
    public boolean hasAttribute(String name) { throw unsupported(); }
    public boolean hasAttributeNS(String namespaceURI, String localName) { throw unsupported(); }
    public TypeInfo getSchemaTypeInfo() { throw unsupported(); }
    public void setIdAttribute(String name, boolean isId) { throw unsupported(); }
    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) { throw unsupported(); }
    public void setIdAttributeNode(Attr idAttr, boolean isId) { throw unsupported(); }
}
