/*
 * Viewer1D that can be fed from a data bus in two ways: a factory that returns a new
 * IbViewer1DConsumer bound to this view on each call, and a one-element consumer list built from
 * the stored data item name.
 */
package fr.ralbetor.gViewer1D;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.consumers.Viewer1dConsumer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IbViewer1D extends Viewer1D implements IbDataItemViewer, DataItemViewer, Serializable {

  private String dataItemName;
  private DataItemConsumer dataItemConsumer;

	public void setDataItemName(String s) {
		this.dataItemName = s;
	}

	public String getDataItemName() {return dataItemName;}

	public IbDataItemConsumer createIbDataItemConsummer() {
		return new IbViewer1DConsumer(this);
	}

	void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
	}

	/**
	 * The consumer is built on the first call with the name stored at that moment and reused
	 * afterwards, so a later name change does not reach it.
	 */
	public DataItemConsumer[] getDataItemConsumers() {
		if (dataItemConsumer == null)
		  dataItemConsumer = new Viewer1dConsumer(this, dataItemName);
		return new DataItemConsumer[] { dataItemConsumer };
	}

	/**
	 * A null array gives a null name, more than one name throws, and an empty array fails when
	 * reading s[0].
	 */
	public void setDataItemName(String[] s) {
		String s0 = null;
		if (s != null) {
			if (s.length > 1)
			  throw new IllegalArgumentException("dataItemName size is > 1");
			s0 = s[0];
		}
		setDataItemName(s0);
	}

}
