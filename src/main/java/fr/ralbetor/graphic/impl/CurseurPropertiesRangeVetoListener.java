/*
 * Vetoes a change to one of the four bounded CurseurProperties properties when the range from the
 * source's matching get...DataRange method refuses the new value. Other property names pass
 * unchecked.
 */
package fr.ralbetor.graphic.impl;

public class CurseurPropertiesRangeVetoListener implements java.beans.VetoableChangeListener {

	public void vetoableChange(java.beans.PropertyChangeEvent evt) throws java.beans.PropertyVetoException {
		String property = evt.getPropertyName();

		boolean inRange = true;
		fr.ralbetor.units.DataRange range = null;

		CurseurProperties src = (CurseurProperties )evt.getSource();
		try {
			if (property.equals("styleTrait")) {
				range = src.getStyleTraitDataRange();
				inRange = range.isInRange(evt.getNewValue());
			} else if (property.equals("sizeFontDynamique")) {
				range = src.getSizeFontDynamiqueDataRange();
				inRange = range.isInRange(evt.getNewValue());
			} else if (property.equals("epaisseurTrait")) {
				range = src.getEpaisseurTraitDataRange();
				inRange = range.isInRange(evt.getNewValue());
			} else if (property.equals("sizeFontStatique")) {
				range = src.getSizeFontStatiqueDataRange();
				inRange = range.isInRange(evt.getNewValue());
			}
		} catch (fr.ralbetor.application.errtrace.AppliError ae) {
			// An AppliError from a range getter is only reported. inRange stays true and the
			// change is accepted.
			ae.processException();
		}

		if (!inRange) {
			// range is non-null here because inRange only turns false inside a branch that set it.
			throw new fr.ralbetor.units.DataRangePropertyVetoException("CurseurProperties / " + property + " : " + range.getErrMess(), evt, range, "fr.ralbetor.graphic.implextend.CurseurPropertiesEx");
		}
	}

}
