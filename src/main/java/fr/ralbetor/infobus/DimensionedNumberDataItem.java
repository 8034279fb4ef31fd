package fr.ralbetor.infobus;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionedNumber;
import fr.ralbetor.infobus.producers.DefaultDataItem;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyVetoException;

import javax.infobus.InfoBusEventListener;

/**
 * DimensionedNumber that delegates its value to a wrapped source and its InfoBus item behaviour to
 * a DefaultDataItem. Its own inherited state goes unused.
 */
public class DimensionedNumberDataItem extends DimensionedNumber implements DDataItem {

	DefaultDataItem dataItemSupport = new DefaultDataItem();
	DimensionedNumber dn;
	
	/**
	 * Constructeur DimensionedNumberDataItem <p>
	 * 
	 * @param source une DimensionedNumber que l'on proxy.
	 */
	public DimensionedNumberDataItem(DimensionedNumber source) {
		super();
		// The source is kept by reference, so changes to it are visible through this item.
		dn = source;
	}
	
	// DDataItem
 
	public void setDataItemProducer(DataItemProducer p) {
		dataItemSupport.setDataItemProducer(p);
	}
	
	public void setDataItemRequestedFlavor(DataFlavor df) {
		dataItemSupport.setDataItemRequestedFlavor(df);
	}
	 
	public void addConsumer() {
		dataItemSupport.addConsumer();
	}
 
	public void revokePending() {
		dataItemSupport.revokePending();
	}
	 
	public void revoked() {
		dataItemSupport.revoked();
	} 
	
	public Object getProperty(String name)  {
		return dataItemSupport.getProperty(name);
	}
	
	public InfoBusEventListener getSource() {
		return dataItemSupport.getSource();
	}
	 
	public void release() {
		dataItemSupport.release();
	}
 
	/**
	 * getDimension <p>
	 * 
	 * @return la DataDimension
	 */
	public DataDimension getDimension() {
		// Only the first dimension is returned. This throws if the source has no dimensions.
		return dn.getDimensions()[0];
	}
	
	
	// Comparable 
 
	/**
	 * compareTo <p>
	 *  c'est un delegue.
	 * @param o Object
	 * @return int
	 */
	public int compareTo(Object o) {
		// Comparison is delegated to the wrapped number and uses its value, not this object's.
		return dn.compareTo(o);
	}
	
	/**
	 * compareTo <p>
	 * c'est un delegue
	 *
	 * @param dm DimensionedNumber
	 * @return int
	 */
	public int compareTo(DimensionedNumber dm) {
		return dn.compareTo(dm);
	}
	
	// Cast
  
	/**
	 * intValue <p>
	 *  c'est un delegue
	 *
	 * @return int
	 */
	public int intValue() {
		return dn.intValue();
	}
	
	/**
	 * longValue <p>
	 *  c'est un delegue
	 *
	 * @return long
	 */
	public long longValue() {
		return dn.longValue();
	}
	
	/**
	 * floatValue <p>
	 *  c'est un delegue
	 *
	 * @return float
	 */
	public float floatValue() {
		return dn.floatValue();
	}
	
	/**
	 * doubleValue <p>
	 *  c'est un delegue
	 *
	 * @return double
	 */
	public double doubleValue() {
		return dn.doubleValue();
	}
	 
	// Dimensions
	public int getDimensionsLength() {
		return dn.getDimensionsLength();
	}
	public DataDimension getDimensions(int indx) {
		return dn.getDimensions(indx);
	}
	public DataDimension[] getDimensions() {
		return dn.getDimensions();
	} 

	public void setValue(double val) throws PropertyVetoException {
		// The change goes to the wrapped source, and a veto from it propagates to the caller.
		dn.setValue(val);
	}

}
