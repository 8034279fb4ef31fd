/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** A content model node under a unary operator: '*', '+' or '?'. */
public class CM1op extends CMNode {
    private final int type;
    private final CMNode node;

    CM1op(int type, CMNode node) {
        this.type = type;
        this.node = node;
    }

    public int getType() {
        return type;
    }

    public CMNode getNode() {
        return node;
    }
}
