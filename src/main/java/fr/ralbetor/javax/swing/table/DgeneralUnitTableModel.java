/*
 * Placeholder unit table model of one row and one column that returns "EMPTY" for its cell and
 * ignores writes, meant to be filled in by subclasses. Column names come from headerData and
 * column units from unitTab, and setTransformedTableModel copies per-column conversion units into
 * a unit-aware transformed model before storing it.
 */
package fr.ralbetor.javax.swing.table;

import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.models.DefaultTransformedUnitTableModel;
import fr.ralbetor.javax.units.models.UnitTableModel;

public class DgeneralUnitTableModel extends DCloneableAbstractTableModel implements UnitTableModel
{
	protected String headerData[] = null;
	protected DUnit unitTab[];
	protected TransformedTableModel transformedModel = null;

 public DgeneralUnitTableModel(){}
 public void setHeaderData(String h[]){headerData=h;} 
 public String[] getHeaderData(){return headerData;} 
 
 /**
  * Only non-null units are copied, and this class's getColumnConvertUnit returns null, so nothing
  * is copied unless a subclass overrides it; models of any other type, and null, are just stored.
  */
 public void setTransformedTableModel(TransformedTableModel ttm) 
 {
  if (ttm!=null)
   if (ttm instanceof DefaultTransformedUnitTableModel)
   {
    DefaultTransformedUnitTableModel dTuTm = (DefaultTransformedUnitTableModel) ttm;
    int nbCol = getColumnCount();
    for (int i=0;i<nbCol;i++)
    {
     DUnit uc = getColumnConvertUnit(i);
     if (uc!=null)
      dTuTm.setColumnConvertUnit(uc,i);
    }
   }  
   
  transformedModel=ttm;
 }	
 
 public TransformedTableModel getTransformedTableModel() {return transformedModel;} 
 
 /**
  * Returns null when no unit array is set; the index is not range-checked.
  */
 public DUnit getColumnUnit(int columnIndex) 
 {
  if (unitTab==null)  return null;
  return unitTab[columnIndex];  
 }
 
 public DUnit getColumnConvertUnit(int rowColumnIndex){return null;} 
 
 /**
  * Negative infinity by default, for subclasses to override.
  */
 public Number getParticularValue(int columnIndex)
 {
  return new Double(Double.NEGATIVE_INFINITY);
 } 
 
 public Object clone() throws CloneNotSupportedException {return null;} 
 public void setEqualTo(Object o) {} 	
 
 public int getRowCount(){return 1;} 
 public int getColumnCount() {return 1;} 
 public String getColumnName(int column) 
 {
  // Null when no header data is set; the index is not range-checked.
  if (headerData==null) return null;
  return headerData[column];
 } 	
 
 public boolean isCellEditable(int rowIndex,int columnIndex) {return true;} 
 public Object getValueAt(int idLig, int idCol){return "EMPTY";} 
 public void setValueAt(Object aValue, int row, int column){} 
}
