package fr.ralbetor.javax.swing.table;

/** Defines an incremental table model which allows to define and get on each column an increment
 */
public interface DIncrementalTableModel
{
    /** Get the increment of the column
     * @param col The column index
     * @return the increment of the column
     */
    public double getIncrement(int col);
    
    /** Defines the increment of the column
     * @param col The column index
     * @param value The increment
     */
    public void setIncrement(int col, double value);

}
