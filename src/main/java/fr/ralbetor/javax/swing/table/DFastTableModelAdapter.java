package fr.ralbetor.javax.swing.table;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.dimension.DataDimension;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/** Defines a table model which wraps a {@link TableModel} and provides a fast column access
 * to its data (arrays of double, boolean or String per column).
 * If the wrapped model is a {@link DimensionedTableModel}, the dimension methods
 * are delegated to it. Else they return null (or 0 / -1).
 * 
 * @see DimensionedTableModel
 */
public class DFastTableModelAdapter extends DCloneableAbstractTableModel implements DimensionedFastTableModel,TableModelListener
{
    /**
     * Wrapped model; the constructor rejects null, so every delegation below can dereference it.
     */
    protected TableModel source; // La source des proprietes
    
    /**
     * Cache indexed by column: double[] for columns whose class directly extends Number, boolean[]
     * for Boolean, String[] for String; other classes leave a null entry.
     */
    Object[] tableAcces=null;
    
    /**
     * Row and column counts that the cache was built for; -1 forces a rebuild on the next access.
     */
    int lastNbCol=-1;
    int lastNbRow=-1;
    
    public Object getFastAccesObject(int row, int column) 
    {
        // The cache is rebuilt when it is missing or when the size of the source has changed since
        // it was built.
        if ((tableAcces==null) || (lastNbRow!=source.getRowCount()) || (lastNbCol!=source.getColumnCount()))
            creerTableAcces();
        // Every call refreshes the whole table, so the cost grows with rows × columns even when
        // nothing has changed.
        majTableAcces(0, source.getRowCount()-1, 0, source.getColumnCount()-1);

        return tableAcces[column];
    }
    
    private void creerTableAcces()
    {
        int nbLig=source.getRowCount();
        int nbCol=source.getColumnCount();  
        
        tableAcces=new Object[nbCol];
        
        for(int i=0;i<nbCol;i++)
        {
            Class columnClass=source.getColumnClass(i);
            // Only direct subclasses of Number (Double, Integer, ...) match here, not deeper
            // subclasses; this is the same test used by getColumnClass below.
            if (columnClass.getSuperclass()==Number.class)
                tableAcces[i]=new double[nbLig];
            
            if (columnClass==Boolean.class)
                tableAcces[i]=new boolean[nbLig];       
            
            if (columnClass==String.class)
                tableAcces[i]=new String[nbLig];          
        }
        lastNbRow=nbLig;
        lastNbCol=nbCol;
    }
    
    
    
    /**
     * Copies source values into the cache for an inclusive range of rows and columns; the end row
     * is clamped to the last row of the source.
     */
    private void majTableAcces(int iLigStart, int iLigEnd, int iColStart, int iColEnd)
    {
        boolean isStep=false;
        
        int colStep[]=null;
        

        if (source instanceof DStepTableModel) 
        {
            isStep=true;
            // Stepped columns are not read from the source but generated; their cache entry must
            // already be a double[].
            colStep=((DStepTableModel)source).getSteppedColumn();
        }
        
        int rowMax=source.getRowCount()-1;
        if (iLigEnd>rowMax) iLigEnd=rowMax;
        
        
        
        for(int i=iColStart;i<=iColEnd;i++)
        {
            Class columnClass=source.getColumnClass(i);
            
            if (isStep)
            {
                boolean create=false;
                for(int s=0;s<colStep.length;s++)
                    if (colStep[s]==i)
                    {
                        create=true;
                        break;
                    }
                if (create)
                {   // colonne calculee a partir de l'offset et du pas
                    DStepTableModel stepTable=(DStepTableModel)source;
                    double off=stepTable.getColOffset(i);
                    double pas=stepTable.getColStep(i);

                    double[] colonne=(double[])tableAcces[i];

                    for(int r=iLigStart;r<=iLigEnd;r++)
                        colonne[r]=off+r*pas;  
                    continue;
                } 
            }
            for(int j=iLigStart;j<=iLigEnd;j++)     
            {
                Object ob=source.getValueAt(j,i);
           
                // A null cell drops the column from the cache and marks the whole cache as stale,
                // so the next access or event rebuilds it.
                if (ob==null)
                {
                    tableAcces[i]=null;
                    // Setting this to -1 makes the size check in getFastAccesObject and the
                    // lastNbCol<0 test in tableChanged force a rebuild.
                    lastNbCol=-1;   // pour le forcer a refaire la table
                    break;
                }    
        
                if (columnClass.getSuperclass()==Number.class)
                    ((double[])tableAcces[i])[j]=((Number)ob).doubleValue();


                if (columnClass==Boolean.class)
                    ((boolean[])tableAcces[i])[j]=((Boolean)ob).booleanValue();


                if (columnClass==String.class)
                    ((String[])tableAcces[i])[j]=((String)ob);
            }
        }
    }  
    
