/*
 * Pairs a data item name with a factory method returning an IbDataItemConsumer.
 */
package fr.ralbetor.ibviewer;

public interface IbDataItemViewer {

    public String getDataItemName();

    public IbDataItemConsumer createIbDataItemConsummer();
}
