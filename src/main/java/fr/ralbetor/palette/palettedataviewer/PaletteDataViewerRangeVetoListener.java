package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

 /**
  * classe s'assurant que les valeurs positionnees n'ont pas de valeurs comprises dans un type non autorise
  */

public class PaletteDataViewerRangeVetoListener implements VetoableChangeListener {
 /**
  * teste les unvetabledValueRange lors du changement de valeur
  * @Param 	evt
  */
  public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    // The source is cast without a check, so this listener must only be registered on a
    // PaletteDataViewer.
    String property = evt.getPropertyName();
    boolean inrg = true;
    DataRange range = null;
    PaletteDataViewer src = (PaletteDataViewer)evt.getSource();
 try {
    if (property.equals("nom")) {
        range = src.getNomDataRange();
        inrg = range.isInRange(evt.getNewValue());
    }
 } catch (AppliError ae) { ae.processException(); }
    // Only "nom" is checked; if getting the range fails, the error is reported and the change goes
    // through.
    if (! inrg ) {
        throw new PropertyVetoException("PaletteDataViewer / " + property + " : "+range.getErrMess(), evt);
    }
  }
}
