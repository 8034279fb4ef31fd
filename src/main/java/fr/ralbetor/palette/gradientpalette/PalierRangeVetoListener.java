package fr.ralbetor.palette.gradientpalette;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.DataRangePropertyVetoException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**	Vetoable Listener for checking if  the requested data is in  the Range
* for Palier
 *	<details>
 *	<summary>Voir/cacher la description initiale du DTD pour le fichier  xml correspondant</summary>
 *	
 *		<gradientpalette>
 *			<!--elementDeclSonElement=~palier~-->
 *			<!--AttlistDeclNomElement=~palier~-->
 *			<palier width="d~]0. inf[" color="o~Color"/>
 *			<!--desEquivlistPartic_prem=~false~-->
 *		</gradientpalette>
 *	
 *	</details>
 */

public class PalierRangeVetoListener
	implements VetoableChangeListener
{
	/**
	 * Test the new data value for Palier ranges
	 * in case raising a DataRangePropertyVetoException exception
	 */
	public void vetoableChange(PropertyChangeEvent evt) 
	throws 
		PropertyVetoException
	{
		String property = evt.getPropertyName();
		// Starts true so that any property other than width, and a range lookup that fails with
		// AppliError, lets the change through.
		boolean inRange = true;
		DataRange range = null;
		// Assumes the event comes from a Palier; registered on any other source the cast throws
		// ClassCastException.
		Palier src = (Palier) evt.getSource();
		try {
			if (property.equals("width")) {
				range =   src.getWidthDataRange();
			 inRange = range.isInRange(evt.getNewValue()); 
			 								}
		}
		catch(AppliError ae){
			ae.processException();
		}
		if (!inRange)
			throw new DataRangePropertyVetoException("Palier"+" / "+property
										+" : "+range.getErrMess(),evt,range,"null");
	}
}
