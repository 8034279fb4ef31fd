/*
 * PropertyVetoException for a value outside a DataRange, whose message can be replaced by a
 * localized one. The constructor stores the range and the event's property name, and tries to load
 * a bundle for a class named by the caller. setMinMaxAndUnitSymbol then writes the interval from
 * the given bounds, the range's inclusion flags, a Format and a unit name into the
 * "ValueNotInDataRange" pattern. getMessage returns that text once it is built, and the
 * constructor message before that.
 */
package fr.ralbetor.units;

import fr.ralbetor.java.util.DresourceBundle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.text.Format;

@SuppressWarnings("serial")
public class DataRangePropertyVetoException extends PropertyVetoException {
  
  // Les ressources associées à ce package et destinées à ses utilisateurs
  protected static DresourceBundle res = DresourceBundle.getBundle(DataRangePropertyVetoException.class);
  
  // Le dataRange associé à cette exception
  protected DataRange dataRange = null;
  
  // Le message créé selon les paramètres de resForPropertyName
  protected String message = null;
  
  // Les ressources associées au nom de la propriété
  protected DresourceBundle resForPropertyName = null;
  
  // Le nom de la propriété
  protected String propertyName = null;
  
  public DataRangePropertyVetoException(String mess,
                                        PropertyChangeEvent evt,
                                        DataRange dr,
                                        String resourceNameForPropertyName) {
    super(mess, evt);
    dataRange = dr;
    // The event must not be null, since its property name is read here.
    propertyName = evt.getPropertyName();
    try {
      // An unknown class name leaves the bundle null, and the property label falls back to a
      // single space.
      resForPropertyName = DresourceBundle.getBundle(Class.forName(resourceNameForPropertyName));
    } catch (ClassNotFoundException e) {
    }
  }
  
  public void setMinMaxAndUnitSymbol(Double pMinData,
                                     Double pMaxData,
                                     String pLocalizedNameForCurrentUnit,
                                     Format pFormat) {
    Object[] o = new Object[2]; // valeurs rentrées a la fin
    StringBuffer tmp = new StringBuffer(40);
    // o[0] is " " followed by the label stored under the property name, or just a space when there
    // is no bundle or the lookup gives the "" default.
    if (resForPropertyName == null) o[0] = " ";
    else if (resForPropertyName.getString(propertyName, "") == "") o[0] = " ";
    else o[0] = " " + resForPropertyName.getString(propertyName, "");
    
    // Example: min 0, max 10, minimum included and maximum excluded, with a "0" format, gives "[0
    // ; 10[". Otherwise the maximum prints first, with its bracket on the left.
    if (pMinData.compareTo(pMaxData) < 0) {
      tmp.append((dataRange.isMinIncluded()) ? "[" : "]");
      // Infinite bounds skip the Format and print Double's own text, such as "Infinity".
      if (!pMinData.isInfinite()) tmp.append(pFormat.format(pMinData));
      else tmp.append(pMinData);
      tmp.append(" ; ");
      if (!pMaxData.isInfinite()) tmp.append(pFormat.format(pMaxData));
      else tmp.append(pMaxData);
      tmp.append((dataRange.isMaxIncluded()) ? "]" : "[");
    } else {
      tmp.append((dataRange.isMaxIncluded()) ? "[" : "]");
      if (!pMaxData.isInfinite()) tmp.append(pFormat.format(pMaxData));
      else tmp.append(pMaxData);
      tmp.append(" ; ");
      if (!pMinData.isInfinite()) tmp.append(pFormat.format(pMinData));
      else tmp.append(pMinData);
      tmp.append((dataRange.isMinIncluded()) ? "]" : "[");
    }
    // The unit name follows after a space; with no unit, only a space is added.
    tmp.append((pLocalizedNameForCurrentUnit == null) ? " " : (" " + pLocalizedNameForCurrentUnit));
    o[1] = tmp;
    // The label and the interval text become arguments 0 and 1 of the pattern.
    message = res.getFormattedString("ValueNotInDataRange", o);
  }
  
  public String getMessage() {
    return ((message == null) ? super.getMessage() : message);
  }
  
  public DataRange getDataRange() {
    return dataRange;
  }
}
