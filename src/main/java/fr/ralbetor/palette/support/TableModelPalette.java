package fr.ralbetor.palette.support;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.support.DimensionManager;
import fr.ralbetor.infobus.TableModelDataItem;
import fr.ralbetor.javax.swing.table.DStepTableModel;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;
import fr.ralbetor.palette.gradientpalette.GradientPalette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

@SuppressWarnings("all")
public class TableModelPalette extends TableModelDataItem implements DimensionedFastTableModel, DStepTableModel, PropertyChangeListener,  TableModelListener,GradientPaletteInterface {

    private String dims[] = {"D_amplitude", "D_palette", "D_palette_color"};
    private DataDimension dataDims[];
    private double maxValue = 80;
    private double minValue = 0;
    // nombre de seuils (colonnes) générés pour la palette
    private final int nbSeuil=800;
    private GradientPalette palette=null;
    private fr.ralbetor.palette.support.PaletteDataInterface palGen=null;

    /**
     * 
     * @param dims String[]
     * @param palette PaletteDataInterface
     */
    public TableModelPalette(String[] dims, PaletteDataInterface palette) {
      super();
      this.dims = dims;
      palGen = palette;

      // Only reads the bounds; unlike setPalette, this constructor does not register as a listener
      // on the source, so later changes to it are not followed.
      updateInterval();
    }

    protected void updateInterval() {
      if (palGen == null) return;
      // Assumes the first column of the source holds Doubles sorted ascending, so that row 0 gives
      // the minimum and the last row the maximum; an empty source makes the last-row index -1.
      minValue = ((Double)palGen.getValueAt(0,0)).doubleValue();
      maxValue = ((Double)palGen.getValueAt(palGen.getRowCount() - 1,0)).doubleValue();
    }

    /**
     * 
     * @param palette PaletteDataInterface
     */
    public void setPalette(PaletteDataInterface palette){
      palGen = palette;
      // Each call adds one more listener and never removes the one on the previous source, so
      // calling it twice makes tableChanged fire twice.
      palGen.addTableModelListener(this);
      updateInterval();
    }
  
    /**
     * 
     * @param dims String[]
     */
    public void setDimensions(String[] dims){
      this.dims = dims;
    }

    public TableModelPalette(GradientPalette palette) {
      super();
      // Resolves to setPalette(GradientPalette) because of the static type, so the interval keeps
      // its defaults of 0 to 80 until a property change arrives.
      setPalette(palette);
    }
  
    /**
     * 
     * @param palette GradientPalette
     */
    public void setPalette(GradientPalette palette) {
      setPalette(palette, false);
    }
  
    /**
     * 
     * @param palette GradientPalette
     * @param monoChrome boolean
     */
    public void setPalette(GradientPalette palette, boolean monoChrome) {
  
      // gestion addPropertyChangeListener
      if (this.palette != null)
        this.palette.removePropertyChangeListener(this);
  
      this.palette = palette;
  
      // gestion addPropertyChangeListener
      if (palette != null)
        palette.addPropertyChangeListener(this);
  
      // Replaces the dimension ids, but any DataDimension array already built from the old ids is
      // kept, since it is built only once.
      if (monoChrome)
        dims = new String[] {"D_amplitude", "D_palette", "D_palette_mono"};
      else
        dims = new String[] {"D_amplitude", "D_palette", "D_palette_color"};
    }
  
    /**
     * 
     * @param s String
     */
    public void setFirstDims(String s){
      // Writes into the current array in place; if that array came from the caller, the caller
      // sees the change.
      dims[0]=s;
    }

    /**
     * 
     * @param max double
     */
    public void setMaxValue(double max){
      maxValue=max;
      fireTableStructureChanged();
    }
  
    /**
     * 
     * @param min double
     */
    public void setMinValue(double min){
      minValue=min;
      fireTableStructureChanged();
    }

    /**
     * 
     * @return double
     */
    public double getMinValue(){return minValue;};
  
    /**
     * 
     * @return double
     */
    public double getMaxValue(){return maxValue;};

    public Object getTabOfTheColumn(int column) {
      return null;
    }
  
    /**
     * 
     * @param row int
     * @param column int
     * @return Object
     */
    public Object getFastAccesObject(int row, int column) {
      // A new array is built on every call, and row and column are ignored; the result is one row
      // of nbSeuil thresholds.
      short[][] tab = new short[this.getRowCount()][this.getColumnCount()];
  
      for (int i = 0; i < tab.length; i++) {
        short[] tabc = tab[i];
  
        // Evenly spaces the thresholds across the range: with minValue 0, maxValue 80 and 800
        // columns, coeff is 80/799, about 0.1, so column 799 holds 80.
        double coeff = (maxValue - minValue) / (tabc.length - 1);
  
        // dans le cas d'une palette symétrique, la première moitié reçoit les valeurs croissantes de la palette
        // la deuxième moitié reçoit les même valeurs mais par ordre décroissant
        if (palette != null && palette.getSymetrique()) {
  
          for (int j = 0; j < tabc.length / 2; j++)
            tabc[j] = (short) (coeff * j + minValue);
          // With 800 columns the two halves mirror each other: column 399 and column 400 both get
          // coeff*399 + minValue, and column 799 falls back to minValue.
          for (int j = tabc.length / 2; j < tabc.length; j++)
            tabc[j] = (short) (coeff * (tabc.length - j - 1) + minValue);
        }
        else {
          for (int j = 0; j < tabc.length; j++)
            tabc[j] = (short) (coeff * j + minValue); 
        }
      }
      return tab;
    }

