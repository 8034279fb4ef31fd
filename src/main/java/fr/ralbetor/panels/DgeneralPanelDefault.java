package fr.ralbetor.panels;

import fr.ralbetor.application.errtrace.AppliException;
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
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel générique disposé en GridBagLayout, proposant des méthodes d'ajout
 * de champs, listes, cases à cocher et tables connectés sur l'infobus.
 */

public class DgeneralPanelDefault
    extends JPanelColoredDefault {
	private ObjDependances dependances = new ObjDependances();
  private boolean readOnly = false;
  private boolean unitEditable = true;
  private static int CHAMP_DEFAULT_SIZE = -1;
  private DefaultCellEditor[] supplLineEditor = null;
  private int lineSupEditor = 0;
  private boolean reorderingAllowed = true;

  /**
   * Text field that stays non-editable when built for a read-only panel, whatever setEditable
   * later receives.
   */
  private static class IbGeneralJtextField
      extends IbJtextField {
		
	private boolean readOnlyLocal;
	final DgeneralPanelDefault owner;
		
    public IbGeneralJtextField(DgeneralPanelDefault dpd,
                               boolean readOnly) {
		owner = dpd;
      // The first assignment is overwritten at once; the value passed in is what counts.
      readOnlyLocal = true;
      readOnlyLocal = readOnly;
    }

    /**
     * Enabling code elsewhere may call setEditable(true); this keeps read-only fields locked.
     */
    public void setEditable(boolean b) {
      if (readOnlyLocal) {
        super.setEditable(false);
      }
      else {
        super.setEditable(b);
      }
    }
  }

  /**
   * Checkbox counterpart: stays disabled on a read-only panel, through setEnabled.
   */
  private static class IbGeneralJcheckBox
      extends IbJCheckBox {
	private boolean readOnlyLocal;
	final DgeneralPanelDefault owner;
		
    public IbGeneralJcheckBox(DgeneralPanelDefault dpd,boolean readOnly) {
		owner = dpd;
      readOnlyLocal = true;
      readOnlyLocal = readOnly;
    }

    public void setEnabled(boolean b) {
      if (readOnlyLocal) {
        super.setEnabled(false);
      }
      else {
        super.setEnabled(b);
      }
    }
  }

  /**
   * Combo box counterpart: only editability is locked, not enabling.
   */
  private static class IbGeneralJComboBox
      extends IbJComboBox {
        private boolean readOnlyLocal;
  	final DgeneralPanelDefault owner;
  		
      public IbGeneralJComboBox(DgeneralPanelDefault dpd,boolean readOnly) {
  		owner = dpd;
        readOnlyLocal = true;
        readOnlyLocal = readOnly;
      }

      public void setEditable(boolean b) {
        if (readOnlyLocal) {
          super.setEditable(false);
        }
        else {
          super.setEditable(b);
        }
      }

  }

  public void setUnitEditable(boolean editable) {
    unitEditable = editable;
  }

  /**
   * Read when each control is built; controls already added keep the earlier setting.
   */
  public void setReadOnly(boolean ro) {
    readOnly = ro;
  }

  public boolean getReadOnly(){
    return readOnly;

  }


  public DgeneralPanelDefault() {
    init();
  }

  private Color textColor = null;

  public void setTextColor(Color color){
    textColor = color;
  }

  private void init() {

    setLayout(new GridBagLayout());

  }

  /**
   * Sets fixed 5 px side and 2 px top/bottom insets on the shared insets object, so the caller's
   * constraints are changed in place. A null constraints object is ignored.
   */
  private void initConstraintMargin(GridBagConstraints c) {
    if (c == null) {
      return;
    }
    c.insets.right = 5;
    c.insets.top = 2;
    c.insets.bottom = 2;
    c.insets.left = 5;
  }

  public void addComponent(Component comp, GridBagConstraints c) {

    add(comp, c);

  }

  /**
   * positionne un IbJcheckBox avec son texte
   * @param checkBoxTexte String
   * @param checkBoxItemName String
   * @param c GridBagConstraints
   * @return IbGeneralJcheckBox
   */
  public IbGeneralJcheckBox addCheckBoxAvecTexte(String checkBoxTexte,
                                          String checkBoxItemName,

                                          GridBagConstraints c) {
    initConstraintMargin(c);

    // Without a caption, the checkbox takes the current cell and gridx is not advanced.
    if (checkBoxTexte != null) {
      // position du texte
      c.anchor = GridBagConstraints.EAST;
      JLabel texteCheckBoxLabel = new JLabel(checkBoxTexte);
      add(texteCheckBoxLabel, c);
      c.gridx++;
    }

    // bouton
    IbGeneralJcheckBox checkBox = new IbGeneralJcheckBox(this,readOnly);
    // Read-only is fixed when the box is built: the subclass forces setEnabled(false) whatever is
    // passed later.
    checkBox.setEnabled(!readOnly);

    checkBox.setBackground(getBackground());
    checkBox.setDataItemName(checkBoxItemName);

    c.anchor = GridBagConstraints.WEST;

    add(checkBox, c);

    return checkBox;
  }

  /**
   * addListeAvecTexte
   *
   * @param texte String
   * @param listeItemName String
   * @param c GridBagConstraints
   * @return IbGeneralJComboBox
   */

  public IbGeneralJComboBox addListeAvecTexte(String texte,
                                         String listeItemName,
                                         GridBagConstraints c) {
    initConstraintMargin(c);

    // position du texte du bouton
    c.anchor = GridBagConstraints.EAST;

    if (texte != null) {
      JLabel texteLabel = new JLabel(texte);

      add(texteLabel, c);
      c.gridx++;
    }

    IbGeneralJComboBox combo = new IbGeneralJComboBox(this,readOnly);
    combo.setForeground(Color.black);
    combo.setDataItemName(listeItemName);
    // Only setEditable is overridden for the combo box, so a later setEnabled(true) can still
    // enable it on a read-only panel.
    combo.setEnabled(!readOnly);

    c.anchor = GridBagConstraints.WEST;
    add(combo, c);
    return combo;

  }

  /**
   * addListeAvecTexteEtUnitFixe
   *
   * @param texte String
   * @param listeItemName String
   * @param unitLabel String
   * @param c GridBagConstraints
   * @return IbGeneralJComboBox
   */

  public IbGeneralJComboBox addListeAvecTexteEtUnitFixe(String texte,
      String listeItemName,
      String unitLabel,

      GridBagConstraints c) {
    initConstraintMargin(c);

    // The caller's anchor is saved because addListeAvecTexte leaves it at WEST; the unit label
    // uses NORTHWEST, then the anchor is restored.
    int ancre = c.anchor;

    IbGeneralJComboBox source = addListeAvecTexte(texte, listeItemName, c);
    c.gridx++;
    //Champ pour l'unité
    c.anchor = GridBagConstraints.NORTHWEST;
    JLabel uLabel = new JLabel(unitLabel);
    add(uLabel, c);
    c.anchor = ancre;

    return source;

  }

  /**
   * addChampAvecTexteEtUnitFixe
   *
   * @param texteChamp String
   * @param champItemName String
   * @param unitName String
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexteEtUnitFixe(String texteChamp,
      String champItemName,
      String unitName,

      GridBagConstraints c) {

    IbGeneralJtextField source = addChampAvecTexte(texteChamp, champItemName, c);

    c.gridx++;

    //Champ pour l'unité
    JLabel uLabel = new JLabel(unitName);
    
    // Linking the unit label to the field makes it follow the field in dependances, like the
    // caption.
    dependances.addDependance(source, uLabel);

    add(uLabel, c);

    return source;

  }

  /**
   * addChampAvecTexteEtUnitFixe - Affiche le champ en couleur spécifiée
   *
   * @param texteChamp String
   * @param champItemName String
   * @param unitName String
   * @param color Color
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexteEtUnitFixe(String texteChamp,
      String champItemName,
      String unitName, Color color,

      GridBagConstraints c) {

    IbGeneralJtextField source = addChampAvecTexte(texteChamp, champItemName,  color, c);

    c.gridx++;

    //Champ pour l'unité

    JLabel uLabel = new JLabel(unitName);
    
    dependances.addDependance(source, uLabel);

    add(uLabel, c);

    if (color != null) {
      uLabel.setForeground(color);
    }

    return source;

  }

  /**
   * addChampAvecTexteEtUnitFixe
   *
   * @param texteChamp String
   * @param champItemName String
   * @param longueurChamp int
   * @param unitName String
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexteEtUnitFixe(String texteChamp,
      String champItemName,
      int longueurChamp,
      String unitName,

      GridBagConstraints c) {

    // champ
    IbGeneralJtextField source = addChampAvecTexte(texteChamp, champItemName,
                                            longueurChamp, c);

    c.gridx++;

    //Champ pour l'unité

    JLabel uLabel = new JLabel(unitName);
    
    dependances.addDependance(source, uLabel);

    add(uLabel, c);

    return source;

  }

  /**
   * addChampAvecTexteEtUnitListe
   *
   * @param texteChamp String
   * @param champItemName String
   * @param unitGroup String
   * @param modeConstant boolean
   * @param supportedFlavor String
   * @param currentUnitItemName String
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexteEtUnitListe(String texteChamp,
      String champItemName


      ,
      String unitGroup,
      boolean modeConstant,
      String supportedFlavor,
      String currentUnitItemName,

      GridBagConstraints c) {

    // champ
    IbGeneralJtextField ibJtextField = addChampAvecTexte(texteChamp, champItemName,
        c);

    // The unit list must be linked as consumer of this field, so a unit change reaches the value
    // shown here.
    ibJtextField.setModeConstant(modeConstant);



    if (supportedFlavor != null) {
      ibJtextField.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(
          supportedFlavor));
    }

    c.gridx++;

    //Champ de la liste d'unités

    IbUaJComboBox listUnit = new IbUaJComboBox();
    listUnit.setUnitGroup(unitGroup);


    dependances.addDependance(ibJtextField, listUnit);


    if (currentUnitItemName != null) {
      listUnit.setDataItemName(currentUnitItemName);

    }

    // Linking happens after the data item is set on the unit list, so the list already has its
    // current unit.
    listUnit.addLinkedConsumer(ibJtextField);

    listUnit.setFollowGroup(true);
    // Read from unitEditable when the list is built; later calls to setUnitEditable do not change
    // lists already added.
    listUnit.setEnabled(unitEditable);

    add(listUnit, c);

    return ibJtextField;

  }

  /**
   * addChampAvecTexteEtUnitLabel - l'unité est affichée par un IbJLabel
   * connecté sur le même item que le champ
   *
   * @param texteChamp String
   * @param champItemName String
   * @param longueurChamp int
   * @param unitGroup String
   * @param modeConstant boolean
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexteEtUnitLabel(String texteChamp,
      String champItemName,
      int longueurChamp,
      String unitGroup,
      boolean modeConstant,

      GridBagConstraints c) {

    // champ
    IbGeneralJtextField ibJtextField = addChampAvecTexte(texteChamp, champItemName,
        c);

    ibJtextField.setModeConstant(modeConstant);

    // Here any value up to 0 leaves the width alone, unlike the other overloads, which test for -1
    // only.
    if (longueurChamp > 0) {
      ibJtextField.setColumns(longueurChamp);
    }

    // The same flavor feeds the field and, wrapped as a unit flavor, the label, so both read the
    // one item with a matching unit.
    UNumberImmediateAccessFlavor flg = UNumberImmediateAccessFlavor.createUNumber(
        unitGroup);
    ibJtextField.setSupportedFlavors(flg);

    c.gridx++;

    //Label de l'unité

    IbJLabel ibJLabel = new IbJLabel();
    // The label listens to the field's own item, not to a separate unit item.
    ibJLabel.setDataItemName(champItemName);
    ibJLabel.setSupportedFlavors(UnitImmediateAccessFlavor.createUnit(flg));

    add(ibJLabel, c);

    return ibJtextField;

  }

  /**
   * addChampAvecTexte - la liste d'unités est ajoutée mais reste invisible
   *
   * @param texteChamp String
   * @param champItemName String
   * @param unitGroup String
   * @param modeConstant boolean
   * @param supportedFlavor String
   * @param currentUnitItemName String
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexte(String texteChamp,
      String champItemName,
      String unitGroup,
      boolean modeConstant,
      String supportedFlavor,
      String currentUnitItemName,

      GridBagConstraints c) {

    // champ
    IbGeneralJtextField ibJtextField = addChampAvecTexte(texteChamp, champItemName,
        c);

    ibJtextField.setModeConstant(modeConstant);

    if (supportedFlavor != null) {
      ibJtextField.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(
          supportedFlavor));
    }

    //Champ de la liste d'unités

    IbUaJComboBox listUnit = new IbUaJComboBox();
    listUnit.setUnitGroup(unitGroup);

    dependances.addDependance(ibJtextField, listUnit);

    if (currentUnitItemName != null) {
      listUnit.setDataItemName(currentUnitItemName);

    }

    listUnit.addLinkedConsumer(ibJtextField);

    listUnit.setFollowGroup(true);
    listUnit.setEnabled(unitEditable);

    add(listUnit, c);
    // Hidden after being added, so the list still takes its grid cell and keeps converting the
    // field's value while not visible. gridx is not advanced before it, so it shares the field's
    // cell.
    listUnit.setVisible(false);

    return ibJtextField;

  }

  /**
   * addChampAvecTexteEtUnitListe
   *
   * @param ibjLabel IbJLabel
   * @param champItemName String
   * @param unitGroup String
   * @param modeConstant boolean
   * @param supportedFlavor String
   * @param currentUnitItemName String
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexteEtUnitListe(IbJLabel ibjLabel,
      String champItemName,
      String unitGroup,
      boolean modeConstant,
      String supportedFlavor,
      String currentUnitItemName,

      GridBagConstraints c) {

    // champ
    IbGeneralJtextField ibJtextField = addChampAvecTexte(ibjLabel, champItemName,
        c);

    ibJtextField.setModeConstant(modeConstant);

    if (supportedFlavor != null) {
      ibJtextField.setSupportedFlavors(UNumberImmediateAccessFlavor.createUNumber(
          supportedFlavor));
    }

    c.gridx++;

    //Champ de la liste d'unités

    IbUaJComboBox listUnit = new IbUaJComboBox();
    listUnit.setUnitGroup(unitGroup);

    dependances.addDependance(ibJtextField, listUnit);

    if (currentUnitItemName != null) {
      listUnit.setDataItemName(currentUnitItemName);

    }

    listUnit.addLinkedConsumer(ibJtextField);

    listUnit.setFollowGroup(true);
    listUnit.setEnabled(unitEditable);

    add(listUnit, c);

    return ibJtextField;

  }

  public void addChoixIconBoolean(String question, String booleanItemName,
                                  String defaultIcon, String selectedIcon,
                                  GridBagConstraints c) {
    initConstraintMargin(c);
    // Icon names are resolved as class path resources; a missing one gives a null URL, and the box
    // then shows no icon for that state.
    ClassLoader cl = getClass().getClassLoader();
    URL urlselect = cl.getResource(selectedIcon);
    URL urldef = cl.getResource(defaultIcon);
    addChoixIconBoolean(question, booleanItemName, urldef, urlselect, c);
  }

  /**
   * addChoixIconBoolean
   *
   * @param question String
   * @param booleanItemName String
   * @param defaultIcon URL
   * @param selectedIcon URL
   * @param c GridBagConstraints
   */
  public void addChoixIconBoolean(String question, String booleanItemName,
                                  URL defaultIcon, URL selectedIcon,
                                  GridBagConstraints c) {
    initConstraintMargin(c);

    ImageIcon yesIcon = null;

    if (selectedIcon != null) {
      yesIcon = new ImageIcon(selectedIcon);
    }

    ImageIcon noIcon = null;

    if (defaultIcon != null) {
      noIcon = new ImageIcon(defaultIcon);
    }

    // Texte du champ
    // aligné à l'est

    c.anchor = GridBagConstraints.EAST;
    JLabel texteCheckBoxLabel = new JLabel(question);
    add(texteCheckBoxLabel, c);
    c.gridx++;

    // bouton
    IbGeneralJcheckBox checkBox = new IbGeneralJcheckBox(this,readOnly);

    checkBox.setEnabled(!readOnly);
    checkBox.setIcon(noIcon);
    checkBox.setSelectedIcon(yesIcon);

    checkBox.setBackground(getBackground());
    checkBox.setCursor(new Cursor(Cursor.HAND_CURSOR));
    checkBox.setDataItemName(booleanItemName);

    c.anchor = GridBagConstraints.WEST;

    add(checkBox, c);

  }

  /**
   * addChampAvecTexte
   *
   * @param texteChamp String
   * @param champItemName String
   * @param longueurChamp int
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexte(String texteChamp,
                                        String champItemName,
                                        int longueurChamp,
                                        GridBagConstraints c) {
    initConstraintMargin(c);

    // position du texte
    c.anchor = GridBagConstraints.EAST;

    // Texte du champ

    JLabel texteChampLabel = null;

    if (texteChamp != null) {
      texteChampLabel = new JLabel(texteChamp);

      add(texteChampLabel, c);
      c.gridx++;
    }

    // champ
    IbGeneralJtextField champ = new IbGeneralJtextField(this,readOnly);


    // Without a caption the field is not registered in dependances at all, so nothing is linked to
    // it.
    if (texteChamp != null) {
			
	dependances.addObjSource(champ);
        dependances.addDependance(champ, texteChampLabel);

    }
    // The caption takes textColor when one was set, otherwise the panel foreground.
    if (texteChampLabel != null) {
      if (textColor != null) {
        texteChampLabel.setForeground(textColor);
      }
      else {
        texteChampLabel.setForeground(getForeground());
      }
    }
    
    // The field always follows the panel foreground; textColor affects only the caption.
    champ.setForeground(getForeground());

    // -1 is the only "no width" value; 0 or other negatives are passed straight to setColumns.
    if (longueurChamp != -1) {
      champ.setColumns(longueurChamp);
    }

    champ.setDataItemName(champItemName);

    c.anchor = GridBagConstraints.WEST;

    add(champ, c);

    return champ;

  }

  public void addTexte(String texte, GridBagConstraints c){
    addTexte(texte,GridBagConstraints.WEST,c);
  }

  public void addTexte(String texte,  int anchor, GridBagConstraints c) {
    initConstraintMargin(c);
    // position du texte du bouton
    c.anchor =   anchor;
    JLabel texteLabel = new JLabel(texte);

    add(texteLabel, c);
    c.gridx++;

  }

  /**
   * addChampAvecTexte
   *
   * @param ibjLabel IbJLabel
   * @param champItemName String
   * @param longueurChamp int
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexte(IbJLabel ibjLabel,
      String champItemName,
      int longueurChamp,
      GridBagConstraints c) {
    initConstraintMargin(c);
    // position du texte
    c.anchor = GridBagConstraints.EAST;
    // Texte du champ
    // cas IbJLabel
    add(ibjLabel, c);
    c.gridx++;

    // champ
    IbGeneralJtextField champ = new IbGeneralJtextField(this,readOnly);
    dependances.addObjSource(champ);
    dependances.addDependance(champ,ibjLabel);

    if (longueurChamp != -1) {
      champ.setColumns(longueurChamp);
    }

    champ.setDataItemName(champItemName);

    c.anchor = GridBagConstraints.WEST;

    add(champ, c);

    return champ;
  }

  /**
   * addIbSwingAvecTexte
   *
   * @param ibSwing Component
   * @param itemName String
   * @param texte String
   * @param c GridBagConstraints
   * @return Component
   */

  public Component addIbSwingAvecTexte(Component ibSwing, String itemName, String texte, GridBagConstraints c) {
    initConstraintMargin(c);

    // position du texte
    c.anchor = GridBagConstraints.EAST;

    // Texte du Controle numerique

    JLabel label = new JLabel(texte);
    label.setFont(getFont());
    if (textColor == null) {
      label.setForeground(getForeground());
    }
    else {
      label.setForeground(textColor);
    }
    add(label, c);
    c.gridx++;
    
    // The component is registered as a dependance source before being added, so the label follows
    // it.
    dependances.addObjSource(ibSwing);
    dependances.addDependance(ibSwing, label);

    // contrôle numerique
    c.anchor = GridBagConstraints.WEST;

    add(ibSwing, c);
    // Only DataItemViewer components are bound to the item; anything else is still added and
    // shown, and an AppliException is processed instead of thrown.
    if (ibSwing instanceof DataItemViewer) {
      String[] s = new String[1];
      s[0] = itemName;
      ( (DataItemViewer) ibSwing).setDataItemName(s);
    }

    else {
      AppliException apE = new AppliException(new StringBuffer("") // $NON-NLS-1$
                                              .append(" ") // $NON-NLS-1$
                                              .append(ibSwing.getClass())
                                              .append(
          " non connectable sur infobus.") // $NON-NLS-1$
                                              .toString());
      apE.process();

    }
    return ibSwing;
  }

  /**
   * addIbSwingAvecTexteEtUniteFixe
   *
   * @param ibSwing Component
   * @param itemName String
   * @param texte String
   * @param unitName String
   * @param c GridBagConstraints
   * @return Component
   */

  public Component addIbSwingAvecTexteEtUniteFixe(Component ibSwing, String itemName,
                                                  String texte, String unitName,
                                                  GridBagConstraints c) {

    Component source = addIbSwingAvecTexte(ibSwing, itemName, texte, c);

    c.gridx++;

    //Champ pour l'unité
    JLabel uLabel = new JLabel(unitName);
    uLabel.setFont(getFont());
    uLabel.setForeground(getForeground());
    
    dependances.addDependance(source, uLabel);

    add(uLabel, c);

    return source;

  }

  /**
   * addIbSwingAvecTexteEtUnitListe
   *
   * @param ibSwing Component
   * @param texteChamp String
   * @param champItemName String
   * @param unitGroup String
   * @param modeConstant boolean
   * @param supportedFlavor String
   * @param currentUnitItemName String
   * @param c GridBagConstraints
   * @return Component
   */

  public Component addIbSwingAvecTexteEtUnitListe(Component ibSwing,
                                                  String texteChamp,
                                                  String champItemName,
                                                  String unitGroup,
                                                  boolean modeConstant,
                                                  String supportedFlavor,
                                                  String currentUnitItemName,

                                                  GridBagConstraints c) {

    Component source = addIbSwingAvecTexte(ibSwing, champItemName, texteChamp, c);

    //Champ pour l'unité
    if (source instanceof MutableDataItemViewer) {
      if (supportedFlavor != null) {
        ( (MutableDataItemViewer) source).setSupportedFlavors(
            UNumberImmediateAccessFlavor.createUNumber(supportedFlavor));
      }
    }
    c.gridx++;

    IbUaJComboBox listUnit = new IbUaJComboBox();
    listUnit.setUnitGroup(unitGroup);
    listUnit.setFont(getFont());
    listUnit.setForeground(getForeground());
	
    dependances.addDependance(source, listUnit);


    if (currentUnitItemName != null) {
      listUnit.setDataItemName(currentUnitItemName);

    }

    if (source instanceof MutableDataItemViewer) {
      listUnit.addLinkedConsumer( (MutableDataItemViewer) source);
    }

    listUnit.setFollowGroup(true);
    listUnit.setEnabled(unitEditable);

    add(listUnit, c);

    return source;

  }

  /**
   * addIbSwingAvecTexteEtUnitListe
   *
   * @param ibSwing Component
   * @param texteChamp String
   * @param champItemName String
   * @param unitGroup String
   * @param currentUnitName String
   * @param c GridBagConstraints
   * @return Component
   */

  public Component addIbSwingAvecTexteEtUnitListe(Component ibSwing,
                                                  String texteChamp,
                                                  String champItemName,
                                                  String unitGroup,
                                                  String currentUnitName,

                                                  GridBagConstraints c) {

    // Short form: no constant mode, no flavor, and currentUnitName used as the unit list item
    // name.
    return addIbSwingAvecTexteEtUnitListe(ibSwing, texteChamp, champItemName, unitGroup,
                                          false, null, currentUnitName, c);

  }

  public Component addIbSwingAvecTexteEtUnitListe(Component ibSwing,
                                                  String texteChamp,
                                                  String champItemName,
                                                  String unitGroup,

                                                  GridBagConstraints c) {

    return addIbSwingAvecTexteEtUnitListe(ibSwing, texteChamp, champItemName, unitGroup,
                                          false, null, null, c);

  }

  /**
   * addChampAvecTexte Simple avec Couleur variable
   *
   * @param texteChamp String
   * @param champItemName String
   * @param longueurChamp int
   * @param color Color
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexte(String texteChamp,
                                        String champItemName,
                                        int longueurChamp,
                                        Color color,

                                        GridBagConstraints c) {
    initConstraintMargin(c);

    // position du texte
    c.anchor = GridBagConstraints.EAST;

    // Texte du champ

    JLabel texteChampLabel = new JLabel(texteChamp);

    add(texteChampLabel, c);
    c.gridx++;

    // champ
    IbGeneralJtextField champ = new IbGeneralJtextField(this,readOnly);
    dependances.addObjSource(champ);
    dependances.addDependance(champ, texteChampLabel);

    if (longueurChamp != -1) {
      champ.setColumns(longueurChamp);
    }

    champ.setDataItemName(champItemName);

    c.anchor = GridBagConstraints.WEST;

    add(champ, c);

    // A null color leaves the default foregrounds; a non-null one colors both caption and field.
    if (color != null) {

      // texteChampLabel is always created in this overload, so this test never fails.
      if (texteChampLabel != null) {
        texteChampLabel.setForeground(color);
      }

      champ.setForeground(color);
    }

    return champ;

  }
	/**
	 * définir éventuellement un editeur de cellule supplementaire pour une ligne
	 * le paramètre line correspond à la ligne de la table sur laquelle on souhaite positionner la ligne de supplement
	 * @param supplLineEditor DefaultCellEditor[]
	 * @param line int
	 */
	
	public void setSupplLineEditorAt(DefaultCellEditor[] supplLineEditor,int line){
		// The array is kept by reference and used only by the addIbJTable overload that builds a
		// transformed model.
		this.supplLineEditor = supplLineEditor;
		lineSupEditor = line;
	}
	

  /**
   * addChampAvecTexte Simple
   *
   * @param texteChamp String
   * @param champItemName String
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexte(String texteChamp,
                                        String champItemName,
                                        GridBagConstraints c) {
    // CHAMP_DEFAULT_SIZE is -1, which the long form reads as "leave the column count unset".
    return addChampAvecTexte(texteChamp, champItemName, CHAMP_DEFAULT_SIZE, c);
  }

  /**
   * addChampAvecTexte Simple
   *
   * @param ibjLabel IbJLabel
   * @param champItemName String
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexte(IbJLabel ibjLabel,
                                        String champItemName,
                                        GridBagConstraints c) {
    return addChampAvecTexte(ibjLabel, champItemName, CHAMP_DEFAULT_SIZE, c);
  }

  /**
   * addChampAvecTexte Simple
   *
   * @param texteChamp String
   * @param champItemName String
   * @param color Color
   * @param c GridBagConstraints
   * @return IbGeneralJtextField
   */

  public IbGeneralJtextField addChampAvecTexte(String texteChamp,
                                        String champItemName,
                                        Color color,
                                        GridBagConstraints c) {
    return addChampAvecTexte(texteChamp, champItemName, CHAMP_DEFAULT_SIZE, color, c);
  }

  /**
   * addIbJTable
   *
   * @param maxNbLigne int
   * @param width int
   * @param tableItemName String
   * @param defautCellEditor DefaultCellEditor[][]
   * @param sort boolean
   * @param c GridBagConstraints
   * @return IbJtableCalibre
   */
  public IbJtableCalibre addIbJTable(int maxNbLigne,
                                     int width,
                                     String tableItemName,
                                     javax.swing.DefaultCellEditor[][]
                                     defautCellEditor,
                                     boolean sort,
                                     GridBagConstraints c) {

    // création de la table
    IbJtableCalibre table = new IbJtableCalibre(reorderingAllowed);

    // par défaut, ce comportement permet de conserver des largeurs
    // de colonnes identiques dans tous les cas de figure (fontes incluses)
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // defautCellEditor is accepted but not applied by this overload.
    table.setCellSelectionEnabled(true);

    table.setNbLigneMax(maxNbLigne);

    if (sort) {
      table.setTrierTable(true);

    }

    // association avec un objet sur infobus
    table.setDataItemName(tableItemName);

    // dimension préférée
    if (width != 0) {

    // A maxNbLigne of 0 means "size on the rows the table currently holds", so a table still empty
    // at this point gets a viewport height of 0.
    if (maxNbLigne == 0) {
      maxNbLigne = table.getRowCount();

    }

    // Height is (rowHeight + rowMargin - intercellSpacing.height) per row times maxNbLigne; e.g.
    // rowHeight 16, margin 1, spacing 1 and 10 rows give 160 pixels. This block runs only when
    // width is non-zero.
    Dimension dim = new Dimension(width,
                                  (table.getRowHeight() +
                                   table.getRowMargin()) * maxNbLigne -
                                  ( (int) table.getIntercellSpacing().getHeight() *
                                   maxNbLigne));

    table.setPreferredScrollableViewportSize(dim);

    }

    // création du JscrollPane necessaire au fonctionnement
    JScrollPane scrollPane = new JScrollPane(table);

    scrollPane.createVerticalScrollBar();
    scrollPane.createHorizontalScrollBar();

    // contrainte de placement
    if (c != null) {
      initConstraintMargin(c);
      add(scrollPane, c);

    }
    else {
      // With no constraints the panel switches from GridBagLayout to BorderLayout for good, so any
      // later add call that passes GridBagConstraints lands in a BorderLayout instead.
      setLayout(new BorderLayout());
      add(scrollPane);

    }

    table.repaint();
    return table;
  }

  public IbJtableCalibre createIbJTable(int maxNbLigne,
                                        int width,
                                        String tableItemName,
                                        javax.swing.DefaultCellEditor[][]
                                        defautCellEditor,
                                        boolean sort) {

    // création de la table
    IbJtableCalibre table = new IbJtableCalibre();

    // par défaut, ce comportement permet de conserver des largeurs
    // de colonnes identiques dans tous les cas de figure (fontes incluses)
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    table.setCellSelectionEnabled(true);

    table.setNbLigneMax(maxNbLigne);

    if (sort) {
      table.setTrierTable(true);

    }

    // association avec un objet sur infobus
    table.setDataItemName(tableItemName);

    // dimension préférée
    if (width != 0) {

      // Same rule as in addIbJTable: 0 rows requested means the current row count is used, which
      // may be 0 before the infobus fills the table.
      if (maxNbLigne == 0) {
        maxNbLigne = table.getRowCount();

      }

      Dimension dim = new Dimension(width,
                                    (table.getRowHeight() +
                                     table.getRowMargin()) * maxNbLigne -
                                    ( (int) table.getIntercellSpacing().getHeight() *
                                     maxNbLigne));

      // Unlike addIbJTable, this table is never put in a scroll pane or added to the panel; the
      // caller must place it, so the size is also pushed onto the table itself.
      table.setDimension( (int) dim.getWidth(), (int) dim.getHeight());

      table.setPreferredScrollableViewportSize(dim);

    }

    return table;
  }

  /**
   * addIbJTable
   *
   * @param maxNbLigne int
   * @param width int
   * @param tableItemName String
   * @param defautCellEditor DefaultCellEditor[]
   * @param columnNames String[]
   * @param extraValues String[]
   * @param sort boolean
   * @param transpose boolean
   * @param modeConstant boolean
   * @param cellEditorNorth boolean
   * @param cellEditorSouth boolean
   * @param cellEditorEast boolean
   * @param cellEditorWest boolean
   * @param c GridBagConstraints
   * @return IbJtableCalibre
   */
  public IbJtableCalibre addIbJTable(int maxNbLigne,
                                     int width,
                                     String tableItemName,
                                     javax.swing.DefaultCellEditor[]
                                     defautCellEditor,
                                     String[] columnNames,
                                     String[] extraValues,
                                     boolean sort,
                                     boolean transpose,
                                     boolean modeConstant,
                                     boolean cellEditorNorth,
                                     boolean cellEditorSouth,
                                     boolean cellEditorEast,
                                     boolean cellEditorWest,
                                     GridBagConstraints c) {
    return addIbJTable(maxNbLigne, width, tableItemName, defautCellEditor,
                       columnNames, extraValues, sort, transpose, modeConstant,
                       cellEditorNorth, cellEditorSouth, cellEditorEast, cellEditorWest, null, c);
  }

  /**
   * addIbJTable
   *
   * @param maxNbLigne int
   * @param width int
   * @param tableItemName String
   * @param defautCellEditor DefaultCellEditor[]
   * @param columnNames String[]
   * @param extraValues String[]
   * @param sort boolean
   * @param transpose boolean
   * @param modeConstant boolean
   * @param cellEditorNorth boolean
   * @param cellEditorSouth boolean
   * @param cellEditorEast boolean
   * @param cellEditorWest boolean
   * @param umodel DtransformedUnitTableModel
   * @param c GridBagConstraints
   * @return IbJtableCalibre
   */
  public IbJtableCalibre addIbJTable(int maxNbLigne,
                                     int width,
                                     String tableItemName,
                                     javax.swing.DefaultCellEditor[]
                                     defautCellEditor,
                                     String[] columnNames,
                                     String[] extraValues,
                                     boolean sort,
                                     boolean transpose,
                                     boolean modeConstant,
                                     boolean cellEditorNorth,
                                     boolean cellEditorSouth,
                                     boolean cellEditorEast,
                                     boolean cellEditorWest,
                                     DtransformedUnitTableModel umodel,
                                     GridBagConstraints c) {

    // création de la table
    IbJtableCalibre table = new IbJtableCalibre(reorderingAllowed);

    // par défaut, ce comportement permet de conserver des largeurs
    // de colonnes identiques dans tous les cas de figure (fontes incluses)

    table.setCellSelectionEnabled(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    table.setNbLigneMax(maxNbLigne);
    // Here sort is always forwarded, so false is set explicitly rather than left at the table
    // default.
    table.setTrierTable(sort);

    table.setDataItemName(tableItemName);

    // Editeurs spécifiques

    if (defautCellEditor != null) {
      table.setCellEditor(defautCellEditor);
    }

    DefaultTransformedTableModel.OffsetCoordTransformer transformer = new
        DefaultTransformedTableModel.OffsetCoordTransformer(transpose,
        cellEditorNorth, cellEditorSouth, cellEditorEast, cellEditorWest);

	 // A caller-supplied model is used as is; columnNames, extraValues, modeConstant and the
	 // transpose/editor flags then have no effect.
	 if (umodel==null){
	  umodel = new DtransformedUnitTableModel(columnNames,
                                                 extraValues, modeConstant,
                                                 transformer);
	  }
	  
	  // The extra line editor is whatever setSupplLineEditorAt last stored and is applied to every
	  // table built here afterwards, not just the next one.
	  if (supplLineEditor != null){
		table.setSupplLineEditorAt(supplLineEditor,lineSupEditor);
	  }
    // The model is set after the extra line editor has been registered on the table.
    table.setTransformedTableModel( umodel );

    // dimension préférée
    table.setDimension(maxNbLigne, width);

    // création du JscrollPane necessaire au fonctionnement
    JScrollPane scrollPane = new JScrollPane(table);

    scrollPane.createVerticalScrollBar();
    scrollPane.createHorizontalScrollBar();

    // contrainte de placement
    if (c != null) {
      initConstraintMargin(c);
      add(scrollPane, c);

    }
    else {
      // Same switch as in the other addIbJTable: after a null constraint, the panel no longer uses
      // GridBagLayout.
      setLayout(new BorderLayout());
      add(scrollPane);

    }

    table.repaint();
    return table;
  }

  /**
   * addIbJTable
   *
   * @param maxNbLigne int
   * @param width int
   * @param tableItemName String
   * @param defautCellEditor DefaultCellEditor[][]
   * @param c GridBagConstraints
   * @return IbJtableCalibre
   */
  public IbJtableCalibre addIbJTable(int maxNbLigne,
                                     int width,
                                     String tableItemName,
                                     javax.swing.DefaultCellEditor[][]
                                     defautCellEditor,
                                     GridBagConstraints c) {

    return addIbJTable(maxNbLigne, width, tableItemName, defautCellEditor, false, c);

  }

  /**
   * addIbJTable
   *
   * @param maxNbLigne int
   * @param width int
   * @param tableItemName String
   * @param c GridBagConstraints
   * @return IbJtableCalibre
   */
  public IbJtableCalibre addIbJTable(int maxNbLigne,
                                     int width,
                                     String tableItemName,

                                     GridBagConstraints c) {

    return addIbJTable(maxNbLigne, width, tableItemName, null, c);

  }

  public IbJtableCalibre addIbJTable(int maxNbLigne,
                                     String tableItemName,

                                     GridBagConstraints c) {

    return addIbJTable(maxNbLigne, 0, tableItemName,  c);

  }

  public void setReorderingAllowed( boolean allowed)
  {
  	// Read when each table is built; tables already created keep the earlier setting.
  	this.reorderingAllowed = allowed;
  }

}
