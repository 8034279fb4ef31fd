/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** Character data (text or comment). */
public abstract class TXCharacterData extends TXNode {
    private final String data;

    TXCharacterData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getNodeValue() {
        return data;
    }
}
