package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJComboBoxConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.consumers.JComboBoxConsumer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box bound to one data item name; fields are protected so subclasses can reach them.
 */
public class IbJComboBox extends JComboBox implements IbDataItemViewer, DataItemViewer, Serializable
{
  protected String dataItemName;
  /**
   * Lazily built and then reused.
   */
  protected DataItemConsumer dataItemConsumer;
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer une List déroulante grace au constructeur de son object parent JComboBox
	 */
  public IbJComboBox ()
  {
    super ();
  }
	
  public IbJComboBox (ComboBoxModel aModel)
  {
    super (aModel);
  }
	
  public IbJComboBox (Object[] items)
  {
    super (items);
  }
	
  public IbJComboBox (Vector items)
  {
    super (items);
  }
	
  /**
   * Affecte le nom à l'objet (type de donnée) de la liste déroulante
   * 
   * @param name Nom du type de donnée
   */
  public void setDataItemName(String name)
  {
    dataItemName = name;
  }

  /**
   * Retourne le nom de l'objet (type de donnée) de la liste déroulante
   * 
   * @return Le nom du type de donnée
   */
  public String getDataItemName()
  {
    return dataItemName;
  }

  /**
   * Récuperer le consommateur de données propre à la liste déroulante
   * 
   * @return un nouvel objet consommateur propre à la liste déroulante
   */
  public IbDataItemConsumer createIbDataItemConsummer()
  {
    return new IbJComboBoxConsumer(this);
  }

  /**
	 * Retourne les consommateurs de données associés à la liste déroulante.
	 * 
	 * @return Un tableau de consommateurs associés à la liste déroulante
	 */
  public DataItemConsumer[] getDataItemConsumers()
  {
    if (dataItemConsumer == null) {
      // Name fixed at creation; renaming afterwards does not reach this consumer.
      dataItemConsumer = new JComboBoxConsumer(this,dataItemName);
    }
    return new DataItemConsumer[] { dataItemConsumer };
  }

  /**
	 * Affecte le nom à l'objet (type de donnée) de la liste déroulante
	 * 
	 * @param names Nom du type de donnée (Peut seulement contenir 1 élément)
	 */
  public void setDataItemName(String[] names)
  {
    String name = null;
    // Null clears the name; an empty array throws at names[0].
    if (names != null) {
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
