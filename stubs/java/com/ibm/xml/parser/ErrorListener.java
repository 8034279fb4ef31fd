/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** Receives the parser's errors and warnings. */
public interface ErrorListener {
    /**
     * One error or warning; key is the exception met or a message id ("W_" for a warning).
     * Returns 0 when it is to be ignored, else 1 (the parser then counts it).
     */
    int error(String fileName, int lineNo, int charOffset, Object key, String msg);
}
