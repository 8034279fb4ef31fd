/*
 * Range of byte values read by setComparableRange. The infinity words map to the byte limits, so
 * "[-Infinity 10]" covers -128 to 10.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

@SuppressWarnings("serial")
public class ByteRange extends DataRange {
  public ByteRange(String rangeStr) throws AppliError {
    super(rangeStr);
  }
  
  public void setRange(String rangeStr) throws AppliError {
    setComparableRange(rangeStr);
  }
  
  protected Comparable StringToComparable(String val) throws Exception {
    if (val.equalsIgnoreCase("Infinity") || val.equalsIgnoreCase("+Infinity")) {
      return new Byte(Byte.MAX_VALUE);
    } else if (val.equalsIgnoreCase("-Infinity")) {
      return new Byte(Byte.MIN_VALUE);
    } else {
      // Text outside -128 to 127, such as "200", throws NumberFormatException, which
      // setComparableRange reports as AppliError.
      return new Byte(val);
    }
  }
  
  public byte getMin() {
    return ((Byte) vMin).byteValue();
  }
  
  public byte getMax() {
    return ((Byte) vMax).byteValue();
  }
}
