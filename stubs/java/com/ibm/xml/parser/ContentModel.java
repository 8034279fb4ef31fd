/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** The content model of an element with element or mixed content. */
public class ContentModel {
    private final CMNode node;

    ContentModel(CMNode node) {
        this.node = node;
    }

    public CMNode getContentModelNode() {
        return node;
    }
}
