/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** An entity declaration. */
public class EntityDecl {
    private final String value;

    EntityDecl(String value) {
        this.value = value;
    }

    /** The replacement text of an internal entity, null for an external one. */
    public String getValue() {
        return value;
    }
}
