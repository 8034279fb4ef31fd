package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Cette classe PaletteDataCouleurEditeurRangeVetoListener est la classe permettant d'écouter les 
 * propriétés d'un éditeur PaletteDataCouleurEditeur et de rejeter
 * les changements de propriétés hors du domaine de cohérence supportable par ce 
 * composant.
 */
public class PaletteDataCouleurEditeurRangeVetoListener  
implements VetoableChangeListener {
/**
 * Installed by each editor's constructor; evt.getSource() must be a PaletteDataCouleurEditeur or
 * the cast fails.
 */
public void vetoableChange (PropertyChangeEvent evt) throws PropertyVetoException {
    String property = evt.getPropertyName();
    boolean inRange = true;
    DataRange range = null;
	PaletteDataCouleurEditeur src = (PaletteDataCouleurEditeur) evt.getSource();
    try {
 		// Only "nom" is checked; any other property passes with inRange true.
 		if (property.equals("nom")) {
   			range = src.getNomDataRange();
   			inRange = range.isInRange(evt.getNewValue());
    	} 
     } catch (AppliError ae) {
 		// If the range cannot be obtained, the error is reported and the change is allowed.
 		ae.processException();
	  }
  	if (!inRange) {
   		// range is non-null here because inRange can only turn false after range was set.
   		throw new PropertyVetoException("PaletteDataCouleurEditeur / " + property + " : "+ range.getErrMess(), evt);
  	}
 }
}
