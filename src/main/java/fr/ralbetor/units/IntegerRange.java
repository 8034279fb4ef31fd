/*
 * Range of Integer values whose bound text becomes Integer objects, read back as ints by getMin
 * and getMax.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * gere les intervalles d'entiers
 *
 */
public class IntegerRange extends DataRange
{

public IntegerRange(String rangeStr) throws AppliError
{
	super(rangeStr);
}

public void setRange(String rangeStr) throws AppliError
{
 setComparableRange(rangeStr);
}

/**
 * The infinities are clamped to Integer.MAX_VALUE and Integer.MIN_VALUE, so "Infinity" and
 * "2147483647" give the same bound; text such as "3.5" makes the Integer constructor throw
 * NumberFormatException.
 */
protected Comparable StringToComparable(String val) throws Exception
{
	// traitement des entiers de l'intervalle
	if (val.equalsIgnoreCase("Infinity")||val.equalsIgnoreCase("+Infinity"))
		return new Integer(Integer.MAX_VALUE);
	else if (val.equalsIgnoreCase("-Infinity"))
		return new Integer(Integer.MIN_VALUE);
	else
		return new Integer(val);
}

public int getMin()
{
	return ((Integer)vMin).intValue();
}

public int getMax()
{
	return ((Integer)vMax).intValue();
}
}
