package fr.ralbetor.ibviewer;

/**
 * Each plug and unplug is called twice: the flag is false before and true after the data consumer
 * starts or stops.
 */
public interface IbPluggable {
  /**
   * Le plug peut commencer.
   * @param baseItemName nom de base des items Infobus associe.
   */
  void     plug(String baseItemName, boolean isAfterDataConsumerStart);

  /**
   * Le unplug a la requete de l'architecture de connectivite.
   */
  void     unplug(boolean isAfterDataConsumerStop);
}
