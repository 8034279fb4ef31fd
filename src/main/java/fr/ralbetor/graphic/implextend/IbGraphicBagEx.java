/*
 * Publishes a graphic bag on the InfoBus and links it to a graphic builder that listens for
 * incoming data items. The constructor installs the builder first and then the bag, and the two
 * setters cross-link them in whichever order they are called. setGraphicBag swaps the single-item
 * producer that exposes the bag, and start and stop drive the consumer and producer together.
 * saveDataItemConsumer and restoreDataItemConsumer write and read the bag's non-palette data item
 * consumers as XML at xmlFileFullPath.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBuilder;
import fr.ralbetor.graphic.PaletteAdapter;
import fr.ralbetor.graphic.impl.GraphicBagImpl;
import fr.ralbetor.graphic.impl.GraphicBuilderImpl;
import fr.ralbetor.graphic.impl.GraphicDataItemConsumer;
import fr.ralbetor.graphic.impl.IbGraphicBag;
import fr.ralbetor.graphic.impl.ImplFactory;
import fr.ralbetor.infobus.BasicDataConsumer;
import fr.ralbetor.infobus.BasicDataItemProducer;
import fr.ralbetor.infobus.BasicDataProducer;
import fr.ralbetor.infobus.DDataItem;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.ralbetor.xml.dtd2java.XmlWriter;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.InfoBusDataConsumer;

/**
 * Description : <b>IbGraphicBagEx est le module qui recupere les donnees
 * via l'InfoBus pour les afficher.
 * <br></b>
 */

public class IbGraphicBagEx extends IbGraphicBag {

  /**
   * Producer currently exposing the bag on the InfoBus; setGraphicBag unregisters it before
   * registering its replacement.
   */
  SingleDataProducer itemProducer = null;

  /**
   * Shared instance, created on the first call to getIbGraphicBag.
   */
  static IbGraphicBagEx singleton;

  /**
   * Path used by both save and restore; restoreDataItemConsumer stores back the path with the xml
   * extension added.
   */
  String xmlFileFullPath = "c:/delicomponents/demos/demoviewers/SaveDataModelGraphic.xml";

  // -------------------------------------------------------------------------
  // Constructeurs

  public IbGraphicBagEx() {
    // Field initializers run before this body, so dataconsumer and dataProducer already exist when
    // the overridden setters below use them. The builder is set first: while no bag exists
    // setGraphicBuilder skips the link, and the later setGraphicBag call makes it.
    try {
      this.setGraphicBuilder(ImplFactory.createGraphicBuilderImpl());
      GraphicBagImpl gb = ImplFactory.createGraphicBagImpl();
      gb.setName("/graphicBag");
      this.setGraphicBag(gb);

    } catch (java.beans.PropertyVetoException pve) {
      // A veto is reported through AppliException and construction goes on, possibly without a
      // bag.
      new AppliException(pve).process();
    }
  }


  /**
   * Returns the same instance on every later call.
   */
  public static IbGraphicBagEx getIbGraphicBag() {
    if (singleton == null)
      singleton = new IbGraphicBagEx();
    return singleton;
  }

  // ---------------------------------------------------------------------------
  // Attributs


  BasicDataConsumer dataconsumer = new BasicDataConsumer();
  BasicDataProducer dataProducer = new BasicDataProducer();

  // ---------------------------------------------------------------------------
  // Méthodes

  public void setGraphicBag(GraphicBagImpl g) throws java.beans.PropertyVetoException {
    try {
      super.setGraphicBag(g);
      GraphicBuilder gb = this.getGraphicBuilder();

      // Drops the previous bag's producer so only one producer is registered on dataProducer at a
      // time.
      if (itemProducer != null)
        dataProducer.removeDataItemProducer(itemProducer);

      if (gb != null)
        gb.setGraphicBag(this.getGraphicBag());

      // A null bag leaves no producer registered, because the old one was removed above.
      if (g != null) {
        // The producer is named after the bag, here "/graphicBag" when built by the constructor,
        // and hands out that bag for every request.
        itemProducer = new SingleDataProducer(g.getName(), g);
        itemProducer.addFlavor(new DDataFlavor(GraphicBag.class, "GraphicBag"), GraphicBagImpl.class);
        g.setDataItemProducer(itemProducer);
        itemProducer.setSource(dataProducer);
        this.dataProducer.setDataRoot(g);
        this.dataProducer.addDataItemProducer(itemProducer);
      }


    } catch (ClassNotFoundException cnfe) {
      // A ClassNotFoundException from building the producer is turned into a veto that keeps the
      // original as its cause, so callers only handle PropertyVetoException.
      java.beans.PropertyVetoException pve = new java.beans.PropertyVetoException(cnfe.getMessage(), null);
      pve.initCause(cnfe);
      throw (pve);
    }
  }

