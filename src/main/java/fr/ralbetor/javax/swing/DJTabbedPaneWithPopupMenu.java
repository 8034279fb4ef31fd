package fr.ralbetor.javax.swing;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.infobus.Pluggable;
import fr.ralbetor.infobus.UnPluggable;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.panels.PluggerEditor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JTabbedPane permettant de travailler avec plusieurs menus surgissants.
 * Un menu peut être associé  à chaque pane.<br />
 * Lorsqu'un onglet est sélectionné, son composant est plugué (PluggerEditor ou Pluggable).<br />
 * S'il est désélectionné, il est déplugué.<br />
 * Lors de la suppression d'un onglet, son composant est déplugué.<br />
 * -> ATTENTION Plug appelé plusieurs fois doit etre autorisé<br /><br />
 * Lors de la sélection d'une autre page ou le remplacement du composant d'une page, on Plug<br />
 * (si contient un composant Pluggable).<br /><br />
 * Lors de la désélection d'un panneau ou la suppresion d'un panneau du DJTabbedPaneWithPopupMenu,<br />
 * on unPlug (si contient un composant Pluggable).
 */
public class DJTabbedPaneWithPopupMenu extends JTabbedPane
                                      implements MouseListener, ChangeListener, UnPluggable {

   /** Type de menu utilisé : un seul popup menu est activé. */
   public static final byte USE_ONLY_COMMON_MENU = 0;
   /** Type de menu utilisé : un popup menu par onglet quand c'est possible. */
   public static final byte USE_ONLY_CUSTOMISING_MENU =1;
   /** Type de menu utilisé : popup menu additionnel à ceux définis sur chaque onglet. */
   public static final byte USE_BOTH_MENU_TYPE = 2;

   /** Type de menu utilisé.  */
   protected byte menuType = USE_ONLY_CUSTOMISING_MENU;

   // pour traduction
   private static final DresourceBundle res;
   static {res = DresourceBundle.getBundle(DJTabbedPaneWithPopupMenu.class);}

  /** Utilise le même menu surgissant pour toutes les pages. */
  protected DAbstractPopupMenuForPane  menuModelRef = null;

  /** Utilise plusieurs menus, un par composant donc un par onglet. */
  protected HashMap multipleMenus = null;

  // Dernier onglet sélectionné.
  private int lastSelectedIndex = -1;

    /** Constructeur vide avec USE_BOTH_MENU_TYPE comme type de menu surgissant. */
    public DJTabbedPaneWithPopupMenu() {
      // Tabs go at the bottom, and one default common menu serves every tab that lacks its own.
      super(JTabbedPane.BOTTOM);
      init(USE_BOTH_MENU_TYPE, new DDefaultPopupMenuForPane(this, null) );
    }
   /** Constructeur initialisant le type de menu et le menu. */
  public DJTabbedPaneWithPopupMenu(byte pMenuType, DAbstractPopupMenuForPane pMenuModel) {
    super();
    init(pMenuType, pMenuModel);
  }

   /** Constructeur initialisant le type de menu et le menu. */
  public DJTabbedPaneWithPopupMenu(int tabPlacement, byte pMenuType, DAbstractPopupMenuForPane pMenuModel) {
    super(tabPlacement);
    init(pMenuType, pMenuModel);
  }

  public DJTabbedPaneWithPopupMenu(int tabPlacement, int tabLayoutPolicy, byte pMenuType, DAbstractPopupMenuForPane pMenuModel) {
    super(tabPlacement, tabLayoutPolicy);
    init(pMenuType, pMenuModel);
  }

  /**Initialise les attributs.
   * Quand un composant possède plusieurs menus, la même classe de menu surgissant en argument.*/
  protected void init(final byte pMenuType, DAbstractPopupMenuForPane pMenuModel){

    // Écoute les clichs de souris pour l'affichage du popup.
    addMouseListener(this);

    // Écoute la sélection des onglets afin de pluguer l'onglet sélectionné.
    addChangeListener(this);

    // Le type de menu.
    if (pMenuType >= USE_ONLY_COMMON_MENU && pMenuType <= USE_BOTH_MENU_TYPE )
      menuType = pMenuType;
    // Mémorise les spécifications de chaque menu.
    if (menuType != USE_ONLY_COMMON_MENU) {
      // Per-tab menus are keyed by component. The map stays null in common-only mode, and an
      // out-of-range pMenuType keeps the per-tab default.
      multipleMenus = new HashMap(4);
    }

    // Le menu courant surgissant pour l'affichage du menu.
    if (menuType != USE_ONLY_CUSTOMISING_MENU) {
      // If a needed common menu is missing, only an error is logged and menuModelRef stays null.
      if (pMenuModel != null) {
        menuModelRef = pMenuModel;
        menuModelRef.setTabbedPaneRef(this, false);
      }
      else
        Trace.logErr(res.getString("badUse"));
    }
  }

  /** Ajoute un onglet avec un menu surgissant propre à son composant.
  * @param title Le titre de l'onglet.
  * @param component Le composant de l'onglet.
  * @param menu Le menu surgissant associé au composant.
  */
  public void addTab(String title, Component component, DAbstractPopupMenuForPane menu) {
    if (menuType == USE_ONLY_COMMON_MENU)  Trace.logErr(res.getString("badUse"));

    if(menu == null || component == null) {
       Trace.logErr(res.getString("badArguments"));
    }
    else{
      multipleMenus.put(component, menu);
      menu.setTabbedPaneRef(this, true);
    }
    // The tab is added even when the menu or component was rejected and no menu was stored.
    super.addTab(title, component);
  }

  /** Remplace un composant quelconque ( pluggable ? )
   * @param index L'index du tabbetPane.
   * @param newComponent Le composant qui remplace l'actuel.
   */
  public void substituteComponent(int index, Component newComponent) {
    // An out-of-range index or a null component leaves the tabs unchanged.
    if (index < 0 || index >= getTabCount() || newComponent == null)
      return;

    Component component = getComponentAt(index);
    if (component != null) {
      // The menu follows its tab: it is rekeyed to the new component before the old one is
      // unplugged.
      if (multipleMenus != null && multipleMenus.containsKey(component)) {
       multipleMenus.put(newComponent, multipleMenus.get(component));
       multipleMenus.remove(component);
      }
      unplugTab(component);
    }
    component = null;

    setComponentAt(index, newComponent);
    // The new component is plugged only once it sits in the tab.
    plugTab(newComponent);

  }

  /**
   * Supprime l'onglet et détruit son contenu.
   * @param index l'index de l'onglet à supprimé.
   */
  public void removeTabAt(int index) {
    // The component is unplugged and its menu entry dropped before the tab goes away.
    Component comp = getComponentAt(index);
    if (comp != null){
      if (multipleMenus != null) multipleMenus.remove(comp);
      unplugTab(comp);
    }
    super.removeTabAt(index);
  }

  /** Plug l'onglet à ouvrir séléctionné.
  * @param component le composant.
  */
  protected void plugTab(Component component) {
    try {
      // PluggerEditor is tested first, so a component that is both types only gets plugContainer.
      // An AppliException is processed here and not rethrown.
      if (component instanceof PluggerEditor) {
        ((PluggerEditor)component).plugContainer(component);
      }
      else if (component instanceof Pluggable) {
        ((Pluggable)component).plug(null, true);
      }
    } catch(AppliException exc) {
       exc.process();
    }
  }

  /** UnPlug l'onglet à fermer séléctionné.
  * @param comp le composant.
  */
  protected void unplugTab(Component comp){
    if (comp instanceof PluggerEditor) {
      ((PluggerEditor)comp).unplugContainer(comp);
    }
    else if (comp instanceof Pluggable) {
      ((Pluggable)comp).unplug(false);
    }
  }

  /**
  * Vide la liste des menus.
  * Unplug l'onglet séléctionné.
  */
  public void destroy() {

    Component comp = null;
    // Only the selected tab is unplugged, because stateChanged unplugs a tab when it loses
    // selection.
    int selectedIndex = getSelectedIndex();
    if (selectedIndex != -1) comp = getComponentAt(selectedIndex);
    if (comp != null) unplugTab(comp);
    if (multipleMenus != null) multipleMenus.clear();
  }

  // implements MouseListener
  public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}

  /**
  * Détection de l'onglet sélectionné et affichage du menu surgissant propre à chaque composant si défini.
  * Sinon celui du menu commun.
  */
  public void mouseReleased(MouseEvent evt) {

    DJTabbedPaneWithPopupMenu tabPane = (DJTabbedPaneWithPopupMenu)evt.getSource();

    if (!tabPane.isEnabled()) return;

    // intercepte le bouton droit.
    if (evt.getModifiers() == MouseEvent.BUTTON3_MASK) {

      // Only a right-button release with no modifier keys reaches here, because getModifiers is
      // compared for equality.
      int tabIndex = getUI().tabForCoordinate(tabPane, evt.getX(), evt.getY());

      if (tabIndex >= 0 && tabPane.isEnabledAt(tabIndex)) {

        if (menuType == USE_ONLY_COMMON_MENU)
          menuModelRef.getPopupMenu().show(tabPane, evt.getX(), evt.getY());
        else {
          // The clicked tab must be enabled, but the menu is chosen from the selected component.
          if (multipleMenus.containsKey(getSelectedComponent()) ) {// menu propre au composant
            Object o = multipleMenus.get(getSelectedComponent());
            if (o instanceof DAbstractPopupMenuForPane)
              ((DAbstractPopupMenuForPane)o).getPopupMenu().show(tabPane, evt.getX(), evt.getY());
          }
          else if (menuType == USE_BOTH_MENU_TYPE)          // pas de menu propre au composant : menu commun
            menuModelRef.getPopupMenu().show(tabPane, evt.getX(), evt.getY());
          else
            (new AppliException("Tye de menu inconnu : "+ menuType)).process();


        }
      }
    }
  }

   // implements ChangeListener
  public void stateChanged(ChangeEvent e) {

     Component comp=null;

     // -1 means no tab was selected before. The previous tab is unplugged before the newly
     // selected one is plugged.
     if (lastSelectedIndex != -1 ) {  // quand un élément est ajouté, l'index est -1
      comp = getComponentAt(lastSelectedIndex);
      if (comp != null) unplugTab(comp);
     }

     lastSelectedIndex = getSelectedIndex();
     if (lastSelectedIndex != -1) {
       comp = getComponentAt(lastSelectedIndex);
       plugTab(comp);
     }
  }

  /** Le popupmenu par défaut du DJTabbedPaneWithPopupMenu. */
  static protected class DDefaultPopupMenuForPane extends DAbstractPopupMenuForPane{

    final DJTabbedPaneWithPopupMenu tabbedPane;
    DDefaultPopupMenuForPane(DJTabbedPaneWithPopupMenu menu, DresourceBundle pIhmRes) {
      super(pIhmRes);
      tabbedPane = menu;
    }
  }
}
