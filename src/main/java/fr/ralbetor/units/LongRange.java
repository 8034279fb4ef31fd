/*
 * Range of Long values whose bound text becomes Long objects, read back as longs by getMin and
 * getMax.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

/**
 * gere les intervalles de long
 *
 */
public class LongRange extends DataRange
{

public LongRange(String rangeStr) throws AppliError
{
	super(rangeStr);
}

public void setRange(String rangeStr) throws AppliError
{
 setComparableRange(rangeStr);
}

/**
 * The infinities clamp to Long.MAX_VALUE and Long.MIN_VALUE, the largest finite longs; decimals or
 * numbers beyond the long span make the Long constructor throw NumberFormatException.
 */
protected Comparable StringToComparable(String val) throws Exception
{
	// traitement des long de l'intervalle
	if (val.equalsIgnoreCase("Infinity")||val.equalsIgnoreCase("+Infinity"))
		return new Long(Long.MAX_VALUE);
	else if (val.equalsIgnoreCase("-Infinity"))
		return new Long(Long.MIN_VALUE);
	else
		return new Long(val);
}


public long getMin()
{
	return ((Long)vMin).longValue();
}

public long getMax()
{
	return ((Long)vMax).longValue();
}

}
