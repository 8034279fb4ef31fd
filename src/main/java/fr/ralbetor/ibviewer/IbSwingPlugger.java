package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DAbstractAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.infobus.InfoBusMembershipException;
import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Architecture de connexion des composants Swing et action.<br>
 * L'architecture automatique est bas&eacute;e sur une programmation par convention :<br>
 * la commande d'un bouton doit porter comme actionCommand la classe de l'action qu'il d&eacute;clenche<br>
 * l'item associe &agrave; un IbDataItemViewer est donn&eacute; par son dataItemName.<br>
 * Valable pour :
 * <ul>
 * <li>Composants bas&eacute;s sur l'interface IbDataItemViewer</li>
 * <li>DAbstractAction et AbstractButton</li>
 * <li>Toute classe impl&eacute;mentant l'interface IbPluggable</li>
 * </ul>
 * <p>
 * Les <code>DAbstractAction</code> doivent &ecirc;tre connues en les soumettant par setActionList.
 */

public class IbSwingPlugger implements IbComponentTreeVisitor, PropertyChangeListener
{
  static DresourceBundle res = DresourceBundle.getBundle(IbSwingPlugger.class);

  /**
   * Propriete d'un DAbstractAction pour acc&eacute;der &agrave; son nom.
   */
  public static final String   PROP_NAME = "fr.ralbetor.ibviewer.IbSwingPlugger.name";
  
  /** Infobus consumer.
   */
  private IbDataConsumer dataConsumer;

  /** Represente l'ensemble des actions.
   */
  private transient java.util.Hashtable actions; 

  /**
   * Annulation de la session d'edition.
   */
  private EditorAnnuler editorAnnuler = new EditorAnnuler(this); 

  /**
   * Validation de la session d'edition.
   */
  private EditorValider editorValider = new EditorValider(this); 

  /**
   * Est-ce que les valeurs des items sont sauvegard&eacute;es pour une session d'&eacute;dition.
   */
  private boolean      sessionManaged;

  /**
   * Liste des IbPluggable.
   */
  private java.util.Vector     pluggables;

  /**
   * Liste des IbDataItemViewer.
   */
  private java.util.Vector     ibDataItemViewers;

  /**
   * Liste des AbstractButton.
   */
  private java.util.Vector     abstractButtons;

  /**
   * Liste des boutons connect&eacute;s par DAbstractAction.
   */
  private java.util.Vector     bconnectes;

  /**
   * Liste des actions connect&eacute;es par boutons.
   */
  private java.util.Vector     aconnectes;

  /**
   * Active la gestion de session d'&eacute;dition (sauvegarde et restauration des valeurs).
   * @param value true si la session est g&eacute;r&eacute;e
   */
  public void setSessionManaged(boolean value)
  {
    sessionManaged = value;
  }

  /** Remplacement des actions dans la mise en oeuvre.
   * @param actionList Table des actions
   */
  public void setActionList(Action[] actionList) 
  {
    // The table is created once and sized for the given actions plus the two editor actions; later
    // calls add to or replace entries.
    if (actions == null) 
    {
      int size = 2;
      if (actionList != null) 
      {
        size += actionList.length;
      }
      actions = new java.util.Hashtable(size);
    }
    if (actionList != null) 
    {
      String nom;
      for (int i = 0; i < actionList.length; i++) 
      {
        // Key is PROP_NAME if set, otherwise the class name with '$' turned to '.', matching a
        // button's actionCommand written with dots for nested classes.
        nom = (String)actionList[i].getValue(PROP_NAME);
        if (nom == null) 
        {
          nom = actionList[i].getClass().getName();
          nom = nom.replace('$', '.');
        }
        actions.put(nom, actionList[i]);
      }
    }
    // The Annuler and Valider actions are always registered, even with a null list.
    String nom = EditorAnnuler.class.getName();
    nom = nom.replace('$', '.');
    actions.put(nom, editorAnnuler);

    nom = EditorValider.class.getName();
    nom = nom.replace('$', '.');
    actions.put(nom, editorValider);
  }

