/*
 * Checks a proposed RectangleColor name against the range the source panel supplies and vetoes the
 * change when the new value is out of range; changes to any other property pass.
 */
package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Verification de la validite des donnees
 */
public class RectangleColorRangeVetoListener implements VetoableChangeListener
{
	public void vetoableChange (PropertyChangeEvent evt)  throws PropertyVetoException
  	{
		String property = evt.getPropertyName ();
		boolean inRange = true;
		DataRange range = null;
		// Works only as a listener of a RectangleColor; any other source throws
		// ClassCastException.
		RectangleColor src = (RectangleColor) evt.getSource ();
		try {
	    	if (property.equals ("nom"))  {
	    		range = src.getNomDataRange ();
	    		inRange = range.isInRange (evt.getNewValue ());
	    	}
		} catch (AppliError ae) {
			// If getNomDataRange throws, the error is reported and inRange stays true, so the
			// change is allowed.
			ae.processException ();
		}
		// range is non-null here, because inRange only becomes false after range has been
		// assigned.
		if (!inRange) throw new PropertyVetoException ("RectangleColor / " + property + " : "
				                                       + range.getErrMess (),
			     					                   evt);
	}
}
