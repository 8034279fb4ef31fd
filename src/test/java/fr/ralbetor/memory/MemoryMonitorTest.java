/*
 * Checks that the memory monitor paints only after its surface is started. The surface is rendered
 * into an image on the event thread and its pure green pixels are counted. The same check runs on
 * the memory tab that JPanelOnglet adds when the memory bit is set in the trace log mask. That
 * mask is global, so the test sets it around construction and restores it. A last test shows that
 * an unknown mode makes executer fail without adding any component.
 */
package fr.ralbetor.memory;

import static org.junit.Assert.*;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.panels.JPanelOnglet;

import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The memory monitor window draws the memory gauge and graph. */
public class MemoryMonitorTest {

    /** Count of pure green pixels (the gauge's used blocks and texts) in the surface's drawing. */
    static int greenPixels(final MemoryMonitor.Surface surf) throws Exception {
        // A one-element array lets the Runnable pass its count back to the calling thread.
        final int[] n = new int[1];
        // invokeAndWait paints on the event thread and returns only once the count is done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The image takes the surface's current size, so the surface must already be laid
                // out in a shown frame; at size 0 the BufferedImage constructor would throw.
                BufferedImage img = new BufferedImage(surf.getWidth(), surf.getHeight(), BufferedImage.TYPE_INT_RGB);
                surf.paint(img.getGraphics());
                for (int x = 0; x < img.getWidth(); x++)
                    for (int y = 0; y < img.getHeight(); y++)
                        if ((img.getRGB(x, y) & 0xFFFFFF) == 0x00FF00)
                            n[0]++;
            }
        });
        return n[0];
    }

    static int waitForDrawing(MemoryMonitor.Surface surf) throws Exception {
        int green = 0;
        // Polls up to 100 times at 50 ms, about 5 s, and stops at the first frame with green; 0
        // means nothing was drawn in time.
        for (int i = 0; i < 100 && green == 0; i++) {
            Thread.sleep(50);
            green = greenPixels(surf);
        }
        return green;
    }

    @Test
    public void windowDrawsTheGaugeOnceStarted() throws Exception {
        final MemoryMonitor[] m = new MemoryMonitor[1];
        final JFrame[] f = new JFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                m[0] = new MemoryMonitor();
                try {
                    // executer builds the monitor's content; its AppliException is wrapped because
                    // run() cannot throw it.
                    m[0].executer();
                } catch (AppliException e) {
                    throw new RuntimeException(e);
                }
                f[0] = new JFrame("Observateur mémoire");
                f[0].getContentPane().add(m[0]);
                f[0].setSize(400, 200);
                f[0].setVisible(true);
            }
        });
        try {
            // Checked before start, so the green seen later comes from the running surface.
            assertEquals("nothing drawn before start", 0, greenPixels(m[0].surf));
            // Set before start so the running surface picks it up.
            m[0].surf.sleepAmount = 50;
            m[0].surf.start();
            assertTrue(waitForDrawing(m[0].surf) > 0);
            m[0].surf.stop();
        } finally {
            // Disposing in finally, on the event thread, closes the window even when an assertion
            // failed.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { f[0].dispose(); }
            });
        }
    }

    @Test
    public void memoryTabOfJPanelOngletWithTheMemoryMask() throws Exception {
        final JPanelOnglet[] o = new JPanelOnglet[2];
        final JFrame[] f = new JFrame[1];
        final int mask = Trace.getLogMask();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // One tab panel is built with the memory bit cleared and one with it set; the
                    // finally puts back the caller's mask for other tests.
                    Trace.setLogMask(mask & ~Trace.LOGMASK_MEM);
                    o[1] = new JPanelOnglet();
                    Trace.setLogMask(mask | Trace.LOGMASK_MEM);
                    o[0] = new JPanelOnglet();
                } finally {
                    Trace.setLogMask(mask);
                }
                f[0] = new JFrame("onglets");
                f[0].getContentPane().add(o[0]);
                f[0].setSize(400, 300);
                f[0].setVisible(true);
                // Selecting the memory tab makes its surface shown and laid out, so it can be
                // painted.
                o[0].tabbedPane.setSelectedIndex(1);
            }
        });
        try {
            // Without the memory bit there is only the first tab; with it the monitor is the
            // second one.
            assertEquals(1, o[1].tabbedPane.getTabCount());
            assertEquals(2, o[0].tabbedPane.getTabCount());
            MemoryMonitor memo = (MemoryMonitor) o[0].tabbedPane.getComponentAt(1);
            // already started: it draws as soon as the tab shows
            assertTrue(waitForDrawing(memo.surf) > 0);
            memo.surf.stop();
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { f[0].dispose(); }
            });
        }
    }

    @Test
    public void unknownModeIsRefused() {
        MemoryMonitor m = new MemoryMonitor();
        m.setMode(7);
        try {
            m.executer();
            fail("mode 7 accepted");
        } catch (AppliException e) {
            // A refused mode leaves the monitor without children.
            assertEquals(0, m.getComponentCount());
        }
    }
}
