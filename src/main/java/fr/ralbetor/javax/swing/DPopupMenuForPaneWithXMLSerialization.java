package fr.ralbetor.javax.swing;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.beans.DXMLDecoder;
import fr.ralbetor.java.beans.DXMLEncoder;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.Component;
import java.io.File;

import javax.swing.JPanel;

/**
 * Menu surgissant de DJTabbedPaneWithPopupMenu permettant d'ajouter une page.<br>
 * Le composant associé à l'onglet courant est lu depuis ou enregistré dans un fichier XML.
 */
public class DPopupMenuForPaneWithXMLSerialization extends DAbstractPopupMenuForPane{

  // pour traduction
  private static final DresourceBundle res;
  static {res = DresourceBundle.getBundle(DPopupMenuForPaneWithXMLSerialization.class);}

  public DPopupMenuForPaneWithXMLSerialization() {
    super(null);
  }

  public DPopupMenuForPaneWithXMLSerialization(DresourceBundle pIhmRes) {
    super(pIhmRes);
  }

   /** Ajoute une nouvelle page au DJTabbedPaneWithPopupMenu.
    * La page reçoit un nom numéroté, car l'utilisateur peut ne pas la nommer.*/
    protected void addAction(){

      tabbedPaneRef.getSelectedIndex() ;
      // newPaneNumber is read before it is incremented. Each new tab gets its own menu of this
      // class that shares the same resource bundle.
      tabbedPaneRef.addTab(ihmRes.getString("paneNewName")+ " ("+newPaneNumber++ +")" ,
                           new JPanel(),new DPopupMenuForPaneWithXMLSerialization(ihmRes));
    }


     protected void open() {
        Object root = null;

        try{
          root = DXMLDecoder.createObjectFromXMLFile(new File(xmlFile.getFile()));
          // A null root leaves the tab unchanged. A root that is not a Component raises an
          // AppliException, which is processed below.
          if (root != null) {
            if (!(root instanceof Component))
              throw new AppliException(res.getFormattedString("ObjectNotAComponent", xmlFile.getFile()));
            // substituteComponent moves the tab's menu to the loaded component and plugs it.
            tabbedPaneRef.substituteComponent(tabbedPaneRef.getSelectedIndex(), (Component)root);
          }
        }catch(AppliException aexc){aexc.process();}
    }

        protected void save() {
    try{
        // The selected tab's component is written out, and encoding errors are processed here
        // instead of propagating.
        Object o=tabbedPaneRef.getComponentAt(tabbedPaneRef.getSelectedIndex());
        DXMLEncoder.createXMLFromObject(new File(xmlFile.getFile()),o);
    }catch(AppliException aexc){aexc.process();}
  }

}
