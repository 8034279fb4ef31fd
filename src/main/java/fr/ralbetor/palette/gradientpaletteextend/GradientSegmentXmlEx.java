package fr.ralbetor.palette.gradientpaletteextend;

import fr.ralbetor.palette.gradientpalette.GradientSegmentXml;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * Keeps the local colour and bound fields, c1c, c2c, start and end, in step with the color1,
 * color2, seuil1 and seuil2 properties.
 */
public class GradientSegmentXmlEx extends GradientSegmentXml {

	public GradientSegmentXmlEx() {
		super();
		// The cached fields are filled from the current property values when the object is built.
		c1c = getColor1();
		c2c = getColor2();
		// The narrowing to float can lose precision, so start and end may differ slightly from
		// seuil1 and seuil2.
		start = (float)getSeuil1();
		end = (float)getSeuil2();
	} // fin constructeur

	/**
	 * Affecte la propriete <code>seuil1</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setSeuil1(double value) throws PropertyVetoException {
		try {
			// setRange wraps a veto in an IllegalArgumentException. It is unwrapped here so
			// callers see a PropertyVetoException.
			setRange((float)value, getRangeEnd());
		}
		catch(IllegalArgumentException ie) {
			if((ie.getCause() instanceof PropertyVetoException)) {
				throw (PropertyVetoException) ie.getCause();
			}
			// Any other argument error is turned into a veto whose old value is the current
			// seuil1.
			throw new PropertyVetoException(ie.getMessage(),
				new PropertyChangeEvent(this, "seuil1", new Double(getSeuil1()),
					new Double(value)));
		}
	}

	/**
	 * Affecte la propriete <code>seuil2</code>. Notifie des changements.
	 * @param value la valeur.
	 */
	public void setSeuil2(double value) throws PropertyVetoException {
		try {
			setRange(getRangeStart(), (float)value);
		}
		catch(IllegalArgumentException ie) {
			if((ie.getCause() instanceof PropertyVetoException)) {
				throw (PropertyVetoException) ie.getCause();
			}
			throw new PropertyVetoException(ie.getMessage(),
				new PropertyChangeEvent(this, "seuil2", new Double(getSeuil2()),
					new Double(value)));
		}
	}

	/**
	 * Affecte la propriete <code>color1</code>.
	 * @param value la valeur.
	 */
	public void setColor1(Color value) {
		super.setColor1(value);
		c1c = value;
		// Recomputes the gradient after the cached colour is changed.
		prepareColors();
	}

	/**
	 * Affecte la propriete <code>color2</code>.
	 * @param value la valeur.
	 */
	public void setColor2(Color value) {
		super.setColor2(value);
		c2c = value;
		prepareColors();
	}

	/**
	 * Affecte les 2 seuils intervalle de couleur.
	 * @param startValue seuil debut de l'intervalle de couleur.
	 * @param endValue seuil fin de l'intervalle de couleur.
	 */
	public void setRange(float startValue, float endValue) {
		// The range is updated before the properties. If the property update is vetoed, the range
		// and seuil1 are put back to their previous values.
		float oldStart = getRangeStart();
		float oldEnd = getRangeEnd();
		double oldSeuil1 = getSeuil1();
		super.setRange(startValue, endValue);
		// Repercute les seuils sur les proprietes ; un veto est
		// transmis dans une IllegalArgumentException
		try {
			super.setSeuil1(startValue);
			// If seuil1 is vetoed, seuil2 is not reached. If seuil2 is vetoed, seuil1 is put back
			// below.
			super.setSeuil2(endValue);
		}
		catch(PropertyVetoException ve) {
			super.setRange(oldStart, oldEnd);
			try {
				super.setSeuil1(oldSeuil1);
			}
			catch(PropertyVetoException ignored) {
				// The previous value is kept as it was before this call.
			}
			// The veto is wrapped so that this method keeps an unchecked signature.
			RuntimeException re = new IllegalArgumentException();
			re.initCause(ve);
			throw re;
		}
	} // fin setRange
}
