/*
 * Range declared over Character bounds, but every construction ends in AppliError. The bracket
 * parser either fails on its own or calls the value conversion, which always throws.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

/**
 * Attention : ne gère pas vraiment les caractères, la conversion depuis une chaîne n'est pas implémentée.
 */
@SuppressWarnings("serial")
public class CharacterRange extends DataRange {
  
  public CharacterRange(String rangeStr) throws AppliError {
    super(rangeStr);
  }
  
  public void setRange(String rangeStr) throws AppliError {
    setComparableRange(rangeStr);
  }
  
  static DresourceBundle res = DresourceBundle.getBundle(CharacterRange.class);
  
  protected Comparable StringToComparable(String val) throws Exception {
    // setComparableRange catches this and throws its generic range-definition error in its place.
    throw new AppliError(res.getString("CharacterRangeNonImple"));
  }
  
  public char getMin() {
    // Casts the stored bound to Character.
    return ((Character) vMin).charValue();
  }
  
  public char getMax() {
    return ((Character) vMax).charValue();
  }
}
