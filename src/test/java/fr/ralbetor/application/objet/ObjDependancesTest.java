/*
 * Checks that a caption and a unit label registered as dependents of a text field follow its
 * enabled and visible state, though neither ObjDependances instance is kept. Enabled changes reach
 * them at once, while visibility changes come as component events. So an empty invokeAndWait
 * drains the event queue before each visibility check.
 */
package fr.ralbetor.application.objet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A dependent (caption, unit) follows its source field once the ObjDependances is dropped. */
public class ObjDependancesTest {

	@Test
	public void dependentFollowsSource() throws Exception {
		JTextField champ = new JTextField();
		JLabel libelle = new JLabel("Longueur"), unite = new JLabel("mm");
		champ.setEnabled(false);
		new ObjDependances().addDependance(champ, libelle);
		new ObjDependances().addDependance(champ, unite);
		// The dependent takes the source's disabled state as soon as it is registered.
		assertFalse(libelle.isEnabled());

		champ.setEnabled(true);
		assertTrue(libelle.isEnabled() && unite.isEnabled());
		champ.setVisible(false);
		SwingUtilities.invokeAndWait(() -> { }); // shown/hidden events come through the event queue
		assertFalse(libelle.isVisible() || unite.isVisible());
		champ.setVisible(true);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(libelle.isVisible() && unite.isVisible());
		champ.setEnabled(false);
		assertFalse(libelle.isEnabled() || unite.isEnabled());
	}
}
