package fr.ralbetor.application.objet;

/**
 * The monitor of a long task: the task waits on it, the user may cancel it.
 */
public interface ObjProgressMonitor {

	/** closes the monitor. */
	public void close();

	/** waits until the monitor is closed. */
	public void waitEnd();

	/** true when the user has cancelled the task. */
	public boolean isCanceled();
}
