/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.io.IOException;
import java.io.Writer;

/**
 * A document: the XML declaration's values, then its children (the DTD standing for the DOCTYPE,
 * and the root element).
 */
public class TXDocument extends TXNode {
    String version = "1.0";
    String encoding;
    String standalone;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setStandalone(String standalone) {
        this.standalone = standalone;
    }

    /** Whether the XML declaration says standalone="yes". */
    public boolean isStandalone() {
        return "yes".equals(standalone);
    }

    public TXElement createElement(String tagName) {
        return new TXElement(tagName);
    }

    public TXText createTextNode(String data) {
        return new TXText(data);
    }

    /** The DTD child, or null when the document has no DOCTYPE. */
    public DTD getDTD() {
        for (TXNode c : children) {
            if (c instanceof DTD) {
                return (DTD) c;
            }
        }
        return null;
    }

    /** The root element, or null. */
    public TXElement getDocumentElement() {
        for (TXNode c : children) {
            if (c instanceof TXElement) {
                return (TXElement) c;
            }
        }
        return null;
    }

    /** Writes the document as indented XML, in the declared encoding's characters. */
    public void printWithFormat(Writer out) throws IOException {
        try {
            new NonRecursivePreorderTreeTraversal(new FormatPrintVisitor(out, encoding)).traverse(this);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public String getNodeName() {
        return "#document";
    }

    public short getNodeType() {
        return DOCUMENT_NODE;
    }

    void acceptPre(Visitor v) throws Exception {
        v.visitDocumentPre(this);
    }

    void acceptPost(Visitor v) throws Exception {
        v.visitDocumentPost(this);
    }
}
