package fr.ralbetor.panels;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.ibviewer.IbSwingPlugger;
import fr.ralbetor.ibviewer.RecursiveIbComponentTreeTraversal;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.memory.MemoryMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Tab container: the first nbOngletFixe tabs are fixed (editor tab, optional memory tab, static
 * tabs); every tab after them matches vuesDynamique at index minus nbOngletFixe.
 */
public class JPanelOnglet extends JPanel implements
    PluggerEditor {

  static DresourceBundle res = DresourceBundle.getBundle(JPanelOnglet.class);

  public JTabbedPane tabbedPane = null;

  /** Pour gerer les 2 parties: arbre, detail */
  private JSplitPane complexeSplitPane = null;

  // associe au premier onglet
  ObjEditor editor = null;

  /**
   * The editor component currently shown, either in tab 0 directly or as the bottom part of
   * complexeSplitPane.
   */
  private Component composentEditor = null;

  // table associant a chaque onglet un swingPlugger
  private Hashtable swingPluggerTable = new Hashtable();

  // table associant a chaque onglet une ibSourcePath
  private Hashtable ibSourcePathTable = new Hashtable();

  // les onglet statique toujours au debut avec controle (charger que dans ceux-ci)
  private Hashtable ongletStatiqueTable = new Hashtable();

  // les Onglet dynamque apres les onglet fixe
  Vector vuesDynamique = new Vector();

  GestionOnglet gestionOnglet = null; // gestion menu popup

  //affecte aux vuesDynamique
  SupprimerOnglet supprimerOnglet = new SupprimerOnglet(this);
  NouveauOnglet nouveauOnglet = new NouveauOnglet(this);
  RenommerOnglet renommerOnglet = new RenommerOnglet(this);
  ChargerOnglet chargerOnglet = new ChargerOnglet(this);
  SaveOnglet saveOnglet = new SaveOnglet(this);

  /**
   * Shared by every dynamic tab; the popup menu only shows nouveau, supprimer and renommer.
   */
  DAbstractAction[] supportActionList = new DAbstractAction[] {
      nouveauOnglet, renommerOnglet, supprimerOnglet, chargerOnglet,
      saveOnglet};

  // onglet au debut toujours produit par l'editor associe -> 1
  private int nbOngletFixe = 1;

  /**
   * Handed to every VueDynamique created afterwards; views created before addActionNoeud keep the
   * old null values.
   */
  DAbstractAction noeudCour = null;
  DAbstractAction noeudDyn = null;

  /**
   * Constructor for JPanelOnglet.
   */
  public JPanelOnglet() {
    tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
    Icon icon = null;
    JPanel component = new JPanel();
    component.setBackground(Color.red);
    tabbedPane.addTab(res.getString("AproposDe"), icon, component);
    setLayout(new java.awt.BorderLayout());
    add(tabbedPane, java.awt.BorderLayout.CENTER);
    // Tab 0 is created as an empty placeholder; setComponentFirstOnglet fills it in later.
    tabbedPane.setComponentAt(0, new JPanel());
    // ajout onglet memoire si mask = 64
    if ( (Trace.getLogMask() & Trace.LOGMASK_MEM) == Trace.LOGMASK_MEM) {
      MemoryMonitor memo = new MemoryMonitor();
      try {
        memo.executer();
      }
      catch (AppliException ae) {
        ae.process();
      }
      memo.surf.start();
      tabbedPane.addTab(res.getString("Memoire"), null, memo);
      nbOngletFixe++;
    }
  }

  /**
   *
   * @param s String
   */
  public void setNameFirstOnglet(String s) {
    if (tabbedPane.getTabCount() >= 1) {
      tabbedPane.setTitleAt(0, s);
    }
  }

  /**
   *
   * @param noeudCour DAbstractAction
   * @param noeudDyn DAbstractAction
   */
  public void addActionNoeud(DAbstractAction noeudCour,
                             DAbstractAction noeudDyn) {
    this.noeudCour = noeudCour;
    this.noeudDyn = noeudDyn;
  }

  /**
   * The key is c.toString(), so removing or plugging this tab later needs that exact string.
   */
  public void addOngletStatique(String titre, Component c) {
    addOngletStatique(c.toString(), titre, c);
  }

  /**
   * Ajout ongletStatique sans arborescence, en fin de liste
   * @param titre le titre de l'onglet
   * @param c le composant de l'onglet
   */
  public void addOngletStatique(String nom, String titre, Component c) {
    // Static tabs go right after the existing fixed tabs and before any dynamic ones, so the index
    // mapping of dynamic tabs keeps working.
    if (nbOngletFixe < tabbedPane.getTabCount()) {
      tabbedPane.insertTab(titre, null, c, null, nbOngletFixe);
    }
    else {
      tabbedPane.addTab(titre, c);
    }
    if (nom != null) {
      ongletStatiqueTable.put(nom, c);
    }
    // Incremented even when nom is null, so the tab counts as fixed but cannot be found by name.
    nbOngletFixe++;
  }

  /**
   * supprime un onglet statique
   * etape1 unplug
   * etape2 supprimer des annuaires
   * etape3 supprimer de l'onglet et de la JTabbedPane
   * etape4 suppression de la table
   */
  public void removeOngletStatique(String nom) throws AppliException {
    Component c = (Component) ongletStatiqueTable.get(nom);
    // etape1 unplug
    unplugComponent(nom);
    // etape2 supprimer des 2 annuaires
    if (c instanceof DAsynchronousSwingPluggable) {
      Component[] tabc = ( (DAsynchronousSwingPluggable) c).
          getPluggableSwings();
      for (int i = 0; i < tabc.length; i++) {
        swingPluggerTable.remove(tabc[i]);
        ibSourcePathTable.remove(tabc[i]);
      }
    }
    // etape3 supprimer de l'onglet et le supprimer de la jTabbedPane
    if (c != null) {
      tabbedPane.remove(c);
      // Kept in step with the tab removal so dynamic indices still line up with vuesDynamique.
      nbOngletFixe--;
    }
    // etape4 suppresions de la table
    ongletStatiqueTable.remove(nom);
  }

  /**
   *
   * @param nom String
   * @param titre String : titre de l'onglet
   * @param c Component
   * @param ibSourcePath String
   */
  public void addOngletStatiqueIB(String nom, String titre, Component c,
                                  String ibSourcePath) {
    addOngletStatique(nom, titre, c);
    try {
      plugComponent(nom, c, ibSourcePath);
    }
    catch (AppliException ae) {
      ae.process();
    }
  }

  /**
   *
   * @param c Component
   * @param ibSourcePath String
   */
  private void plugComponent(String nom, Component c, String ibSourcePath) throws
      AppliException {
    if (c instanceof DAsynchronousSwingPluggable) {
      Component[] tabc = ( (DAsynchronousSwingPluggable) c).
          getPluggableSwings();
      for (int i = 0; i < tabc.length; i++) {
        plugComponent(null, tabc[i], ibSourcePath);
      }
      return;
    }
    // sinon
    // construction IbSwingPlugger de l'onglet
    IbSwingPlugger ibswingPlugger = new IbSwingPlugger();
    // connectionS ouverture infobus
    String infobusName = "DeliBus";
    // For example ibSourcePath "a/b" gives "infobus:/DeliBus/a/b".
    String infobusFullPath = "infobus:/" + infobusName + "/" + ibSourcePath;
    if (nom == null) {
      swingPluggerTable.put(c, ibswingPlugger);
      ibSourcePathTable.put(c, ibSourcePath);
    }
    else {
      swingPluggerTable.put(nom, ibswingPlugger);
    }
    // plugage arbo
    (new RecursiveIbComponentTreeTraversal(ibswingPlugger)).traverse(c);
    // pluggage des composant
    ibswingPlugger.plugAll(infobusName, infobusFullPath);
  }

  /**
   * pour onglet sans arborescence
   * @param nom String
   * @param ibSourcePath String
   */
  public void plugComponent(String nom, String ibSourcePath) throws
      AppliException {
    // Throws NullPointerException when nom is not a registered static tab, since the null
    // component is cast to check its type.
    Component c = (Component) ongletStatiqueTable.get(nom);
    plugComponent(nom, c, ibSourcePath);
  }

  /**
   * unplug un composant deja plugge -> valid pour destroy
   * @param c Component
   */
  public void unplugComponent(Component c) {
    // plugest cense deja exister
    IbSwingPlugger sp = (IbSwingPlugger) swingPluggerTable.get(c);
    if (sp != null) {
      sp.unplugAll();
    }
  }

  /**
   * pluge un component -> fenetre modifiÈ pour simulÈ un reset
   * @param c Component
   */
  public void plugComponent(Component c) throws AppliException {
    swingPluggerTable.remove(c);
    IbSwingPlugger sp = new IbSwingPlugger();
    swingPluggerTable.put(c, sp);
    String ibSourcePath = (String) ibSourcePathTable.get(c);
    String infobusName = "DeliBus";
    String infobusFullPath = "infobus:/" + infobusName + "/" + ibSourcePath;
    (new RecursiveIbComponentTreeTraversal(sp)).traverse(c);
    // pluggage des composants
    if (sp != null) {
      sp.plugAll(infobusName, infobusFullPath);
    }
  }

  /**
   * supprimer et release un pluger d'un component -> avant delete
   */
  public void unplugComponent(String nom) throws AppliException {
    // recuperer composant
    Component c = (Component) ongletStatiqueTable.get(nom);
    if (c == null) {
      return;
    }
    if (c instanceof DAsynchronousSwingPluggable) {
      Component[] tabc = ( (DAsynchronousSwingPluggable) c).
          getPluggableSwings();
      for (int i = 0; i < tabc.length; i++) {
        // Sub-component pluggers stay in swingPluggerTable here; removeOngletStatique drops them
        // afterwards.
        unplugComponent(tabc[i]);
      }
      return;
    }
    // sinon
    IbSwingPlugger sp = (IbSwingPlugger) swingPluggerTable.get(nom);
    if (sp != null) {
      sp.unplugAll();
      swingPluggerTable.remove(nom);
    }
  }

  /**
   * Ajout ongletDynamique en fin de liste
   * @param titre  le titre de l'onglet
   * @param n le noeud correspondant
   */
  public boolean addOngletDynamique(String titre, ObjEditor n,
                            boolean dynamique) {
    // onglet etat ? -> obtenir composant
    if (n == null) {
      return false;
    }
    VueDynamique vue = new VueDynamique();
    vue.addActionNoeud(noeudCour, noeudDyn);
    vuesDynamique.add(vue);
    try {
      tabbedPane.addTab(titre, vue.getNewVueDynamique());
    }
    catch (AppliError ae) {
      new AppliException(ae).process();
    }
    tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
    return addVueDynamique(titre, n, dynamique);
  }

  /**
   * ajout d'une vue dans la vue dynamique courante (selectionnÈe)
   * @param titre String
   * @param n ObjEditor
   */
  public boolean addVueDynamique(String titre, ObjEditor n,
                            boolean dynamique) {
    int index = tabbedPane.getSelectedIndex();
    VueDynamique vue = (VueDynamique) vuesDynamique.get(index - nbOngletFixe);
    return vue.remplirCourant(titre, n, dynamique);
  }

  /**
   * passe une valeur d'une vue
   * @param titre String
   * @param edit ObjEditor
   */
  public void valueChanged(String titre, ObjEditor edit) {
    if (vuesDynamique.size() > 0) {
      for (int index = nbOngletFixe; index < tabbedPane.getTabCount();
           index++) {
        VueDynamique vue = (VueDynamique) vuesDynamique.get(index -
            nbOngletFixe);
        // mise à jour si surcharge action
        vue.valueChanged(titre, edit);
      }
    } // else rien
  }

  /**
   * activer ou desactiver la gestion panel "panel Onglet"
   * @param val boolean
   */
  public void setGestionOnglet(boolean val) {
    if (val) {
      if (gestionOnglet == null) {
        gestionOnglet = new GestionOnglet();
        tabbedPane.addMouseListener(gestionOnglet);
      }
    }
    else {
      if (gestionOnglet != null) {
        tabbedPane.removeMouseListener(gestionOnglet);
        gestionOnglet = null;
      }
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  // gestion du panel d'edition avec editor

  /**
   * set component pour le premier onglet
   * @param oe ObjEditor
   */
  public void setComponentFirstOnglet(ObjEditor oe, ObjActionDescriptor oa) {
    if (tabbedPane.getTabCount() >= 1) {
      // editeur cense savoir editer
      if (oe != null) {
        editor = oe;
        // recuperer le composant
        composentEditor = editor.getComponentEditor();
        if (composentEditor != null) {
          if (complexeSplitPane == null) {
            tabbedPane.setComponentAt(0, composentEditor);
          }
          else {
            complexeSplitPane.setBottomComponent(composentEditor);
          }
        }
      }
    }
  }

  /**
   * Si le composet est ObjEditor releaseComponentEditor
   * @param component Component
   */
  private void releaseComponentObjEditor(Component component) {
    if (component == null) {
      return;
    }
    if (component instanceof ObjEditor) {
      ( (ObjEditor) component).releaseComponentEditor(null);
    }
    editor = null;
    composentEditor = null;
  }

  /**
   * suppression editor du tabbedPane -> et release
   */
  public void removeComponentEditor() {
    Component component = null;
    if (complexeSplitPane == null) {
      component = tabbedPane.getComponentAt(0);
      releaseComponentObjEditor(component);
      tabbedPane.setComponentAt(0, new JPanel());
    }
    else {
      component = complexeSplitPane.getBottomComponent();
      releaseComponentObjEditor(component);
      // suppression composent avec release
      complexeSplitPane.setBottomComponent(new JPanel());
    }
    composentEditor = null;
  }

  /**
   * recuperation du component
   * @return Component
   */
  public Component getComponentEditor() {
    return composentEditor;
  }

  /**
   * utilise par l'editor pour ajouter une fenetre
   * @param c Component
   */
  public void plugContainer(Component c) throws AppliException {
    if (editor != null && editor instanceof PluggerEditor) {
      // cense etre fait
      PluggerEditor e = (PluggerEditor) editor;
      e.plugContainer(c);
    }
  }

  /**
   * utilise par le plugger
   * @param c Component*/
  public void unplugContainer
      (Component c) {
    // cense etre fait
    if (editor != null && editor instanceof PluggerEditor) {
      PluggerEditor e = (PluggerEditor) editor;
      e.unplugContainer(c);
    }
  }

  /**
   * vue logique dynamique -> toujours en place
   * vue physique suppression et creation selon.
   * risque de supprimer le split parent
   */
  public void destroyAllVueSup() {
    if (complexeSplitPane != null) {
      complexeSplitPane.setTopComponent(new JPanel());
      complexeSplitPane.setBottomComponent(new JPanel());
      complexeSplitPane.removeAll();
      complexeSplitPane = null;
    }
    if (composentEditor != null) {
      tabbedPane.setComponentAt(0, composentEditor);
    }
    else {
      tabbedPane.setComponentAt(0, new JPanel());
    }
  }

  /**
   * creer une nouvelle vue au-dessus de la vue editor
   * @param pos int
   * @param c Component
   */
  public void forceVueSup(int pos, Component c) {
    // ajout d'une nouvelle fenetre si non affiche
    complexeSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
    complexeSplitPane.setOneTouchExpandable(true);
    complexeSplitPane.setContinuousLayout(true);
    complexeSplitPane.setTopComponent(new JPanel());
    if (composentEditor != null) {
      complexeSplitPane.setBottomComponent(composentEditor);
    }
    else {
      complexeSplitPane.setBottomComponent(new JPanel());
    }
    complexeSplitPane.setTopComponent(c);
    tabbedPane.setComponentAt(0, complexeSplitPane);
  }

  ///////////////////////////////////////////////////////////////////////////
  ////////// fnction pour JTabbedPane
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Adds a component with the given title.
   */
  public void addTab(String title, Component component) {
    // tabbedPane is set in the constructor, so this check can only trip if the public field was
    // later set to null.
    if (tabbedPane == null) {
      throw new IllegalArgumentException("tabbedPane nul!!");
    }
    tabbedPane.addTab(title, component);
  }

  /**
   * Removes the tab and component which corresponds
   * to the specified Component.  After the component is
   * removed, any tabs at indices greater than
   * this will have their index decremented.  If the
   * component is not an entry in this tabbedpane, nothing will happen.
   *
   * @param component The component to remove
   */
  public void removeTab(Component component) {
    if (tabbedPane == null) {
      throw new IllegalArgumentException("tabbedPane nul!!");
    }
    tabbedPane.remove(component);
  }

///////////////////////////////////////////////////////////////////////////
////////// gestion des actions
///////////////////////////////////////////////////////////////////////////

  private class GestionOnglet
      implements MouseListener {

    JPopupMenu menu;
    boolean changed = false;

    public GestionOnglet() {
    }

    /**
     * The menu is rebuilt on each click, so delete and rename only show up when a dynamic tab is
     * selected.
     */
    private void creerMenu() {
      menu = null;
      menu = new JPopupMenu();
      JMenuItem item = null;
      item = new JMenuItem(nouveauOnglet);
      menu.add(item);
      if (tabbedPane.getSelectedIndex() >= nbOngletFixe) {
        item = new JMenuItem(supprimerOnglet);
        menu.add(item);
        item = new JMenuItem(renommerOnglet);
        menu.add(item);
      }
    }

    /**
     * Invoked when the mouse has been clicked on a component.
     */
    public void mouseClicked(MouseEvent event) {
      if ( (event.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.
          BUTTON3_MASK) {
        // ouverture menu
        creerMenu();
        Dimension d = menu.getPreferredSize();
        // Opens above the cursor by shifting it up by the menu's own preferred height.
        menu.show(JPanelOnglet.this,
                  event.getX(), event.getY() - (int) d.getHeight());
      }
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent event) {
    }

    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(MouseEvent event) {
    }

  }

  private static class NouveauOnglet extends DAbstractAction {

    final JPanelOnglet owner;

    public NouveauOnglet(JPanelOnglet onglet) {
      super(res.getString("NouvelOnglet"));
      owner = onglet;
    }

    /**
     * Unlike addOngletDynamique, the new tab is neither selected nor filled.
     */
    protected void doActionPerformed(ActionEvent e) {
      // ajout onglet + creation Vue
      VueDynamique vue = new VueDynamique();
      vue.addActionNoeud(owner.noeudCour, owner.noeudDyn);
      owner.vuesDynamique.add(vue);
      try {
        owner.tabbedPane.addTab(res.getString("Nouveau"),
                                vue.getNewVueDynamique());
      }
      catch (AppliError ae) {
        new AppliException(ae).process();
      }
    }
  }

  private static class SupprimerOnglet extends DAbstractAction {

    final JPanelOnglet owner;

    public SupprimerOnglet(JPanelOnglet onglet) {
      super(res.getString("SupprimerOnglet"));
      owner = onglet;
    }

    protected void doActionPerformed(ActionEvent e) {
      // suppression onglet et vue
      // verification pas onglet fixe
      try {
        int index = owner.tabbedPane.getSelectedIndex();
        if (index >= owner.nbOngletFixe) {
          // The tab is removed before the view is unplugged; if unplugVue throws, the view stays
          // in vuesDynamique and no longer matches the tabs.
          owner.tabbedPane.remove(index);
          VueDynamique vue = (VueDynamique) owner.vuesDynamique.get(index -
              owner.nbOngletFixe);
          vue.unplugVue();
          owner.vuesDynamique.removeElementAt(index - owner.nbOngletFixe);
        }
      }
      catch (AppliException ae) {
        ae.process();
      }
    }
  }

  private static class RenommerOnglet extends DAbstractAction {

    final JPanelOnglet owner;

    public RenommerOnglet(JPanelOnglet onglet) {
      super(res.getString("RenommerOnglet"));
      owner = onglet;
    }

    /**
     * Renames the selected tab, which can also be a fixed tab when the action is triggered some
     * other way than the popup menu.
     */
    protected void doActionPerformed(ActionEvent e) {
      JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pan.add(new JLabel(res.getString("NomOnglet")));
      int index = owner.tabbedPane.getSelectedIndex();
      JTextField nom = new JTextField(owner.tabbedPane.getTitleAt(index));
      pan.add(nom);
      Object[] options = {
          res.getString("Ok"),
          res.getString("Cancel")};
      int result = JOptionPane.showOptionDialog(ApplicationServeur.
          getApplication().getMainComponent(),
                                                pan,
                                                res.getString(
          "OptionAffichage"),
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.PLAIN_MESSAGE,
                                                null, options, options[0]);
      // Since options replaces the standard buttons, the returned value is the index of the chosen
      // option; 0 is "Ok" and equals OK_OPTION.
      if (result == JOptionPane.OK_OPTION) {
        owner.tabbedPane.setTitleAt(index, nom.getText());
      }
    }
  }

  private static class ChargerOnglet extends DAbstractAction {

    final JPanelOnglet owner;

    public ChargerOnglet(JPanelOnglet onglet) {
      super(res.getString("ChargerOnglet"));
      owner = onglet;
    }

    protected void doActionPerformed(ActionEvent e) {

    }
  }

  private static class SaveOnglet extends DAbstractAction {

    final JPanelOnglet owner;

    public SaveOnglet(JPanelOnglet onglet) {
      super(res.getString("EnregistrerOnglet"));
      owner = onglet;
    }

    protected void doActionPerformed(ActionEvent e) {

    }
  }

}
