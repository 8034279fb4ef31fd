/*
 * A table viewer that exposes one data item name through a cached JTableConsumer and follows a
 * two-phase plug/unplug protocol. setTransformedTableModel only stores the model; the superclass
 * receives it only in the pre-plug phase, which also starts a DefaultTransformedUnitTableModel.
 * The post-unplug phase stops that model and clears both the transformed model and the table model
 * in the superclass, but keeps the stored reference. A later plug therefore installs and starts
 * the same model again.
 */
package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJTableConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.Pluggable;
import fr.ralbetor.infobus.consumers.JTableConsumer;
import fr.ralbetor.javax.swing.DJTable;
import fr.ralbetor.javax.swing.table.TransformedTableModel;
import fr.ralbetor.javax.units.models.DefaultTransformedUnitTableModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Description of a JTable.
 * <p>
 * This table can be pluggged to a TransformedTableModel thanks to its plug method.
 * If transformedTableModel is a DefaultTransformedUnitTableModel, its start() method is called
 * in plug(). Its stop() method is called in unplug().
 * 
 */
public class IbJtable extends DJTable
	implements IbDataItemViewer, DataItemViewer, Serializable, Pluggable {
	private String dataItemName;
	private DataItemConsumer dataItemConsumer;
    /**
     * The model that plug installs; null means plug installs nothing and unplug only clears.
     */
    protected TransformedTableModel ttm;
    
	public IbJtable() {}

	public IbJtable(boolean reorganize) {
        super(reorganize);
    }

    public IbJtable(TableModel dm) {
        super(dm);
    }

    public IbJtable(TableModel dm, TableColumnModel cm) {
        super(dm,cm);
    }

    public IbJtable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    public IbJtable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public IbJtable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    public IbJtable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    public void setDataItemName( String s ) {
		dataItemName = s;
	}

	public String getDataItemName() {
		return dataItemName;
	}

    public IbDataItemConsumer createIbDataItemConsummer(){
    	return new IbJTableConsumer(this);
    }
    
	/**
	 * Created once with the name known at that moment; setDataItemName here does not forward later
	 * names to an existing consumer.
	 */
	public DataItemConsumer[] getDataItemConsumers(){
		if(dataItemConsumer == null)
			dataItemConsumer = new JTableConsumer(this, dataItemName);
		return new DataItemConsumer[] {dataItemConsumer};
	}

	/**
	 * At most one name: {"a"} gives "a", null gives null, two names throw
	 * IllegalArgumentException, an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public void setDataItemName( String[] s ) {
		String s0 = null;
		if (s != null) {
			if (s.length > 1) {
				throw new IllegalArgumentException("dataItemName size is > 1");
			} else s0 = s[0];
		}
		setDataItemName(s0);
	}

	void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
	}
    
    /////////////////////////////// Plug /////////////////
    /**
     * Set the transformedTableModel
     */
    public void setTransformedTableModel(TransformedTableModel ttm){
        // Overrides the superclass setter, so the displayed table is unchanged until the next
        // plug(…, false).
        this.ttm = ttm;
    }
    /**
     * Gives subclasses a direct path to the superclass setter, bypassing the store-only override.
     */
    protected void doSetTransformedTableModel(TransformedTableModel ttm){
        super.setTransformedTableModel(ttm);
    }
    /**
     * Before plugging, installs the stored TransformedTableModel
     * and starts it if it is a DefaultTransformedUnitTableModel.
     */
    public void plug(String baseItemName, boolean post){
        // Only the pre-plug call acts; plug with post true does nothing.
        if(!post){
            // With ttm null the superclass keeps whatever transformed model it already has.
            if(ttm != null) super.setTransformedTableModel(ttm);
            if(ttm instanceof fr.ralbetor.javax.units.models.DefaultTransformedUnitTableModel)
                ((fr.ralbetor.javax.units.models.DefaultTransformedUnitTableModel)ttm).start();
        }
    }
    public void unplug(boolean post){
        // Only the post-unplug call acts, so the model keeps running between the two unplug
        // phases.
        if (post){
            if (ttm instanceof DefaultTransformedUnitTableModel)
                ((DefaultTransformedUnitTableModel)ttm).stop();
            // Clears only the superclass copy; the ttm field is kept so a later plug can reuse it.
            super.setTransformedTableModel(null);
            // The cast picks the TableModel overload of setModel for the null argument.
            super.setModel((TableModel)null);
        }
     }
}
