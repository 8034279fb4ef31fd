/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/**
 * An entry of the table that DTD.getAppendableElements fills: an element name, "#PCDATA",
 * " *EOC* " (end of content) or " *ERROR* " (content already invalid), and whether it applies.
 */
public class InsertableElement {
    public String name;
    public boolean status;

    public InsertableElement(String name) {
        this.name = name;
    }
}
