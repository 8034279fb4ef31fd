package fr.ralbetor.javax.swing.table;

/** Defines a table model which provide informations about steps on each column or row
 */
public interface DStepTableModel
{
    /** Returns the step of the column
     * @param col The column index
     * @return the step between two successive values of the column
     */
    public double getColStep(int col);
    
    /** Returns the step of the row
     * @param lig The row index
     * @return the step between two successive values of the row
     */
    public double getRowStep(int lig);
    
    /** Return the offset of the column
     * @param col The column index
     * @return The offset
     */
    public double getColOffset(int col);
    
    /** Return the offset of the row
     * @param row The row index
     * @return The offset
     */
    public double getRowOffset(int row);
    
    /** Returns the stepped rows
     * @return The stepped rows
     */
    public int[] getSteppedRow();
    
    /** Returns the stepped columns
     * @return The stepped columns
     */
    public int[] getSteppedColumn();

}