  public void setGraphicBuilder(GraphicBuilderImpl g) throws java.beans.PropertyVetoException {
    super.setGraphicBuilder(g);

    GraphicBag gb = this.getGraphicBag();
    if (gb != null)
      this.getGraphicBuilder().setGraphicBag(gb);

    // The builder also becomes the listener for data item events received by dataconsumer.
    dataconsumer.setDataItemEventListener(g);
  }

  public void start() throws AppliException {
    this.dataconsumer.start();
    this.dataProducer.start();
  }

  public void stop() throws AppliException {
    this.dataconsumer.stop();
    this.dataProducer.stop();
  }

  /**
   * Errors, including a ClassCastException when a consumer is not a GraphicDataItemConsumerEx, are
   * reported through AppliException and not thrown, so a failed save leaves the caller unaware.
   */
  public void saveDataItemConsumer() {
    DataModelGraphicImplEx dataModel = new DataModelGraphicImplEx();
    try {
      GraphicDataItemConsumer[] tabG = this.getGraphicDataItemConsumers();

      // pour affichage non faut pas prendre les objets non graphiques
      int nbPalette = 0;
      // First pass counts palette consumers so the result array can be sized exactly, e.g. 5
      // consumers with 2 palettes gives an array of 3.
      for (int i = 0; i < tabG.length; i++) {
        GraphicDataItemConsumerEx c = (GraphicDataItemConsumerEx) tabG[i];
        if (c.graphicObject instanceof PaletteAdapter) {
          nbPalette++;
        }
      }
      GraphicDataItemConsumer[] tabOk = new GraphicDataItemConsumer[this.getGraphicDataItemConsumersLength() - nbPalette];
      int indx = 0;
      for (int i = 0; i < tabG.length; i++) {
        GraphicDataItemConsumerEx c = (GraphicDataItemConsumerEx) tabG[i];
        if (!(c.graphicObject instanceof PaletteAdapter)) {
          tabOk[indx++] = tabG[i];
        }
      }  // fin gestion palette


      //sauvegarde des paramètres graphiques :    création du modèle à sauvegarder
      dataModel.addGraphicDataItemConsumers(tabOk);
      //sauvegarde


      XmlClassLoader classLoader = new XmlClassLoader();
      // The DTD is parsed before the writer is built, so the writer can map the model to XML
      // elements.
      classLoader.parseDtd(ImplFactory.getDtdPublicId(), ImplFactory.getDtdName());
      XmlWriter xmlwr = new XmlWriter(classLoader);
      xmlwr.write(dataModel,
              this.xmlFileFullPath);

    } catch (Exception exc) {
      new AppliException(exc).process();

    }
  }

  /**
   * permet de restaurer un contexte graphique
   *
   * @throws AppliException
   */
  public void restoreDataItemConsumer() throws AppliException {

    // Any failure, whether a missing file, a bad parse or a root that is not a
    // DataModelGraphicImplEx, is rethrown wrapped in AppliException.
    try {
      XmlClassLoader classLoader = new XmlClassLoader();
      XmlReader xml = new XmlReader(classLoader);

      this.xmlFileFullPath = fr.ralbetor.java.io.DFile.addExtension(
            this.xmlFileFullPath,
            "xml");

      DataModelGraphicImplEx root = (DataModelGraphicImplEx)
            xml.read(
            this.xmlFileFullPath);

      // The restored consumers replace the current ones, and the builder's lookup table is rebuilt
      // from the same array; this requires the builder to be a GraphicBuilderImplEx.
      GraphicDataItemConsumer[] tabOk = root.getGraphicDataItemConsumers();
      this.setGraphicDataItemConsumers(tabOk);
      ((GraphicBuilderImplEx) (this.getGraphicBuilder())).updateHashTable(tabOk);


    } catch (Exception exc) {
      throw new AppliException(exc);
    }
  }

  /**
   * InfoBus producer for one fixed item: dataItemRequested ignores the flavor and the requesting
   * consumer and always returns the item given at construction.
   */
  private static class SingleDataProducer extends BasicDataItemProducer {

    DDataItem item;

    /**
     *
     * Constructeur avec paramètres
     * @param dataItemName
     *          nom de l'item
     */
    public SingleDataProducer(String dataItemName, DDataItem item) {
      super(dataItemName);
      this.item = item;
    }

    public DataItem dataItemRequested(DataFlavor df, InfoBusDataConsumer c) throws AppliException {
      return this.item;
    }

    /**
     * Nothing is released when the last consumer leaves; the item stays available.
     */
    protected void noMoreConsumerEvent() {}

  } // end SingleDataProducer

}
