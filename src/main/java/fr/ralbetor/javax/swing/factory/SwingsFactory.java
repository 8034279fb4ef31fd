/*
 * Static factory that builds Swing panels pairing a caption with a data-bound widget: text fields,
 * check boxes, combo boxes, unit selectors and scrollable tables. Simple builders nest one
 * another, so a panel can hold a panel. For example, the unit-list builders take the field out of
 * the panel made by createChampAvecTexte and link an IbUaJComboBox to it. Links between components
 * go through a fresh ObjDependances per call, and a widget is tied to its data by the item name
 * passed to setDataItemName. Multi-row builders lay rows out on a GridBagLayout, with caption,
 * field and optional unit in columns 0, 1 and 2.
 */
package fr.ralbetor.javax.swing.factory;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.objet.ObjDependances;
import fr.ralbetor.ibswing.IbJCheckBox;
import fr.ralbetor.ibswing.IbJComboBox;
import fr.ralbetor.ibswing.IbJLabel;
import fr.ralbetor.ibswing.IbJtableCalibre;
import fr.ralbetor.ibswing.IbJtextField;
import fr.ralbetor.ibswing.IbUaJComboBox;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.MutableDataItemViewer;
import fr.ralbetor.infobus.flavors.UNumberImmediateAccessFlavor;
import fr.ralbetor.infobus.flavors.UnitImmediateAccessFlavor;
import fr.ralbetor.javax.swing.table.DefaultTransformedTableModel;
import fr.ralbetor.javax.units.models.DtransformedUnitTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Has only static builders; the private constructor keeps it from being instantiated.
 */
public class SwingsFactory {

    /**
     * Default column count for text fields. The two-argument createChampAvecTexte overloads use
     * it, and every row of the array-based unit-list grid is forced to it, whatever width a
     * caller-supplied field already had.
     */
    private static int CHAMP_DEFAULT_SIZE = 8;

    /** Creates a new instance of SwingsFactory */
    private SwingsFactory() {
    }

    /**
     * Text field that, when built read-only, refuses every request to become editable, so later
     * setEditable(true) calls from outside cannot unlock it.
     */
    private static class IbGeneralJtextField extends IbJtextField {
        /**
         * Set from the constructor argument. If the parent constructor calls setEditable, that
         * call runs before this initializer and the assignment, so it sees false and passes the
         * value through.
         */
        private boolean readOnlyLocal = true;

        public IbGeneralJtextField(boolean readOnly) {
            super();
            this.readOnlyLocal = readOnly;
        }

        /**
         * With readOnlyLocal true the argument is ignored and false is forced; otherwise the
         * requested value is applied as given.
         */
        @Override
        public void setEditable(boolean b) {
            if (readOnlyLocal) {
                super.setEditable(false);
            } else {
                super.setEditable(b);
            }
        }
    }

    /**
     * Check box variant of the same lock, applied to enablement instead of editability: a
     * read-only instance stays disabled.
     */
    private static class IbGeneralJcheckBox extends IbJCheckBox {
        private boolean readOnlyLocal = true;

        public IbGeneralJcheckBox(boolean readOnly) {
            super();
            this.readOnlyLocal = readOnly;
        }

        /**
         * Any setEnabled(true) on a read-only instance becomes setEnabled(false).
         */
        @Override
        public void setEnabled(boolean b) {
            if (readOnlyLocal) {
                super.setEnabled(false);
            } else {
                super.setEnabled(b);
            }
        }
    }

    /**
     * Combo box variant of the same lock on editability.
     */
    private static class IbGeneralJComboBox extends IbJComboBox {
        private boolean readOnlyLocal = true;

        public IbGeneralJComboBox(boolean readOnly) {
            super();
            this.readOnlyLocal = readOnly;
        }

        @Override
        public void setEditable(boolean b) {
            if (readOnlyLocal) {
                super.setEditable(false);
            } else {
                super.setEditable(b);
            }
        }
    }

    /**
     * Puts the caption to the left of the check box in a flow panel. The check box takes the
     * panel's background so it blends with it, and it is bound to checkBoxItemName.
     */
    public static Component createCheckBoxAvecTexte(String checkBoxTexte, String checkBoxItemName) {
	JPanel pan = new JPanel(new FlowLayout());
	JLabel texteCheckBoxLabel = new JLabel(checkBoxTexte);
	pan.add(texteCheckBoxLabel);
	IbJCheckBox checkBox = new IbJCheckBox();
        checkBox.setBackground(pan.getBackground());
        checkBox.setDataItemName(checkBoxItemName);
	pan.add(checkBox);
	return pan;
    }

