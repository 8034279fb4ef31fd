package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJLabelConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemViewer;
import fr.ralbetor.infobus.consumers.JLabelConsumer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Label bound to a data item whose consumer can be renamed and given flavors after creation.
 */
public class IbJLabel extends JLabel implements IbDataItemViewer, MutableDataItemViewer, Serializable
{
  private String dataItemName;
  private MutableDataItemConsumer dataItemConsumer;
  /**
   * Kept so flavors set before the consumer exists are applied when it is built.
   */
  private DataFlavor[] flavors;

  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un label grace au constructeur de son object parent JLabel
	 */
  public IbJLabel ()
  {
    super ();
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un label avec une image grace au constructeur de son object parent JLabel
	 * 
	 * @param image Icon à mettre en image.
	 */
  public IbJLabel (Icon image)
  {
    super (image);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un label avec une image grace au constructeur de son object parent JLabel
	 * 
	 * @param image Icon à mettre en image.
	 * @param horizontalAlignment aligment
	 */
  public IbJLabel (Icon image, int horizontalAlignment)
  {
    super (image, horizontalAlignment);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un label avec un texte grace au constructeur de son object parent JLabel
	 * 
	 * @param text Texte à afficher sur le label.
	 */
  public IbJLabel (String text)
  {
    super (text);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un label avec un texte et une image grace au constructeur de son object parent JLabel
	 * 
	 * @param text Texte à afficher sur le label.
	 * @param icon Icon à mettre en image.
	 * @param horizontalAlignment Alignement du texte
	 */
  public IbJLabel (String text, Icon icon, int horizontalAlignment)
  {
    super (text, icon, horizontalAlignment);		
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un label avec un texte  grace au constructeur de son object parent JLabel
	 * 
	 * @param text Texte à afficher sur le label.
	 * @param horizontalAlignment Alignement du texte
	 */
  public IbJLabel (String text, int horizontalAlignment)
  {
    super (text, horizontalAlignment);
  }
	
  /**
	 * Affecte le nom à l'objet (type de donnée) du label
	 * 
	 * @param name Nom du type de donnée
	 */
  public void setDataItemName(String name)
  {
    dataItemName = name;
    // Keeps the consumer in step once it exists; before then the name is picked up at creation.
    if (dataItemConsumer != null)
      dataItemConsumer.setDataItemName(name);
  }

  /**
	 * Retourne le nom de l'objet (type de donnée) du label
	 * 
	 * @return Le nom du type de donnée
	 */
  public String getDataItemName()
  {
    return dataItemName;
  }
	
  /**
	 * Gestion des différent flavors 
	 * 
	 * @param df tableau de flavors
	 */
  public void setSupportedFlavors(DataFlavor[] df)
  {
    flavors = df;
    // Same forwarding as for the name; flavors stored here cover the case where no consumer exists
    // yet.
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
    // Wraps one flavor in a one-element array; a null flavor gives an array holding null.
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
    // Throws ClassNotFoundException if the MIME type names a class that cannot be loaded.
    DataFlavor df = new DataFlavor(mimeType);
    setSupportedFlavors(df);
  }
	
  /**
   * Récuperer le consommateur de données propre au label
   * 
   * @return un nouvel objet consommateur propre au label
   */
  public IbDataItemConsumer createIbDataItemConsummer()
  {
    return new IbJLabelConsumer(this);
  }

  /**
	 * Retourne les consommateurs de données associés au label.
	 * 
	 * @return Un tableau de consommateurs associés au label
	 */
  public DataItemConsumer[] getDataItemConsumers()
  {
    if (dataItemConsumer == null) {
      dataItemConsumer = new JLabelConsumer(this,dataItemName);
      // Pushes flavors stored earlier; may pass null if none were set.
      dataItemConsumer.setSupportedFlavors(flavors);
    }
    return new DataItemConsumer[] { dataItemConsumer };
  }

  /**
	 * Affecte le nom à l'objet (type de donnée) du label
	 * 
	 * @param names Nom du type de donnée (Peut seulement contenir 1 élément)
	 */
  public void setDataItemName(String[] names)
  {
    String name = null;
    if (names != null) {
      // Null clears the name; more than one throws; empty throws at names[0].
      if (names.length > 1) {
        throw new IllegalArgumentException("dataItemName size is > 1");
      }
      name = names[0];
    }
    setDataItemName(name);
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
}
