package fr.ralbetor.ibswing;

import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemViewer;
import fr.ralbetor.infobus.consumers.UaJComboBoxConsumer;
import fr.ralbetor.javax.units.viewers.UnitAliasComboBoxRenderer;

import java.awt.Dimension;

/**
 * Cette classe est la sous classe de <I>IbJComboBox</I><BR>
 * Ce composant affiche des alias d'unité dans la comboBox.
 * Par un appel à la méthode setUnitGroup, on définit à quel groupe
 * d'unité correspond la comboBox.
 * <br>Des consumers peuvent lui être liés via addLinkedConsumer.
 */
public class IbUaJComboBox extends IbJComboBox {

 /** Définit le groupe d'unité géré par le IbUaJComboBox */	
 private  String unitGroup;
 
 /**
 * Taille préférée du composant, calculée une seule fois
 */
 private  Dimension preferredSize;
    
 /** Instancie un <I>IbUaJComboBox</I>
  */
 public IbUaJComboBox() {
  super();
  setRenderer(new UnitAliasComboBoxRenderer());
 } 

 /**
  * Retourne la taille du composant, élargie d'au moins 10% par rapport
  * à la taille préférée par défaut
  * @return la taille du composant*/
 
 public Dimension getPreferredSize() {
 
  // The size is computed once and cached, so later font or content changes are not reflected.
  if (preferredSize != null)
   return preferredSize;
 
  // Sinon determiner en fonction de la largeur du combo
  preferredSize = super.getPreferredSize();
  if (preferredSize != null) {
   double width = preferredSize.getWidth();
   // At least 1 pixel is added; a 150-wide combo grows to 165, a 5-wide one to 6.
   double delta = Math.max(width*0.1, 1);
   preferredSize.setSize(width + delta, preferredSize.getHeight());
  }
  
  return preferredSize;
 }
 
 /** 
  * Retourne le consumer lie à ce widget. L'objet relie le dataItem et se
  * comporte également comme un modèle de donnees.
  * @return le modele de donnée
  */
 public DataItemConsumer[] getDataItemConsumers() {
  // Created lazily with the current unit group; setUnitGroup forwards later changes.
  if (dataItemConsumer == null) {
   UaJComboBoxConsumer ua = new UaJComboBoxConsumer(this, dataItemName);
   ua.setUnitGroup(unitGroup);
   this.dataItemConsumer = ua;
  }
  
  return new DataItemConsumer[] {dataItemConsumer};
 }
        
 /** Injecte le groupe d'unité
  * @param unitGroup nom du groupe d'unité
  * @see UaJComboBoxConsumer#setUnitGroup
  */
 public void setUnitGroup(String unitGroup) {
  this.unitGroup = unitGroup;
  if (dataItemConsumer != null)
   ((UaJComboBoxConsumer)dataItemConsumer).setUnitGroup(unitGroup); 
 }	    
 
 /** Retourne le nom du groupe d'unité
  * @return le nom du groupe d'unité
  * @see UaJComboBoxConsumer#getUnitGroup
  */
 public String getUnitGroup() { 
  return this.unitGroup; 
 }
 
 /** Permermet d'ajouter les consumers d'un viewer
  * @param v viewer dont les consumers sont liés
  */
 public void addLinkedConsumer (MutableDataItemViewer v) {
  addLinkedConsumer(v.getDataItemConsumers());
 }
 
 /** Permermet d'ajouter un consumer lié
  * @param v consumer à lier
  * @see UaJComboBoxConsumer#addViewer
  */
 public void addLinkedConsumer (MutableDataItemConsumer v) {
  // Linking forces creation of the consumer so viewers are never lost before it exists.
  if (dataItemConsumer == null)
   getDataItemConsumers();
  ((UaJComboBoxConsumer)dataItemConsumer).addViewer(v);
 }

 /** Permermet d'ajouter une liste de consumers liés
  * @param v consumers à lier
  * @see UaJComboBoxConsumer#addViewer
  */
 public void addLinkedConsumer (DataItemConsumer[] v) {
  if (v != null) {
   for	(int i=0; i< v.length; i++)
    if (v[i] instanceof MutableDataItemConsumer)
     addLinkedConsumer((MutableDataItemConsumer)v[i]);
  }
 }

 /** Permermet de retirer un consumer lié
  * IL faut que l'utilisateur stocke les références pour pourvoir les resortir
  * @see UaJComboBoxConsumer#removeViewer
  */
 public void removeLinkedConsumer(MutableDataItemConsumer v) {
  // Removal before any consumer exists does nothing.
  if (dataItemConsumer != null)
   ((UaJComboBoxConsumer)dataItemConsumer).removeViewer(v);
 }

 /** Permermet de retirer une liste de consumers liés
  * IL faut que l'utilisateur stocke les références  pour pourvoir les resortir
  * @see UaJComboBoxConsumer#removeViewer
  * 
  */
 public void removeLinkedConsumer(DataItemConsumer[] v) {
  if 	(v != null) {
   for (int i=0; i<v.length; i++)
    if (v[i] instanceof MutableDataItemConsumer)
     removeLinkedConsumer((MutableDataItemConsumer)v[i]);
  }
 }

 /** Permermet de retirer les consumers liés d'un viewer
  * IL faut que l'utilisateur stocke les références  pour pourvoir les resortir
  * @see UaJComboBoxConsumer#removeViewer
  */
 public void removeLinkedConsumer(MutableDataItemViewer v) {
  removeLinkedConsumer(v.getDataItemConsumers());
 }

 /** Si on veut que la comboBox signale tout changement de groupe.
  * 
  * @param b
  * @see UaJComboBoxConsumer#setFollowGroup
  */
 public void setFollowGroup(boolean b) {
  // Setting the flag creates the consumer if needed, whereas the getter reports false until one
  // exists.
  if (dataItemConsumer == null) this.getDataItemConsumers();
  ((UaJComboBoxConsumer)dataItemConsumer).setFollowGroup(b);
 }

 /** Retourne si le consumer suit les changements de groupe
  */
 public boolean getFollowGroup() {
  if (dataItemConsumer !=null) return ((UaJComboBoxConsumer)dataItemConsumer).getFollowGroup();
  else return false;
 }

}
