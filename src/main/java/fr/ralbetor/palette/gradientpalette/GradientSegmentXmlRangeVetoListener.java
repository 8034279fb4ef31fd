/*
 * Vetoes changes to seuil1 or seuil2 on a GradientSegmentXml when the new value falls outside the
 * range returned by that segment's getSeuil1DataRange or getSeuil2DataRange. Changes to any other
 * property pass through.
 */
package fr.ralbetor.palette.gradientpalette;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.DataRangePropertyVetoException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Refuse les valeurs de seuil hors de leur plage autorisée
 */

public class GradientSegmentXmlRangeVetoListener implements VetoableChangeListener {

    public GradientSegmentXmlRangeVetoListener() {
    }

    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        String property = evt.getPropertyName();
        DataRange range = null;
        boolean inRange = true;
        // The event source is cast without a check, so this listener only fits GradientSegmentXml
        // instances.
        GradientSegmentXml src = (GradientSegmentXml) evt.getSource();
        try {
            if (property.equals("seuil2")) {
                range = src.getSeuil2DataRange();
                inRange = range.isInRange(evt.getNewValue());
            } else if (property.equals("seuil1")) {
                range = src.getSeuil1DataRange();
                inRange = range.isInRange(evt.getNewValue());
            }
        } catch (AppliError ae) {
            // If the range lookup throws, the error is processed and inRange stays true, so the
            // change is accepted.
            ae.processException();
        }
        if (! inRange) {
            // The exception carries the range, with its error message, and the event.
            throw new DataRangePropertyVetoException(
                    "GradientSegmentXml / " + property + " : " + range.getErrMess(),
                    evt,
                    range,
                    "fr.ralbetor.palette.gradientpaletteextend.GradientSegmentXmlEx");
        }
    }
}
