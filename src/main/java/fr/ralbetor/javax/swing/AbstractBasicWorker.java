/*
 * Runs background work through its SwingWorker base while a Swing Timer regularly copies the
 * subclass's getAvance value into a modal progress monitor. The monitor is created lazily by
 * getProgressMonitor, and begin only starts the timer when the monitor already exists, so
 * getProgressMonitor must be called before begin for progress to show. finished and clear stop the
 * timer, and clear also drops the monitor.
 */
package fr.ralbetor.javax.swing;

import fr.ralbetor.application.objet.ObjProgressMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public abstract class AbstractBasicWorker extends SwingWorker implements ActionListener
{
	String title;

	public ModalProgressMonitor progressLocal;

	Timer timer;

	Object fixedMessage = null;

	int timerDuration = 500;

	int timerDelay = 500;

	int workerThreadPriority = 4;

	Component parentComponent = null;

	public AbstractBasicWorker(String title)
	{
		this.title = title;
	}

	public void setParentComponent(Component parent)
	{
		if (parent != null)
			parentComponent = parent;
	}

	public void setTimerConfiguration(int pTimerDuration, int pTimerDelay)
	{
		timerDuration = pTimerDuration;
		timerDelay = pTimerDelay;
	}

	public void setFixedMessage(Object pFixedMessage)
	{
		fixedMessage = pFixedMessage;
	}

	public final void setPriority(int newPriority)
	{
		// Values outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY are ignored and the previous
		// priority, 4 by default, is kept.
		if (Thread.MIN_PRIORITY <= newPriority && newPriority <= Thread.MAX_PRIORITY)
			workerThreadPriority = newPriority;
	}

	protected void begin()
	{
		thread.setPriority(workerThreadPriority);

		// The timer is created only when a monitor exists and no timer is running, so a second
		// begin does not start another one.
		if (progressLocal != null && timer == null)
		{
			// timerDuration is the interval between ticks and timerDelay the wait before the first
			// tick; both are 500 ms by default.
			timer = new Timer(timerDuration, this);
			timer.setInitialDelay(timerDelay);
			timer.start();
		}

		super.begin();
	}

	protected void finished()
	{
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}

		super.finished();
	}

	protected abstract int getAvance();

	public ObjProgressMonitor getProgressMonitor()
	{
		if (progressLocal == null)
		{
			// The monitor spans 0 to 100, so getAvance values are read as percentages.
			progressLocal = new ModalProgressMonitor(parentComponent, title, fixedMessage, null, 0, 100);

			progressLocal.setMillisToDecideToPopup(500);
			progressLocal.setMillisToPopup(500);
		}

		return progressLocal;
	}

	public void clear()
	{
		super.clear();

		progressLocal = null;

		if (timer != null)
		{
			timer.stop();
			timer = null;
		}
	}

	// Timer tick: pushes the current progress to the monitor
	public void actionPerformed(ActionEvent e)
	{
		if (progressLocal == null)
			return;

		int av = getAvance();

		// Values of 0 and 1 are skipped: 1 leaves the monitor as it was, while 2 sets it to 2.
		if (av > 1)
			progressLocal.setProgress(av);
	}
}
