/*
 * Size range for one-dimensional arrays, set from the "max" or "min max" text read by
 * setSizeRange. Each check compares an array's length with those bounds. For isInRange and isMax,
 * a null value or a non-array counts as length 0.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

import java.lang.reflect.Array;

@SuppressWarnings("serial")
public class ArrayRange extends DataRange {
  
  public ArrayRange(String rangeStr) throws AppliError {
    super(rangeStr);
  }
  
  public void setRange(String rangeStr) throws AppliError {
    setSizeRange(rangeStr);
  }
  
  public boolean isInRange(Object o) {
    // Only a size range (dim 1) is checked; otherwise the answer is false.
    if (dim != 1) return false;
    int len = 0;
    if (o != null && o.getClass().isArray()) len = Array.getLength(o);
    // Example with "2 10": length 5 is in range, 11 exceeds the maximum, and 1 is below the
    // minimum.
    if (len > size[0]) return false;
    if (sizemin != null && len < sizemin[0]) return false;
    return true;
  }
  
  public boolean isMax(Object o) {
    if (dim != 1) return false;
    int len = 0;
    if (o != null && o.getClass().isArray()) len = Array.getLength(o);
    // True once the length reaches or passes the maximum: with size 10, lengths 10 and 12 both
    // give true.
    if (len < size[0]) return false;
    return true;
  }
  
  public boolean isMin(Object o) {
    if (dim != 1) return false;
    // Unlike the other checks, this needs a non-null array, or it throws; a missing lower bound means 0.
    int len = Array.getLength(o);
    if (len > (sizemin == null ? 0 : sizemin[0])) return false;
    return true;
  }
}