    /**
     * A null caption adds no label, so the panel then holds only the combo box bound to
     * listeItemName.
     */
    public static Component createListeAvecTexte(String texte, String listeItemName) {
	JPanel pan = new JPanel(new FlowLayout());
        if (texte != null) {
            JLabel texteLabel = new JLabel(texte);
            pan.add(texteLabel);
        }
	IbJComboBox combo = new IbJComboBox();
        combo.setForeground(Color.black);
	combo.setDataItemName(listeItemName);
	pan.add(combo);
	return pan;
    }

    /**
     * Nests the panel from createListeAvecTexte and appends a plain label showing unitLabel, so
     * the unit is fixed text rather than a selector.
     */
    public static Component createListeAvecTexteEtUnitFixe(String texte, String listeItemName, String unitLabel) {
	JPanel pan = new JPanel(new FlowLayout());
	pan.add(SwingsFactory.createListeAvecTexte(texte, listeItemName));
	JLabel uLabel = new JLabel(unitLabel);
	pan.add(uLabel);
	return pan;
    }

    /**
     * Nests the default-width captioned field from createChampAvecTexte and follows it with a
     * fixed unit label.
     */
    public static Component createChampAvecTexteEtUnitFixe(String texteChamp, String champItemName, String unitName) {
	JPanel pan = new JPanel(new FlowLayout());
	pan.add(SwingsFactory.createChampAvecTexte(texteChamp, champItemName));
	JLabel uLabel = new JLabel(unitName);
	pan.add(uLabel);
	return pan;
    }

    /**
     * Same layout, but the unit label is registered as a dependent of the nested field panel. A
     * non-null color is applied to the caption, the field and the unit label; null leaves all
     * three at their defaults.
     */
    public static Component createChampAvecTexteEtUnitFixe(String texteChamp, String champItemName, String unitName, Color color) {
	JPanel pan = new JPanel(new FlowLayout());
	ObjDependances dependances = new ObjDependances();
	Component source =  SwingsFactory.createChampAvecTexte(texteChamp, champItemName, color);
	pan.add(source);
	JLabel uLabel = new JLabel(unitName);
	dependances.addDependance(source, uLabel);
	pan.add(uLabel);
	if (color != null) {
            uLabel.setForeground(color);
        }
	return pan;
    }


    /**
     * Like the other fixed-unit builders, but longueurChamp sets the field width. It is passed on
     * to createChampAvecTexte, where -1 keeps the field's own default column count.
     */
    public static Component createChampAvecTexteEtUnitFixe(String texteChamp, String champItemName, int longueurChamp, String unitName) {
	JPanel pan = new JPanel(new FlowLayout());
	ObjDependances dependances = new ObjDependances();
	Component source = SwingsFactory.createChampAvecTexte(texteChamp, champItemName, longueurChamp);
	pan.add(source);
	JLabel uLabel = new JLabel(unitName);
	dependances.addDependance(source, uLabel);
	pan.add(uLabel);
	return pan;
    }

    /**
     * Convenience overload that passes null for the field array, so every row gets a newly built
     * field.
     */
    public static Component createChampAvecTexteEtUnitListe(boolean[] enables,
                                                                String[] texteChamps,
                                                                String[] champItemNames,
                                                                String[] unitGroup,
                                                                String[] supportedFlavor,
                                                                String[] currentUnitItemName) {
        return createChampAvecTexteEtUnitListe(enables, null, texteChamps, champItemNames, unitGroup, supportedFlavor, currentUnitItemName);

    }


