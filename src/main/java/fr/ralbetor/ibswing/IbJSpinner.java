/*
 * A spinner that acts as a data-item viewer: it keeps one data item name and a set of supported
 * flavors, and creates a single JSpinnerConsumer bound to itself the first time consumers are
 * requested. The name and flavor setters store their values and also forward them to that consumer
 * once it exists, so settings made before or after it is created both reach it. The font and color
 * given to the two-argument constructor are reapplied to the editor's first child after every
 * model change.
 */
package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJSpinnerConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemViewer;
import fr.ralbetor.infobus.consumers.JSpinnerConsumer;
import fr.ralbetor.javax.swing.DJSpinner;

import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.SpinnerModel;

public class IbJSpinner extends DJSpinner implements IbDataItemViewer,MutableDataItemViewer,java.io.Serializable {
	private MutableDataItemConsumer dataItemConsumer;
	private DataFlavor[] flavors;
	private String dataItemName;
	
	/**
	 * When font or color stays null, setModel leaves that property of the editor unchanged.
	 */
	Font font = null;
	Color color = null;
	
	public IbJSpinner() {
		super();
	}
	/**
	 * Le constructeur pour rencuperer la police du JspinnerEditor afin de la changer lorsque l'on appel pas setModel
	 * 
	 * @param f la police de l'editeur
	 * @param c la couleur de fond de l'editeur
	 */
	public IbJSpinner( Font f, Color c) {
		super();
		this.font = f;
		this.color = c;
	}
	
	public IbJSpinner(SpinnerModel sm) {
		super(sm);
	}
	/**
	 * Surcharger pour changer la taille de la police du spinnerEditor sinon elle reviens a la taille par defaut lorsque l'on appel cette fonction.
	 */
	public void setModel(SpinnerModel sm){
		// The editor is read only after super.setModel, because a model change can install a new
		// editor that has the default font again.
		super.setModel(sm);
		// Assumes the editor is a JPanel whose first child is the field to restyle; any other
		// editor type throws ClassCastException here.
		JPanel pan = (JPanel)this.getEditor();
		if(font != null) pan.getComponent(0).setFont(font);
		if(color != null) pan.getComponent(0).setBackground(color);
		
	}
	/**************************************************
	 *    infoBus methodes
	 **************************************************/
	public void setDataItemName( String s ) {
		// A null String becomes the array {null}, so the name is cleared rather than rejected.
		this.setDataItemName( new String[]{ s } );
	}
	/**
	 * Accepts at most one name: {"a"} sets "a", a null array sets null, {"a","b"} throws
	 * IllegalArgumentException, and an empty array throws ArrayIndexOutOfBoundsException on s[0].
	 */
	public void setDataItemName( String[] s ) {
		String s0 = null;
		if (s != null) {
			if (s.length > 1) {
				throw new IllegalArgumentException("dataItemName size is > 1");
			}
			else s0 = s[0];
		}
		dataItemName = s0;
		if(dataItemConsumer != null) dataItemConsumer.setDataItemName(dataItemName);
	}
	
	/**
	 * Later calls return the same cached consumer, each time wrapped in a new one-element array;
	 * flavors stored before creation are copied to it here.
	 */
	public DataItemConsumer[] getDataItemConsumers(){
		if(dataItemConsumer == null) {
			JSpinnerConsumer jc = new JSpinnerConsumer(this, dataItemName);
			if(flavors != null){
				jc.setSupportedFlavors(flavors);
			}
			dataItemConsumer = jc;
		}
		return new DataItemConsumer[] {dataItemConsumer};
	}

	void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
	}
	public void setSupportedFlavors(DataFlavor[] df){
		flavors = df;
		if(dataItemConsumer != null){
			dataItemConsumer.setSupportedFlavors(df);
		}
	}
	public void setSupportedFlavors(DataFlavor df){
		setSupportedFlavors(new DataFlavor[] {df});
	}
	/**
	 * The string is parsed as a MIME type by DataFlavor, which throws ClassNotFoundException when
	 * the representation class named in it cannot be loaded.
	 */
	public void setSupportedFlavors(String s) throws ClassNotFoundException{
		DataFlavor df = new DataFlavor(s);
		setSupportedFlavors(df);
	}
	public String getDataItemName(){
		return dataItemName;
	}
	/**
	 * Unlike getDataItemConsumers, this builds a new consumer on every call.
	 */
	public IbDataItemConsumer createIbDataItemConsummer(){
		return new IbJSpinnerConsumer(this);
	}
}
