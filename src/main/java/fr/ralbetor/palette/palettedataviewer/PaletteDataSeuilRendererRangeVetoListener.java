package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

 /**
  * classe s'assurant que les valeurs positionnees n'ont pas de valeurs comprises dans un type non autorise
  */

public class PaletteDataSeuilRendererRangeVetoListener implements VetoableChangeListener {
 /**
  * teste les unvetabledValueRange lors du changement de valeur
  * @Param 	evt
  */
  public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    // The source is cast without a check, so this listener must only be registered on a
    // PaletteDataSeuilRenderer.
    String property = evt.getPropertyName();
    boolean inrg = true;
    DataRange range = null;
    PaletteDataSeuilRenderer src = (PaletteDataSeuilRenderer)evt.getSource();
 try {
    if (property.equals("nom")) {
        range = src.getNomDataRange();
        inrg = range.isInRange(evt.getNewValue());
    }
 } catch (AppliError ae) { ae.processException(); }
    // If getting the range fails, inrg stays true and the change is allowed after the error is
    // reported.
    if (! inrg ) {
        throw new PropertyVetoException("PaletteDataSeuilRenderer / " + property + " : "+range.getErrMess(), evt);
    }
  }
}