  /**
   * Activation du pilotage en deux &eacute;tapes :
   * <ol>
   * <li>recherche des composants et connexion des champs &eacute;ditables par Infobus</li>
   * <li>activation des connexions infobus programm&eacute;es</li>
   * </ol>
   * @param infoBusName Nom de l'Infobus
   * @param baseItemName nom de base des items Infobus.
   */
  public void plugAll(String infoBusName, String baseItemName) throws AppliError 
  {
    try
    {
      // An Infobus consumer is only needed when viewers were found by visit.
      if (ibDataItemViewers != null)
      {
        if (dataConsumer == null) 
        {
          dataConsumer = new IbDataConsumer();
        }
        dataConsumer.setInfoBusName(infoBusName);
      }
    }
    catch(InfoBusMembershipException e)
    {
      throw new AppliError(e);
    }
    doStart(baseItemName);
  }
  

  /**
   * Activation du pilotage en deux &eacute;tapes :
   * <ol>
   * <li>recherche des composants et connexion des champs &eacute;ditables par Infobus</li>
   * <li>activation des connexions infobus programm&eacute;es</li>
   * </ol>
   * @param root Component racine 
   * @param baseItemName nom de base des items Infobus.
   */
  public void plugAll(Component root, String baseItemName) throws AppliError 
  {
    if (ibDataItemViewers != null)
    {
      if (dataConsumer == null) 
      {
        dataConsumer = new IbDataConsumer();
      }
      dataConsumer.setRootComponent(root);
    }
    doStart(baseItemName);
  }

  /**
   * @param baseItemName nom de base des items Infobus.
   */
  private void doStart(String baseItemName) throws AppliError 
  {
    // First pass runs before the consumer starts, second pass after buttons are connected.
    if (pluggables != null) 
    {
      for (java.util.Enumeration e = pluggables.elements() ; e.hasMoreElements() ;) 
      {
        IbPluggable ip = (IbPluggable)e.nextElement();
        ip.plug(baseItemName, false);
      }
    }
    if (ibDataItemViewers != null)
    {
      if (dataConsumer == null) 
      {
        dataConsumer = new IbDataConsumer();
      }

      IbDataItemViewer ib;

      for (java.util.Enumeration e = ibDataItemViewers.elements() ; e.hasMoreElements() ;) 
      {
        ib = (IbDataItemViewer)e.nextElement();
        dataConsumer.addDataItemConsumer(ib.getDataItemName(), ib.createIbDataItemConsummer());
      }
      dataConsumer.setBaseItemName(baseItemName);
      dataConsumer.start();

      // The saved values are the restore point for Annuler; they are taken after start so they
      // hold the values just loaded.
      if (sessionManaged)
      {
        dataConsumer.saveItemValues();
      }

      // Changes to "itemValuesChanged" enable or disable Annuler and Valider through
      // propertyChange.
      dataConsumer.addPropertyChangeListener("itemValuesChanged", this);
    }
    if (abstractButtons != null && actions != null) 
    {
      for (java.util.Enumeration e = abstractButtons.elements() ; e.hasMoreElements() ;) 
      {
        AbstractButton bouton = (AbstractButton)e.nextElement();
        String actionCommand = bouton.getActionCommand();
        if (actionCommand != null)
        {
          Object action = actions.get(actionCommand);
          // Only DAbstractAction instances are connected; other matches are ignored.
          if (action != null && action instanceof DAbstractAction) 
          {
            ((DAbstractAction)action).plug(bouton);

            // bconnectes and aconnectes are parallel lists: index i holds a button and the action
            // plugged to it.
            if (bconnectes == null) 
            {
              int size = abstractButtons.size();
              bconnectes = new java.util.Vector(size);
              aconnectes = new java.util.Vector(size);
            }
            bconnectes.add(bouton);
            aconnectes.add(action);
          }
        }
      }
    }
    if (pluggables != null) 
    {
      for (java.util.Enumeration e = pluggables.elements() ; e.hasMoreElements() ;) 
      {
        IbPluggable ip = (IbPluggable)e.nextElement();
        ip.plug(baseItemName, true);
      }
    }
  }

