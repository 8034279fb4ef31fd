package fr.ralbetor.javax.swing;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.TimedCallable;

import fr.ralbetor.application.objet.ObjProgressMonitor;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * This class is the common code framework for long-running operations
 * launched from the swing event dispatch thread.
 * <p>
 * <b>Subclassing</b><br>
 * Subclasses must implement compute() to do the actual work, which will be
 * executed in the background thread created by SwingWorker.start().
 * begin() is called by start() before the background thread is started,
 * and finished() is called on the swing event dispatch thread once
 * compute() has ended.
 * <p>
 * <b><code>protected abstract Object compute() throws Exception</code></b>
 * <p>
 * The compute() method contains the code to do the long-running task and return
 * a result. The result (or the thrown exception) is held by this FutureResult
 * and returned by get().
 * <p>
 * <b><code>interrupt()</code></b>
 * <p>
 * SwingWorker objects have an interrupt method to allow a client to
 * interrupt a runaway background thread. The result of the worker is then
 * set to an InterruptedException.
 * <p>
 * <b>ProgressMonitor functionality</b>
 * <p>
 * SwingWorker subclasses can provide progress monitoring by returning
 * a valid progress monitor from getProgressMonitor() (note that the
 * default implementation returns null). If a progress monitor is used,
 * get() waits for its end, and if it has been cancelled by the user,
 * interrupt() is called. The default finished() closes the progress monitor.
 * <p>
 * <b>Timeout functionality</b>
 * <p>
 * A SwingWorker subclass may return a non-zero millisecond value
 * from getTimeout (by default getTimeout returns zero). In that case
 * compute() is wrapped in a TimedCallable using this timeout.
 */
public abstract class SwingWorker extends FutureResult implements Runnable {

    /**
     * Worker thread; created lazily by start() and reset to null by clear(), so a cleared worker
     * gets a fresh thread on the next start().
     */
    protected Thread thread;
    protected ObjProgressMonitor progress;

    protected void begin() {}

    protected abstract Object compute() throws Exception;

    /**
     * Runs on the event dispatch thread through invokeLater in run(), after the result has been
     * stored; overrides should call this version so the progress monitor is closed.
     */
    protected void finished() {
        if (progress != null)
            progress.close();
    }

    public ObjProgressMonitor getProgressMonitor() { return null; }

    public long getTimeout() { return 0; }


    public void run() {

        // create the Callable, which simply calls compute

        Callable function = new Callable() {
              public Object call() throws Exception {
                  return compute();
              }
        };

        // create a runnable to call the finished() call back

        final Runnable doFinished = new Runnable() {
              public void run() { finished(); }
        };

        // if there's a timeout, wrap the callable in a TimedCallable

        long msecs = getTimeout();
        // Zero means no time limit; any other value, including a negative one, wraps compute() in
        // a TimedCallable.
        if (msecs != 0)
            function = new TimedCallable(function, msecs);

        // now run the function and force this FutureResult to hold the
        // the computed result (or an exception).

        setter(function).run();

        // once done (or interrupted), call the finished method

        SwingUtilities.invokeLater(doFinished);
    }

    // start is the start of a chain of ops:
    // 1. Create a thread to run the worker function
    // 2. Generate the progress monitor for the progress thread
    // 3. Execute the begin() method
    // 4. Start the worker thread

    public synchronized void start() {
        // Reuses an existing thread, so a second start() without clear() calls start() on a thread
        // that has already been started.
        if (thread == null)
            thread = new Thread(this);
        // The monitor must be assigned before begin() and before the thread starts, because
        // finished() and get() read this field.
        progress = getProgressMonitor();
        begin();
        thread.start();
    }

    // interrupts the worker thread and sets an InterruptedException as the result

    public synchronized void interrupt() {
        if (thread != null) {
            try { thread.interrupt(); }
            catch(Exception e) {}
        }
        // The InterruptedException is set whether or not a thread exists, so get() reports it even
        // if compute() has not started.
        setException(new InterruptedException());
    }

    /**
     * Resets the stored result and drops the thread so the worker can be started again.
     */
    public synchronized void clear() {
        super.clear();
        thread = null;
    }


    // intercept the get() method so that if slow progress monitor
    // in use, will wait. Then if the progress monitor has been cancelled,
    // run the interrupt method.

    public Object get() throws InterruptedException, InvocationTargetException {
        if (progress != null) {
            // Blocks the caller until the monitor ends; calling get() on the event dispatch thread
            // therefore waits for the monitor to end.
            progress.waitEnd();
            // A cancel by the user becomes an interrupt, so super.get() then yields the
            // InterruptedException instead of waiting for compute().
            if (progress.isCanceled())
                interrupt();
        }
        return super.get();
    }

}
