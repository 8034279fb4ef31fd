/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** A comment. */
public class TXComment extends TXCharacterData {
    TXComment(String data) {
        super(data);
    }

    public String getNodeName() {
        return "#comment";
    }

    public short getNodeType() {
        return COMMENT_NODE;
    }

    void acceptPre(Visitor v) throws Exception {
        v.visitCommentPre(this);
    }

    void acceptPost(Visitor v) throws Exception {
        v.visitCommentPost(this);
    }
}
