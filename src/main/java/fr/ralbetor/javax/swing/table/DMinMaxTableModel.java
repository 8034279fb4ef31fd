package fr.ralbetor.javax.swing.table;

/** Defines a table model which provide informations about maximums and minimums of each column or row
 */
public interface DMinMaxTableModel
{
    /** get the min of all the raw data of the column
     * @param col The index of the column
     * @return The min of all the raw data of the column
     */
    public double getMinC(int col);
    
    /** get the min of all the raw data of the row
     * @param row The index of the row
     * @return The min of all the raw data of the row
     */
    public double getMinL(int row);

    
    /** get the max of all the raw data of the column
     * @param col The index of the column
     * @return The max of all the raw data of the column
     */
    public double getMaxC(int col);
    
    /** get the max of all the raw data of the row
     * @param row The index of the row
     * @return The max of all the raw data of the row
     */
    public double getMaxL(int row);

}
