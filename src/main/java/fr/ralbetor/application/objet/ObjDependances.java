package fr.ralbetor.application.objet;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Links dependent components (caption, unit label, unit combo) to their source field: a dependent
 * follows its source when the source is enabled/disabled or shown/hidden.
 * <br>
 * The link lives in a listener put on the source, so it holds after this object is dropped;
 * shown/hidden reach the dependents when the event queue delivers the component events.
 */
public class ObjDependances {

	/**
	 * registers src as a source: a listener on it passes its enabled and visible states to its
	 * dependents.
	 */
	public void addObjSource(Component src) {
		suiveurDe(src);
	}

	/**
	 * dep follows src from now on (src is registered as a source if need be); dep takes the
	 * current state of src at once.
	 */
	public void addDependance(Component src, Component dep) {
		Suiveur s = suiveurDe(src);
		// A dependent added twice is kept once.
		if (!s.dependants.contains(dep))
			s.dependants.addElement(dep);
		// The listener reacts only to later changes, so the current state is copied here.
		dep.setEnabled(src.isEnabled());
		dep.setVisible(src.isVisible());
	}

	/** the listener of src, put on it the first time. */
	private static Suiveur suiveurDe(Component src) {
		// One Suiveur per source, found again on the source itself, so every ObjDependances
		// instance shares it.
		PropertyChangeListener[] l = src.getPropertyChangeListeners("enabled");
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof Suiveur)
				return (Suiveur) l[i];
		Suiveur s = new Suiveur(src);
		src.addPropertyChangeListener("enabled", s);
		// The same Suiveur also gets component events for shown and hidden.
		src.addComponentListener(s);
		return s;
	}

	/** listener put on a source; copies its state to the dependents. */
	private static class Suiveur extends ComponentAdapter implements PropertyChangeListener {
		private final Component source;
		private final Vector dependants = new Vector();

		Suiveur(Component source) {
			this.source = source;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// Each dependent takes the source's current state, not the value carried by the event.
			for (int i = 0; i < dependants.size(); i++)
				((Component) dependants.elementAt(i)).setEnabled(source.isEnabled());
		}

		public void componentShown(ComponentEvent e) {
			visible(true);
		}

		public void componentHidden(ComponentEvent e) {
			visible(false);
		}

		private void visible(boolean b) {
			for (int i = 0; i < dependants.size(); i++)
				((Component) dependants.elementAt(i)).setVisible(b);
		}
	}
}
