/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** An element declaration. */
public class ElementDecl {
    /** Content types: EMPTY, ANY, element or mixed content. */
    static final int EMPTY = 1, ANY = 2, MODEL = 4;

    private final String name;
    private final int contentType;
    final ContentModel model;
    /** The automaton of the model, built on first use. */
    ContentAutomaton automaton;

    ElementDecl(String name, int contentType, ContentModel model) {
        this.name = name;
        this.contentType = contentType;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    /** 1 EMPTY, 2 ANY, 4 element or mixed content. */
    public int getContentType() {
        return contentType;
    }
}
