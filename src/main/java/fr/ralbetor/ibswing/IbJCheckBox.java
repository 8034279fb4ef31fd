package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbAbstractButtonConsumer;
import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.consumers.AbstractButtonConsumer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Check box bound to one data item name, offering both a bus consumer and an Ib consumer.
 */
public class IbJCheckBox extends JCheckBox implements IbDataItemViewer, DataItemViewer, Serializable
{
  private String dataItemName;
  /**
   * Created lazily in getDataItemConsumers and kept for the life of the component.
   */
  private DataItemConsumer dataItemConsumer;
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer une box grace au constructeur de son object parent JCheckBox
	 */
  public IbJCheckBox ()
  {
    super ();
  }
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer une box avec une image grace au constructeur de son object parent JCheckBox
	 * 
	 * @param icon Icon à mettre en image.
	 */
  public IbJCheckBox (Icon icon)
  {
    super (icon);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer une box avec une image grace au constructeur de son object parent JCheckBox
	 * 
	 * @param icon Icon à mettre en image.
	 * @param b Selectionné ou non
	 */
  public IbJCheckBox (Icon icon, boolean b)
  {
    super (icon, b);
  }
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer une box avec un texte grace au constructeur de son object parent JCheckBox
	 * 
	 * @param text Texte à afficher sur la box.
	 */
  public IbJCheckBox (String text)
  {
    super (text);
  }
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer une box avec un texte grace au constructeur de son object parent JCheckBox
	 * 
	 * @param text Texte à afficher sur la box.
	 * @param b Selectionné ou non
	 */
  public IbJCheckBox (String text, boolean b)
  {
    super (text, b);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer une box avec un texte grace au constructeur de son object parent JCheckBox
	 * 
	 * @param text Texte à afficher sur la box.
	 */
  public IbJCheckBox (String text, Icon icon)
  {
    super (text, icon);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer une box avec un texte et une image grace au constructeur de son object parent JCheckBox
	 * 
	 * @param text Texte à afficher sur la box.
	 * @param icon Icon à mettre en image.
	 * @param selected Selectionné ou non
	 */
  public IbJCheckBox (String text, Icon icon, boolean selected)
  {
    super (text, icon, selected);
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
   * Récuperer le consommateur de données propre au bouton
   * 
   * @return un nouvel objet consommateur propre au bouton
   */
  public IbDataItemConsumer createIbDataItemConsummer()
  {
    return new IbAbstractButtonConsumer(this);
  }

  /**
	 * Retourne les consommateurs de données associés au bouton.
	 * 
	 * @return Un tableau de consommateurs associés au bouton
	 */
  public DataItemConsumer[] getDataItemConsumers()
  {
    if (dataItemConsumer == null) {
      // The current name is copied in; later renames leave this consumer unchanged.
      dataItemConsumer = new AbstractButtonConsumer(this,dataItemName);
    }
    // New array each time, same consumer inside.
    return new DataItemConsumer[] { dataItemConsumer };
  }

  /**
	 * Affecte le nom à l'objet (type de donnée) du bouton
	 * 
	 * @param names Nom du type de donnée (Peut seulement contenir 1 élément)
	 */
  public void setDataItemName(String[] names)
  {
    String name = null;
    // Null input sets the name to null.
    if (names != null) {
      // Only zero or one name is meant; zero throws an index error at names[0].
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
