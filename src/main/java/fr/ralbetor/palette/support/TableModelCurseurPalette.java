/*
 * A one-cell editable table model that holds either the lower bound (isMin) or the upper bound of
 * a palette. When a GradientPalette is set, it reads and writes that palette's bounds. Otherwise
 * it uses a PaletteDataInterface table whose column-0 rows hold thresholds. Writes keep the lower
 * bound below the upper bound and inside the short range. The single column is tied to one data
 * dimension, which DimensionManager resolves on first use.
 */
package fr.ralbetor.palette.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.support.DimensionManager;
import fr.ralbetor.infobus.TableModelDataItem;
import fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;
import fr.ralbetor.palette.gradientpalette.GradientPalette;

import java.beans.PropertyVetoException;

public class TableModelCurseurPalette extends TableModelDataItem implements DimensionedTableModel {
  /**
   * Holds the id of the column's single dimension; setDimensions only accepts arrays of length
   * one, and setFirstDims overwrites entry 0.
   */
  private String[] dims = {"D_amplitude"};
  /**
   * Resolved from dims on first use and then kept; a later change to dims does not refresh it.
   */
  private DataDimension[] dataDims;                 // en cache
  /**
   * True when this cell edits the lower bound (the palette's seuil origine), false when it edits
   * the upper bound.
   */
  boolean isMin = false;
  private GradientPalette palette = null;
  private TableModelPalette tableModelPalette = null;
  /**
   * Used only while palette is null; the two setPalette overloads fill different fields.
   */
  private PaletteDataInterface palGen = null;


  public TableModelCurseurPalette() {
  }
  public TableModelCurseurPalette(boolean isMin,GradientPalette palette,TableModelPalette tableModelPalette) {
    this.isMin=isMin;
    this.palette = palette;
    this.tableModelPalette=tableModelPalette;

  }
  public void setPalette(GradientPalette palette) {
    this.palette=palette;

  }
  public void setIsMin(boolean isMin) {
    this.isMin=isMin;
  }



  public void setPalette(PaletteDataInterface palette){
    palGen = palette;
  }

  public void setDimensions(String[] dims) {
    // Any length other than one is reported through process(), and the current ids stay in place.
    if (dims.length != 1)
      new AppliException("Can't put more one dimension").process();
    else
      this.dims = dims;
  }
  public void setTableModelPalette(TableModelPalette tm){
    tableModelPalette = tm;
  }
  public TableModelPalette getTableModelPalette(){return tableModelPalette;}


  public void setFirstDims(String s) {
    dims[0] = s;
  }

  /**
   * For a symmetric palette, a negative lower bound is raised to 0 and getTableModel is then
   * called; a veto there is ignored. The PaletteDataInterface is cast to
   * DCloneableAbstractTableModel so that its listeners are notified before this model's own.
   */
  public void fireTableStructureChanged() {
    if (palette!=null) {
      if (palette.getSymetrique()) {
        try {
          if (palette.getSeuilOrigine() < 0)
            palette.setSeuilOrigine(0.0);
          palette.getTableModel();
        }
        catch (PropertyVetoException e) {
        }
      }
    }
    if (palGen!=null) ((DCloneableAbstractTableModel)palGen).fireTableStructureChanged();
    super.fireTableStructureChanged();
  }



  public void setValueAt(Object aValue, int row, int column) {
    if (palette!=null) {try {
      if (row == 0) {
        boolean sym = palette.getSymetrique();
        double val = ( (Double) aValue).doubleValue();
        // With a palette, an out-of-range value is dropped rather than clamped. With an upper
        // bound of 100, a lower bound of 50 is accepted, while 100, or -5 on a symmetric palette,
        // is ignored.
        if (isMin) {
          if (val >= Short.MIN_VALUE && val < palette.getSeuilMax() &&
              ( !sym || (sym && val >= 0))) {
            palette.setSeuilOrigine(val);
          }
        }
        else {
          // An upper bound must exceed the lower bound and be at most Short.MAX_VALUE, otherwise
          // the write is ignored.
          if (val > palette.getSeuilOrigine() && val <= Short.MAX_VALUE) {
            palette.setSeuilMax(val);
          }
        }
      }
      palette.getTableModel();
  }
    catch (PropertyVetoException pve) {
      new AppliException(pve).process();
    }}
    else {
      // Without a palette, values are clamped instead of dropped. With n rows, the lower bound
      // lives in row 1, or in row (n+1)/2 when symmetric, and the upper bound in row n-2.
      if (row == 0) {
        double val = ((Double)aValue).doubleValue();
        if (isMin) {
          if (palGen.getSymetrique()) {
            // A lower bound at or above the upper bound is pulled to 100 below it and then raised
            // to at least 0. For example, with n=7, an upper bound of 500 and an input of 600, the
            // value 400 is written to row 4.
            if (val >= ((Double)palGen.getValueAt(palGen.getRowCount()-2,0)).doubleValue())
              val = ((Double)palGen.getValueAt(palGen.getRowCount()-2,0)).doubleValue() - 100;
            if (val < 0) val =0;
            palGen.setValueAt(new Double(val),(palGen.getRowCount()+1)/2,0);
          }
          else {
            if (val >= ((Double)palGen.getValueAt(palGen.getRowCount()-2,0)).doubleValue())
              val = ((Double)palGen.getValueAt(palGen.getRowCount()-2,0)).doubleValue() - 100;
            // Without symmetry the floor is Short.MIN_VALUE and the value goes to row 1.
            if (val < Short.MIN_VALUE) val =Short.MIN_VALUE;
            palGen.setValueAt(new Double(val),1,0);
          }
        }
        else {
          double min;
          if (palGen.getSymetrique()) {
            min = ((Double)palGen.getValueAt((palGen.getRowCount()+1)/2,0)).doubleValue();
          }
          else {
            min = ((Double)palGen.getValueAt(1,0)).doubleValue();
          }
          // The upper bound is pushed to 100 above the lower bound, read from the same row the min
          // cursor uses, and then capped at Short.MAX_VALUE. For example, a lower bound of 200 and
          // an input of 150 give 300.
          if (val <= min)
            val = min+100;
          if (val > Short.MAX_VALUE) val =Short.MAX_VALUE;
          palGen.setValueAt(new Double(val),palGen.getRowCount()-2,0);
        }
      }
      // Only on this path is the linked palette model told that all its data changed.
      if (tableModelPalette!=null)
        tableModelPalette.fireTableDataChanged();
    }
  }


