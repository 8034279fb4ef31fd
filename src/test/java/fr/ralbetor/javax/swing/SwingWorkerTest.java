/*
 * Runs an AbstractBasicWorker subclass that counts to 100 over 20 sleeps, and checks its modal
 * progress monitor. The monitor must show for a long task, never appear for a short one, close at
 * the end, and offer a button that interrupts the task. Dialogs are found by title among all open
 * windows by polling from a separate thread, and get() is checked both off and on the event
 * thread.
 */
package fr.ralbetor.javax.swing;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A SwingWorker (AbstractBasicWorker) with its modal progress monitor. */
public class SwingWorkerTest {

    /** Counts to 100 in steps, sleeping between them. */
    static class Worker extends AbstractBasicWorker {
        /**
         * Progress from 0 to 100, written by the task thread and read through getAvance; volatile,
         * so each reader sees the latest step.
         */
        volatile int avance;
        /**
         * Sleep per step in ms: 20 steps take 2 s at 100, 6 s at 300 and 0.1 s at 5.
         */
        final long pas;

        Worker(String title, long pas) {
            super(title);
            this.pas = pas;
        }

        protected int getAvance() {
            return avance;
        }

        protected Object compute() throws Exception {
            for (int i = 1; i <= 20; i++) {
                Thread.sleep(pas);
                avance = i * 5;
            }
            return "fini";
        }
    }

    /**
     * Looks up a showing JDialog by its title on the event thread and returns null when there is
     * none; if several match, the last one listed wins.
     */
    static JDialog shownDialog(final String title) throws Exception {
        final JDialog[] d = new JDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                        d[0] = (JDialog) w;
            }
        });
        return d[0];
    }

    /**
     * Polls every 50 ms, up to 100 times or about 5 s, and returns null if the dialog never shows.
     */
    static JDialog waitForDialog(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            JDialog d = shownDialog(title);
            if (d != null)
                return d;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Depth-first search that returns the first AbstractButton found; the cancel test takes that
     * button to be the monitor's cancel button.
     */
    static AbstractButton findButton(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton)
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    public void longTaskShowsTheMonitorAndGetWaitsForTheResult() throws Exception {
        final Worker w = new Worker("Calcul long", 100);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { w.start(); }
        });
        JDialog dialog = waitForDialog("Calcul long");
        assertNotNull("the monitor popped up", dialog);
        assertTrue(dialog.isModal());
        assertEquals("fini", w.get());
        assertFalse(w.getProgressMonitor().isCanceled());
        // An empty task on the event thread lets events already queued, such as the monitor
        // closing, run before the check.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        assertNull("closed at the end", shownDialog("Calcul long"));
    }

    @Test
    public void getOnTheEventThreadKeepsEventsFlowing() throws Exception {
        final Worker w = new Worker("Calcul EDT", 100);
        final JDialog[] seen = new JDialog[1];
        Thread watcher = new Thread() {
            public void run() {
                try { seen[0] = waitForDialog("Calcul EDT"); } catch (Exception e) {}
            }
        };
        watcher.start();
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                w.start();
                try {
                    // the monitor's timer, its dialog and finished() all run while get() waits here
                    result[0] = w.get();
                } catch (Exception e) {
                    result[0] = e;
                }
            }
        });
        // Waits for the watcher, which polls for up to about 5 s, before checking what it saw.
        watcher.join();
        assertEquals("fini", result[0]);
        assertNotNull(seen[0]);
    }

    @Test
    public void shortTaskNeverShowsTheMonitor() throws Exception {
        final Worker w = new Worker("Calcul court", 5);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { w.start(); }
        });
        assertEquals("fini", w.get());
        // Sleeps 700 ms, long enough for the monitor of a long task to have shown, then checks
        // that none appeared.
        Thread.sleep(700);
        assertNull(shownDialog("Calcul court"));
    }

    @Test
    public void cancelInterruptsTheTask() throws Exception {
        final Worker w = new Worker("Calcul annule", 300);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { w.start(); }
        });
        final JDialog dialog = waitForDialog("Calcul annule");
        assertNotNull(dialog);
        SwingUtilities.invokeAndWait(new Runnable() {
            // Clicks the dialog's first button, found by the depth-first search.
            public void run() { findButton(dialog.getContentPane()).doClick(); }
        });
        try {
            w.get();
            fail("no result after a cancel");
        } catch (InvocationTargetException e) {
            // get() wraps the task's failure; the cancel interrupted a Thread.sleep inside
            // compute, so the cause is an InterruptedException.
            assertTrue(e.getCause() instanceof InterruptedException);
        }
        assertTrue(w.getProgressMonitor().isCanceled());
    }
}
