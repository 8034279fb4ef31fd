/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** The public and system identifiers of a DOCTYPE. */
public class ExternalID {
    private final String pubid;
    private final String system;

    public ExternalID(String pubidLiteral, String systemLiteral) {
        this.pubid = pubidLiteral;
        this.system = systemLiteral;
    }

    public boolean isPublic() {
        return pubid != null;
    }

    public String getPubidLiteral() {
        return pubid;
    }

    public String getSystemLiteral() {
        return system;
    }
}
