/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** A text node (CDATA sections are read as text). */
public class TXText extends TXCharacterData {
    public TXText(String data) {
        super(data);
    }

    public String getNodeName() {
        return "#text";
    }

    public short getNodeType() {
        return TEXT_NODE;
    }

    void acceptPre(Visitor v) throws Exception {
        v.visitTextPre(this);
    }

    void acceptPost(Visitor v) throws Exception {
        v.visitTextPost(this);
    }
}