    /** Creates a new <code>DFastTableModelAdapter</code>
      * @param tm the source model (must not be <code>null</code>)
     */
    public DFastTableModelAdapter(TableModel tm)
    {
        super();
        // Every other method dereferences source, so a null source is rejected here rather than on
        // first use.
        if (tm==null)
            throw new AppliRuntimeException("Impossible d'instancier un DFastTableModelAdapter avec un objet null");
        source=tm;
    }

    /** Throws CloneNotSupportedException
     * @return nothing
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException("Non implémenté actuellement");
    }
    
    /** Throws AppliRuntimeException
     */
    public void setEqualTo(Object value) 
    {
        throw new AppliRuntimeException("Méthode non implémentée actuellement");
    }
    
    // Accesseurs
    
    /** Returns the number of rows in the model. A
     *  <code>JTable</code> uses this method to determine how many rows it
     *  should display.  This method should be quick, as it
     *  is called frequently during rendering.
     *
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    public int getRowCount()
    {
        return source.getRowCount();
    }
 
    /** Returns the number of columns in the model. A
     * <code>JTable</code> uses this method to determine how many columns it
     * should create and display by default.
     *
     * @return the number of columns in the model
     * @see #getRowCount
     */
    public int getColumnCount()
    {
        return source.getColumnCount();
    }
   
    
    /**
     * Returns the name of the column given by the source model.
     *
     * @param columnIndex the column being queried
     * @return a string containing the name of <code>column</code>
     */
    public String getColumnName(int columnIndex)
    {
        return source.getColumnName(columnIndex);
    }
 
    /** Returns the most specific superclass for all the cell values in the column.
     * This is used by the <code>JTable</code> to set up a
     * default renderer and editor for the column.
     * Direct subclasses of Number are reported as Double.
     *
     * @param columnIndex  the index of the column
     * @return the common ancestor class of the object values in the model.
     */
    public Class getColumnClass(int columnIndex)
    {
        Class columnClass=source.getColumnClass(columnIndex);
        // Reports Double for direct subclasses of Number because their values are cached as
        // double[].
        if (columnClass.getSuperclass()==Number.class)
            return Double.class;
        return columnClass;
    }    
 
    /**
     * Returns true if the cell at <code>rowIndex</code> and
     * <code>columnIndex</code>
     * is editable.  Otherwise, <code>setValueAt</code> on the cell will not
     * change the value of that cell.
     *
     * @param rowIndex the row whose value to be queried
     * @param columnIndex the column whose value to be queried
     * @return true if the cell is editable
     * @see #setValueAt
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return source.isCellEditable(rowIndex, columnIndex);
    }
 
 
    // Implementation of the TableModel interface 

    /** Returns the value for the cell at <code>columnIndex</code> and
     * <code>rowIndex</code>.
     *
     * @param 	rowIndex	the row whose value is to be queried
     * @param 	columnIndex 	the column whose value is to be queried
     * @return 	the value Object at the specified cell
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return source.getValueAt(rowIndex, columnIndex);
    }
 
    /**
     * Sets the value in the cell at <code>columnIndex</code> and
     * <code>rowIndex</code> to <code>aValue</code>.
     *
     * @param 	aValue		 the new value
     * @param 	rowIndex 	 the row whose value is to be changed
     * @param 	columnIndex 	 the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        source.setValueAt(aValue, rowIndex, columnIndex);
    }
    
    /** Throws AppliRuntimeException
     * @param column The column index
     * @return Return the table containing the data
     */
    public Object getTabOfTheColumn(int column)
    {
        throw new AppliRuntimeException("Méthode non implémentée actuellement");
    }
    
    /** Returns the type of fast access
     * @return FAST_COLUMN_ACCES
     */ 
    public int getFastAccesType()
    {
        return FAST_COLUMN_ACCES;
    }
    

    // DimensionedTableModel interface 

    /** If the source is a {@link DimensionedTableModel}, returns
     * <code> ((DimensionedTableModel)source).getColDimension(col);</code></br>
     * Else returns null
     * 
     * @param col The column index
     * @return The dimension of the column
     * @see DimensionedTableModel#getColDimension
     */
    public DataDimension getColDimension(int col)
    {
        if (source instanceof DimensionedTableModel)
            return ((DimensionedTableModel)source).getColDimension(col);
        return null;
    }   
    
    /** If the source is a {@link DimensionedTableModel}, returns
     * <code> ((DimensionedTableModel)source).getRowDimension(lig);</code></br>
     * Else returns null
     * 
     * @param lig The row index
     * @return The dimension of the row
     * @see DimensionedTableModel#getRowDimension
     */
    public DataDimension getRowDimension(int lig)
    {
        if (source instanceof DimensionedTableModel)
            return ((DimensionedTableModel)source).getRowDimension(lig);
        return null;
    }

    /** Returns 
     * <code> ((DimensionedTableModel)source).getDimensionsLength();</code></br>
     * Else returns 0
     * @return  <code> ((DimensionedTableModel)source).getDimensionsLength();</code></br>
     * If the source is not a DimensionedTableModel, returns 0
     * @see DimensionedTableModel#getDimensionsLength
     */
    public int getDimensionsLength()
    {
        if (source instanceof DimensionedTableModel)
            return ((DimensionedTableModel)source).getDimensionsLength();
        return 0;
    }

