/*
 * A DataItemConsumer whose data item name and accepted flavors, one or several, can be set after
 * construction.
 */
package fr.ralbetor.infobus;

import java.awt.datatransfer.DataFlavor;

public interface MutableDataItemConsumer extends DataItemConsumer {
	public void setDataItemName(String InfoBusItemName);
	public void setSupportedFlavors(DataFlavor[] flavors);
	public void setSupportedFlavors(DataFlavor flavor);
}
