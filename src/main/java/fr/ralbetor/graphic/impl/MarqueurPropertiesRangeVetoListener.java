/*
 * Vetoes a change to a range-checked MarqueurProperties setting when the new value falls outside
 * the DataRange the source object returns for that property. Other property names, typeMarqueur
 * among them, pass unchecked.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.DataRangePropertyVetoException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public class MarqueurPropertiesRangeVetoListener implements VetoableChangeListener {
	
	public MarqueurPropertiesRangeVetoListener() {
	}
	
	public void vetoableChange( PropertyChangeEvent evt ) throws PropertyVetoException {
		String property = evt.getPropertyName();
		boolean inRange = true ;
		DataRange range = null ;
		// The event source must be a MarqueurProperties, or this cast throws.
		MarqueurProperties src = (MarqueurProperties) evt.getSource();
		try {
			if ( property.equals("styleTrait") ) {
				range = src.getStyleTraitDataRange();
				inRange = range.isInRange(evt.getNewValue());
			} else
			if ( property.equals("sizeFontDynamique") ) {
				range = src.getSizeFontDynamiqueDataRange();
				inRange = range.isInRange(evt.getNewValue());
			} else
			if ( property.equals("epaisseurTrait") ) {
				range = src.getEpaisseurTraitDataRange();
				inRange = range.isInRange(evt.getNewValue());
			} else
			if ( property.equals("sizeFontStatique") ) {
				range = src.getSizeFontStatiqueDataRange();
				inRange = range.isInRange(evt.getNewValue());
			}
		} catch ( AppliError ae ) {
			ae.processException();
		}
		
		if ( !inRange ) {
			// throw veto exception with error message
			throw new DataRangePropertyVetoException("MarqueurProperties / "+property+" : "+range.getErrMess(),evt,range,"fr.ralbetor.graphic.implextend.MarqueurPropertiesEx");
		}
		
		return;
	}
}
