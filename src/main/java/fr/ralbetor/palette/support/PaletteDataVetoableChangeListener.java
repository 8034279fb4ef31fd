/*
 * Vetoes a change of the "plages" property unless the new ranges' upper thresholds strictly
 * increase. Other properties, a null array, or fewer than two ranges pass. With maxima 0, 10, 10
 * the check fails at index 2, and the veto message names that index. The event source is cast to
 * PaletteData whatever the property.
 */
package fr.ralbetor.palette.support;

import fr.ralbetor.palette.gradientpalette.Plage;
import fr.ralbetor.palette.palettedata.PaletteData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public class PaletteDataVetoableChangeListener implements VetoableChangeListener {


  public PaletteDataVetoableChangeListener() {}



  public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
     String property = evt.getPropertyName();
     PaletteData src = (PaletteData)evt.getSource();
     if (property.equals("plages")) {
      Plage p[] = (Plage[])evt.getNewValue();
      if (p==null) return;
      if (p.length<2)
        // pas de plage à contrôler
        return;
      for (int i=1;i<p.length;i++)
        if (!(p[i].getSeuilMax() > p[i-1].getSeuilMax()))
          // on va générer une exception 
          throw new PropertyVetoException("les seuils doivent être strictement croissants, pb pour la plage d'indice "+i,evt);;
     }
  }
}
