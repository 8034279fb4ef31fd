/*
 * A concrete BeanDataItemProducer with no added behaviour; the two-argument constructor passes a
 * null data item name.
 */
package fr.ralbetor.infobus;

public class DefaultBeanDataItemProducer extends BeanDataItemProducer {
	
	public DefaultBeanDataItemProducer(Object dataSrc, String propertyName) {
		this(dataSrc, propertyName, null);
	}

	public DefaultBeanDataItemProducer(Object dataSrc, String propertyName, String dataItemName) {
		super(dataSrc, propertyName, dataItemName);
	}
	
}
