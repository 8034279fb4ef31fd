/*
 * Writes a merge data file of "key;value" lines with FileWordWriter: first the template path, the
 * output document path and the impression and apercu flags, then one line per written field.
 * doPrint then runs a given command line. Here that command is a shell script that finds the doc
 * line and writes the values after the four header lines into that document. A second case checks
 * that with the separator filter off, a ';' in a key or value is refused.
 */
package fr.ralbetor.word;

import static org.junit.Assert.*;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.io.DFile;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Word merge data file, then its print command run by a stand-in host program. */
public class FileWordWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergeFileWrittenAndPrintCommandRun() throws Exception {
        File merge = new File(tmp.getRoot(), "fusion.txt");
        File doc = new File(tmp.getRoot(), "lettre.doc");
        // stand-in for Word: copies the merge file's values, after the header, into the "doc" file
        File host = new File(tmp.getRoot(), "word.sh");
        Files.write(host.toPath(), Arrays.asList(
                "doc=$(sed -n 's/^doc;//p' \"$1\")",
                "tail -n +5 \"$1\" | cut -d';' -f2 > \"$doc\""));

        FileWordWriter w = new FileWordWriter();
        w.setModeleFile(new DFile(tmp.getRoot(), "modele.dot"));
        w.setOutFile(new DFile(doc));
        w.setPrint(true);
        w.open(new DFile(merge));
        // The ';' inside the value becomes a blank and the outer blanks are trimmed: " Durand;Paul
        // " becomes "Durand Paul".
        w.write("client", " Durand;Paul ");
        // 3.5 formatted with "0.00" gives "3.50", with the default locale's decimal separator, as
        // the expected line builds it.
        w.write("total", "0.00", 3.5);
        w.write("nb", null, 12);
        // Image fields get "_img" appended to their key.
        w.writeImg("logo", "logo.png");
        w.close();

        List<String> lines = Files.readAllLines(merge.toPath(), StandardCharsets.UTF_8);
        assertEquals(Arrays.asList("dot;" + new File(tmp.getRoot(), "modele.dot").getAbsolutePath(),
                "doc;" + doc.getAbsolutePath(), "impression;true", "apercu;true",
                "client;Durand Paul", "total;3" + new java.text.DecimalFormatSymbols().getDecimalSeparator() + "50",
                "nb;12", "logo_img;logo.png"), lines);

        w.doPrint("sh " + host + " " + merge);
        // Four values give four lines, and the first is the filtered client name.
        assertEquals(4, Files.readAllLines(doc.toPath()).size());
        assertEquals("Durand Paul", Files.readAllLines(doc.toPath()).get(0));
    }

    @Test
    public void separatorRefusedWhenNotFiltered() throws Exception {
        FileWordWriter w = new FileWordWriter();
        w.setModeleFile(new DFile(tmp.getRoot(), "m.dot"));
        w.setOutFile(new DFile(tmp.getRoot(), "o.doc"));
        // With the filter off, a ';' in a key or a value throws AppliError instead of being
        // replaced.
        w.setSeparatorFilter(false);
        w.open(new DFile(tmp.newFile("f.txt")));
        try {
            w.write("a;b", "v");
            fail();
        } catch (AppliError expected) {
        }
        try {
            w.write("k", "x;y");
            fail();
        } catch (AppliError expected) {
        }
        w.close();
    }
}
