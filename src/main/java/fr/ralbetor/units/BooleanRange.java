/*
 * Range over booleans, stored as Integer 1 for true and 0 for false and read by setComparableRange
 * from texts such as "[true]" or "[false true]". Boolean arguments are mapped to the same integers
 * before the inherited comparisons run. toString turns the integer bounds back into boolean words.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;

@SuppressWarnings("serial")
public class BooleanRange extends DataRange {
  public BooleanRange(String rangeStr) throws AppliError {
    super(rangeStr);
  }
  
  public BooleanRange(boolean b) throws AppliError {
    // Example: true builds the single-value range "[true]".
    this(b ? TRUE_RANGE : FALSE_RANGE);
  }
  
  public void setRange(String rangeStr) throws AppliError {
    setComparableRange(rangeStr);
  }
  
  protected Comparable StringToComparable(String val) throws Exception {
    // Boolean's string constructor gives true only for "true" in any case, so any other bound text
    // becomes 0.
    Boolean b = new Boolean(val);
    return (b.booleanValue() ? (Comparable) new Integer(1) : (Comparable) new Integer(0));
  }
  
  public boolean isInRange(Boolean b) {
    // Example: "[false true]" holds 0 to 1 with both ends included, so Boolean.TRUE maps to 1 and
    // is in range.
    return super.isInRange(new Integer(b.booleanValue() ? 1 : 0));
  }
  
  public boolean isMax(Boolean b) {
    return super.isMax(new Integer(b.booleanValue() ? 1 : 0));
  }
  
  public boolean isMin(Boolean b) {
    return super.isMin(new Integer(b.booleanValue() ? 1 : 0));
  }
  
  public boolean isInRange(Object o) {
    if (o == null) return false;
    if (o instanceof Boolean) return isInRange((Boolean) o);
    return super.isInRange(o);
  }
  
  public boolean isMax(Object o) {
    // Other values fall to the inherited comparison against the Integer bound.
    if (o instanceof Boolean) return isMax((Boolean) o);
    else return (super.isMax(o));
  }
  
  public boolean isMin(Object o) {
    if (o instanceof Boolean) return isMin((Boolean) o);
    else return (super.isMin(o));
  }
  
  public boolean getMin() {
    // Any non-zero stored bound reads as true.
    return (((Integer) vMin).intValue() != 0);
  }
  
  public boolean getMax() {
    return (((Integer) vMax).intValue() != 0);
  }
  
  public static final String TRUE_RANGE = "[true]";
  
  public static final String FALSE_RANGE = "[false]";
  
  public String toString() {
    String s = super.toString();
    // Asks the range which values it allows, so "[0 1]" prints as
    // "[false true]".
    boolean allowsFalse = isInRange(Boolean.FALSE);
    boolean allowsTrue = isInRange(Boolean.TRUE);
    // With "]false true[", the open interval between 0 and 1 holds neither integer, so it ends in
    // the last branch.
    if (allowsFalse && allowsTrue) s = "[false true]";
    else if (allowsFalse) s = FALSE_RANGE;
    else if (allowsTrue) s = TRUE_RANGE;
    else s = "]false true[";
    return s;
  }
  
}
