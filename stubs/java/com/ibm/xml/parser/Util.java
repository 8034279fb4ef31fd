/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


/** URN helpers for catalog keys (RFC 2141: "urn:" and the namespace id ignore case). */
public class Util {
    private Util() {
    }

    public static boolean isURN(String s) {
        return s != null && s.regionMatches(true, 0, "urn:", 0, 4);
    }

    /** Lower-cases "urn:", the namespace id and the hex digits of %-escapes. */
    public static String normalizeURN(String urn) {
        if (!isURN(urn)) {
            return urn;
        }
        int nid = urn.indexOf(':', 4);
        if (nid < 0) {
            return urn.toLowerCase();
        }
        StringBuilder b = new StringBuilder(urn.substring(0, nid + 1).toLowerCase());
        for (int i = nid + 1; i < urn.length(); i++) {
            char c = urn.charAt(i);
            b.append(c);
            if (c == '%' && i + 2 < urn.length()) {
                b.append(urn.substring(i + 1, i + 3).toLowerCase());
                i += 2;
            }
        }
        return b.toString();
    }
}
