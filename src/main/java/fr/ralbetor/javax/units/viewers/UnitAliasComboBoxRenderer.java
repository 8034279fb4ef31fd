package fr.ralbetor.javax.units.viewers;

import fr.ralbetor.javax.units.UnitAlias;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Renderer to display ua name, symbol or localized versions.
 * See the FIELD_* constants to get want you want.
 */
public class UnitAliasComboBoxRenderer extends JLabel 
implements ListCellRenderer 
{ 
  /** Get the symbol of the alias, ignoring the localisation.
  * Ex: ua.getUnit().getSymbol() calls symbol on the unit behind
  * the alias. */
  public static final String FIELD_SYMBOL="symbol";
  /** Get the name of the alias, ignoring the localisation. */
  public static final String FIELD_NAME="name";
  /** Get the localized version of the symbol of the alias :
  * ua.getLocalizedSymbol(). */
  public static final String FIELD_LOCALIZED_SYMBOL="localizedSymbol";
  /** Get the localized version of the name of the alias :
  * ua.getLocalizedName(). */
  public static final String FIELD_LOCALIZED_NAME="localizedName";
  
  private String field=null;
  
  public UnitAliasComboBoxRenderer()
    { this(null); }
  
  public UnitAliasComboBoxRenderer(String field)
  { 
    setOpaque(true);
    setHorizontalAlignment(CENTER);
    setVerticalAlignment(CENTER);
    this.field=field;
  }
  
  /**
   * A String value is shown as is; a null alias shows "(*)"; otherwise the field given to the
   * constructor picks the text, and an unknown or null field falls back to the localized name.
   */
  public Component getListCellRendererComponent( JList list, Object value,
    int index, boolean isSelected, boolean cellHasFocus) 
  { if (isSelected) 
    { setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else 
    { setBackground(list.getBackground());
      setForeground(list.getForeground());
    }
    String name=null;
    if(value instanceof String)
      name=(String)value;
    else
    { UnitAlias ua=(UnitAlias)value;
      if (ua==null)
        name="(*)";
      else if (FIELD_LOCALIZED_NAME.equals(field))
        name=ua.getLocalizedName();
      else if (FIELD_LOCALIZED_SYMBOL.equals(field))
        name=ua.getLocalizedSymbol();
      else if (FIELD_NAME.equals(field))
        name=ua.getName();
      else if (FIELD_SYMBOL.equals(field))
        name=ua.getUnit().getSymbol();
      else
      { name=ua.getLocalizedName();
        if(name==null) name=ua.getLocalizedSymbol();
        if(name==null) name=ua.getUnit().getSymbol(); } }
    setText(name);
    return this; }
}
