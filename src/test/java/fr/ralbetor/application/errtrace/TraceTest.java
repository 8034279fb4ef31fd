/*
 * Exercises the static Trace facility, the processing of AppliException and AppliError, the
 * size-limited file listener and ErrMess key lookups. Trace state is global, so each test sets its
 * own mask and, where needed, registers the recording listener. restore puts back the error-only
 * mask, drops the listener and clears the level property, so later tests start alike. The listener
 * keeps each delivered message as "mask:text", which lets assertions check both what passed the
 * filter and the level it carried.
 */
package fr.ralbetor.application.errtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Trace levels and listeners, the rolling file listener, AppliException.process, ErrMess. */
public class TraceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Delivered messages in arrival order, each as the numeric mask, a colon and the text.
	 */
	private final List<String> recu = new ArrayList<String>();
	private final TraceListener listener = new TraceListener() {
		public void log(String mess, int mask) {
			recu.add(mask + ":" + mess);
		}
		// Asks for every level, so any filtering seen in the tests comes from Trace's own mask.
		public int getLogMask() {
			return Trace.LOGMASK_FULL;
		}
	};

	@After
	public void restore() {
		// Not every test registers the listener; the guard skips the removal when none is
		// registered.
		if (Trace.hasTraceListeners())
			Trace.removeTraceListener(listener);
		Trace.setLogMask(Trace.LOGMASK_ERR);
		System.clearProperty(Trace.SYSTEM_PROP_TRACE_LEVEL);
	}

	@Test
	public void levelsFilterWhatListenersGet() {
		Trace.addTraceListener(listener);
		Trace.setLogMask(Trace.LOGMASK_ERR);
		// Counters are zeroed so the counts below reflect only these calls; the warning is
		// filtered from the listener yet still counted.
		Trace.resetStats();
		Trace.logDetail("detail cache");
		Trace.logErr("erreur");
		Trace.logWarn("warning filtre mais compte");
		assertEquals(List.of("1:erreur"), recu);
		assertEquals(1, Trace.getErrors());
		assertEquals(1, Trace.getWarnings());

		// Only the detail message logged while the bit was set arrives, and it carries mask 8.
		Trace.addLogMask(Trace.LOGMASK_DETAIL);
		Trace.logDetail("detail");
		Trace.removeLogMask(Trace.LOGMASK_DETAIL);
		Trace.logDetail("plus rien");
		assertEquals(List.of("1:erreur", "8:detail"), recu);

		// level from the system property, decimal or hexadecimal
		System.setProperty(Trace.SYSTEM_PROP_TRACE_LEVEL, "0x8004");
		// Each call replaces the whole mask: "0x8004" is read as hexadecimal and "12" as decimal.
		assertTrue(Trace.initTracelevel());
		assertEquals(Trace.LOGMASK_DBG | Trace.LOGMASK_WARNING, Trace.getLogMask());
		System.setProperty(Trace.SYSTEM_PROP_TRACE_LEVEL, "12");
		assertTrue(Trace.initTracelevel());
		assertEquals(12, Trace.getLogMask());
	}

	@Test
	public void processLogsAnError() {
		Trace.addTraceListener(listener);
		Trace.setLogMask(Trace.LOGMASK_ERR);
		new AppliException(new IllegalStateException("cause perdue")).process();
		assertEquals(1, recu.size());
		assertTrue(recu.get(0), recu.get(0).startsWith("1:") && recu.get(0).contains("cause perdue"));
		// the reason given comes first, then the cause's text, once
		assertEquals("cannot read the settings\nno file",
				new AppliException(new java.io.FileNotFoundException("no file"), "cannot read the settings").getMessage());

		// with the exception detail level the stack trace of the cause is logged
		Trace.setLogMask(Trace.LOGMASK_ERR | Trace.LOGMASK_EXCDETAIL);
		// With the exception detail bit set, the logged text also holds stack frames of the
		// package, found by "at fr.ralbetor".
		new AppliError("boom").process();
		assertTrue(recu.get(1), recu.get(1).contains("boom") && recu.get(1).contains("at fr.ralbetor"));
	}

	@Test
	public void fileListenerRollsItsLog() throws Exception {
		String base = new File(tmp.getRoot(), "trace").getPath();
		DefaultTraceListenerFile fl = new DefaultTraceListenerFile(base);
		// Ten messages of over fifty characters exceed 300 bytes, so the log rolls into ".old" and
		// writing restarts in ".log".
		fl.setMaxLength(300);
		for (int i = 0; i < 10; i++)
			fl.log("message numero " + i + " ..................................", Trace.LOGMASK_ERR);
		fl.close();
		File log = new File(base + ".log");
		File old = new File(base + ".old");
		assertTrue(old.exists());
		assertTrue(log.length() <= 300);
		String last = Files.readString(log.toPath());
		assertTrue(last, last.contains("message numero 9"));
		assertFalse(last, last.contains("message numero 0 "));
		assertTrue(Files.readString(old.toPath()).contains("message numero"));
	}

	@Test
	public void errMessGivesTheTextOfAKey() throws Exception {
		// An unknown key gives a fixed text followed by the key itself, as "autre" shows.
		assertEquals("VousDevezSaisirUnEntier", ErrMess.getErrMess(ErrMess.ERR_BadInteger));
		assertEquals("LigneNonDefinie", ErrMess.getErrMess(ErrMess.ERR_BadTableRow));
		assertEquals("cleNonReconnueautre", ErrMess.getErrMess("autre"));

		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		// Output is sent to a buffer to check main's lines, and restored in finally even if main
		// throws.
		System.setOut(new java.io.PrintStream(buf, true));
		try {
			ErrMess.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// "\\R" matches any line terminator, so the count of eight lines holds on every platform.
		String[] lignes = buf.toString().split("\\R");
		assertEquals(8, lignes.length);
		assertEquals("messageErreurFichierNonTrouve", lignes[3]);
		assertEquals("messageErreurcleNonReconnueinconnu", lignes[6]);
	}
}
