/*
 * Builds forms with SwingsFactory and checks their layout and wiring: a caption label and an
 * IbJtextField inside a first container, then a unit. The caption and the unit must follow the
 * field's enabled and visible state. The second test loads the units manager from the XML named by
 * a system property. It then plugs the form into a SwingPlugger, so that choosing a unit in the
 * combo changes the field's data flavor.
 */
package fr.ralbetor.javax.swing.factory;

import static org.junit.Assert.*;

import fr.ralbetor.ibswing.IbJtextField;
import fr.ralbetor.ibswing.IbUaJComboBox;
import fr.ralbetor.infobus.SwingPlugger;
import fr.ralbetor.javax.units.UnitsManagerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A SwingsFactory form whose caption and unit follow their field (ObjDependances). */
public class SwingsFactoryTest {

    @Test
    public void captionAndUnitFollowTheirField() throws Exception {
        final Container[] form = new Container[1];
        final JFrame[] f = new JFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The colour given is applied to both the field and the unit label.
                form[0] = (Container) SwingsFactory.createChampAvecTexteEtUnitFixe("Longueur", "longueur", "mm", Color.blue);
                f[0] = new JFrame("fiche");
                f[0].getContentPane().add(form[0]);
                f[0].pack();
                f[0].setVisible(true);
            }
        });
        try {
            // The component paths read below match the layout the factory builds: child 0 of the
            // form is the caption-and-field container, and child 1 is the unit label.
            final Container champ = (Container) form[0].getComponent(0);
            final JLabel texte = (JLabel) champ.getComponent(0);
            final IbJtextField field = (IbJtextField) champ.getComponent(1);
            final JLabel unite = (JLabel) form[0].getComponent(1);
            assertEquals("Longueur", texte.getText());
            assertEquals("longueur", field.getDataItemName());
            assertEquals(Color.blue, field.getForeground());
            assertEquals(Color.blue, unite.getForeground());
            assertEquals("mm", unite.getText());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Disabling the field disables the caption at once, and disabling the
                    // container that holds the field disables the unit too.
                    field.setEnabled(false);
                    assertFalse(texte.isEnabled());
                    champ.setEnabled(false);
                    assertFalse(unite.isEnabled());
                    // Enabling the field again enables the caption again.
                    field.setEnabled(true);
                    assertTrue(texte.isEnabled());
                    field.setVisible(false);
                    champ.setVisible(false);
                }
            });
            // shown/hidden follow once the component events are delivered
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    assertFalse(texte.isVisible());
                    assertFalse(unite.isVisible());
                }
            });
        } finally {
            // The frame is disposed even when an assertion fails.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { f[0].dispose(); }
            });
        }
    }

    /**
     * Reads the caption through the same layout as in the first test: child 0 of the form, then
     * child 0 of that.
     */
    private static String caption(Component form) {
        return ((JLabel) ((Container) ((Container) form).getComponent(0)).getComponent(0)).getText();
    }

    @Test
    public void captionsAndUnitsAreShownAndTheUnitListDrivesItsWidget() throws Exception {
        // The units manager reads its configuration from the URL in this property, here the
        // unitsmanager.xml resource next to UnitsManagerFactory, so the property is set before
        // getCurrentUnitsManager is called.
        System.setProperty(UnitsManagerFactory.UNITS_MANAGER_XML_URL_PROP,
                UnitsManagerFactory.class.getResource("unitsmanager.xml").toString());
        UnitsManagerFactory.getCurrentUnitsManager();
        // Kept outside the form's local variables so its consumer flavors can still be checked
        // after the combo changes.
        final IbJtextField champ = new IbJtextField();
        final Container[] liste = new Container[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Container fixe = (Container) SwingsFactory.createIbSwingAvecTexteEtUniteFixe(new IbJtextField(), "l", "Largeur", "mm");
                assertEquals("Largeur", caption(fixe));
                assertEquals("mm", ((JLabel) fixe.getComponent(1)).getText());
                assertEquals("Hauteur", caption(SwingsFactory.createChampAvecTexteEtUnitLabel("Hauteur", "h", 5, "G_length", false)));
                assertEquals("Pas", caption(SwingsFactory.createChampAvecTexte("Pas", "p", "G_length", false, null, null)));
                liste[0] = (Container) SwingsFactory.createIbSwingAvecTexteEtUnitListe(champ, "Longueur", "longueur", "G_length", false, "G_length", null);
                // The field's first consumer flavor carries the unit object in its unitObject
                // parameter.
                assertEquals("G_length", champ.getDataItemConsumers()[0].getSupportedFlavors()[0].getParameter("unitObject"));
            }
        });
        SwingPlugger plugger = new SwingPlugger();
        // traverse is handed the form before start, and stop runs in the finally block whatever
        // happens.
        plugger.traverse(liste[0]);
        plugger.start();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((IbUaJComboBox) liste[0].getComponent(1)).setSelectedIndex(2);
                    // The unitAlias of the field's flavor follows the combo, which is component 1
                    // of the form: entry 2 gives SI_kilometer.
                    assertEquals("SI_kilometer", champ.getDataItemConsumers()[0].getSupportedFlavors()[0].getParameter("unitAlias"));
                }
            });
        } finally {
            plugger.stop();
        }
    }
}
