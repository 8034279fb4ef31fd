/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** A visitor that does nothing; subclasses override what they need. */
public class NOOPVisitor implements Visitor {
    public void visitDocumentPre(TXDocument doc) throws Exception { }
    public void visitDocumentPost(TXDocument doc) throws Exception { }
    public void visitDTDPre(DTD dtd) throws Exception { }
    public void visitDTDPost(DTD dtd) throws Exception { }
    public void visitElementPre(TXElement element) throws Exception { }
    public void visitElementPost(TXElement element) throws Exception { }
    public void visitTextPre(TXText text) throws Exception { }
    public void visitTextPost(TXText text) throws Exception { }
    public void visitCommentPre(TXComment comment) throws Exception { }
    public void visitCommentPost(TXComment comment) throws Exception { }
}
