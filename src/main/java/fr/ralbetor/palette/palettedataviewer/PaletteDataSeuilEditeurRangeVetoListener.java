package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * <b>PaletteDataSeuilEditeurRangeVetoListener</b> VetoableChangeListener.
 * Cet objet est un VetoableChangeListener et permet de refuser les modifications de proprietes qui
 * ne satisfrait pas a leur domaine de definition.
 * <br><b>nom</b>
 * <br><i>PathName</i> DataRange : STRING 25
 * <br>
 */
public class PaletteDataSeuilEditeurRangeVetoListener implements VetoableChangeListener {

 public PaletteDataSeuilEditeurRangeVetoListener() {
 }
 
 @Override
 public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {

  String property = evt.getPropertyName();
  boolean inRange = true;
  DataRange range = null;
  // The source is cast without a check, so this listener must only be registered on a
  // PaletteDataSeuilEditeur.
  PaletteDataSeuilEditeur src = (PaletteDataSeuilEditeur)evt.getSource();

  try {
   if (property.equals("nom")) {
    range = src.getNomDataRange();
    // Only "nom" is checked against the range; any other property name leaves inRange true.
    inRange = range.isInRange(evt.getNewValue());
   }

  } catch (AppliError ae) {
   // If building the range fails the error is reported and the change is not vetoed.
   ae.processException();
  }

  if(!inRange)
   throw new PropertyVetoException("PaletteDataSeuilEditeur / " + property + " : " + range.getErrMess(), evt);
 }
}
