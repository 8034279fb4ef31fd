/*
 * Binds Swing widgets to bean properties over the bus, using both the SwingPlugger path over a
 * DataSource and the IbSwingPlugger path over an IbDataProducer. A typical test publishes a bean
 * or item under a bus name and path. It then walks a component tree so the plugger collects the Ib
 * widgets by their data item names, plugs them, and checks that the widget shows the bean value
 * and that edits flow back to the bean. It finishes by unplugging and stopping. Other tests drive
 * the combo item, number item and text consumers directly, and the last test needs a visible frame
 * so its buttons can take focus.
 */
package fr.ralbetor.ibviewer;

import static org.junit.Assert.*;

import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.ralbetor.ibswing.IbJCheckBoxMenuItem;
import fr.ralbetor.ibswing.IbJSlider;
import fr.ralbetor.ibswing.IbJtextField;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.infobus.SwingPlugger;
import fr.ralbetor.infobus.producers.DefaultImmediateDataItem;

/** Swing forms bound to bean properties through the bus, with both binding APIs. */
public class FormBindingTest {

    /**
     * DataSource publishing nom and taille as immediate-access items; its toString returns
     * "fiche", the same segment the first test sets as the plugger's relative base path.
     */
    public static class Bean implements DataSource {
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private String nom = "initial";
        /**
         * Item producers are created in the order nom then taille, each offering only the
         * immediate-access flavor backed by DefaultImmediateDataItem, so consumers read and write
         * them as plain values.
         */
        private final DataSourceSupport support = new DataSourceSupport(this) {
            protected ArrayList createItemProducers() {
                DefaultBeanDataItemProducer p = new DefaultBeanDataItemProducer(dataSrc, "nom");
                p.addFlavor(InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
                DefaultBeanDataItemProducer t = new DefaultBeanDataItemProducer(dataSrc, "taille");
                t.addFlavor(InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
                ArrayList l = new ArrayList();
                l.add(p);
                l.add(t);
                return l;
            }
        };
        public String getNom() { return nom; }
        /**
         * The change event carries old and new values, which is how a bound widget learns of
         * changes made by code rather than by the user; PropertyChangeSupport fires nothing when
         * both are equal and non-null.
         */
        public void setNom(String n) { String o = nom; nom = n; pcs.firePropertyChange("nom", o, n); }
        private int taille = 30;
        public int getTaille() { return taille; }
        /**
         * Fires an int change, which the first test expects to move the slider from 30 to 70.
         */
        public void setTaille(int t) { int o = taille; taille = t; pcs.firePropertyChange("taille", o, t); }
        public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
        /**
         * The whole data source lifecycle is delegated to the DataSourceSupport, which owns the
         * item producers built above.
         */
        public void setDatasAvailable(DDataProducer p) throws fr.ralbetor.application.errtrace.AppliException { support.setDatasAvailable(p); }
        public boolean isDatasAvailable() { return support.isDatasAvailable(); }
        public void revokeDatas() throws fr.ralbetor.application.errtrace.AppliException { support.revokeDatas(); }
        public String toString() { return "fiche"; }
    }

    @Test
    public void swingPluggerBindsIbWidgetsToDataSourceItems() throws Exception {
        Bean bean = new Bean();
        // The test passes null here and still expects the plugger to find both items afterwards.
        bean.setDatasAvailable(null);

        JPanel panel = new JPanel();
        IbJtextField field = new IbJtextField();
        field.setDataItemName("nom");
        panel.add(field);
        IbJSlider slider = new IbJSlider();
        slider.setDataItemName("taille");
        panel.add(slider);
        // Traversal must happen before start so the plugger knows each widget and its name,
        // resolved under the relative base path "fiche".
        SwingPlugger plugger = new SwingPlugger();
        plugger.setRelativeItemBasePath("fiche");
        plugger.traverse(panel);
        plugger.start();
        assertEquals("initial", field.getText());
        // taille is an int, so this checks that a number item drives the slider's value and not
        // only text widgets.
        assertEquals("a number item sets the slider", 30, slider.getValue());
        bean.setTaille(70);
        assertEquals(70, slider.getValue());

        field.setText("saisie");
        // setText alone is not expected to reach the bean; posting the action event commits the
        // text as pressing Enter would.
        field.postActionEvent();
        assertEquals("saisie", bean.getNom());

        bean.setNom("programme");
        assertEquals("programme", field.getText());

        // Revoking withdraws the items, and the bound field is expected to fall back to an empty
        // string rather than keep the last value.
        bean.revokeDatas();
        assertEquals("", field.getText());
        plugger.stop();
    }

    @Test
    public void comboItemTakesPositionsAndReadOnlyItemIsNotEditable() throws Exception {
        // A combo item over the list a, b with no bean: an Integer value is taken as a position,
        // so 1 selects "b", while a presentation string selects by element text.
        IbImmComboBoxModDataItem choix = new IbImmComboBoxModDataItem(new java.util.Vector<>(java.util.Arrays.asList("a", "b")), null, "infobus:/Formulaire/choix");
        choix.setValue(new Integer(1));
        assertEquals("b", ((DefaultComboBoxModel) choix.getValueAsObject()).getSelectedItem());
        choix.setPresentationString("a", null);
        assertEquals("a", ((DefaultComboBoxModel) choix.getValueAsObject()).getSelectedItem());
        // a bean's int position: the model's element is selected, the bean keeps the position
        Palette palette = new Palette();
        // setValue(2) stores position 2 in the bean; the later bean change to 1 is expected to
        // select element 1 of the three-entry model, "vert".
        IbImmComboBoxModDataItem couleur = new IbImmComboBoxModDataItem(palette, "couleur", "infobus:/Formulaire/palette", "couleur");
        couleur.setValue(new Integer(2));
        assertEquals(2, palette.getCouleur());
        palette.setCouleur(1);
        assertEquals(1, palette.getCouleur());
        assertEquals("vert", ((DefaultComboBoxModel) couleur.getValueAsObject()).getSelectedItem());

        IbDataProducer producer = new IbDataProducer();
        producer.setInfoBusName("FormulaireLecture");
        // Item over a fresh Bean's nom, added to a producer on its own bus name so it does not
        // meet the other tests' items.
        IbImmediateDataItem nom = new IbImmediateDataItem(new Bean(), "nom", "infobus:/FormulaireLecture/fiche", "nom");
        producer.addDataItem(nom);
        producer.start();
        nom.getValueAsString();
        // A read-only item is expected to make the bound field non-editable once plugged.
        nom.setReadOnly(true);
        JPanel panel = new JPanel();
        IbJtextField field = new IbJtextField(10);
        field.setDataItemName("nom");
        panel.add(field);
        IbSwingPlugger plugger = new IbSwingPlugger();
        // Traversal registers the Ib widgets with the plugger; plugAll then resolves their names
        // against the bus name and base path given.
        new RecursiveIbComponentTreeTraversal(plugger).traverse(panel);
        plugger.plugAll("FormulaireLecture", "infobus:/FormulaireLecture/fiche");
        assertEquals("initial", field.getText());
        assertFalse(field.isEditable());
        plugger.unplugAll();
        producer.stop();
    }

    @Test
    public void ibSwingPluggerReachesTheItemsOfAMenu() throws Exception {
        IbDataProducer producer = new IbDataProducer();
        producer.setInfoBusName("FormulaireMenu");
        // A plain Boolean value with no property name, published as the item "actif".
        producer.addDataItem(new IbImmediateDataItem(Boolean.TRUE, null, "infobus:/FormulaireMenu/fiche", "actif"));
        producer.start();
        JMenu menu = new JMenu("options");
        IbJCheckBoxMenuItem actif = new IbJCheckBoxMenuItem();
        actif.setDataItemName("actif");
        menu.add(actif);
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        JPanel panel = new JPanel();
        panel.add(bar);
        IbSwingPlugger plugger = new IbSwingPlugger();
        // JMenu keeps its items in its popup menu rather than as its own children, so this checks
        // that the traversal still reaches the check box inside the menu bar.
        new RecursiveIbComponentTreeTraversal(plugger).traverse(panel);
        plugger.plugAll("FormulaireMenu", "infobus:/FormulaireMenu/fiche");
        assertTrue("a check box in a menu shows its item", actif.isSelected());
        plugger.unplugAll();
        producer.stop();
    }

    @Test
    public void editorSupportCancelsToTheValuesOfTheSourceShown() throws Exception {
        // Minimal editor support: a single nom item spec and a bare panel as the editor.
        DefaultGetComponentSupport support = new DefaultGetComponentSupport() {
            protected ItemSpec[] getDataItemList(Object src) { return new ItemSpec[] { new ItemSpec("nom", IbImmediateDataItem.class) }; }
            protected java.awt.Component getEditor(Object src) { return new JPanel(); }
        };
        Bean a = new Bean();
        Bean b = new Bean();
        b.setNom("b");
        // The first editor is built for bean a; the second call switches the shown source to b
        // before b is edited.
        support.setItemAvailable(a);
        support.getComponentEditor();
        support.getComponentEditor(b);
        b.setNom("saisie");
        // Restore must target the source currently shown, b, returning it to "b" and leaving a at
        // "initial".
        support.restoreDatas();
        assertEquals("Annuler restores the values of the source shown", "b", b.getNom());
        assertEquals("initial", a.getNom());
    }

    /**
     * Bare immediate-access item whose value starts null and which carries EDITABLE false and
     * DESCRIPTION "aide" from construction.
     */
    static class Texte extends IbDataItem implements javax.infobus.ImmediateAccess {
        String texte;
        Texte() {
            super("infobus:/Formulaire/texte");
            setProperty(EDITABLE, Boolean.FALSE);
            setProperty(DESCRIPTION, "aide");
        }
        public String getValueAsString() { return texte; }
        public String getPresentationString(java.util.Locale l) { return texte; }
        public Object getValueAsObject() { return texte; }
        public void setValue(Object v) { texte = (String) v; }
    }

    @Test
    public void textConsumersTakeTheItemPropertiesWhenItsFirstValueIsNull() throws Exception {
        JTextArea area = new JTextArea();
        JTextField field = new JTextField();
        IbDataItemConsumer[] consumers = { new IbJTextAreaConsumer(area), new IbJtextFieldConsumer(field) };
        for (IbDataItemConsumer consumer : consumers) {
            Texte item = new Texte();
            // The first notification has a null value; the test expects the editable flag and
            // tooltip to be applied then and kept when the real value arrives.
            consumer.dataItemValueChanged(item, null);
            item.setValue("arrive");
            consumer.dataItemValueChanged(item, null);
        }
        assertEquals("arrive", area.getText());
        assertFalse(area.isEditable());
        assertEquals("aide", area.getToolTipText());
        assertEquals("arrive", field.getText());
        assertFalse(field.isEditable());
        assertEquals("aide", field.getToolTipText());
    }

    /**
     * getPrixFormatStr supplies the pattern the number item is expected to use for parsing the
     * price text.
     */
    public static class Article {
        private double prix = 0;
        public double getPrix() { return prix; }
        public void setPrix(double p) { prix = p; }
        public String getPrixFormatStr() { return "#,##0.00"; }
    }

    @Test
    public void numberItemReadsTheTextOfItsFormat() throws Exception {
        Article article = new Article();
        IbImmNumberDataItem prix = new IbImmNumberDataItem(article, "prix", "infobus:/Formulaire/article", "prix");
        // DecimalFormat with the same pattern in the default locale gives "2,500.75" where the
        // grouping separator is a comma; the item must parse it back, separator included, to
        // 2500.75.
        prix.setPresentationString(new java.text.DecimalFormat("#,##0.00").format(2500.75), null);
        assertEquals(2500.75, article.getPrix(), 0);
    }

    public static class Palette {
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        /**
         * Fixed three-entry model the combo item is expected to use for the couleur positions.
         */
        private final DefaultComboBoxModel modele = new DefaultComboBoxModel(new Object[] { "rouge", "vert", "bleu" });
        private int couleur = 0;
        public int getCouleur() { return couleur; }
        public void setCouleur(int c) { int o = couleur; couleur = c; pcs.firePropertyChange("couleur", o, c); }
        public DefaultComboBoxModel getCouleurComboBoxModel() { return modele; }
        public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
    }

    /**
     * Focus moves asynchronously, so the helper polls up to 100 times at 20 ms, about two seconds,
     * and fails if the button never gains focus. Only then does it click it on the event thread.
     */
    private static void click(JButton b) throws Exception {
        SwingUtilities.invokeAndWait(() -> b.requestFocusInWindow());
        for (int i = 0; i < 100 && !b.hasFocus(); i++)
            Thread.sleep(20);
        assertTrue("button focused", b.hasFocus());
        SwingUtilities.invokeAndWait(() -> b.doClick());
    }

    @Test
    public void ibSwingPluggerEditsAndCancelsOrValidates() throws Exception {
        Bean bean = new Bean();
        IbDataProducer producer = new IbDataProducer();
        producer.setInfoBusName("Formulaire");
        producer.addDataItem(new IbImmediateDataItem(bean, "nom", "infobus:/Formulaire/fiche", "nom"));
        producer.start();

        JFrame frame = new JFrame("Formulaire");
        JPanel panel = new JPanel(new FlowLayout());
        IbJtextField field = new IbJtextField(10);
        field.setDataItemName("nom");
        JButton annuler = new JButton();
        // The plugger is expected to recognise the buttons by this command, the nested class name
        // in dotted form, such as IbSwingPlugger.EditorAnnuler instead of
        // IbSwingPlugger$EditorAnnuler.
        annuler.setActionCommand(IbSwingPlugger.EditorAnnuler.class.getName().replace('$', '.'));
        JButton valider = new JButton();
        valider.setActionCommand(IbSwingPlugger.EditorValider.class.getName().replace('$', '.'));
        panel.add(field);
        panel.add(annuler);
        panel.add(valider);
        frame.getContentPane().add(panel);
        try {
            // The frame is packed and shown on the event thread so the buttons can take focus in
            // click.
            SwingUtilities.invokeAndWait(() -> { frame.pack(); frame.setVisible(true); });

            IbSwingPlugger plugger = new IbSwingPlugger();
            // Session management lets the plugger track whether item values changed since
            // plugging, which drives the cancel button's enabled state.
            plugger.setSessionManaged(true);
            plugger.setActionList(new Action[0]);
            new RecursiveIbComponentTreeTraversal(plugger).traverse(panel);
            plugger.plugAll("Formulaire", "infobus:/Formulaire/fiche");
            assertEquals("initial", field.getText());
            // Nothing is edited yet, so cancel starts disabled.
            assertFalse(annuler.isEnabled());

            field.setText("saisie");
            field.postActionEvent();
            assertEquals("saisie", bean.getNom());
            assertTrue(plugger.isItemValuesChanged());
            assertTrue(annuler.isEnabled());

            // Cancel is expected to undo the session's edit in both the bean and the field.
            click(annuler);
            assertEquals("initial", bean.getNom());
            assertEquals("initial", field.getText());

            field.setText("garde");
            field.postActionEvent();
            // Validate keeps the new value in the bean and clears the changed flag.
            click(valider);
            assertFalse(plugger.isItemValuesChanged());
            assertEquals("garde", bean.getNom());

            plugger.unplugAll();
            producer.stop();
        } finally {
            // Disposing in finally closes the window even when an assertion fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
