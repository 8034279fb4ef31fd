/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** Two content model nodes joined by ',' (sequence) or '|' (choice). */
public class CM2op extends CMNode {
    private final int type;
    private final CMNode left;
    private final CMNode right;

    CM2op(int type, CMNode left, CMNode right) {
        this.type = type;
        this.left = left;
        this.right = right;
    }

    public int getType() {
        return type;
    }

    public CMNode getLeft() {
        return left;
    }

    public CMNode getRight() {
        return right;
    }
}
