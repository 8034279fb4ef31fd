/*
 * Groups several IbDataItemViewer instances, handed out together as one array.
 */
package fr.ralbetor.ibviewer;

public interface IbDataItemViewerMultiple {

    public IbDataItemViewer[] getIbDataItemViewer();
}