    /**
     * Builds one grid row per entry of champItemNames. Column 0 holds the caption, column 1 the
     * field, and column 2 a unit combo when that row has a unit group or a current-unit item name.
     * enables, and each optional array that is not null, are indexed by row, so they must be at
     * least as long as champItemNames.
     */
    public static Component createChampAvecTexteEtUnitListe(boolean[] enables,
                                                                IbJtextField[] champs,
                                                                String[] texteChamps,
                                                                String[] champItemNames,
                                                                String[] unitGroup,
                                                                String[] supportedFlavor,
                                                                String[] currentUnitItemName) {

	// Both caption and item-name arrays are required because they set the row count and the
	// captions.
	if ((texteChamps == null) || (champItemNames == null)) {
	    throw new AppliRuntimeException("Erreur de programmation : les tableaux passés en paramètres doivent être non nuls.");
	}
	// sinon
	if (texteChamps.length != champItemNames.length) {
	    throw new AppliRuntimeException("Erreur de programmation : les tableaux passés en paramètres doivent être de même taille.");
	}
	// sinon
	JPanel panItems = new JPanel(new GridBagLayout());
        // One constraints object is reused for every cell, so gridx and gridy are reset on each
        // row before the first add.
        GridBagConstraints c = new GridBagConstraints();

	for (int i = 0; i < champItemNames.length; i++) {
	    c.gridx = 0;
	    c.gridy = i;
	    c.anchor = GridBagConstraints.WEST;
	    panItems.add(new JLabel(texteChamps[i]), c);
            // When a field array is given, empty slots are filled with new fields and written back
            // to the array, so the caller gets handles on every field. Slots already filled are
            // used as they are, keeping their own data item name.
            IbJtextField champ = null;
            if (champs != null) {
                if (champs[i] == null) {
                    // enables[i] is negated because the wrapper takes a read-only flag: enables[i]
                    // true gives an editable field.
                    champs[i] = new IbGeneralJtextField(! enables[i]);
                    champs[i].setDataItemName(champItemNames[i]);
                }
                champ = champs[i];
            } else {
                champ = new IbGeneralJtextField(! enables[i]);
                champ.setDataItemName(champItemNames[i]);
            }
	    // Applies to both new and caller-supplied fields, so every row ends up CHAMP_DEFAULT_SIZE
	    // columns wide.
	    champ.setColumns(SwingsFactory.CHAMP_DEFAULT_SIZE);
            c.gridx ++;
	    c.gridy = i;
	    panItems.add(champ, c);
            // Without a flavor array each row still gets a number flavor, built from null.
            if (supportedFlavor != null) {
                champ.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(supportedFlavor[i]));
            } else {
                champ.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(null));
            }
            // A new dependency set per row, so each field is linked only to its own unit combo.
            ObjDependances dependances = new ObjDependances();
            IbUaJComboBox listUnit = new IbUaJComboBox();
            // The group is set even when unitGroup[i] is null. The combo is placed in the grid
            // only when the test below passes; otherwise it is built and discarded.
            if (unitGroup != null)
                listUnit.setUnitGroup(unitGroup[i]);
            // Sinon, utilisera celle par défaut !!!

