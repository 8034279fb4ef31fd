/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.EntityResolver2;

import com.wutka.dtd.DTDParseException;

/**
 * Reads documents (validating against their DTD, through javax.xml.parsers) and DTDs (through
 * dtdparser). Errors and warnings go to the error listener, and are counted when it takes them;
 * the DTDs and entities that a document names are opened by the stream producer.
 */
public class Parser {
    private final String name;
    private final ErrorListener errorListener;
    private final StreamProducer streamProducer;
    private Hashtable catalog;
    private int errors;
    private int warnings;
    private boolean processNamespace;

    public Parser(String name) {
        this(name, null, null);
    }

    public Parser(String name, ErrorListener errorListener, StreamProducer streamProducer) {
        this.name = name;
        Stderr std = (errorListener == null || streamProducer == null) ? new Stderr(name) : null;
        this.errorListener = errorListener == null ? std : errorListener;
        this.streamProducer = streamProducer == null ? std : streamProducer;
    }

    /**
     * Qualified names (such as the DTD's "dtd2java:" attributes, whose prefix is declared
     * nowhere) are kept whole as names either way; the flag is only recorded.
     */
    public void setProcessNamespace(boolean processNamespace) {
        this.processNamespace = processNamespace;
    }

    /**
     * Reads a catalog: entries PUBLIC "public id" "URI" (a URN id keyed normalized), comments
     * between "--"; other words are skipped.
     */
    public void loadCatalog(Reader r) throws IOException {
        if (catalog == null) {
            catalog = new Hashtable();
        }
        if (streamProducer instanceof Stderr) {
            Stderr s = (Stderr) streamProducer;
            if (s.catalog == null) {
                s.catalog = catalog;
            } else {
                catalog = s.catalog;
            }
        }
        String text = readAll(r).replaceAll("(?s)--.*?--", " ");
        StreamTokenizer t = new StreamTokenizer(new StringReader(text));
        t.resetSyntax();
        t.wordChars(33, 255);
        t.whitespaceChars(0, 32);
        t.quoteChar('"');
        t.quoteChar('\'');
        while (t.nextToken() != StreamTokenizer.TT_EOF) {
            if (t.ttype == StreamTokenizer.TT_WORD && t.sval.equalsIgnoreCase("PUBLIC")) {
                if (t.nextToken() == StreamTokenizer.TT_EOF) {
                    break;
                }
                String id = t.sval;
                if (t.nextToken() == StreamTokenizer.TT_EOF) {
                    break;
                }
                catalog.put(Util.isURN(id) ? Util.normalizeURN(id) : id, t.sval);
            }
        }
    }

    /** Opens what the ids name, through the stream producer. */
    public Source getInputStream(String entityName, String publicID, String systemID) throws IOException {
        return streamProducer.getInputStream(entityName, publicID, systemID);
    }

    public int getNumberOfErrors() {
        return errors;
    }

    public int getNumberOfWarnings() {
        return warnings;
    }

    /** Ends the parser's use: the catalog it loaded is released. */
    public void stop() {
        catalog = null;
    }

    private void report(String file, int line, int col, Object key, String msg) {
        if (errorListener.error(file, line, col, key, msg) != 0) {
            if (key instanceof String && ((String) key).startsWith("W_")) {
                warnings++;
            } else {
                errors++;
            }
        }
    }

    private URL currentURL() {
        return streamProducer instanceof Stderr ? ((Stderr) streamProducer).url : null;
    }

    /** Reads a DTD; returns null after reporting an error. */
    public DTD readDTDStream(Source source) throws IOException {
        URL base = currentURL();
        String text = decode(readAll(source.getInputStream()));
        try {
            return DTD.parse(new StringReader(text), base);
        } catch (DTDParseException e) {
            report(base == null ? name : base.toString(), e.getLineNumber(), e.getColumn(), "E_DTD", e.getMessage());
            return null;
        }
    }

