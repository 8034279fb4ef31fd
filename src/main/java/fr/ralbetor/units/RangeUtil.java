/*
 * Checks a proposed property value against a DataRange and vetoes the change with a
 * PropertyVetoException when it falls outside. checkNewValue does the test, and buildVetoMessage
 * writes the text naming the bounds; only DoubleRange is handled.
 */
package fr.ralbetor.units;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * classe utilitaire pour la gestion des intervalles.
 *
 */
public class RangeUtil
{

/**
 * verifie que la nouvelle valeur dans la <code>PropertyChangeEvent</code> est conforme
 * aux specification indiques par l'intervalle
 *
 */
public static void checkNewValue(DataRange dataRange,PropertyChangeEvent evt)
	throws PropertyVetoException
{
	// Any other DataRange subclass, such as the integer, float or string ranges, ends in
	// UnsupportedOperationException.
	if (dataRange instanceof DoubleRange)
	{
		DoubleRange range = (DoubleRange) dataRange;
		if (evt.getNewValue() instanceof Double)
		{
			double newValue = ((Double)evt.getNewValue()).doubleValue();
			// Bounds are inclusive: with a range of [0, 10], 10.0 passes and 10.5 is vetoed.
			if (newValue < range.getMin() || newValue > range.getMax())
			 throw new PropertyVetoException(buildVetoMessage(range),evt);
		}
		else if (evt.getNewValue() instanceof double[])
		{
			double[] newValue = (double[])evt.getNewValue();
			// Each element is checked, and the first out-of-range one vetoes the whole array; an
			// empty array passes.
			for (int i=0;i<newValue.length;i++)
			{
			 if
			 	(
					newValue[i] < range.getMin() ||
					newValue[i] > range.getMax()
				)
			 throw new PropertyVetoException(buildVetoMessage(range),evt);
			}
		}
		else
			throw new UnsupportedOperationException
				(
					"nouveau type propriété à traiter : "+
					evt.getNewValue().getClass().getName()
				);
	}
	else
		throw new UnsupportedOperationException
			(
				"nouveau type dérivée de DataRange à traiter : "+
				dataRange.getClass().getName()
			);
}

private static String buildVetoMessage(DataRange dataRange)
{
	StringBuffer message = new StringBuffer
		(
			"La valeur doit être dans l'intervalle ["	
		);
	// For a range of [0.0, 10.0] this yields "La valeur doit être dans l'intervalle [0.0, 10.0]".
	if (dataRange instanceof DoubleRange)
	{
		DoubleRange range = (DoubleRange) dataRange;
		message.append(Double.toString(range.getMin()));
		message.append(", ");
		message.append(Double.toString(range.getMax()));
		message.append("]");
	};
	return message.toString();
}
}
