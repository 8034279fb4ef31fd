/*
 * Checks that a DOCTYPE public id is resolved through the catalog file named by the
 * fr.ralbetor.xml.catalog system property. The entry's path is read relative to the catalog's
 * folder, and the document then parses against that DTD.
 */
package fr.ralbetor.xml.dtd2java;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.xml.parser.TXElement;

/** A DTD found through the catalog: public id to a file named relative to the catalog's folder. */
public class CatalogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void publicIdResolvedByCatalog() throws Exception {
        File dtds = tmp.newFolder("dtds");
        Samples.copy("library_1_0.dtd", dtds);
        File catalog = new File(tmp.getRoot(), "parsercatalog.txt");
        // The catalog lies in the temporary root and the DTD in dtds below it, so the entry only
        // resolves relative to the catalog's folder.
        Files.write(catalog.toPath(), ("-- sample --\nPUBLIC \"-//FR.DELI//DTD sample.library_1_0//FR\" \"dtds/library_1_0.dtd\"\n").getBytes());
        File xml = new File(tmp.newFolder("docs"), "doc.xml");
        // The system id names no existing file, so the DTD can only be found through the public
        // id.
        Files.write(xml.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE library PUBLIC \"-//FR.DELI//DTD sample.library_1_0//FR\""
                + " \"nowhere.dtd\">\n<library><title>t</title></library>\n").getBytes());
        String old = System.setProperty("fr.ralbetor.xml.catalog", catalog.getPath());
        try {
            XmlClassLoader loader = new XmlClassLoader();
            TXElement root = loader.parseXml(xml);
            assertEquals("library", root.getTagName());
            assertEquals("sample.library", loader.getRootClass().getPackageName());
        } finally {
            // Restoring the previous value, or clearing the property when there was none, keeps
            // the catalog from reaching later tests in this JVM.
            if (old == null) {
                System.clearProperty("fr.ralbetor.xml.catalog");
            } else {
                System.setProperty("fr.ralbetor.xml.catalog", old);
            }
        }
    }
}
