/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.util.Enumeration;
import java.util.Vector;

/** An attribute declaration. */
public class AttDef {
    /** Declared types. */
    static final int CDATA = 1, ID = 2, IDREF = 3, IDREFS = 4, ENTITY = 5, ENTITIES = 6,
            NMTOKEN = 7, NMTOKENS = 8, NOTATION = 9, NAME_TOKEN_GROUP = 10;
    /** Default types; DEFAULT is a plain default value. */
    static final int FIXED = 1, REQUIRED = 2, IMPLIED = 3, DEFAULT = 4;

    private final String name;
    private final int declaredType;
    private final int defaultType;
    private final String defaultValue;
    private final Vector<String> values;

    AttDef(String name, int declaredType, int defaultType, String defaultValue, Vector<String> values) {
        this.name = name;
        this.declaredType = declaredType;
        this.defaultType = defaultType;
        this.defaultValue = defaultValue;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    /** 1 CDATA, 2 ID, 3 IDREF, 4 IDREFS, 5 ENTITY, 6 ENTITIES, 7 NMTOKEN, 8 NMTOKENS,
     * 9 NOTATION, 10 enumeration. */
    public int getDeclaredType() {
        return declaredType;
    }

    /** 1 #FIXED, 2 #REQUIRED, 3 #IMPLIED, 4 a default value. */
    public int getDefaultType() {
        return defaultType;
    }

    /** The default (or fixed) value, or null. */
    public String getDefaultStringValue() {
        return defaultValue;
    }

    /** The values of an enumeration or notation list. */
    public Enumeration elements() {
        return values.elements();
    }

    public int size() {
        return values.size();
    }
}
