/*
 * Receiver of trace messages with their level bits, exposing its own mask.
 */
package fr.ralbetor.application.errtrace;

public interface TraceListener {
	public void log(String mess, int mask);
	public int getLogMask();
}
