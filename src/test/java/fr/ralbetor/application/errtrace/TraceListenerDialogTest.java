package fr.ralbetor.application.errtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ralbetor.javax.swing.DJTextArea;
import fr.ralbetor.javax.swing.DJTextAreaTraceListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The dialog listener shows error, warning and help messages in a dialog, not details; the text
 * area listener shows the traced messages.
 */
public class TraceListenerDialogTest {

	/**
	 * Polls up to essais times for a showing JDialog. Each round first runs the queued event
	 * tasks, so a dialog posted by the listener can appear, then waits 50 ms. With 4 rounds that
	 * is about 200 ms. Returns null when no dialog shows.
	 */
	private static JDialog dialogShown(int essais) throws Exception {
		for (int i = 0; i < essais; i++) {
			SwingUtilities.invokeAndWait(() -> { });
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Depth-first search for the first JTextArea under c, or null when there is none.
	 */
	private static JTextArea area(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextArea)
				return (JTextArea) k;
			if (k instanceof Container && area((Container) k) != null)
				return area((Container) k);
		}
		return null;
	}

	@Test
	public void errorOpensADialogWithoutTheStack() throws Exception {
		DefaultTraceListenerDialog l = new DefaultTraceListenerDialog();
		l.log("detail", Trace.LOGMASK_DETAIL);
		// A detail message must open no dialog; four short polls give one time to appear if it
		// would.
		assertNull(dialogShown(4));

		l.log("java.lang.IllegalStateException: fichier illisible\n\tat fr.ralbetor.X.y(X.java:1)", Trace.LOGMASK_ERR);
		JDialog d = dialogShown(100);
		assertEquals("ErreurApplication", d.getTitle());
		// Only the text after the exception class name is shown, leading space included, and the
		// "at" stack line is dropped.
		assertEquals(" fichier illisible", area(d.getContentPane()).getText());
		// Disposed on the event thread, so the dialog no longer counts as showing.
		SwingUtilities.invokeAndWait(d::dispose);
	}

	@Test
	public void textAreaListenerShowsTracedMessages() throws Exception {
		DJTextArea area = new DJTextArea();
		DJTextAreaTraceListener l = new DJTextAreaTraceListener();
		l.setTextArea(area);
		Trace.addTraceListener(l);
		try {
			Trace.setLogMask(Trace.LOGMASK_ERR | Trace.LOGMASK_WARNING);
			Trace.logErr("premiere erreur");
			Trace.logDetail("detail filtre");
			Trace.logWarn("attention\n");
			SwingUtilities.invokeAndWait(() -> Trace.logErr("depuis l'EDT"));
			// Lets appends queued on the event thread run before the text is read.
			SwingUtilities.invokeAndWait(() -> { });
			// The detail line is filtered out by the mask. Messages get a newline, but
			// "attention\n" is not doubled.
			assertEquals("premiere erreur\nattention\ndepuis l'EDT\n", area.getText());

			// a long log drops its oldest text and keeps the last messages
			StringBuilder ligne = new StringBuilder();
			for (int i = 0; i < 999; i++)
				ligne.append('x');
			// each line is shown before the next is logged, as the area trims only before an append
			for (int i = 0; i < 60; i++) {
				Trace.logErr(i + ligne.toString());
				SwingUtilities.invokeAndWait(() -> { });
			}
			String text = area.getText();
			// 60 lines of 1001 to 1002 chars come to about 60000. The bound shows the older text
			// was dropped, with one line of slack over 50000.
			assertTrue(text.length() < 50000 + 1000);
			assertTrue(text.endsWith("\n59" + ligne + "\n"));
		} finally {
			Trace.removeTraceListener(l);
		}

		// a message logged before the area is set does not hold back the later ones
		DJTextAreaTraceListener tard = new DJTextAreaTraceListener();
		// Logged before any area is set; the last assert shows it is dropped, not kept for later.
		tard.log("avant", Trace.LOGMASK_ERR);
		SwingUtilities.invokeAndWait(() -> { });
		DJTextArea zone = new DJTextArea();
		tard.setTextArea(zone);
		tard.log("apres", Trace.LOGMASK_ERR);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("apres\n", zone.getText());
	}
}
