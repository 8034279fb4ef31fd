package fr.ralbetor.infobus;

/**
 * Viewer that consumes several items, one consumer per name.
 */
public interface DataItemViewer
{
  /**
   * Modifie les noms des items consommés
   *
   * @param dataItemNames String[]
   */
   public void setDataItemName(String[] dataItemNames);
  /**
   * @return DataItemConsumer[]
   */
   public DataItemConsumer[] getDataItemConsumers();
} // DataItemViewer
