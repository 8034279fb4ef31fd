package fr.ralbetor.javax.units.models;

import fr.ralbetor.javax.swing.table.DefaultTransformedTableModel;
import fr.ralbetor.javax.swing.table.DgeneralUnitTableModel;

import javax.swing.table.TableModel;

/**
 *  <code>DtransformedUnitTableModel</code> is a transformed unit table model
 *  using an <code>OffsetCoordTransformer</code>, with optional
 *  non editable extra values on the first column.
 * @see fr.ralbetor.javax.swing.table.DefaultTransformedTableModel.OffsetCoordTransformer
 */  
public class DtransformedUnitTableModel
extends DefaultTransformedUnitTableModel
{
    private String[] columnNames = null;
    private String[] extraValues = null;
    /**
     * Create a transformed unit <code>TableModel</code> 
     * with non editable extra values on the first column.<br>
     * @param columnNames String[] the name of each column
     * @param extraValues String[] to insert on first column
     * @param modeConstant if true then source model is a constant unit table model 
     * @param transformer DefaultTransformedTableModel.OffsetCoordTransformer to define
     *  position on source table and size of DtransformedUnitTableModel
     */        
    public DtransformedUnitTableModel(
        final String[] columnNames,
        final String[] extraValues,
        final boolean modeConstant,
        final DefaultTransformedTableModel.OffsetCoordTransformer transformer) 
    {    
        // The transformer is set first because it fixes the position on the source table and the
        // size of this model.
        setTransformer(transformer);        
        setColumnNames(columnNames);
        setExtraValues(extraValues);   
        setModeConstant(modeConstant);   
    }     

    /**
     * When extra values exist, column 0 shows them and cannot be edited; with no extra values
     * every cell reports editable.
     */
    public boolean isExtraCellEditable(final int rowIndex, final int columnIndex) 
    {
        if((extraValues != null) 
        && (columnIndex == 0))
        {
            return false;
        }        
        return true;
    }

    public void setExtraValues(final String[] values) 
    {
        extraValues = values;
    }

    public void setColumnNames(final String[] titles) 
    {
        columnNames = titles;
    }

    /**
     * With no column names given, names come from the source model, so a source must be set before
     * this is called.
     */
    public String getColumnName(final int column) 
    {
        if(columnNames == null) 
        {
            return getSourceTableModel().getColumnName(column);            
        } 
        // The column index must be below columnNames.length, otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        return columnNames[column];
    } 

    /**
     * After the superclass stores the source, a DgeneralUnitTableModel source is linked back to
     * this model.
     */
    public void setSourceTableModel(final TableModel src) 
    {
        super.setSourceTableModel(src);
        if(src instanceof DgeneralUnitTableModel) 
        {
            ((DgeneralUnitTableModel) src).setTransformedTableModel(this);
        }
    }

    /**
     * Only column 0 is taken from extraValues, indexed by row; other columns and the no-extra case
     * defer to the superclass.
     */
    public Object getExtraValueAt(final int rowIndex, final int columnIndex) 
    {
        if(extraValues == null) 
        {
            return super.getExtraValueAt(rowIndex, columnIndex);
        }
        if(columnIndex == 0) 
        {
            // The row index must lie within extraValues, otherwise ArrayIndexOutOfBoundsException
            // is thrown.
            return extraValues[rowIndex];
        }
        return super.getExtraValueAt(rowIndex, columnIndex);
    } 
}
