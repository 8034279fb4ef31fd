package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJSliderConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.MutableDataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemViewer;
import fr.ralbetor.infobus.consumers.JSliderConsumer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

/**
 * <p>Titre : Slider bindant</p>
 */
public class IbJSlider extends JSlider 
  implements IbDataItemViewer, DataItemViewer, MutableDataItemViewer, Serializable{

/**
 * Set through setDataItemName(String[]), which both setters reach.
 */
private String dataItemName;
private MutableDataItemConsumer dataItemConsumer;
/**
 * Kept so flavors set early reach the consumer when it is built.
 */
private DataFlavor[] flavors;

  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un slider grace au constructeur de son object parent JSlider
	 */
  public IbJSlider() {
    super ();
  }
  
  public IbJSlider(int orientation) {
    super(orientation);
  }

  public IbJSlider(int min, int max) {
    super(min, max);
  }

  public IbJSlider(int min, int max, int value) {
    super(min, max, value);
  }

  public IbJSlider(int orientation, int min, int max, int value) {
    super(orientation, min, max, value);
  }

  public IbJSlider(BoundedRangeModel brm) {
    super(brm);
  }

  /**
	 * Affecte le nom à l'objet (type de donnée) du slider
	 * 
	 * @param names Nom du type de donnée (Peut seulement contenir 1 élément)
	 */
  public void setDataItemName(String[] names)
  {
    String name = null;
    if (names != null) {
      if (names.length > 1) {
        throw new IllegalArgumentException("dataItemName size is > 1");
      }
      name = names[0];
    }
    // A rename is also passed to a consumer that already exists.
    this.dataItemName = name;
    if (dataItemConsumer != null)
      dataItemConsumer.setDataItemName(name);
  }
	
  /**
	 * Affecte le nom à l'objet (type de donnée) du slider
	 * 
	 * @param name Nom du type de donnée
	 */
  public void setDataItemName(String name)
  {
    // Wraps the name so the one-name rule runs; a null name gives an array holding null.
    setDataItemName(new String[] { name });
  }
	
  /**
	 * Retourne le nom de l'objet (type de donnée) du slider
	 * 
	 * @return Le nom du type de donnée
	 */
  public String getDataItemName()
  {
    return dataItemName;
  }
	
  /**
	 * Retourne les consommateurs de données associés au slider.
	 * 
	 * @return Un tableau de consommateurs associés au slider
	 */
  public DataItemConsumer[] getDataItemConsumers()
  {
    if (dataItemConsumer == null) {
      // Name and flavors are set after construction; flavors may be null if never set.
      dataItemConsumer = new JSliderConsumer(this);
      dataItemConsumer.setDataItemName(dataItemName);
      dataItemConsumer.setSupportedFlavors(flavors);
    }
    return new DataItemConsumer[] { 
      dataItemConsumer
    };
  }
	
  /**
   * New consumer on every call, separate from the cached one.
   */
  public IbDataItemConsumer createIbDataItemConsummer()
  {
    return new IbJSliderConsumer(this);
  }
	
  /**
	 * Ecriture dans le stream de sérialisation de l'objet
	 * 
	 * @param oos Objet de flot de sortie
	 * 
	 * @throws IOException; -- Si problème d'écriture
	 */
  void writeObject(ObjectOutputStream oos)
    throws IOException
  {
    oos.defaultWriteObject();
  }
	
  /**
	 * Lecture de l'objet sérialisé dans le stream
	 * 
	 * @param ois Objet du flot d'entrée
	 * 
	 * @throws ClassNotFoundException; -- Si problème de lecture
	 * @throws IOException; -- Si problème de lecture
	 */
  void readObject(ObjectInputStream ois)
    throws ClassNotFoundException, IOException
  {
    ois.defaultReadObject();
  }
	
  /**
	 * Gestion des différent flavors 
	 * 
	 * @param df tableau de flavors
	 */
  public void setSupportedFlavors(DataFlavor[] df)
  {
    flavors = df;
    // Forwards only once the consumer exists; otherwise the stored flavors are used at creation.
    if (dataItemConsumer != null)
      dataItemConsumer.setSupportedFlavors(df);
  }
	
  /**
	 * Gestion d'un seul flavor 
	 * 
	 * @param df flavor en question
	 */
  public void setSupportedFlavors(DataFlavor df)
  {
    setSupportedFlavors(new DataFlavor[] { df });
  }

  /**
	 * Gestion d'un seul flavor par son nom
	 * 
	 * @param mimeType Nom du flavor
	 * 
	 * @throws ClassNotFoundException; -- Si flavor inexistant
	 */
  public void setSupportedFlavors(String mimeType) 
    throws ClassNotFoundException
  {
    // Throws ClassNotFoundException when the class named in the MIME type cannot be loaded.
    DataFlavor df = new DataFlavor(mimeType);
    setSupportedFlavors(df);
  }

  /**
	 * Cette méthode est appelée lors d'un changement d'état
	 */
  protected void fireStateChanged(){
    // Tooltip shows the current value, e.g. "42", and is updated before listeners are notified.
    this.setToolTipText(new Integer(this.getValue()).toString());
    super.fireStateChanged();
  }
	
}