    /** Returns 
     * <code> ((DimensionedTableModel)source).getDimensions(indx);</code></br>
     * Else returns null
     * @param indx The index of the dimension
     * @return <code> ((DimensionedTableModel)source).getDimensions(indx);</code></br>
     * If the source is not a DimensionedTableModel, returns null
     * @see DimensionedTableModel#getDimensions(int)
     */
    public DataDimension getDimensions(int indx)
    {
        if (source instanceof DimensionedTableModel)
            return ((DimensionedTableModel)source).getDimensions(indx);
        return null;
    }

    /** Returns 
     * <code> ((DimensionedTableModel)source).getDimensions();</code></br>
     * Else returns null
     * @return <code> ((DimensionedTableModel)source).getDimensions();</code></br>
     * If the source is not a DimensionedTableModel, returns null
     * @see DimensionedTableModel#getDimensions()
     */
    public DataDimension[] getDimensions()
    {
        if (source instanceof DimensionedTableModel)
            return ((DimensionedTableModel)source).getDimensions();
        return null;
    }

    /** Returns 
     * <code> ((DimensionedTableModel)source).getDimensions(name);</code></br>
     * Else returns null
     * @param name The name of the dimension
     * @return <code> ((DimensionedTableModel)source).getDimensions(name);</code></br>
     * If the source is not a DimensionedTableModel, returns null
     * @see DimensionedTableModel#getDimensions(String)
     */
    public DataDimension getDimensions(String name)
    {
        if (source instanceof DimensionedTableModel)
            return ((DimensionedTableModel)source).getDimensions(name);
        return null;
    }

    /** Returns 
     * <code> ((DimensionedTableModel)source).getDimensionIndex(id);</code></br>
     * Else returns -1
     * 
     * @param id The identifier of the dimension
     * @return <code> ((DimensionedTableModel)source).getDimensionIndex(id);</code></br>
     * If the source is not a DimensionedTableModel, returns -1
     * @see DimensionedTableModel#getDimensionIndex
     */
    public int getDimensionIndex(String id)                  
    {
        if (source instanceof DimensionedTableModel)
            return ((DimensionedTableModel)source).getDimensionIndex(id);
        return -1;
    }
    
    // Variables for listener processing
    int nbListeners=0;
    
    /** Adds a listener to the list that's notified each time a change
     *  to the data model occurs.
     *  
     * @param l		the TableModelListener
     * @see DFastTableModelAdapter#tableChanged
     */
    public void addTableModelListener(TableModelListener l)
    {
        // The adapter registers itself with the source only while it has at least one listener, so
        // the source holds no reference to an unused adapter.
        if (nbListeners==0) source.addTableModelListener(this);
        nbListeners++;  
        
        super.addTableModelListener(l); 
    }
    
    /** Removes a listener from the list that's notified each time a
     * change to the data model occurs.
     * @param l		the TableModelListener
     */
    public void removeTableModelListener(TableModelListener l)
    {
        // The counter ignores whether l was actually registered; an extra remove takes it below
        // zero and the adapter stays registered with the source.
        nbListeners--;
        if (nbListeners==0) source.removeTableModelListener(this);
        super.removeTableModelListener(l); 
    }
    
    
    // TableModelListener interface


    /** This fine grain notification tells listeners the exact range
     * of cells, rows, or columns that changed. 
     * @param e the TableModelEvent
     */
    public void tableChanged(TableModelEvent e) 
    {
        int iLigStart=e.getFirstRow();
        int iLigEnd=e.getLastRow();
        
        int iColStart, iColEnd;
        // A column of -1 (TableModelEvent.ALL_COLUMNS) means every column changed.
        if (e.getColumn()==TableModelEvent.ALL_COLUMNS)
        {
            iColStart=0;
            iColEnd=source.getColumnCount()-1;
        }
        else
            iColStart=iColEnd=e.getColumn();
        
        
            
        // Inserts, deletes, header changes (first row negative) or a stale cache rebuild and
        // refill everything; only in-place updates refresh just the reported range.
        if (lastNbCol<0 || lastNbRow!=source.getRowCount() || e.getType()!=e.UPDATE || iLigStart<0)
        {
            creerTableAcces();
            iLigStart=0;iColStart=0;
            iLigEnd=source.getRowCount()-1;
            // A structure change can alter the column count, so the range is taken again from the
            // source after the rebuild.
            iColEnd=source.getColumnCount()-1;
        }
            
            
       // The end row may be Integer.MAX_VALUE for a full-table change; majTableAcces clamps it to
       // the last row.
       majTableAcces(iLigStart, iLigEnd, iColStart, iColEnd);
        
        // The cache is refreshed first, so listeners reading fast access data from their handler
        // see the new values.
        this.fireTableChanged(e);    
    }
}
