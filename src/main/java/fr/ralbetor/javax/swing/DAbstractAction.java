/*
 * Base action that adds an inhibited flag and a separator flag to AbstractAction. It runs the
 * subclass's doActionPerformed only when neither flag is set and the action is enabled, and it
 * turns anything thrown there into a processed AppliException. plug binds a button by copying the
 * action's name, icon and enabled state, and it registers a listener for that button in
 * listenerRegistry. The listener then copies later name, enabled and icon changes onto the button.
 * unplug, unplugContainer and unplugAll remove these registrations and set the registry back to
 * null once it is empty.
 */
package fr.ralbetor.javax.swing;

import fr.ralbetor.application.errtrace.AppliException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;


public abstract class DAbstractAction extends AbstractAction implements DAction
{
    protected boolean inhibited = false;

    protected boolean separator = false;

    protected Hashtable listenerRegistry = null;

    public DAbstractAction()
    {
		super();
    }

    public DAbstractAction(String name)
    {
		super(name);
    }

    public DAbstractAction(String name, Icon icon)
    {
		super(name, icon);
    }

    public synchronized void setInhibited(boolean newValue)
    {
		boolean oldValue = inhibited;
		inhibited = newValue;
		// AbstractAction fires nothing when the old and new values are equal, so listeners see
		// "inhibited" only when it actually changes.
		firePropertyChange("inhibited", new Boolean(oldValue), new Boolean(newValue));
    }

    public boolean isInhibited()
    {
		return inhibited;
    }

    public synchronized void setSeparator(boolean newValue)
    {
		separator = newValue;
    }

    public boolean isSeparator()
    {
		return separator;
    }

    public void actionPerformed(ActionEvent e)
    {
		try
		{
			Object src = e.getSource();

			// a button without focus does not trigger the action
			if (src instanceof JButton)
			{
				if (!((JButton) src).hasFocus())
					return;
			}

			// A separator, inhibited or disabled action drops the event silently, even if a
			// plugged button still delivers it.
			if (!separator && !inhibited && isEnabled())
				doActionPerformed(e);
		}
		catch (Exception ex)
		{
			// An AppliException is processed as it is; any other exception is wrapped first, so
			// none escapes to the caller of actionPerformed.
			if (ex instanceof AppliException)
			{
				((AppliException) ex).process();
			}
			else
			{
				(new AppliException(ex)).process();
			}
		}
		catch (Throwable t)
		{
			(new AppliException(t)).process();
			// After processing, a VirtualMachineError is rethrown inside a RuntimeException; every
			// other error stops here.
			if (t instanceof VirtualMachineError)
				throw new RuntimeException(t);
		}
    }

    protected abstract void doActionPerformed(ActionEvent e);

    public synchronized void plug(AbstractButton b)
    {
		String text = b.getText();
		// The action NAME replaces the button text only when that text is null or empty, and
		// SMALL_ICON is used only when the button has no icon, so values set on the button win.
		boolean add  = (text == null);

		if (!add)
			add = (text.length() == 0);

		if (add)
			b.setText((String) getValue(NAME));

		if (b.getIcon() == null)
			b.setIcon((Icon) getValue(SMALL_ICON));

		b.setEnabled(isEnabled());
		b.addActionListener(this);

		// The listener is stored per button so that unplug can remove that same instance; plugging
		// a button again replaces its map entry while the earlier listener stays added.
		PropertyChangeListener actionPropertyChangeListener = createActionChangeListener(b);

		if (listenerRegistry == null)
			listenerRegistry = new Hashtable();

		listenerRegistry.put(b, actionPropertyChangeListener);
		addPropertyChangeListener(actionPropertyChangeListener);
    }

    public synchronized void unplug(AbstractButton b)
    {
		if (listenerRegistry != null)
		{
			// Expects b to have been plugged; setTarget(null) cuts the removed listener's link to
			// the button.
			ActionChangedListener p = (ActionChangedListener) listenerRegistry.remove(b);
			b.removeActionListener(this);
			removePropertyChangeListener(p);
			p.setTarget(null);

			if (listenerRegistry.isEmpty())
				listenerRegistry = null;
		}
    }

    public synchronized void unplugContainer(Component c)
    {
		Vector btnConnected = new Vector();

		if (listenerRegistry != null)
		{
			Enumeration e = listenerRegistry.keys();

			while (e.hasMoreElements())
			{
				AbstractButton b = (AbstractButton) e.nextElement();

				if (!SwingUtilities.isDescendingFrom(b, c))
					continue;

				btnConnected.add(b);
			}

			// Matching buttons are collected first and unplugged in a second pass, because unplug
			// removes registry entries and may set the registry to null while its keys are being
			// enumerated.
			e = btnConnected.elements();

			while (e.hasMoreElements())
			{
				AbstractButton b = (AbstractButton) e.nextElement();
				unplug(b);
			}
		}
    }

    public synchronized void unplugAll()
    {
		if (listenerRegistry != null)
		{
			Enumeration bt = listenerRegistry.keys();

			while (bt.hasMoreElements())
			{
				AbstractButton b = (AbstractButton) bt.nextElement();
				// Each button is detached the same way unplug does it; the registry is then
				// dropped as a whole.
				ActionChangedListener p = (ActionChangedListener) listenerRegistry.remove(b);
				b.removeActionListener(this);
				removePropertyChangeListener(p);
				p.setTarget(null);
			}

			listenerRegistry = null;
		}
    }

    protected PropertyChangeListener createActionChangeListener(AbstractButton b)
    {
		return new ActionChangedListener(b);
    }

    private class ActionChangedListener implements PropertyChangeListener
    {
		private AbstractButton ab;

		ActionChangedListener(AbstractButton b)
		{
			setTarget(b);
		}

		public synchronized void propertyChange(PropertyChangeEvent e)
		{
			String propertyName = e.getPropertyName();

			// Only NAME, enabled and SMALL_ICON changes reach the button; other properties such as
			// inhibited are ignored.
			if (e.getPropertyName().equals(DAction.NAME))
			{
				String text = (String) e.getNewValue();
				ab.setText(text);
			}

			else if (propertyName.equals("enabled"))
			{
				Boolean enabledState = (Boolean) e.getNewValue();

				// A null enabled value disables the button.
				if (enabledState != null)
					ab.setEnabled(enabledState.booleanValue());
				else
					ab.setEnabled(false);
			}

			else if (e.getPropertyName().equals(DAction.SMALL_ICON))
			{
				Icon icon = (Icon) e.getNewValue();
				ab.setIcon(icon);
				// invalidate and repaint let the button's layout and display follow the size of
				// the new icon.
				ab.invalidate();
				ab.repaint();
			}
		}

		public synchronized void setTarget(AbstractButton b)
		{
			ab = b;
		}
    }
}
