/*
 * Checks a proposed SeuilLabel name against the range the source label supplies and vetoes an
 * out-of-range value; changes to any other property pass unchecked.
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
public class SeuilLabelRangeVetoListener implements VetoableChangeListener
{
	public void vetoableChange (PropertyChangeEvent evt)  throws PropertyVetoException
  	{
		String property = evt.getPropertyName ();
		boolean inRange = true;
		DataRange range = null;
		// Assumes a SeuilLabel source; any other source throws ClassCastException.
		SeuilLabel src = (SeuilLabel) evt.getSource ();
		try {
	    	if (property.equals ("nom"))  {
	    		range = src.getNomDataRange ();
	    		inRange = range.isInRange (evt.getNewValue ());
	    	}
		} catch (AppliError ae) {
			// A failure to get the range is reported and leaves inRange true, so the change is
			// accepted.
			ae.processException ();
		}
		// range is set whenever this branch runs, since only a range check can make inRange false.
		if (!inRange) throw new PropertyVetoException ("SeuilLabel / " + property + " : "
				                                       + range.getErrMess (),
			     					                   evt);
	}
}
