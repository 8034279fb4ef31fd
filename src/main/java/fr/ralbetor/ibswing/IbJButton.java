package fr.ralbetor.ibswing;

import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.consumers.ActionConsumer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Swing button bound to one data item by name; the consumer handed to the bus is made on first
 * request and kept.
 */
public class IbJButton extends JButton
    implements DataItemViewer, Serializable
{
  /**
   * Null until set; read only when the consumer is first built.
   */
  private String dataItemName;
  /**
   * Built on first call to getDataItemConsumers and reused afterwards.
   */
  private DataItemConsumer dataItemConsumer;
  
  public IbJButton()
  {
    /* constructeur ajoutée */
  }
  
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un bouton avec une action.  grace au constructeur de son object parent JButton
	 * 
	 * @param a Action à faire sur le bouton
	 */
  public IbJButton (Action a)
  {
    super (a);
  }
  
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un bouton avec une image grace au constructeur de son object parent JButton
	 * 
	 * @param icon Icon à mettre en image.
	 */
  public IbJButton (Icon icon)
  {
    super (icon);
  }
  
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un bouton avec une image et un texte grace au constructeur de son object parent JButton
	 * 
	 * @param text Texte à afficher sur le bouton.
	 * @param icon Icon à mettre en image.
	 */
  public IbJButton (String text, Icon icon)
  {
    super (text, icon);
  }
  
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un bouton avec un texte grace au constructeur de son object parent JButton
	 * 
	 * @param label Texte à afficher sur le bouton.
	 */
  public IbJButton (String label)
  {
    super (label);
  }
  
  /**
   * Affecte le nom à l'objet (type de donnée) du bouton
   * 
   * @param name Nom du type de donnée
   */
  public void setDataItemName(String name)
  {
    dataItemName = name;
  }

  /**
   * Retourne le nom de l'objet (type de donnée) du bouton
   * 
   * @return Le nom du type de donnée
   */
  public String getDataItemName()
  {
    return dataItemName;
  }

  /**
   * Retourne les consommateurs de données associés au bouton.
   * 
   * @return Un tableau de consommateurs associés au bouton
   */
  public DataItemConsumer[] getDataItemConsumers()
  {
    if (dataItemConsumer == null) {
      // The name is captured here, so calling setDataItemName after this does not reach the
      // existing consumer.
      dataItemConsumer = new ActionConsumer(this,dataItemName);
    }
    // A fresh one-element array on each call, wrapping the same consumer.
    return new DataItemConsumer[] { 
      dataItemConsumer
    };
  }

  /**
   * Affecte le nom à l'objet (type de donnée) du bouton
   * 
   * @param names Nom du type de donnée (Peut seulement contenir 1 élément)
   */
  public void setDataItemName(String[] names)
  {
    String name = null;
    // A null array clears the name.
    if (names != null) {
      // More than one name is refused; an empty array fails on the next line with an index error.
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
