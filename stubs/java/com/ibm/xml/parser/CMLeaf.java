/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** A content model leaf: an element name, or "#PCDATA". */
public class CMLeaf extends CMNode {
    private final String name;

    CMLeaf(String name) {
        // "#PCDATA" is kept as the literal so that callers may compare it with ==.
        this.name = "#PCDATA".equals(name) ? "#PCDATA" : name;
    }

    public String getName() {
        return name;
    }
}
