/*
 * Writes desktop data holding two file names to an XML file and reads it back through
 * BureauDataEx. The DTD is copied from the class path into the temporary folder under the
 * factory's name, and its path is passed to writeToXmlFile. The checks cover an accented name with
 * a space, the order of the entries, the subclass created on reading and equality with the
 * original.
 */
package fr.ralbetor.bureau;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.ralbetor.bureau.bureaudata.BureauData;
import fr.ralbetor.bureau.bureaudata.BureaudataFactory;
import fr.ralbetor.bureau.bureaudataextend.BureauDataEx;

/** The desktop data written to its XML file and read back. */
public class BureauDataExTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenThenReadBack() throws Exception {
        File dtd = tmp.newFile(BureaudataFactory.getDtdName());
        try (InputStream in = getClass().getResourceAsStream("/fr/deli/bureau/bureaudata/bureaudata_1_0.dtd")) {
            Files.copy(in, dtd.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        BureauDataEx bureau = (BureauDataEx) BureaudataFactory.createBureauData();
        bureau.enregistrerDataFileName("/données/essai 1.xml");
        bureau.enregistrerDataFileName("b.xml");
        File xml = new File(tmp.getRoot(), "bureau.xml");

        bureau.writeToXmlFile(dtd.getPath(), xml.getPath());
        // Decoded as ISO-8859-1, so the accented literal matches only if the file holds that
        // encoding.
        String text = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-1");
        assertTrue(text, text.contains("<Data fileName=\"/données/essai 1.xml\"/>"));

        BureauData read = BureauDataEx.createFromXmlFile(xml.getPath());
        assertTrue(read instanceof BureauDataEx);
        assertEquals(2, read.getDatasLength());
        assertArrayEquals(new String[] {"/données/essai 1.xml", "b.xml"},
                new String[] {read.getDatas(0).getFileName(), read.getDatas(1).getFileName()});
        assertEquals(bureau, read);
    }
}
