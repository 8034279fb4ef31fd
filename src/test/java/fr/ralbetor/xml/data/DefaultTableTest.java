/*
 * Reads a DefaultTable XML document through the XmlFileChooserReadWrite singleton, by path and by
 * URL. The body text is split into ';'-separated lines, and the first line is taken as headers.
 * Saving writes the table back with ncol and nlig attributes and a separator after every cell, and
 * reading that copy gives the same elements. Another case registers a table in Tables and fetches
 * one of its columns typed from the cells.
 */
package fr.ralbetor.xml.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.ralbetor.xml.dtd2java.Tables;
import fr.ralbetor.xml.swingutil.XmlFileChooserReadWrite;

/**
 * A DefaultTable document (its DTD found by public id on the class path) read, saved and
 * read again through XmlFileChooserReadWrite.
 */
public class DefaultTableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readSavedReadAgain() throws Exception {
        File xml = new File(tmp.getRoot(), "table.xml");
        String doc = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n"
                + "<!DOCTYPE DefaultTable PUBLIC \"-//FR.DELI//DTD xml.data.DefaultTable_1_0//FR\" \"DefaultTable_1_0.dtd\">\n"
                + "<DefaultTable id=\"t1\">x;y\n1;2\n3;4\n5;6\n</DefaultTable>\n";
        // The bytes are written in ISO-8859-1 to match the encoding the prolog declares.
        Files.write(xml.toPath(), doc.getBytes("ISO-8859-1"));

        XmlFileChooserReadWrite rw = XmlFileChooserReadWrite.getInstance();
        DefaultTable t = (DefaultTable) rw.read(xml.getPath());
        assertEquals("t1", t.getId());
        assertEquals(2, t.getNcol());
        // Four body lines, the first being headers, give nlig 3; "x;y" gives ncol 2.
        assertEquals(3, t.getNlig());
        assertEquals(Arrays.asList("x", "y"), Arrays.asList(t.getHeaders()));
        assertEquals("[[1, 2], [3, 4], [5, 6]]", t.getElements().toString());

        File copy = new File(tmp.getRoot(), "copy");
        // The name is given without an extension, and the file appears as copy.xml; DataFactory's
        // public id and DTD name reproduce the original DOCTYPE.
        rw.save(t, copy.getPath(), true, "xml", "tables", new String[] {"xml"},
                DataFactory.getDtdPublicId(), DataFactory.getDtdName());
        File saved = new File(tmp.getRoot(), "copy.xml");
        // The saved text must equal the input plus ncol and nlig attributes, with ';' after every
        // cell and no newline before the closing tag.
        assertEquals(doc.replace("\">x;y\n1;2\n3;4\n5;6\n<", "\" ncol=\"2\" nlig=\"3\">x;y;\n1;2;\n3;4;\n5;6;<"),
                new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1"));
        DefaultTable t2 = (DefaultTable) rw.read(saved.toURI().toURL());
        // After a read by URL, getFullFilePath reports the plain file path.
        assertEquals(saved.getPath(), rw.getFullFilePath());
        assertEquals(3, t2.getNlig());
        assertEquals(Arrays.asList("x", "y"), Arrays.asList(t2.getHeaders()));
        assertEquals(t.getElements(), t2.getElements());
    }

    @Test
    public void columnTypedOnItsOwnCells() throws Exception {
        DefaultTable t = new DefaultTable();
        t.setId("units");
        t.setHeaders(new String[] {"name", "code"});
        t.setElements(new Object[][] {{"m", 1}, {"s", 2}});
        // Registered under its id "units", the name getColumn looks it up by.
        Tables.put(t);
        // The cells under header "code" are Integers, so the column comes back as Integer[].
        assertArrayEquals(new Integer[] {1, 2}, (Integer[]) Tables.getColumn("units", "code"));
    }

    @Test
    public void readByUrlInAFolderWithASpace() throws Exception {
        // The folder name holds a space, which File.toURI encodes as %20; getFullFilePath must
        // still return the plain path.
        File xml = new File(tmp.newFolder("my tables"), "table.xml");
        Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n"
                + "<!DOCTYPE DefaultTable PUBLIC \"-//FR.DELI//DTD xml.data.DefaultTable_1_0//FR\" \"DefaultTable_1_0.dtd\">\n"
                + "<DefaultTable id=\"t2\">x\n1\n</DefaultTable>\n").getBytes("ISO-8859-1"));
        XmlFileChooserReadWrite rw = XmlFileChooserReadWrite.getInstance();
        DefaultTable t = (DefaultTable) rw.read(xml.toURI().toURL());
        assertEquals("t2", t.getId());
        assertEquals(xml.getPath(), rw.getFullFilePath());
    }
}
