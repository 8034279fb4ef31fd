/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * A node of the in-memory tree (document, DTD, element, text, comment). The project calls only
 * appendChild, getNodeName and getNodeType through the DOM interface; the other DOM members
 * throw NOT_SUPPORTED_ERR.
 */
public abstract class TXNode implements Node {
    TXNode parent;
    final List<TXNode> children = new ArrayList<TXNode>();

    /** Visits this node before its children. */
    abstract void acceptPre(Visitor v) throws Exception;

    /** Visits this node after its children. */
    abstract void acceptPost(Visitor v) throws Exception;

    /**
     * Unlike the DOM's appendChild, which throws HIERARCHY_REQUEST_ERR when the new child is this
     * node, one of its ancestors or of a kind not allowed here, this stub makes no such check; it
     * also adds a DocumentFragment as a single child instead of moving the fragment's children.
     */
    public Node appendChild(Node newChild) throws DOMException {
        if (!(newChild instanceof TXNode)) {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "not a node of this tree");
        }
        TXNode c = (TXNode) newChild;
        if (c.parent != null) {
            c.parent.children.remove(c);
        }
        c.parent = this;
        children.add(c);
        return c;
    }

    /** The children, in document order. */
    public Node[] getChildrenArray() {
        return children.toArray(new Node[children.size()]);
    }

    public Node getParentNode() {
        return parent;
    }

    public boolean hasChildNodes() {
        return !children.isEmpty();
    }

    public String getNodeValue() throws DOMException {
        return null;
    }

    static DOMException unsupported() {
        return new DOMException(DOMException.NOT_SUPPORTED_ERR, "not supported by this stand-in");
    }

    public void setNodeValue(String nodeValue) { throw unsupported(); }
    public NodeList getChildNodes() { throw unsupported(); }
    public Node getFirstChild() { throw unsupported(); }
    public Node getLastChild() { throw unsupported(); }
    public Node getPreviousSibling() { throw unsupported(); }
    public Node getNextSibling() { throw unsupported(); }
    public NamedNodeMap getAttributes() { throw unsupported(); }
    public Document getOwnerDocument() { throw unsupported(); }
    public Node insertBefore(Node newChild, Node refChild) { throw unsupported(); }
    public Node replaceChild(Node newChild, Node oldChild) { throw unsupported(); }
    public Node removeChild(Node oldChild) { throw unsupported(); }
    public Node cloneNode(boolean deep) { throw unsupported(); }
    public void normalize() { throw unsupported(); }
    public boolean isSupported(String feature, String version) { throw unsupported(); }
    public String getNamespaceURI() { throw unsupported(); }
    public String getPrefix() { throw unsupported(); }
    public void setPrefix(String prefix) { throw unsupported(); }
    public String getLocalName() { throw unsupported(); }
    public boolean hasAttributes() { throw unsupported(); }
    public String getBaseURI() { throw unsupported(); }
    public short compareDocumentPosition(Node other) { throw unsupported(); }
    public String getTextContent() { throw unsupported(); }
    public void setTextContent(String textContent) { throw unsupported(); }
    public boolean isSameNode(Node other) { throw unsupported(); }
    public String lookupPrefix(String namespaceURI) { throw unsupported(); }
    public boolean isDefaultNamespace(String namespaceURI) { throw unsupported(); }
    public String lookupNamespaceURI(String prefix) { throw unsupported(); }
    public boolean isEqualNode(Node arg) { throw unsupported(); }
    public Object getFeature(String feature, String version) { throw unsupported(); }
    public Object setUserData(String key, Object data, UserDataHandler handler) { throw unsupported(); }
    public Object getUserData(String key) { throw unsupported(); }
}
