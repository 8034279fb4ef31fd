/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** What a tree walk calls on each node, before and after its children. */
public interface Visitor {
    void visitDocumentPre(TXDocument doc) throws Exception;
    void visitDocumentPost(TXDocument doc) throws Exception;
    void visitDTDPre(DTD dtd) throws Exception;
    void visitDTDPost(DTD dtd) throws Exception;
    void visitElementPre(TXElement element) throws Exception;
    void visitElementPost(TXElement element) throws Exception;
    void visitTextPre(TXText text) throws Exception;
    void visitTextPost(TXText text) throws Exception;
    void visitCommentPre(TXComment comment) throws Exception;
    void visitCommentPost(TXComment comment) throws Exception;
}