  /**
   * Builds one DataDimension per id through DimensionManager; each dimension getter below calls
   * this on first use.
   */
  private void initDimensions() {
    dataDims = new DataDimension[dims.length];
    for (int i = 0; i < dims.length; i++)
      dataDims[i] = DimensionManager.getDimensionById(dims[i]);
  }





  //Implementation des methodes de la deuxieme interface
  public DataDimension getColDimension(int col) {
    if (dataDims == null)
      initDimensions();
    return dataDims[col];
  }

  /**
   * Rows carry no dimension, so this always returns null; it only makes sure the column dimensions
   * are loaded.
   */
  public DataDimension getRowDimension(int row) {
    if (dataDims == null)
      initDimensions();
    return null;
  }

  public int getDimensionsLength() {
    if (dataDims == null)
      initDimensions();
    return dataDims.length;
  }

  public DataDimension getDimensions(int indx) {
    if (dataDims == null)
      initDimensions();
    return dataDims[indx];
  }

  public DataDimension[] getDimensions() {
    if (dataDims == null)
      initDimensions();
    return dataDims;
  }

  /**
   * Ids must match exactly through compareTo, and a missing id throws DimensionRuntimeException;
   * getDimensionIndex below follows the same rule but returns the position.
   */
  public DataDimension getDimensions(String id) {
    DataDimension[] dims = getDimensions();
    DataDimension result = null;
    for (int i = 0; i < dims.length && result == null; i++)
      if (dims[i].getId().compareTo(id) == 0)
        result = getDimensions(i);
    if (result == null)
      throw new DimensionRuntimeException("La dimension " + id + "n'éxiste pas dans l'interval" + toString());
    return result;
  }

  public int getDimensionIndex(String id) {
    DataDimension[] dims = getDimensions();
    int result = -1;
    for (int i = 0; i < dims.length && result == -1; i++)
      if (dims[i].getId().compareTo(id) == 0)
        result = i;
    if (result == -1)
      throw new DimensionRuntimeException("La dimension " + id + " n'éxiste pas dans l'interval " + toString());
    return result;
  }






  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
  }

  /**
   * Only row 0 has a value, and other rows give null. Without a palette, the cell reads, in the
   * requested column, the same rows that setValueAt writes.
   */
  public Object getValueAt(int row, int column) {
    if (row==0) {
    if (palette!=null) {
      if (isMin) return new Double(palette.getSeuilOrigine());
      return new Double(palette.getSeuilMax());
    }
    if (isMin) {
      if (palGen.getSymetrique()) {
        return palGen.getValueAt((palGen.getRowCount()+1)/2,column);
      }
      return palGen.getValueAt(1,column);
    }
    return palGen.getValueAt(palGen.getRowCount()-2,column);
  }
  return null;
  }

  public String getColumnName(int column) {
    return "Colonne" + column;
  }
  public Class getColumnClass(int columnIndex) {
    return Double.class;
  }

  public int getRowCount() {
    return 1;
  }
  public int getColumnCount() {
    return 1;
  }

  /**
   * Cloning is not supported and always throws AppliRuntimeException.
   */
  public Object clone() throws CloneNotSupportedException{
   throw new AppliRuntimeException("Méthode non supportée");

  }
    /**
     * Copying state from another model is not supported either and always throws.
     */
    public void setEqualTo(Object other){
  throw new AppliRuntimeException("Méthode non supportée");
    }

}
