package fr.ralbetor.javax.units.models;

import fr.ralbetor.javax.swing.table.DefaultTransformedTableModel;
import fr.ralbetor.javax.swing.table.DgeneralUnitTableModel;

import javax.swing.table.TableModel;

/**
 * Same fields and behaviour as DtransformedUnitTableModel; the class name differs only by the case
 * of one letter.
 */
public class DtransFormedUnitTableModel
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
     *  position on source table and size of DtransFormedUnitTableModel
     */        
    public DtransFormedUnitTableModel(
        final String[] columnNames,
        final String[] extraValues,
        final boolean modeConstant,
        final DefaultTransformedTableModel.OffsetCoordTransformer transformer) 
    {    
        // The transformer is set first, before the names, extra values and mode that rely on the
        // source position and size it defines.
        setTransformer(transformer);        
        setColumnNames(columnNames);
        setExtraValues(extraValues);   
        setModeConstant(modeConstant);   
    }     

    public boolean isExtraCellEditable(final int rowIndex, final int columnIndex) 
    {
        // When extra values are given, column 0 holds them and is read only; every other cell
        // reports editable.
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

    public String getColumnName(final int column) 
    {
        if(columnNames == null) 
        {
            return getSourceTableModel().getColumnName(column);            
        } 
        // Throws ArrayIndexOutOfBoundsException when the column is outside the given names.
        return columnNames[column];
    } 

    public void setSourceTableModel(final TableModel src) 
    {
        super.setSourceTableModel(src);
        // Registers this model back on a DgeneralUnitTableModel source so the source knows its
        // transformed view.
        if(src instanceof DgeneralUnitTableModel) 
        {
            ((DgeneralUnitTableModel) src).setTransformedTableModel(this);
        }
    }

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
