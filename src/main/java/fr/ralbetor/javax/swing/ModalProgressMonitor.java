package fr.ralbetor.javax.swing;

import fr.ralbetor.application.objet.ObjProgressMonitor;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Moniteur de progression dans une boite de dialogue modale, titree, avec un bouton
 * d'annulation.
 * Comme javax.swing.ProgressMonitor, la boite n'apparait que si la tache dure : au premier
 * setProgress passe millisToDecideToPopup, elle s'ouvre quand la duree totale estimee atteint
 * millisToPopup. Annuler (bouton ou fermeture de la fenetre) ferme le moniteur, et isCanceled()
 * le dit. waitEnd() attend la fermeture ; depuis le fil des evenements Swing, les evenements
 * continuent d'etre traites pendant l'attente.
 */
public class ModalProgressMonitor implements ObjProgressMonitor
{
	private final Component parentComponent;

	private final String title;

	private final Object message;

	private final String note;

	private final int min;

	private final int max;

	private int millisToDecideToPopup = 500;

	private int millisToPopup = 2000;

	private final long startTime = System.currentTimeMillis();

	private JDialog dialog;

	private JProgressBar bar;

	private boolean closed;

	private boolean canceled;

	private final Object lock = new Object();

	private final List waitLoops = new ArrayList();

	public ModalProgressMonitor(Component parentComponent, String title, Object message, String note, int min,
			int max)
	{
		this.parentComponent = parentComponent;
		this.title = title;
		this.message = message;
		this.note = note;
		this.min = min;
		this.max = max;
	}

	public void setMillisToDecideToPopup(int millisToDecideToPopup)
	{
		this.millisToDecideToPopup = millisToDecideToPopup;
	}

	public void setMillisToPopup(int millisToPopup)
	{
		this.millisToPopup = millisToPopup;
	}

	/**
	 * Avance de la tache, entre min et max. Peut etre appele hors du fil Swing.
	 */
	public void setProgress(final int nv)
	{
		// The call is reposted on the Swing thread, so the dialog and bar are only touched there.
		// Reposted calls keep their order.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setProgress(nv);
				}
			});
			return;
		}
		if (isClosed())
			return;
		if (dialog != null)
		{
			bar.setValue(nv);
			return;
		}
		long elapsed = System.currentTimeMillis() - startTime;
		// nv <= min also keeps the division below from dividing by zero.
		if (elapsed < millisToDecideToPopup || nv <= min)
			return;
		// For example, min 0, max 100, nv 20 after 600 ms gives 600*100/20 = 3000 ms predicted, at
		// least 2000, so the dialog opens. The product is computed in long.
		long predicted = elapsed * (max - min) / (nv - min);
		if (predicted >= millisToPopup)
			popup(nv);
	}

	private void popup(int nv)
	{
		bar = new JProgressBar(min, max);
		bar.setValue(nv);
		String cancel = UIManager.getString("OptionPane.cancelButtonText");
		final JOptionPane pane = new JOptionPane(new Object[] { message, note == null ? null : new JLabel(note), bar },
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { cancel });
		dialog = pane.createDialog(parentComponent, title);
		// la boite se ferme quand la valeur change : bouton ou fermeture de la fenetre.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				// The !isClosed check keeps a close() already done from being recorded as a
				// cancel.
				if (e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE && !isClosed())
				{
					synchronized (lock)
					{
						canceled = true;
					}
					close();
				}
			}
		});
		// la boite modale bloque : on la montre apres le retour de l'appelant.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// If close() ran before this, the dialog is never shown.
				if (!isClosed())
					dialog.setVisible(true);
			}
		});
	}

	private boolean isClosed()
	{
		synchronized (lock)
		{
			return closed;
		}
	}

	public void close()
	{
		List loops;
		synchronized (lock)
		{
			closed = true;
			// This wakes waiters outside the Swing thread. The loops are copied and cleared under
			// the lock, then exited outside it.
			lock.notifyAll();
			loops = new ArrayList(waitLoops);
			waitLoops.clear();
		}
		for (int i = 0; i < loops.size(); i++)
		{
			final SecondaryLoop loop = (SecondaryLoop) loops.get(i);
			// traite dans la boucle secondaire, meme si elle n'est pas encore entree.
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					loop.exit();
				}
			});
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (dialog != null)
					dialog.dispose();
			}
		});
	}

	public void waitEnd()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			// The closed check and the registration share the lock with close(). Either close()
			// sees the loop, or this code sees closed, so no wait is left hanging.
			SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			synchronized (lock)
			{
				if (closed)
					return;
				waitLoops.add(loop);
			}
			loop.enter();
			return;
		}
		synchronized (lock)
		{
			try
			{
				while (!closed)
					lock.wait();
			}
			catch (InterruptedException e)
			{
				// On interrupt, this returns before the close and restores the interrupt flag.
				Thread.currentThread().interrupt();
			}
		}
	}

	public boolean isCanceled()
	{
		synchronized (lock)
		{
			return canceled;
		}
	}
}
