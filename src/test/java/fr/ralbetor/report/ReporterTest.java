package fr.ralbetor.report;

import static org.junit.Assert.*;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.Application;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.java.io.DFile;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J26: Reporter builds a Reportable's report and opens it with the report's viewer command. */
public class ReporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The application window Reporter sets the wait cursor on. */
    static class App extends JPanel implements Application {
        public String getMainFrameName() { return "app"; }
        public String[] getArgs() { return new String[0]; }
        public Component getMainComponent() { return this; }
        public Properties getProperties() { return new Properties(); }
        public String getTmpDir() { return null; }
        public String getWorkspaceDir() { return null; }
        public String getConfigDir() { return null; }
        public String getDataDir() { return null; }
        public String getConstDir() { return null; }
        public String getPluginsDir() { return null; }
        public PluginsSupport getPluginsSupport() { return null; }
    }

    @After
    public void reset() {
        ApplicationServeur.setApplication(null);
    }

    private static void runReport(final Reporter reporter) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { reporter.doReport(); }
        });
        for (int i = 0; i < 100 && reporter.isReportProcessAlive(); i++)
            Thread.sleep(50);
        // the end of the report is handled on the event thread
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }

    @Test
    public void reportIsBuiltThenOpenedByItsProcessor() throws Exception {
        ApplicationServeur.setApplication(new App());
        final File out = tmp.newFolder("ouvert");
        final int[] built = new int[1];
        Reporter reporter = new Reporter();
        reporter.setReportable(new Reportable() {
            public DFile buildReport() throws AppliException {
                try {
                    File f = new File(tmp.getRoot(), "rapport.txt");
                    Files.write(f.toPath(), "mesures".getBytes(StandardCharsets.UTF_8));
                    built[0]++;
                    return new DFile(f);
                } catch (java.io.IOException e) {
                    throw new AppliException(e);
                }
            }

            // the viewer gets the report's path as last argument
            public String getReportProcessor() { return "cp -t " + out.getAbsolutePath(); }
        });
        runReport(reporter);
        assertEquals(1, built[0]);
        assertEquals("mesures", new String(Files.readAllBytes(new File(out, "rapport.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue("the action is enabled again", reporter.getActionsGenerales()[0].isEnabled());
    }

    @Test
    public void failedReportOpensNothingAndEnablesTheActionAgain() throws Exception {
        ApplicationServeur.setApplication(new App());
        final File out = tmp.newFolder("ouvert");
        Reporter reporter = new Reporter();
        reporter.setReportable(new Reportable() {
            public DFile buildReport() throws AppliException { throw new AppliException("pas de mesures"); }
            public String getReportProcessor() { return "cp -t " + out.getAbsolutePath(); }
        });
        runReport(reporter);
        assertEquals(0, out.list().length);
        assertTrue(reporter.getActionsGenerales()[0].isEnabled());
    }
}
