/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.io.IOException;

/** Opens the DTDs and external entities that a document or DTD names. */
public interface StreamProducer {
    Source getInputStream(String name, String publicID, String systemID) throws IOException;
}
