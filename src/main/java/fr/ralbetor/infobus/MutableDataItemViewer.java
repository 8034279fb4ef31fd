/*
 * A DataItemViewer whose supported flavors can be set as an array, a single flavor or a class
 * name.
 */
package fr.ralbetor.infobus;

import java.awt.datatransfer.DataFlavor;

public interface MutableDataItemViewer extends DataItemViewer {
	public void setSupportedFlavors(DataFlavor[] flavors);
	public void setSupportedFlavors(DataFlavor flavor);
	public void setSupportedFlavors(String className) throws ClassNotFoundException;
}
