/*
 * Checks Reporter's report flow. An anonymous Reportable builds the report file and supplies a
 * command line, doReport runs that command with the report's path as argument, and the test polls
 * isReportProcessAlive until the process ends. A failing build must lead to nothing being opened
 * and must leave the first general action enabled again. noApplication clears the application
 * registered on ApplicationServeur after each case.
 */
package fr.ralbetor.report;

import static org.junit.Assert.*;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.main.SplitPaneTreeApplet;
import fr.ralbetor.java.io.DFile;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reporter: the report built by its Reportable, then opened by the report viewer command (a stand-in). */
public class ReporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void noApplication() {
        ApplicationServeur.setApplication(null);
    }

    @Test
    public void reportBuiltThenOpenedByItsProcessor() throws Exception {
        // An application is registered before the Reporter is created.
        ApplicationServeur.setApplication(new SplitPaneTreeApplet());
        File report = new File(tmp.getRoot(), "rapport.html");
        File viewer = new File(tmp.getRoot(), "viewer.sh");
        File seen = new File(tmp.getRoot(), "seen.txt");
        // stand-in for the report viewer: records the file it is asked to open
        Files.write(viewer.toPath(), Arrays.asList("cp \"$1\" '" + seen + "'"));
        Reporter reporter = new Reporter();
        reporter.setReportable(new Reportable() {
            public DFile buildReport() {
                try {
                    Files.write(report.toPath(), Arrays.asList("<html>J</html>"));
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                return new DFile(report);
            }

            public String getReportProcessor() {
                // The report path arrives after this command line, which is why the script reads
                // it as $1.
                return "sh " + viewer;
            }
        });
        reporter.doReport();
        // Polls at most 500 times at 10 ms, about 5 s, for the process to exit before its output
        // is read.
        for (int i = 0; i < 500 && reporter.isReportProcessAlive(); i++)
            Thread.sleep(10);
        assertFalse(reporter.isReportProcessAlive());
        assertEquals(Arrays.asList("<html>J</html>"), Files.readAllLines(seen.toPath()));
    }

    @Test
    public void failedReportOpensNothingAndEnablesTheActionAgain() throws Exception {
        ApplicationServeur.setApplication(new SplitPaneTreeApplet());
        File out = tmp.newFolder("ouvert");
        Reporter reporter = new Reporter();
        reporter.setReportable(new Reportable() {
            public DFile buildReport() throws AppliException { throw new AppliException("pas de mesures"); }
            // cp -t copies any file it is given into the folder, so an empty folder shows that no
            // processor was run.
            public String getReportProcessor() { return "cp -t " + out; }
        });
        // doReport is invoked on the event thread, as a Swing action would invoke it.
        SwingUtilities.invokeAndWait(reporter::doReport);
        for (int i = 0; i < 500 && reporter.isReportProcessAlive(); i++)
            Thread.sleep(10);
        // the end of the report is handled on the event thread
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(0, out.list().length);
        // After the failed build has been handled, the first general action is expected to be
        // enabled again.
        assertTrue(reporter.getActionsGenerales()[0].isEnabled());
    }
}
