/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Prints the nodes it visits as indented XML. An element holding text is printed on one line with
 * its content as it is, so that no white space is added to text. Characters that the output
 * encoding cannot hold are written as character references.
 */
public class FormatPrintVisitor implements Visitor {
    private static final String INDENT = "  ";
    private final Writer out;
    private final CharsetEncoder encoder;
    /** For each open element, whether its content is printed inline. */
    private final Deque<Boolean> inline = new ArrayDeque<Boolean>();
    private boolean atLineStart = true;

    public FormatPrintVisitor(Writer out) {
        this(out, out instanceof OutputStreamWriter ? ((OutputStreamWriter) out).getEncoding() : null);
    }

    FormatPrintVisitor(Writer out, String encoding) {
        this.out = out;
        CharsetEncoder enc = null;
        if (encoding != null && Charset.isSupported(encoding)) {
            enc = Charset.forName(encoding).newEncoder();
        }
        this.encoder = enc;
    }

    private boolean inlineContext() {
        return !inline.isEmpty() && inline.peek();
    }

    private void newLine() throws IOException {
        if (!atLineStart) {
            out.write('\n');
        }
        for (int i = 0; i < inline.size(); i++) {
            out.write(INDENT);
        }
        atLineStart = false;
    }

    private void escape(String s, boolean attribute) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.write("&amp;"); break;
                case '<': out.write("&lt;"); break;
                case '>': out.write("&gt;"); break;
                case '"': out.write(attribute ? "&quot;" : "\""); break;
                case '\n': out.write(attribute ? "&#10;" : "\n"); break;
                case '\r': out.write("&#13;"); break;
                case '\t': out.write(attribute ? "&#9;" : "\t"); break;
                default:
                    if (encoder != null && !encoder.canEncode(c)) {
                        int cp = c;
                        if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                            cp = Character.toCodePoint(c, s.charAt(++i));
                        }
                        out.write("&#" + cp + ";");
                    } else {
                        out.write(c);
                    }
            }
        }
    }

    public void visitDocumentPre(TXDocument doc) throws Exception {
        out.write("<?xml version=\"" + doc.version + "\"");
        if (doc.encoding != null) {
            out.write(" encoding=\"" + doc.encoding + "\"");
        }
        if (doc.standalone != null) {
            out.write(" standalone=\"" + doc.standalone + "\"");
        }
        out.write("?>");
        atLineStart = false;
    }

    public void visitDocumentPost(TXDocument doc) throws Exception {
        out.write('\n');
        out.flush();
    }

    public void visitDTDPre(DTD dtd) throws Exception {
        newLine();
        out.write("<!DOCTYPE " + dtd.getName());
        ExternalID id = dtd.getExternalID();
        if (id != null) {
            if (id.isPublic()) {
                out.write(" PUBLIC \"" + id.getPubidLiteral() + "\"");
            } else {
                out.write(" SYSTEM");
            }
            if (id.getSystemLiteral() != null) {
                out.write(" \"" + id.getSystemLiteral() + "\"");
            }
        }
        if (dtd.internalSubset != null && dtd.internalSubset.trim().length() > 0) {
            out.write(" [" + dtd.internalSubset + "]");
        }
        out.write(">");
    }

    public void visitDTDPost(DTD dtd) throws Exception {
    }

    public void visitElementPre(TXElement element) throws Exception {
        boolean parentInline = inlineContext();
        if (!parentInline) {
            newLine();
        }
        out.write("<" + element.getTagName());
        for (TXAttribute a : element.getAttributeArray()) {
            out.write(" " + a.getName() + "=\"");
            escape(a.getValue(), true);
            out.write("\"");
        }
        if (element.children.isEmpty()) {
            out.write("/>");
        } else {
            out.write(">");
        }
        boolean hasText = false;
        for (TXNode c : element.children) {
            hasText |= c instanceof TXText;
        }
        inline.push(parentInline || hasText);
    }

    public void visitElementPost(TXElement element) throws Exception {
        boolean wasInline = inline.pop();
        if (element.children.isEmpty()) {
            return;
        }
        if (!wasInline) {
            newLine();
        }
        out.write("</" + element.getTagName() + ">");
    }

    public void visitTextPre(TXText text) throws Exception {
        escape(text.getData(), false);
    }

    public void visitTextPost(TXText text) throws Exception {
    }

    public void visitCommentPre(TXComment comment) throws Exception {
        if (!inlineContext()) {
            newLine();
        }
        out.write("<!--" + comment.getData() + "-->");
    }

    public void visitCommentPost(TXComment comment) throws Exception {
    }
}
