/*
 * Range of Short values whose bound text becomes Short objects, read back as shorts by getMin and
 * getMax.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * gere les intervalles de short
 *
 */
public class ShortRange extends DataRange
{

public ShortRange(String rangeStr) throws AppliError
{
	super(rangeStr);
}

public void setRange(String rangeStr) throws AppliError
{
 setComparableRange(rangeStr);
}

/**
 * The infinities clamp to 32767 and -32768; text outside that span, such as "40000", makes the
 * Short constructor throw NumberFormatException.
 */
protected Comparable StringToComparable(String val) throws Exception
{
	// traitement des short de l'intervalle
	if (val.equalsIgnoreCase("Infinity")||val.equalsIgnoreCase("+Infinity"))
		return new Short(Short.MAX_VALUE);
	else if (val.equalsIgnoreCase("-Infinity"))
		return new Short(Short.MIN_VALUE);
	else
		return new Short(val);
}


public short getMin()
{
	return ((Short)vMin).shortValue();
}

public short getMax()
{
	return ((Short)vMax).shortValue();
}
}