            if (((unitGroup != null) && (unitGroup[i] != null)) ||
                ((currentUnitItemName != null) && (currentUnitItemName[i] != null))) {

                // From here the combo is tied to the field. The field is linked as a consumer of
                // the combo, and setFollowGroup(true) is called on the combo.
                dependances.addDependance(champ, listUnit);
                if ((currentUnitItemName != null) && (currentUnitItemName[i] != null)) {
                    listUnit.setDataItemName(currentUnitItemName[i]);
                }
                listUnit.addLinkedConsumer(champ);
                listUnit.setFollowGroup(true);
                c.gridx ++;
                c.gridy = i;
                // fill is left at HORIZONTAL after this, so captions and fields of later rows are
                // added with horizontal fill too.
                c.fill = GridBagConstraints.HORIZONTAL;
                panItems.add(listUnit, c);
            }
	}
	return panItems;
    }




    /**
     * Single-field version: it builds the standard captioned field, takes the text field back out
     * of it, and puts a unit combo beside it inside an outer flow panel.
     */
    public static Component createChampAvecTexteEtUnitListe(String texteChamp, String champItemName, String unitGroup,
							    boolean modeConstant, String supportedFlavor, String currentUnitItemName) {
	ObjDependances dependances = new ObjDependances();
	JPanel pan = new JPanel(new FlowLayout());
	// The cast holds because createChampAvecTexte returns a JPanel. Its children are the caption
	// label followed by the IbJtextField, so the search below finds the field at index 1.
	Container textFieldPan = (Container) SwingsFactory.createChampAvecTexte(texteChamp, champItemName);
	int nbC = textFieldPan.getComponentCount();
	IbJtextField textField = null;
	for (int i = 0; i < nbC; i++) { // parcourt les composants
	    Component comp = textFieldPan.getComponent(i);
	    if (comp instanceof IbJtextField) { // le premier composant
		textField = (IbJtextField) comp;
		break; // on sort de la boucle de parcours (pas besoin d'aller plus loin)
	    }
	}
	// Called with no null check; the field is always present because the nested builder always
	// adds one.
	textField.setModeConstant(modeConstant);
	if (supportedFlavor != null) {
            textField.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(supportedFlavor));
        }
        // Sinon, on laisse la valeur par défaut.

	IbUaJComboBox listUnit = new IbUaJComboBox();
	// Unlike the array version, the group is applied and the combo is shown even when unitGroup or
	// currentUnitItemName is null.
	listUnit.setUnitGroup(unitGroup);
	dependances.addDependance(textField, listUnit);
	if (currentUnitItemName != null) {
            listUnit.setDataItemName(currentUnitItemName);
        }
	listUnit.addLinkedConsumer(textField);
	listUnit.setFollowGroup(true);
	pan.add(textFieldPan);
	pan.add(listUnit);
	return pan;
    }

    /**
     * Shows the unit as a bound label instead of a selector. The field gets a number flavor built
     * from unitGroup, and an IbJLabel bound to the same item name gets the matching unit flavor,
     * made from that number flavor.
     */
    public static Component createChampAvecTexteEtUnitLabel(String texteChamp, String champItemName, int longueurChamp,
			       String unitGroup, boolean modeConstant) {

	JPanel pan = new JPanel(new FlowLayout());
	Container textFieldPan = (Container) SwingsFactory.createChampAvecTexte(texteChamp, champItemName);
	int nbC = textFieldPan.getComponentCount();
	IbJtextField ibJtextField = null;
	for (int i = 0; i < nbC; i++) { // parcourt les composants
	    Component comp = textFieldPan.getComponent(i);
	    if (comp instanceof IbJtextField) { // le premier composant
		ibJtextField = (IbJtextField) comp;
		break; // on sort de la boucle de parcours (pas besoin d'aller plus loin)
	    }
	}
	ibJtextField.setModeConstant(modeConstant);
	// Only a positive length overrides the width; 0 or a negative value keeps the default
	// CHAMP_DEFAULT_SIZE from the nested builder.
	if (longueurChamp > 0)
	    ibJtextField.setColumns(longueurChamp);
	pan.add(textFieldPan);
	UNumberImmediateAccessFlavor flg = UNumberImmediateAccessFlavor.createUNumber(unitGroup);
	ibJtextField.setSupportedFlavors(flg);
	IbJLabel ibJLabel = new IbJLabel();
	ibJLabel.setDataItemName(champItemName);
	ibJLabel.setSupportedFlavors(UnitImmediateAccessFlavor.createUnit(flg));
	pan.add(ibJLabel);
	return pan;
    }

    /**
     * Same wiring as the single-field unit-list builder, but the unit combo is not shown.
     */
    public static Component createChampAvecTexte(String texteChamp, String champItemName, String unitGroup,
			       boolean modeConstant, String supportedFlavor, String currentUnitItemName) {
	ObjDependances dependances = new ObjDependances();
	JPanel pan = new JPanel(new FlowLayout());
	Container textFieldPan = (Container) SwingsFactory.createChampAvecTexte(texteChamp, champItemName);
	int nbC = textFieldPan.getComponentCount();
	IbJtextField ibJtextField = null;
	for (int i = 0; i < nbC; i++) { // parcourt les composants
	    Component comp = textFieldPan.getComponent(i);
	    if (comp instanceof IbJtextField) { // le premier composant
		ibJtextField = (IbJtextField) comp;
		break; // on sort de la boucle de parcours (pas besoin d'aller plus loin)
	    }
	}
	// The mode is set on the field found inside the nested panel, not on the panel.
	ibJtextField.setModeConstant(modeConstant);
	if (supportedFlavor != null) {
            ibJtextField.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(supportedFlavor));
        }
	// The unit list below is added but hidden and still drives the field's unit.
	pan.add(textFieldPan);
	IbUaJComboBox listUnit = new IbUaJComboBox();
	listUnit.setUnitGroup(unitGroup);
	// The combo is registered and linked exactly as in the visible version, so the field's unit is
	// still set by currentUnitItemName and unitGroup.
	dependances.addDependance(ibJtextField, listUnit);
	if (currentUnitItemName != null) {
            listUnit.setDataItemName(currentUnitItemName);
        }
	listUnit.addLinkedConsumer(ibJtextField);
	listUnit.setFollowGroup(true);
	pan.add(listUnit); listUnit.setVisible(false);// ne s'affiche pas
	return pan;
    }


    /**
     * Resolves both icon paths through the given class loader, then delegates to the URL overload
     * and wraps its panel in one more flow panel.
     */
    public static Component createChoixIconBoolean(String question,
				       String booleanItemName, String defaultIcon, String selectedIcon,
						   ClassLoader cl) {
	JPanel pan = new JPanel(new FlowLayout());
	// The loader is checked before any lookup because getResource is called on it directly.
	if (cl == null) {
            throw new AppliRuntimeException("Null ClassLoader not allowed");
        }
	// A path the loader cannot find yields a null URL, which the URL overload treats as no icon.
	URL urlselect = cl.getResource(selectedIcon);
	URL urldef = cl.getResource(defaultIcon);
	pan.add(SwingsFactory.createChoixIconBoolean(question, booleanItemName, urldef, urlselect));
	return pan;
    }

    /**
     * Builds a check box whose state is shown only by icons: defaultIcon when unchecked and
     * selectedIcon when checked. A null URL leaves the matching icon unset.
     */
    public static Component createChoixIconBoolean(String question,
				       String booleanItemName, URL defaultIcon, URL selectedIcon) {
	JPanel pan = new JPanel(new FlowLayout());
	ImageIcon yesIcon = null;
	if (selectedIcon != null) {
            yesIcon = new ImageIcon(selectedIcon);
        }
	ImageIcon noIcon = null;
	if (defaultIcon != null) {
            noIcon = new ImageIcon(defaultIcon);
        }
	JLabel texteCheckBoxLabel = new JLabel(question);
	pan.add(texteCheckBoxLabel);
	IbJCheckBox checkBox = new IbJCheckBox();
	checkBox.setIcon(noIcon);
	checkBox.setSelectedIcon(yesIcon);
        checkBox.setBackground(pan.getBackground());
        // The hand cursor marks the icon as clickable, since the check box has no text of its own.
        checkBox.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        checkBox.setDataItemName(booleanItemName);
	pan.add(checkBox);
	return pan;
    }





    /**
     * Basic captioned field: a label, then a field bound to champItemName. A length of -1 keeps
     * the field's default column count; any other value, including 0, is passed to setColumns.
     */
    public static Component createChampAvecTexte(String texteChamp, String champItemName, int longueurChamp) {
	JPanel pan = new JPanel(new FlowLayout());
	pan.add(new JLabel(texteChamp));
	IbJtextField champ = new IbJtextField();

	if (longueurChamp != -1) {
            champ.setColumns(longueurChamp);
        }
	champ.setDataItemName(champItemName);

	pan.add(champ);
	return pan;
    }

    /**
     * Scalar convenience wrapper: each argument is put in a one-element array, which yields a
     * one-row grid.
     */
    public static Component createChampEnumAvecTexteEtUnitFixe(boolean enables,
                                                                   String texteChamp,
                                                                   String champItemName,
                                                                   String unitName,
                                                                   int longueurChamp
                                                                   ) {
        return createChampEnumAvecTexteEtUnitFixe(new boolean[] {enables}, new String[] {texteChamp}, new String[] {champItemName}, new String[] {unitName}, longueurChamp);
    }

    /**
     * Grid of captioned fields with no unit column, because null is passed for unit names.
     */
    public static Component createChampEnumAvecTexte(boolean[] enables,
                                                         String[] texteChamps,
                                                         String[] champItemNames,
                                                         int longueurChamp
                                                         ) {
        return createChampEnumAvecTexteEtUnitFixe(enables, texteChamps, champItemNames, null, longueurChamp);
    }

    /**
     * As above, but the caller may supply some or all fields through champs, and empty slots are
     * filled in place.
     */
    public static Component createChampEnumAvecTexte(boolean[] enables,
                                                         IbJtextField[] champs,
                                                         String[] texteChamps,
                                                         String[] champItemNames,
                                                         int longueurChamp
                                                         ) {
        return createChampEnumAvecTexteEtUnitFixe(enables, champs, texteChamps, champItemNames, null, longueurChamp);
    }


    public static Component createChampEnumAvecTexteEtUnitFixe(boolean[] enables,
                                                                   String[] texteChamps,
                                                                   String[] champItemNames,
                                                                   String[] unitsNames, // == null
                                                                   int longueurChamp
                                                                   ) {
        return createChampEnumAvecTexteEtUnitFixe(enables, null, texteChamps, champItemNames, unitsNames, longueurChamp);
    }


    /**
     * Grid builder for fields with an optional fixed unit text per row. It uses the same
     * three-column layout as the unit-list grid, but with plain labels for the units instead of
     * combos.
     */
    public static Component createChampEnumAvecTexteEtUnitFixe(boolean[] enables,
                                                                   IbJtextField[] champs,
                                                                   String[] texteChamps,
                                                                   String[] champItemNames,
                                                                   String[] unitsNames, // == null
                                                                   int longueurChamp
                                                                   ) {
	if ((texteChamps == null) || (champItemNames == null)) {
	    throw new AppliRuntimeException("Erreur de programmation : les tableaux passés en paramètres doivent être non nuls.");
	}
	// sinon
	if (texteChamps.length != champItemNames.length) {
	    throw new AppliRuntimeException("Erreur de programmation : les tableaux passés en paramètres doivent être de même taille.");
	}
	// sinon
	JPanel panItems = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

	for (int i = 0; i < champItemNames.length; i++) {
	    c.gridx = 0;
	    c.gridy = i;
	    c.anchor = GridBagConstraints.WEST;
	    // A trailing space on the caption gives a gap before the field, since no insets are set.
	    panItems.add(new javax.swing.JLabel(texteChamps[i] + " "), c);
            IbJtextField champ = null;
            if (champs != null) {
                if (champs[i] == null) {
                    champs[i] = new IbGeneralJtextField(! enables[i]);
                    champs[i].setDataItemName(champItemNames[i]);
                }
                champ = champs[i];
            } else {
                // Fields built here get their item name at the shared setDataItemName call below,
                // not at creation.
                champ = new IbGeneralJtextField(! enables[i]);
            }

	    // -1 keeps each field's own default width; any other value is applied to every row.
	    if (longueurChamp != -1) {
                champ.setColumns(longueurChamp);
            }
	    // Runs for every row, so a caller-supplied field is rebound to champItemNames[i] even if
	    // it already had a name.
	    champ.setDataItemName(champItemNames[i]);
            c.gridx ++;
	    c.gridy = i;
	    panItems.add(champ, c);

	    // A null array, or a null entry for a row, leaves that row with no third column.
	    if ((unitsNames != null) && (unitsNames [i] != null)) {
                c.gridx ++;
                c.gridy = i;
                panItems.add(new javax.swing.JLabel(" " + unitsNames [i]), c);
            }
	}
	return panItems;
    }

    /**
     * Wraps any component in a captioned flow panel and binds it to itemName if it is a
     * DataItemViewer. Otherwise an AppliException is processed and the panel is still returned,
     * with the component unbound.
     */
    public static Component createIbSwingAvecTexte(Component ibSwing, String itemName, String texte) {
	ObjDependances dependances = new ObjDependances();
	JPanel pan = new JPanel(new FlowLayout());
	JLabel label = new JLabel(texte);
        // The caption copies the panel's font and text color so it matches the surrounding look.
        label.setFont(pan.getFont());
        label.setForeground(pan.getForeground());
	pan.add(label);
	// The component is registered as a dependency source before the caption is added as its
	// dependent.
	dependances.addObjSource(ibSwing);
	dependances.addDependance(ibSwing, label);

	pan.add(ibSwing);
	if (ibSwing instanceof DataItemViewer) {
	    // The item name is passed as a one-element array, the form this setDataItemName takes
	    // here.
	    String[] s = {itemName};
	    ((DataItemViewer)ibSwing).setDataItemName(s);
	} else {
	    new AppliException(" " + ibSwing.getClass() + " non connectable sur infobus.").process();
	}
	return pan;
    }

    /**
     * Nests the captioned component panel and appends a fixed unit label, registered as a
     * dependent of that panel.
     */
    public static Component createIbSwingAvecTexteEtUniteFixe(Component ibSwing, String itemName, String texte, String unitName) {
	JPanel pan = new JPanel(new FlowLayout());
	ObjDependances dependances = new ObjDependances();
	Component source =  SwingsFactory.createIbSwingAvecTexte(ibSwing, itemName, texte);
	pan.add(source);
	JLabel uLabel = new JLabel(unitName);
	dependances.addDependance(source, uLabel);
	pan.add(uLabel);
	return pan;
    }

    /**
     * Generic counterpart of the field unit-list builder. Each setting is applied only where the
     * component's type supports it: the constant mode only to an IbJtextField, and the flavor and
     * the combo link only to a MutableDataItemViewer.
     */
    public static Component createIbSwingAvecTexteEtUnitListe(Component ibSwing, String texteChamp, String champItemName, String unitGroup,
			       boolean modeConstant, String supportedFlavor, String currentUnitItemName) {
	ObjDependances dependances = new ObjDependances();
	JPanel pan = new JPanel(new FlowLayout());
	Component source = SwingsFactory.createIbSwingAvecTexte(ibSwing, champItemName, texteChamp);
	if (ibSwing instanceof IbJtextField)
	    ((IbJtextField) ibSwing).setModeConstant(modeConstant);
	if ((ibSwing instanceof MutableDataItemViewer) && (supportedFlavor != null)) {
            ((MutableDataItemViewer)ibSwing).setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(supportedFlavor));
        }
        // Sinon, on laisse la valeur par défaut.

	pan.add(source);
	IbUaJComboBox listUnit = new IbUaJComboBox();
	listUnit.setUnitGroup(unitGroup);
	// The combo depends on the wrapper panel, not on the component itself.
	dependances.addDependance(source, listUnit);
	if (currentUnitItemName != null) {
            listUnit.setDataItemName(currentUnitItemName);
        }
	// For components that are not a MutableDataItemViewer, the combo is still shown and bound, but
	// nothing consumes its unit.
	if (ibSwing instanceof MutableDataItemViewer)
	    listUnit.addLinkedConsumer((MutableDataItemViewer) ibSwing);
	listUnit.setFollowGroup(true);
	pan.add(listUnit);
	return pan;
    }

    /**
     * Delegates with the constant mode off and no flavor override.
     */
    public static Component createIbSwingAvecTexteEtUnitListe(Component ibSwing, String texteChamp, String champItemName, String unitGroup,
                                                                  String currentUnitName) {
        return createIbSwingAvecTexteEtUnitListe(ibSwing, texteChamp, champItemName, unitGroup, false, null,
                                                     currentUnitName);

    }


    /**
     * Delegates with the constant mode off, no flavor and no current-unit item name.
     */
    public static Component createIbSwingAvecTexteEtUnitListe(Component ibSwing, String texteChamp, String champItemName, String unitGroup) {
        return createIbSwingAvecTexteEtUnitListe(ibSwing, texteChamp, champItemName, unitGroup, false, null, null);
    }

    /**
     * Captioned field that records the field as a dependency source with its caption as a
     * dependent. A non-null color recolors both caption and field text; null leaves the defaults.
     */
    public static Component createChampAvecTexte(String texteChamp, String champItemName, int longueurChamp, Color color) {
	JPanel pan = new JPanel(new FlowLayout());

	ObjDependances dependances = new ObjDependances();
	JLabel texteChampLabel = new JLabel(texteChamp);
	pan.add(texteChampLabel);
	IbJtextField champ = new IbJtextField();
	dependances.addObjSource(champ);
	dependances.addDependance(champ, texteChampLabel);

	if (longueurChamp != -1) {
            champ.setColumns(longueurChamp);
        }
	champ.setDataItemName(champItemName);

	pan.add(champ);
        if (color != null) {
            if (texteChampLabel != null) {
                texteChampLabel.setForeground(color);
            }
            champ.setForeground(color);
        }
	return pan;
    }

    /**
     * Delegates to the int overload with CHAMP_DEFAULT_SIZE columns and no color.
     */
    public static Component createChampAvecTexte(String texteChamp, String champItemName) {
	return createChampAvecTexte(texteChamp, champItemName, SwingsFactory.CHAMP_DEFAULT_SIZE);
    }


    /**
     * Delegates to the color overload with CHAMP_DEFAULT_SIZE columns.
     */
    public static Component createChampAvecTexte(String texteChamp, String champItemName, Color color) {
	return createChampAvecTexte(texteChamp, champItemName, SwingsFactory.CHAMP_DEFAULT_SIZE, color);
    }


    /**
       Si width est égal à 0, la taille préférée de la table n'est pas imposée.
     */
    public static Component createIbJTable(int maxNbLigne,
                                               int width,
                                               String tableItemName,
                                               DefaultCellEditor[][] defautCellEditor,
                                               boolean sort) {
	// Table bound to tableItemName inside a scroll pane. When width is not 0, its preferred size
	// is computed so that maxNbLigne rows fit without scrolling.
	IbJtableCalibre table = new IbJtableCalibre();
        // With no fixed width, the last column absorbs any change in width; with a fixed width,
        // column resizing is turned off.
        if (width <= 0) {
            table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
        } else {
            table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        }

        table.setCellSelectionEnabled(true);

	table.setNbLigneMax(maxNbLigne);
        // sort only ever switches sorting on; false leaves the table's own setting.
        if (sort) {
            table.setTrierTable(true);
        }
	table.setDataItemName(tableItemName);
        if (width != 0) {
            // A row limit of 0 falls back to the rows currently in the table, which can be none
            // right after creation, giving a height of 0.
            if (maxNbLigne == 0) {
                maxNbLigne = table.getRowCount();
            }
            // The height is the row pitch, (row height + row margin), times the row count, minus
            // one intercell-spacing height per row. For example, with a row height of 16, margin
            // 1, spacing 1 and 10 rows: (16+1)*10 - 1*10 = 160.
            Dimension dim = new Dimension(width, (table.getRowHeight()+table.getRowMargin()) * maxNbLigne - ((int) table.getIntercellSpacing().getHeight() * maxNbLigne));
            table.setPreferredSize(dim);
            table.setPreferredScrollableViewportSize(dim);
        }

	JScrollPane scrollPane = new JScrollPane(table);
	scrollPane.createVerticalScrollBar();
	scrollPane.createHorizontalScrollBar();
	JPanel pan = new JPanel(new BorderLayout());
	pan.add(scrollPane);
        table.validate();

	return pan;
    }


    /**
     * Convenience overload with no external model and no extra line editors; -1 is passed as the
     * extra editor line.
     */
    public static Component createIbJTable(int maxNbLigne,
                                              int width,
                                              String tableItemName,
                                              DefaultCellEditor[] defautCellEditor,
                                              String[] columnNames,
                                              String[] extraValues,
                                              boolean sort,
                                              boolean transpose,
                                              boolean modeConstant,
                                              boolean cellEditorNorth, boolean cellEditorSouth, boolean cellEditorEast, boolean cellEditorWest) {
        return createIbJTable(maxNbLigne, width, tableItemName, defautCellEditor, columnNames, extraValues, sort,
                           transpose, modeConstant, cellEditorNorth, cellEditorSouth, cellEditorEast, cellEditorWest, null, null, -1);
    }

    public static Component createIbJTable(int maxNbLigne,
                                              int width,
                                              String tableItemName,
                                              DefaultCellEditor[] defautCellEditor,
                                              String[] columnNames,
                                              String[] extraValues,
                                              boolean sort,
                                              boolean transpose,
                                              boolean modeConstant,
                                              boolean cellEditorNorth, boolean cellEditorSouth, boolean cellEditorEast, boolean cellEditorWest,
                                              DtransformedUnitTableModel umodel,
                                              DefaultCellEditor[] supplLineEditor, int lineSupEditor) {


	// Table with a transformed model, for transposed display or editor cells at its edges.
	IbJtableCalibre table = new IbJtableCalibre();
        table.setCellSelectionEnabled(true);
        // Only the no-width case changes the resize mode. With a positive width the table's
        // default mode stays, and sizing is left to setDimension.
        if (width <= 0) {
            table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
        }
	table.setNbLigneMax(maxNbLigne);
	table.setTrierTable(sort);
	table.setDataItemName(tableItemName);
	// A null editor array leaves the table's default cell editors.
	if (defautCellEditor != null) {
            table.setCellEditor(defautCellEditor);
        }
	// The transformer takes the transpose flag and the four edge flags. It is only used when a new
	// model is built below.
	DefaultTransformedTableModel.OffsetCoordTransformer transformer = new DefaultTransformedTableModel.OffsetCoordTransformer(transpose,
									cellEditorNorth, cellEditorSouth, cellEditorEast, cellEditorWest);
        // A caller-supplied model is used as it is, so columnNames, extraValues, modeConstant and
        // the transformer have no effect then.
        if (umodel == null) {
            umodel = new DtransformedUnitTableModel(columnNames, extraValues, modeConstant, transformer);
        }
        // Extra line editors are installed before the model is attached, at the line given by
        // lineSupEditor.
        if (supplLineEditor != null) {
            table.setSupplLineEditorAt(supplLineEditor, lineSupEditor);
        }
        // The model is attached before setDimension, which receives the raw row limit and width.
        table.setTransformedTableModel(umodel);
	table.setDimension(maxNbLigne, width);

	JScrollPane scrollPane = new JScrollPane(table);
	scrollPane.createVerticalScrollBar();
	scrollPane.createHorizontalScrollBar();
	JPanel pan = new JPanel(new BorderLayout());
	pan.add(scrollPane);
        table.repaint();
        return pan;

    }




    /**
     * Delegates with sorting left unchanged.
     */
    public static Component createIbJTable(int maxNbLigne,
					      int width,
					      String tableItemName,
					      DefaultCellEditor[][] defautCellEditor) {
	return SwingsFactory.createIbJTable(maxNbLigne, width, tableItemName, defautCellEditor, false);
    }

    /**
     * Delegates with no cell editors.
     */
    public static Component createIbJTable(int maxNbLigne,
					      int width,
					      String tableItemName) {
	return SwingsFactory.createIbJTable(maxNbLigne, width, tableItemName, null);
    }

    /**
     * Width 0 means no preferred size is forced, and the last column takes up extra width.
     */
    public static Component createIbJTable(int maxNbLigne,
					      String tableItemName) {
	return SwingsFactory.createIbJTable(maxNbLigne, 0, tableItemName);
    }


}
