/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The default error listener and stream producer: prints errors on System.err and opens what a
 * public id names through the catalog, else the system id relative to the current URL.
 */
public class Stderr implements ErrorListener, StreamProducer {
    /** The name of what is parsed. */
    protected String name;
    /** The URL of what is read now; relative system ids resolve against it. */
    protected URL url;
    /** The URLs read before the current one. */
    protected Stack stack = new Stack();
    /** Public id (or normalized URN) to URI, filled by Parser.loadCatalog; null without one. */
    protected Hashtable catalog;
    protected boolean isPrintWarning = true;

    public Stderr(String name) {
        this.name = name;
        try {
            url = name == null ? null : file2URL(name);
        } catch (MalformedURLException e) {
            url = null;
        }
    }

    public void setPrintWarning(boolean printWarning) {
        isPrintWarning = printWarning;
    }

    public int error(String fileName, int lineNo, int charOffset, Object key, String msg) {
        if (!isPrintWarning && key instanceof String && ((String) key).startsWith("W_")) {
            return 0;
        }
        System.err.println((fileName == null ? name : fileName) + ": " + lineNo + ", " + charOffset + ": " + msg);
        return 1;
    }

    public Source getInputStream(String name, String publicID, String systemID) throws IOException {
        String uri = systemID;
        if (publicID != null && catalog != null) {
            Object c = catalog.get(Util.isURN(publicID) ? Util.normalizeURN(publicID) : publicID);
            if (c != null) {
                uri = (String) c;
            }
        }
        if (uri == null) {
            throw new IOException("no system id for " + publicID);
        }
        URL u = new URL(url, uri);
        Source s = new Source(u.openStream());
        stack.push(url);
        url = u;
        return s;
    }

    /** The URL of a file name or URL string. */
    public static URL file2URL(String fileName) throws MalformedURLException {
        int colon = fileName.indexOf(':');
        // a one-letter scheme is a drive letter
        if (colon > 1) {
            try {
                return new URL(fileName);
            } catch (MalformedURLException e) {
                // a file name with a colon
            }
        }
        return new File(fileName).getAbsoluteFile().toURI().toURL();
    }
}