  /**
   * D&eacute;connexion de tous les composants connect&eacute;s par plugAll.
   */
  public void unplugAll() 
  {
    // Teardown mirrors doStart: pluggables first with false, consumer, buttons, then pluggables
    // with true.
    if (pluggables != null) 
    {
      for (java.util.Enumeration e = pluggables.elements() ; e.hasMoreElements() ;) 
      {
        IbPluggable ip = (IbPluggable)e.nextElement();
        ip.unplug(false);
      }
    }
    if (dataConsumer != null) 
    {
      if (sessionManaged)
      {
        dataConsumer.releaseItemValues();
      }
      
      dataConsumer.stop();

      dataConsumer.removePropertyChangeListener("itemValuesChanged", this);
      dataConsumer.removeDataItemConsumer();
      // Dropped so a later plugAll builds a new consumer.
      dataConsumer = null;
    }
    if (bconnectes != null) 
    {
      int i = 0;
      for (java.util.Enumeration e = bconnectes.elements() ; e.hasMoreElements() ;) 
      {
        AbstractButton bouton = (AbstractButton)e.nextElement();
        DAbstractAction action = (DAbstractAction)aconnectes.get(i++);
        action.unplug(bouton);
      }
      bconnectes.clear();
      bconnectes = null;
      aconnectes.clear();
      aconnectes = null;
    }

    // With no consumer left, the editing actions must not be usable.
    editorAnnuler.setEnabled(false);
    editorValider.setEnabled(false);

    if (pluggables != null) 
    {
      for (java.util.Enumeration e = pluggables.elements() ; e.hasMoreElements() ;) 
      {
        IbPluggable ip = (IbPluggable)e.nextElement();
        ip.unplug(true);
      }
    }
  }

  /**
   * Les valeurs des items ont-elles &eacute;t&eacute; modifi&eacute;es ?
   */
  public boolean      isItemValuesChanged() 
  {
    if (dataConsumer != null)
    {
      return dataConsumer.isItemValuesChanged();
    }
    return false;
  }

  /**
   * Action Annuler.
   */
  protected static class EditorAnnuler extends DAbstractAction 
  {
    final IbSwingPlugger owner;
    EditorAnnuler(IbSwingPlugger plugger) 
    {
      super(res.getString("Annuler"));
      owner = plugger;
      setEnabled(false);
    }
    protected void doActionPerformed(ActionEvent e) 
    {
      // Only reachable while enabled, which is only after the consumer is running.
      owner.dataConsumer.restoreItemValues();
    }
  }

  /**
   * Action Valider.
   */
  protected static class EditorValider extends DAbstractAction 
  {
    final IbSwingPlugger owner;
    EditorValider(IbSwingPlugger plugger) 
    {
      super(res.getString("Valider"));
      owner = plugger;
      setEnabled(false);
    }
    protected void doActionPerformed(ActionEvent e) 
    {
      owner.dataConsumer.saveItemValues();
    }
  }

  public void propertyChange(PropertyChangeEvent evt) 
  {
    // The new value must be a Boolean.
    boolean value = ((Boolean)evt.getNewValue()).booleanValue();
    editorAnnuler.setEnabled(value);
    editorValider.setEnabled(value);
  }


  /**
   * Rencontre d'un viewer logique.
   */
  public void visit(IbDataItemViewer viewer)
  {
    if (Trace.isLogging(Trace.LOGMASK_IB))
    {
      Trace.logIb(new StringBuffer().append("IbSwingPlugger : ").append(viewer.getClass().getName()).
        append(res.getString("dataItem")).append(viewer.getDataItemName()).toString());
    }
    // A viewer without an item name is logged and left out of the connection.
    if (viewer.getDataItemName() == null)
    {
      Trace.logIb(new StringBuffer().append("IbSwingPlugger : ").append(viewer.getClass().getName()).
        append(res.getString("dataItemNameNonDefini")).toString());
      return ;
    }
    if (ibDataItemViewers == null) 
    {
      ibDataItemViewers = new java.util.Vector();
    }
    ibDataItemViewers.add(viewer);
  }

  /**
   * Rencontre d'un bouton.
   */
  public void visit(AbstractButton button)
  {
    if (abstractButtons == null) 
    {
      abstractButtons = new java.util.Vector();
    }
    abstractButtons.add(button);
  }

  /**
   * Rencontre d'un composant IbPluggable.
   */
  public void visit(IbPluggable pluggable)
  {
    if (pluggables == null) 
    {
      pluggables = new java.util.Vector();
    }
    pluggables.addElement(pluggable);
  }
}
