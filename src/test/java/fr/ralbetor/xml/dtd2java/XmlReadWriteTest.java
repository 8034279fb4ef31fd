/*
 * Checks the XML round trip: a sample DTD is turned into Java sources, compiled into a separate
 * class loader, and a sample document is read through XmlReader into objects of those classes. The
 * tests inspect the object graph by reflection, then write it back with XmlWriter and through
 * "rw", and expect both outputs to be byte-identical to the input. The second test checks that a
 * supplied Writer is closed when writing fails for lack of a root object.
 */
package fr.ralbetor.xml.dtd2java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.io.DFile;

/**
 * A document read into the generated objects (IDREF resolved), written back by XmlWriter and
 * by "Dtd2Java rw", each time equal to the original.
 */
public class XmlReadWriteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Calls a public no-argument getter by name, because the generated types exist only at run
     * time in the compiled loader.
     */
    private static Object get(Object o, String getter) throws Exception {
        return o.getClass().getMethod(getter).invoke(o);
    }

    @Test
    public void readThenWrittenBackEqual() throws Exception {
        File dir = tmp.getRoot();
        File dtd = Samples.copy("library_1_0.dtd", dir);
        File xml = Samples.copy("library.xml", dir);
        Samples.generate(dtd, new File(dir, "src"));
        File classes = tmp.newFolder("classes");
        URLClassLoader generated = Samples.compile(new File(dir, "src"), classes);

        XmlClassLoader loader = new XmlClassLoader();
        XmlReader reader = new XmlReader(loader);
        // Makes the reader build instances of the freshly compiled classes, whose name is asserted
        // next.
        reader.setClassLoaderToUse(generated);
        Object library = reader.read(xml);
        assertEquals("sample.library.Library", library.getClass().getName());
        assertEquals("Zoé", get(library, "getOwner"));
        assertEquals("Books & more", get(library, "getTitle"));
        Object books = get(library, "getBooks");
        assertEquals(2, Array.getLength(books));
        Object b1 = Array.get(books, 0);
        Object b2 = Array.get(books, 1);
        assertArrayEquals(new String[] {"Ann", "Bob"}, (String[]) get(b1, "getAuthors"));
        assertEquals(120, get(b1, "getPages"));
        // assertSame shows the IDREF of the second book resolves to the very first book object
        // itself.
        assertSame(b1, get(get(b2, "getRef"), "getTo"));

        File copy = new File(dir, "copy.xml");
        new XmlWriter(loader).write(library, copy.getPath());
        // Byte comparison makes escaping, such as the ampersand in the title, and non-ASCII text
        // have to match exactly.
        assertArrayEquals(Files.readAllBytes(xml.toPath()), Files.readAllBytes(copy.toPath()));

        // the program writes its copy to c:/tmp/<name>, relative to its folder here
        new File(dir, "c:/tmp").mkdirs();
        // The run must end with exit status 0.
        assertEquals(0, Samples.dtd2java(dir, classes.getPath(), "rw", "library.xml"));
        assertArrayEquals(Files.readAllBytes(xml.toPath()), Files.readAllBytes(new File(dir, "c:/tmp/library.xml").toPath()));
    }

    @Test
    public void writerClosedWhenTheDocumentCannotBeBuilt() throws Exception {
        XmlClassLoader loader = new XmlClassLoader();
        loader.parseDtd(Samples.copy("library_1_0.dtd", tmp.getRoot()).getPath());
        // A one-element array lets the anonymous Writer set a flag, since captured locals must be
        // effectively final.
        final boolean[] closed = {false};
        Writer wr = new StringWriter() {
            public void close() {
                closed[0] = true;
            }
        };
        try {
            new XmlWriter(loader).write(null, wr, new DFile(new File(tmp.getRoot(), "library.xml").getPath()));
            fail("wrote a document without a root object");
        } catch (AppliError expected) {
        }
        // close must have been called even though write failed.
        assertTrue(closed[0]);
    }
}
