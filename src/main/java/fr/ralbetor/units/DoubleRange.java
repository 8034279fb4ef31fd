/*
 * Interval of Double values read by setComparableRange. "Infinity", "+Infinity" and "-Infinity" in
 * any case give infinite bounds, so "[0 Infinity[" accepts every finite value from 0 upward.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

@SuppressWarnings("serial")
public class DoubleRange extends DataRange {
  public DoubleRange(String rangeStr) throws AppliError {
    super(rangeStr);
  }
  
  public void setRange(String rangeStr) throws AppliError {
    setComparableRange(rangeStr);
  }
  
  protected Comparable StringToComparable(String val) throws Exception {
    if (val.equalsIgnoreCase("Infinity") || val.equalsIgnoreCase("+Infinity")) {
      return new Double(Double.POSITIVE_INFINITY);
    } else if (val.equalsIgnoreCase("-Infinity")) {
      return new Double(Double.NEGATIVE_INFINITY);
    } else {
      // Other text goes through Double's parser; a bad number throws NumberFormatException, which
      // the caller reports as AppliError.
      return new Double(val);
    }
  }
  
  public double getMin() {
    // Casts the stored bound, a Double produced by StringToComparable.
    return ((Double) vMin).doubleValue();
  }
  
  public double getMax() {
    return ((Double) vMax).doubleValue();
  }
}
