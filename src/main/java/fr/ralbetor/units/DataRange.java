/*
 * Base of allowed-value ranges, in two modes chosen by dim. With dim 1, a size range ("max" or
 * "min max") is read by setSizeRange; with dim 0, an interval of Comparable values is read by
 * setComparableRange from bracket text. Subclasses turn each bound into a value through
 * StringToComparable. The constructor calls the abstract setRange, so the subclass's parsing runs
 * before that subclass's own instance initialisers. Checks, messages, toString and equals all read
 * whatever the last parse set.
 */
package fr.ralbetor.units;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * Permet la gestion de l'intervalle de valeur AUTORISEE pour une donnee, concu pour la gestion des propriete des
 * JavaBeans
 */
@SuppressWarnings("serial")
public abstract class DataRange {
  
  /** Les ressources */
  private static DresourceBundle res = DresourceBundle.getBundle(DataRange.class);
  
  /**
   * Veto exception that also carries the range the value was checked against.
   */
  public static class VetoException extends PropertyVetoException {
    
    final DataRange range;
    
    public VetoException(DataRange range, String mess, PropertyChangeEvent evt) {
      super(mess, evt);
      this.range = range;
    }
    
    public DataRange getDataRange() {
      return range;
    }
  }
  
  public int getLength() {
    // A value range (dim 0) has no length and returns 0.
    if (dim != 1) return 0;
    return size[0];
  }
  
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (this == obj) return true;
    // Equality is by text, so DoubleRanges from "[1 2]" and "[ 1 2 ]" are equal, both printing
    // "[1.0 2.0]".
    return (toString().equals(obj.toString()));
  }
  
  /**
   * 1 for a size range, 0 for a value range.
   */
  protected int dim;
  
  /**
   * Null when the size range has no lower bound.
   */
  protected int[] sizemin;
  
  protected int[] size;
  
  protected boolean maxIncluded;
  
  protected boolean minIncluded;
  
  protected Comparable vMin;
  
  protected Comparable vMax;
  
  private DataRange() {
    super();
  }
  
  protected DataRange(String rangeStr) throws AppliError {
    this();
    // Dispatches to the subclass's setRange, which picks the parser.
    setRange(rangeStr);
  }
  
  public abstract void setRange(String rangeStr) throws AppliError;
  
  protected void setSizeRange(String rangeStr) throws AppliError {
    try {
      // Forms "max" or "min max", e.g. "2 10" gives sizemin 2 and size 10; without a minimum,
      // sizemin is null.
      sizemin = null;
      rangeStr = rangeStr.trim();
      int index = rangeStr.indexOf(' ');
      if (index > 0) {
        sizemin = new int[1];
        sizemin[0] = Integer.parseInt(rangeStr.substring(0, index));
        rangeStr = rangeStr.substring(index).trim();
      }
      size = new int[1];
      size[0] = Integer.parseInt(rangeStr);
      dim = 1;
    } catch (Exception e) {
      // Any parse failure, such as "a 10", becomes an AppliError showing the text as it stood when
      // parsing stopped.
      throw new AppliError("définition Range incorrecte : " + rangeStr);
    }
  }
  
  protected void setComparableRange(String rangeStr) throws AppliError {
    try {
      // An opening '[' includes the minimum and ']' excludes it; a closing ']' includes the
      // maximum and '[' excludes it. Example: "]0 5]" gives minIncluded false, vMin 0, vMax 5 and
      // maxIncluded true.
      maxIncluded = false;
      minIncluded = false;
      rangeStr = rangeStr.trim();
      if (rangeStr.charAt(0) == '[') minIncluded = true;
      else if (rangeStr.charAt(0) != ']') throw new AppliError("définition Range incorrecte : " + rangeStr);
      rangeStr = rangeStr.substring(1).trim();
      int index2;
      index2 = rangeStr.indexOf(']');
      // A closing '[' is looked for only when no ']' is left; a bracket at position 0 means no
      // value comes before it.
      if (index2 >= 0)
        if (index2 == 0) throw new AppliError("définition Range incorrecte : " + rangeStr);
        else maxIncluded = true;
      else {
        index2 = rangeStr.indexOf('[');
        if (index2 <= 0) throw new AppliError("définition Range incorrecte : " + rangeStr);
      }
      boolean uniq = false;
      int index = rangeStr.indexOf(' ');
      // A space before the closing bracket splits the bounds; "[5 ]" leaves nothing after the
      // space and counts as a single value.
      if (index >= 0) {
        vMin = StringToComparable(rangeStr.substring(0, index));
        rangeStr = rangeStr.substring(index, index2).trim();
        if (rangeStr.length() > 0) vMax = StringToComparable(rangeStr);
        else uniq = true;
      } else {
        vMin = StringToComparable(rangeStr.substring(0, index2));
        uniq = true;
      }
      
      // Range à valeur unique : [valeur] ou ]valeur[, les bornes doivent être cohérentes
      if (uniq) {
        // A single value needs matching brackets: "[5]" and "]5[" pass, "[5[" is rejected.
        if (minIncluded != maxIncluded) {
          throw new AppliError("définition Range incorrecte : " + rangeStr);
        }
        vMax = vMin;
      }
      
      dim = 0; // on considère que l'on a un intervalle de valeur comparable essentiellement numérisé
      // Size fields are cleared so getLength, getErrMess and toString treat this as a value range.
      size = null;
      sizemin = null;
    } catch (Exception e) {
      // Errors thrown inside the try, including this method's own, all come out as this one
      // message.
      throw new AppliError("définition Range incorrecte : " + rangeStr);
    }
  }
  
  protected Comparable StringToComparable(String val) throws Exception {
    // Returns null here; ranges read by setComparableRange get their bounds from the subclass
    // override.
    return (null);
  }
  
  public boolean isInRange(Object o) {
    if (o == null) return false;
    if (o instanceof Comparable) return isInRange((Comparable) o);
    if (o instanceof DataRange) return isInRange((DataRange) o);
    // Objects that are neither Comparable nor DataRange are never in range.
    return (false);
  }
  
  public boolean isInRange(Comparable o) {
    if (o == null) return false;
    try {
      int res;
      res = vMin.compareTo(o);
      // An open single-value range "]v[" means every value except v: with "]0[", 3 gives true and
      // 0 gives false.
      if (!minIncluded && !maxIncluded && (vMin.compareTo(vMax) == 0)) {
        if (res == 0) return false;
        else return true;
      }
      // Example with "[1 5[": 3 passes both tests and gives true, while 5 reaches the maximum,
      // which is excluded, and gives false.
      if (res > 0) return false;
      if (res == 0 && !minIncluded) return false;
      
      res = vMax.compareTo(o);
      if (res > 0) return true;
      if (res == 0 && maxIncluded) return true;
      
      return false;
    } catch (ClassCastException ce) {
      
      // Bounds and values of different types, such as Double against Integer, come out as
      // IllegalArgumentException naming both classes.
      throw new IllegalArgumentException(res.getString("impossibleDeComparer") + o.getClass().getName()
          + res.getString("avec") + vMin.getClass().getName());
    }
  }
  
  /** Renvoie vraie si l'intervalle de parametre est inclus dans l'interval de this */
  public boolean isInRange(DataRange r) {
    if (r == null) return false;
    if (r.dim == 0 && dim == 0) {
      // An excluded end of r may sit on this range's own excluded end: this "[0 10[" contains r
      // "]0 10[", because r's 10 is excluded and equals this maximum.
      boolean minOk = isInRange(r.vMin) || (!r.minIncluded && isMin(r.vMin));
      boolean maxOk = isInRange(r.vMax) || (!r.maxIncluded && isMax(r.vMax));
      if (minOk && maxOk) return true;
      return false;
    }
    // Size ranges never contain and are never contained.
    return false;
  }
  
  public boolean isMax(Object o) {
    if (o == null) return false;
    if (o instanceof Comparable) {
      int res;
      // Only equality with the maximum is tested; inclusion flags are ignored.
      res = vMax.compareTo(o);
      if (res == 0) return true;
      else return false;
    } else return false;
  }
  
  public boolean isMin(Object o) {
    if (o == null) return false;
    if (o instanceof Comparable) {
      int res;
      res = vMin.compareTo(o);
      if (res == 0) return true;
      else return false;
    } else return false;
  }
  
  public boolean isMaxIncluded() {
    return maxIncluded;
  }
  
  public boolean isMinIncluded() {
    return minIncluded;
  }
  
  public String getErrMess() {
    if (dim != 0) {
      // Example: sizemin 2 and size 10 give the bundle text followed by "2 10]".
      if (sizemin != null) return res.getString("laTailleDeLobjetPasDans") + sizemin[0] + " " + size[0] + "]";
      else return res.getString("laTailleDeLobjetEstSup") + size[0];
    } else return res.getString("laValeurDoitetreDansInterv") + toString();
  }
  
  public String toString() {
    if (dim != 0) {
      if (sizemin != null) return new Integer(sizemin[0]).toString() + " " + new Integer(size[0]).toString();
      else return new Integer(size[0]).toString();
    } else {
      // Equal bounds print as "[v]" whatever the brackets, so "]5[" and "[5]" print the same and
      // compare equal.
      if (vMin.compareTo(vMax) == 0) return "[" + vMin.toString() + "]";
      // Example: a DoubleRange from "]0 5]" prints "]0.0 5.0]".
      return ((minIncluded ? "[" : "]") + vMin.toString() + " " + vMax.toString() + ((maxIncluded) ? "]" : "["));
    }
  }
  
  /**
   * Retourne la valeur min en objet
   *
   * @return Comparable
   */
  public Comparable getMinValue() {
    return vMin;
  }
  
  /**
   * Retourne la valeur max en objet
   *
   * @return Comparable
   */
  public Comparable getMaxValue() {
    return vMax;
  }
}
