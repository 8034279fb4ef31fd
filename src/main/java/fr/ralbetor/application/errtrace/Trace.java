/*
 * Static trace facility: a message is written only when its level bit is set in the global mask,
 * and logErr and logWarn also count their calls under a shared lock. Output goes to standard
 * output unless disabled, and to each registered TraceListener. The mask starts at errors only and
 * can be set from a system property through initTracelevel, or changed by the set, add and remove
 * methods, each returning the previous mask so callers can restore it.
 */
package fr.ralbetor.application.errtrace;

import fr.ralbetor.java.util.DresourceBundle;

public class Trace {
	static DresourceBundle res = DresourceBundle.getBundle(Trace.class);
	public final static int LOGMASK_NONE = 0;
	/**
	 * Covers the upper 16 bits, which none of the level constants here use.
	 */
	public final static int LOGMASK_APPLI = 0xFFFF0000;
	public final static int LOGMASK_FULL = -1;
	public final static int LOGMASK_ERR = 0x1;
	public final static int LOGMASK_EXCDETAIL = 0x2;
	public final static int LOGMASK_WARNING = 0x4;
	public final static int LOGMASK_DETAIL = 0x8;
	public final static int LOGMASK_MODAL = 0x10;
	public final static int LOGMASK_HELP = 0x20;
	public final static int LOGMASK_MEM = 0x40;
	public final static int LOGMASK_IB = 0x4000;
	public final static String SYSTEM_PROP_TRACE_LEVEL = "fr.ralbetor.application.errtrace.Trace.traceLevel";
	public final static int LOGMASK_DBG = 0x8000;
	private static int logMask = LOGMASK_ERR;
	private static java.util.Vector traceListeners;
	private static boolean stdOutDisabled;
	private static int nbErreurs;
	private static int nbWarnings;
	/**
	 * Guards the counters and doLog; Java monitors are reentrant, so logErr can hold it while
	 * doLog takes it again.
	 */
	private static Object lock = new Object();

	// The level is read as decimal, or as hexadecimal when it contains an 'x' after the first character
	public static boolean initTracelevel() {
		String str = System.getProperty(SYSTEM_PROP_TRACE_LEVEL);
		if (str != null) {
			try {
				int indx = str.indexOf("x");
				if (indx < 0)
					indx = str.indexOf("X");
				int base = 10;
				if (indx > 0)
				{
					base = 16;
					str = str.substring(indx + 1);
				}
				// Example: "0x8001" gives base 16 and "8001", so the mask becomes LOGMASK_DBG |
				// LOGMASK_ERR; parsing as long and casting keeps the low 32 bits, so "0xFFFFFFFF"
				// yields -1, which is LOGMASK_FULL.
				int traceLevel = (int) Long.parseLong(str, base);
				setLogMask(traceLevel);
				return true;
			}
			catch (Exception e) {
				// On a parse failure the mask is left unchanged and the method returns false.
				e.printStackTrace();
			}
		}
		return false;
	}

	public static int setLogMask(int mask) {
		int old = logMask;
		logMask = mask;
		return old;
	}

	public static int addLogMask(int mask) {
		int old = logMask;
		logMask = logMask | mask;
		return old;
	}

	public static int removeLogMask(int mask) {
		int old = logMask;
		logMask = logMask & ~mask;
		return old;
	}

	public static int setLogMaskFull() {
		return setLogMask(LOGMASK_FULL);
	}

	public static int getLogMask() {
		return logMask;
	}

	public static boolean isLogging(int level) {
		// True when level shares any bit with the mask, so a level of 0 never logs.
		if ((level & logMask) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public static void resetStats() {
		synchronized (lock) {
			nbErreurs = nbWarnings = 0;
		}
	}

	public static int getWarnings() {
		return nbWarnings;
	}

	public static int getErrors() {
		return nbErreurs;
	}

	public static void logErr(String mess) {
		synchronized (lock) {
			// The count rises even when LOGMASK_ERR is masked off, so getErrors counts every call.
			nbErreurs++;
			log(mess, LOGMASK_ERR);
		}
	}

	public static void logExc(String mess) {
		log(mess, LOGMASK_EXCDETAIL);
	}

	public static void logWarn(String mess) {
		synchronized (lock) {
			nbWarnings++;
			log(mess, LOGMASK_WARNING);
		}
	}
	public static void logDetail(String mess) {
		log(mess, LOGMASK_DETAIL);
	}

	public static void logModal(String mess) {
		log(mess, LOGMASK_MODAL);
	}

	public static void logHelp(String mess) {
		log(mess, LOGMASK_HELP);
	}

	public static void logMem(String mess) {
		log(mess, LOGMASK_MEM);
	}

	public static void logIb(String mess) {
		log(mess, LOGMASK_IB);
	}

	public static void logDbg(String mess) {
		log(mess, LOGMASK_DBG);
	}

	public static void log(String mess, int level) {
		if (isLogging(level)) {
			doLog(mess, level);
		}
	}

	public static void logStats(boolean logWarnings) {
		synchronized (lock) {
			String mess = res.getString("erreurs") + nbErreurs;
			if (logWarnings) {
				mess += res.getString("warnings") + nbWarnings;
			}
			// Goes straight to doLog, so the totals are written whatever the mask.
			doLog(mess, LOGMASK_ERR);
		}
	}
	private static void doLog(String mess, int level) {
		synchronized (lock) {
			if (!stdOutDisabled) {
				System.out.println(mess);
			}
			if (traceListeners != null) {
				for (java.util.Enumeration e = traceListeners.elements(); e.hasMoreElements();) {
					TraceListener tl = (TraceListener) e.nextElement();
					// Listeners get every message that passed the mask; their own getLogMask is
					// not consulted here.
					tl.log(mess, level);
				}
			}
		}
	}

	public static void addTraceListener(TraceListener tl) {
		if (tl == null)
			return;
		if (traceListeners == null) {
			traceListeners = new java.util.Vector();
		}
		// A listener added twice receives each message twice.
		traceListeners.addElement(tl);
	}

	public static boolean hasTraceListeners() {
		if (traceListeners == null) {
			return false;
		}
		if (traceListeners.size() > 0) {
			return true;
		}
		return false;
	}

	public static void removeTraceListener(TraceListener tl) {
		traceListeners.removeElement(tl);
		if (traceListeners.isEmpty()) {
			// Dropping the empty vector lets hasTraceListeners and doLog treat the listeners as
			// absent.
			traceListeners = null;
		}
	}
	public static void setStdOutDisabled(boolean d) {
		stdOutDisabled = d;
	}

	public static boolean getStdOutDisabled() {
		return stdOutDisabled;
	}
}
