package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * <b>PaletteDataCouleurRendererRangeVetoListener</b> VetoableChangeListener.
 * Cet objet est un VetoableChangeListener et permet de refuser les modifications de proprietes qui
 * ne satisfrait pas a leur domaine de definition.
 * <br><b>nom</b>
 * <br>
 */
public class PaletteDataCouleurRendererRangeVetoListener implements VetoableChangeListener {

 public PaletteDataCouleurRendererRangeVetoListener() {
 }
 
 @Override
 public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {

  String property = evt.getPropertyName();
  boolean inRange = true;
  DataRange range = null;
  // The source is cast without a check, so this listener must only be registered on a
  // PaletteDataCouleurRenderer.
  PaletteDataCouleurRenderer src = (PaletteDataCouleurRenderer)evt.getSource();

  try {
   if (property.equals("nom")) {
    range = src.getNomDataRange();
    // Only "nom" is checked; any other property name leaves inRange true and the change passes.
    inRange = range.isInRange(evt.getNewValue());
   }

  } catch (AppliError ae) {
   // A failure to build the range is reported and not turned into a veto, so the change is
   // allowed.
   ae.processException();
  }

  if(!inRange)
   throw new PropertyVetoException("PaletteDataCouleurRenderer / " + property + " : " + range.getErrMess(), evt);
 }
}