    /**
     * 
     * @return int
     */
    public int getFastAccesType() {
      // accès par colonne
      return 2;
    }

    /**
     * 
     * @param col int
     * @return double
     */
    public double getColOffset(int col) {
      return 0;
    }

    /**
     * 
     * @param col int
     * @return double
     */
    public double getColStep(int col) {
      return 1;
    }

    /**
     * 
     * @param row int
     * @return double
     */
    public double getRowOffset(int row) {
      return minValue;
    }

    /**
     * 
     * @param row int
     * @return double
     */
    public double getRowStep(int row) {
      // The step divides by nbSeuil while getFastAccesObject divides by nbSeuil - 1, so the two
      // spacings differ slightly.
      return  (maxValue - minValue) / nbSeuil;
    }
  
    /**
     * 
     * @return int[]
     */
    public int[] getSteppedRow() {
      return new int[this.getRowCount()];
    };

    /**
     * 
     * @return int[]
     */
    public int[] getSteppedColumn() {
      return new int[this.getColumnCount()];
  
    }

    //***********************************
    //*Implémentation TableModelInterface
    //***********************************
  
    /**
     * 
     * @return int
     */
    public int getRowCount() {
      return 1;
    };
  
    /**
     * 
     * @return int
     */
    public int getColumnCount() {
      return nbSeuil;
    }
  
    /**
     * 
     * @param rowIndex int
     * @param columnIndex int
     * @return Object
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      return null;
    }

    //*******************************
    //*Implémentation DimensionedTableMOdel*
    //*******************************
  
    private void initDimensions(){
      // Built lazily on the first dimension lookup and never rebuilt afterwards.
      this.dataDims = new DataDimension[this.dims.length];
      for (int i = 0; i < dims.length; i++)
        dataDims[i] = DimensionManager.getDimensionById(dims[i]);
    }
  
    /**
     * 
     * @param col int
     * @return DataDimension
     */
    public DataDimension getColDimension(int col) {
       if (dataDims == null) initDimensions();
      // Every column reports the second dimension and every row the first, whatever index is
      // passed.
      return dataDims[1];
    }

    /**
     * 
     * @param row int
     * @return DataDimension
     */
    public DataDimension getRowDimension(int row) {
      if (dataDims == null) initDimensions();
      return dataDims[0];
    }

    /**
     * 
     * @return int
     */
    public int getDimensionsLength() {
      if (dataDims == null) initDimensions();
      return this.dataDims.length;
    }

    /**
     * 
     * @param indx int
     * @return DataDimension
     */
    public DataDimension getDimensions(int indx) {
      if (dataDims == null) initDimensions();
      return this.dataDims[indx];
    }

    /**
     * 
     * @return DataDimension[]
     */
    public DataDimension[] getDimensions() {
      if (dataDims == null) initDimensions();
      return this.dataDims;
    }

    /**
     * 
     * @param id String
     * @return DataDimension
     */
    public DataDimension getDimensions(String id) {
      DataDimension[] dims = getDimensions();
      DataDimension result = null;
      for (int i = 0; i < dims.length && result == null; i++) {
        // A dimension whose id is null would throw here before the missing-id exception is
        // reached.
        if (dims[i].getId().compareTo(id)==0)
        result = getDimensions(i);
      }
      if (result == null)
        throw new DimensionRuntimeException(
          "La dimension " + id + "n'éxiste pas dans l'interval" +
          this.toString());
      return result;
    }

    /**
     * 
     * @param id String
     * @return int
     */
    public int getDimensionIndex(String id) {
      DataDimension[] dims = getDimensions();
      int result = -1;
      for (int i = 0; i < dims.length && result == -1; i++) {
        if (dims[i].getId().compareTo(id) == 0) result = i;
      }
      if (result == -1)
        throw new DimensionRuntimeException(
          "La dimension " + id + " n'éxiste pas dans l'interval " +
          this.toString());
      return result;
    }

    /**
     * 
     * @param rowIndex int
     * @param columnIndex int
     * @return boolean
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }

    /**
     * 
     * @param column int
     * @return String
     */
    public String getColumnName(int column) {
      return "Colonne" + column;
    }

    /**
     * 
     * @param columnIndex int
     * @return Class
     */
    public Class getColumnClass(int columnIndex) {
      return Short.class;
    }

    /**
     * 
     * @return Object
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
      throw new AppliRuntimeException("Méthode non supportée");
    }

    /**
     * 
     * @param obj Object
     */
    public void setEqualTo(Object obj) {
      throw new AppliRuntimeException("Méthode non supportée");
    }

    /**
     * 
     * @param evt PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent evt) {
      // The bounds are read again before listeners are told, so they see the new interval.
      updateInterval();
      fireTableStructureChanged();
    }
  
    /**
     * 
     * @param e TableModelEvent
     */
    public void tableChanged(TableModelEvent e) {
      // Same refresh as propertyChange, triggered when the source table changes.
      updateInterval();
      fireTableStructureChanged();
    }

    /**
     * 
     * @return GradientPalette
     */
    public GradientPalette getGradientPalette(){
      return palette;
    }
}
