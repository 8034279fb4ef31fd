package fr.ralbetor.javax.swing;

import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.application.objet.ObjTextDescriptor;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
    JTabbedPane permettant de n'instancier qu'un seul "onglet" à la fois tout en
    faisant garder à chaque onglets son état précédément retouvé en le réinstanciant.
    Le JTabbedPane crée et ajoute un JPanel à chaque onglet puis remplace ce JPanel
    lors de la sélection de l'onglet par le véritable composant ObjEditor.getComponentEditor().
*/

public class DJTabbedPane extends javax.swing.JTabbedPane {

  private DefaultMutableTreeNode dmt = null;

  private HashMap editorByName = new HashMap();

  // Dernier objet éditeur affiché dans l'onglet courant.
  private ObjEditor lastObjEditor = null;

  // Dernier composant de rendu affiché dans l'onglet courant.
  private Component lastComponentEditor = null;

  // Dernier index choisi.
  private int lastIndex = -1;

  public DJTabbedPane()
  {
      super();
  }

  public DJTabbedPane(int tabPlacement)
  {
      super(tabPlacement);
  }

  public DJTabbedPane(DefaultMutableTreeNode dmt) {

    this.dmt = dmt;
    if (dmt != null)
      addAllEditor();
  }

  public void addAllEditor() {

    // Pass 0 handles the root's own user object and passes 1..nbFils handle child fils - 1, so the
    // loop runs nbFils + 1 times.
    int nbFils = dmt.getChildCount();
    String titre = null;
    String tooltip = null;
    Component editor = null;
    Object child = null;

    for(int fils = 0;fils < nbFils + 1; fils++) {

      editor = null;
      if (fils == 0) child = dmt.getUserObject();
      else           child = dmt.getChildAt(fils - 1);

      if (child instanceof javax.swing.tree.DefaultMutableTreeNode)
        child = ((javax.swing.tree.DefaultMutableTreeNode)child).getUserObject();

      // titre and tooltip are not reset on each pass, so an editor without a descriptor reuses the
      // previous title and tooltip.
      if (child instanceof fr.ralbetor.application.objet.ObjTextDescriptor) {

        titre = ((ObjTextDescriptor)child).getTitre();
        tooltip = ((ObjTextDescriptor)child).getToolTip();
      }

      if (child instanceof fr.ralbetor.application.objet.ObjEditor)
        editor = ((ObjEditor)child).getComponentEditor();

      if (editor != null) addTab(titre, null, editor, tooltip);
    }
  }

  /**
     Ajoute un onglet mais ne l'instancie que quand il est sélectionné.
  */
  public void add(String titre, String tooltip, ObjEditor edit) {

    // Editors are found by tab title, so a duplicate title replaces the earlier editor in the map.
    editorByName.put(titre, edit);
    // A placeholder JPanel holds the tab until its selection swaps in the real component.
    add(titre, new JPanel());
    int index = getTabCount() - 1;
    setToolTipTextAt(index, tooltip);
  }

  public void add(String titre, String tooltip, Component c) {

    add(titre, c);
    int index = getTabCount() - 1;
    setToolTipTextAt(index, tooltip);
  }

  /**
     Déconnecte l'onglet courant.
  */
  public void unplugSelectedIndex() {

    if (lastObjEditor != null)
      lastObjEditor.releaseComponentEditor(lastComponentEditor);

    lastObjEditor = null;
    lastComponentEditor = null;
    lastIndex = -1;
  }

  /**
     Connecte l'onglet courant.
  */
  public void plugSelectedIndex() {

    // Selecting the current index again reinstalls its editor after unplugSelectedIndex has reset
    // lastIndex to -1.
    setSelectedIndex(getSelectedIndex());
  }

  /**
     Remplace le panneau d'onglet JPanel par défaut par "l'objet de rendu" qui l'occupera et
     le connecte si une connexion a été spécifiée dans le descripteur d'objet.
  */
  public void setSelectedIndex(int index) {

    // S'assurer que le composant de l'onglet courant autorise son remplacement.
    if (lastObjEditor != null) {

      // If the current editor refuses to release its component, the whole selection change is
      // ignored.
      if (!lastObjEditor.isReleasableComponentEditor(lastComponentEditor))
        return;
    }

    ObjEditor newObjEditor = null;
    Component newComponentEditor = null;

    if (index >= 0 && index != lastIndex) {

      newObjEditor = (ObjEditor)editorByName.get(getTitleAt(index));

      if (newObjEditor != null) {

        if (lastObjEditor != null && lastComponentEditor != null) {

          lastObjEditor.releaseComponentEditor(lastComponentEditor);
        }
        newComponentEditor = newObjEditor.getComponentEditor();

        // récupère le précédent component si le précédent a refusé de libérer le sien.
        if (newComponentEditor == null && lastObjEditor != null) {

          newObjEditor = lastObjEditor;
          newComponentEditor = lastObjEditor.getComponentEditor();
          index = lastIndex;
        }
        if (newComponentEditor != null)
          setComponentAt(index, newComponentEditor);

        lastObjEditor = newObjEditor;
        lastComponentEditor = newComponentEditor;
        lastIndex = index;
      }
    }
    // Tabs with no editor in the map are selected without changing the tracked editor.
    super.setSelectedIndex(index);
    // A negative index resets lastIndex, so the next selection is always seen as a change.
    if (index < 0) lastIndex = index;
  }
}
