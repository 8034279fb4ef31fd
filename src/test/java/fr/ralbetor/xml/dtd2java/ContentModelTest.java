/*
 * Reads models.dtd on its own and asks GeneratingSample.makeAvailables which names may be appended
 * to an element holding given children. Each result is compared as a sorted set, so order does not
 * matter. The cases cover sequences, repetitions, mixed content, EMPTY, ANY and content that is
 * already invalid. The last test checks that XmlReader rejects a document breaking library_1_0.dtd
 * with an AppliError.
 */
package fr.ralbetor.xml.dtd2java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.Stderr;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * The content-model table that GeneratingSample and XmlWriter rest on: which children may follow
 * the present ones, whether the content may end, whether it is already invalid; and the reader's
 * refusal of a document that breaks its DTD.
 */
public class ContentModelTest {
    private static final String EOC = GeneratingSample.S_EOC;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DTD dtd;
    private Hashtable table;

    private void load() throws Exception {
        // The DTD is read without a document. prepareTable gets one entry per declared element
        // plus #PCDATA, end of content and error, and every next call reuses that table.
        String f = Samples.copy("models.dtd", tmp.getRoot()).getPath();
        Parser p = new Parser(f);
        dtd = p.readDTDStream(p.getInputStream(f, null, Stderr.file2URL(f).toString()));
        table = dtd.prepareTable("seq");
    }

    /** What may be appended to an element of that name holding those children (text as "#"). */
    private TreeSet<String> next(String name, String... children) {
        TXElement e = new TXElement(name);
        for (String c : children) {
            // A "#" child becomes non-blank text, so it counts as #PCDATA even where the model
            // takes no text.
            e.appendChild(c.equals("#") ? new TXText("t") : new TXElement(c));
        }
        return new TreeSet<String>(GeneratingSample.makeAvailables(dtd, e, table));
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<String>(Arrays.asList(names));
    }

    @Test
    public void followingChildrenAndEndOfContent() throws Exception {
        load();
        // An empty seq may only start with a; after "a c", both b and c may repeat, d may follow,
        // or the content may end.
        assertEquals(set("a"), next("seq"));
        assertEquals(set("b", "c"), next("seq", "a"));
        assertEquals(set("b", "c", "d", EOC), next("seq", "a", "c"));
        assertEquals(set("b", "c", "d", EOC), next("seq", "a", "c", "b", "c"));
        // After d, the only choice left is to end.
        assertEquals(set(EOC), next("seq", "a", "b", "d"));

        // A rep may start with a or c; each a must be followed by b before another a or c.
        assertEquals(set("a", "c"), next("rep"));
        assertEquals(set("b"), next("rep", "a"));
        assertEquals(set("a", "c"), next("rep", "a", "b"));
        assertEquals(set(EOC), next("rep", "a", "b", "c"));

        // Two text runs around a count as separate #PCDATA entries, and mixed content may still
        // take more text or a.
        assertEquals(set("#PCDATA", "a", EOC), next("mixed", "#", "a", "#"));
        assertEquals(set("#PCDATA", EOC), next("text", "#"));
        // An element a with no children may only end; with a child, as the invalid case below
        // shows, nothing is offered.
        assertEquals(set(EOC), next("a"));
        // ANY offers every declared element, #PCDATA and end of content, whatever its present
        // children.
        assertEquals(set("#PCDATA", "a", "any", "b", "c", "d", "mixed", "rep", "seq", "text", EOC), next("any", "b"));
    }

    @Test
    public void invalidContentOffersNothing() throws Exception {
        load();
        // A child that breaks the model, or an undeclared parent, yields an empty set rather than
        // any names.
        assertEquals(set(), next("seq", "b"));
        assertEquals(set(), next("seq", "a", "d"));
        assertEquals(set(), next("rep", "a", "c"));
        assertEquals(set(), next("text", "a"));
        assertEquals(set(), next("a", "b"));
        assertEquals(set(), next("undeclared"));
    }

    @Test
    public void documentBreakingItsDtdIsRefused() throws Exception {
        Samples.copy("library_1_0.dtd", tmp.getRoot());
        File xml = new File(tmp.getRoot(), "bad.xml");
        // The book element starts on the document's fourth line and opens with isbn, though the
        // DTD wants author first.
        Files.write(xml.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE library SYSTEM \"library_1_0.dtd\">\n"
                + "<library><title>t</title>\n<book id=\"b1\" pages=\"1\"><isbn>1</isbn></book></library>\n").getBytes());
        try {
            // The reader must throw. The message has to name the element and contain "ligne4".
            new XmlReader(new XmlClassLoader()).read(xml);
            fail("read");
        } catch (AppliError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("book"));
            assertTrue(e.getMessage(), e.getMessage().contains("ligne4"));
        }
    }
}
