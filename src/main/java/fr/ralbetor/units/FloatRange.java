/*
 * Range of Float values whose bound text becomes Float objects, read back as plain floats by
 * getMin and getMax.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * gere les intervalles de float
 *
 */
public class FloatRange extends DataRange
{

public FloatRange(String rangeStr) throws AppliError
{
	super(rangeStr);
}

public void setRange(String rangeStr) throws AppliError
{
 setComparableRange(rangeStr);
}

/**
 * Any-case "Infinity" or "+Infinity" gives positive float infinity and "-Infinity" gives the
 * negative one; other text is parsed by the Float constructor, which throws NumberFormatException
 * on text that is not a number.
 */
protected Comparable StringToComparable(String val) throws Exception
{
	// traitement des parties reelles de l'intervalle
	if (val.equalsIgnoreCase("Infinity")||val.equalsIgnoreCase("+Infinity"))
		return new Float(Float.POSITIVE_INFINITY);
	else if (val.equalsIgnoreCase("-Infinity"))
		return new Float(Float.NEGATIVE_INFINITY);
	else
		return new Float(val);
}

public float getMin()
{
	return ((Float)vMin).floatValue();
}

public float getMax()
{
	return ((Float)vMax).floatValue();
}
}