    /** Reads and validates a document; returns null after a fatal error. */
    public TXDocument readStream(Reader reader) throws IOException {
        final String[] subset = new String[3]; // external subset text, its system literal, its URL
        DocumentBuilder builder;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setValidating(true);
            f.setNamespaceAware(false);
            f.setIgnoringElementContentWhitespace(true);
            f.setCoalescing(true);
            f.setExpandEntityReferences(true);
            builder = f.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        }
        builder.setEntityResolver(new EntityResolver2() {
            public InputSource getExternalSubset(String root, String baseURI) {
                return null;
            }

            public InputSource resolveEntity(String publicId, String systemId) throws IOException {
                return resolveEntity(null, publicId, null, systemId);
            }

            public InputSource resolveEntity(String entityName, String publicId, String baseURI, String systemId)
                    throws IOException {
                Source s = streamProducer.getInputStream(entityName, publicId, systemId);
                byte[] bytes = readAll(s.getInputStream());
                URL u = currentURL();
                // the DOCTYPE's external subset comes unnamed (or as "[dtd]")
                if (subset[0] == null && (entityName == null || "[dtd]".equals(entityName))) {
                    subset[0] = decode(bytes);
                    subset[1] = systemId;
                    subset[2] = u == null ? null : u.toString();
                }
                InputSource in = new InputSource(new ByteArrayInputStream(bytes));
                in.setPublicId(publicId);
                in.setSystemId(u == null ? systemId : u.toString());
                return in;
            }
        });
        builder.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
                report(e.getSystemId(), e.getLineNumber(), e.getColumnNumber(), "W_XML", e.getMessage());
            }

            public void error(SAXParseException e) {
                report(e.getSystemId(), e.getLineNumber(), e.getColumnNumber(), "E_XML", e.getMessage());
            }

            public void fatalError(SAXParseException e) throws SAXException {
                report(e.getSystemId(), e.getLineNumber(), e.getColumnNumber(), "E_FATAL", e.getMessage());
                throw e;
            }
        });
        InputSource in = new InputSource(reader);
        URL docURL = currentURL();
        in.setSystemId(docURL == null ? name : docURL.toString());
        Document d;
        try {
            d = builder.parse(in);
        } catch (SAXParseException e) {
            return null; // reported
        } catch (SAXException e) {
            report(name, 0, 0, e, e.getMessage());
            return null;
        } catch (IOException e) {
            report(name, 0, 0, e, e.getMessage());
            return null;
        }
        TXDocument doc = new TXDocument();
        doc.setVersion(d.getXmlVersion());
        doc.setEncoding(d.getXmlEncoding());
        doc.setStandalone(d.getXmlStandalone() ? "yes" : null);
        DocumentType dt = d.getDoctype();
        if (dt != null) {
            String internal = dt.getInternalSubset() == null ? "" : dt.getInternalSubset();
            DTD dtd;
            try {
                dtd = DTD.parse(new StringReader(internal + "\n" + (subset[0] == null ? "" : subset[0])),
                        subset[2] == null ? null : new URL(subset[2]));
            } catch (DTDParseException e) {
                report(subset[2], e.getLineNumber(), e.getColumn(), "E_DTD", e.getMessage());
                return null;
            }
            dtd.setName(dt.getName());
            dtd.setExternalID(new ExternalID(dt.getPublicId(), subset[1] != null ? subset[1] : dt.getSystemId()));
            dtd.internalSubset = dt.getInternalSubset();
            doc.appendChild(dtd);
        }
        for (Node n = d.getFirstChild(); n != null; n = n.getNextSibling()) {
            TXNode c = convert(n);
            if (c != null) {
                doc.appendChild(c);
            }
        }
        return doc;
    }

    /** The tree node for a JDK DOM node (processing instructions are left out). */
    private static TXNode convert(Node n) {
        switch (n.getNodeType()) {
            case Node.ELEMENT_NODE: {
                TXElement e = new TXElement(n.getNodeName());
                NamedNodeMap atts = n.getAttributes();
                for (int i = 0; i < atts.getLength(); i++) {
                    e.setAttribute(atts.item(i).getNodeName(), atts.item(i).getNodeValue());
                }
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    TXNode x = convert(c);
                    if (x != null) {
                        e.appendChild(x);
                    }
                }
                return e;
            }
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
                return new TXText(n.getNodeValue());
            case Node.COMMENT_NODE:
                return new TXComment(n.getNodeValue());
            default:
                return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String readAll(Reader r) throws IOException {
        StringBuilder b = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = r.read(buf)) > 0) {
            b.append(buf, 0, n);
        }
        return b.toString();
    }

    private static final Pattern TEXT_DECL = Pattern.compile("^<\\?xml[^>]*?encoding\\s*=\\s*[\"']([^\"']+)[\"'][^>]*\\?>");

    /**
     * The text of a DTD or entity, in the encoding its text declaration names (UTF-8 without
     * one), without that declaration.
     */
    private static String decode(byte[] bytes) {
        String head = new String(bytes, 0, Math.min(bytes.length, 200), StandardCharsets.ISO_8859_1);
        Charset cs = StandardCharsets.UTF_8;
        Matcher m = TEXT_DECL.matcher(head);
        if (m.find() && Charset.isSupported(m.group(1))) {
            cs = Charset.forName(m.group(1));
        }
        String text = new String(bytes, cs);
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text.replaceFirst("^<\\?xml[^>]*\\?>", "");
    }
}
