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
import javax.swing.JRadioButtonMenuItem;

/**
 * Radio button menu item bound to one data item name, same pattern as IbJRadioButton.
 */
public class IbJRadioButtonMenuItem extends JRadioButtonMenuItem implements IbDataItemViewer, DataItemViewer, Serializable
{
  private String dataItemName;
	/**
	 * Lazily created and shared by later calls.
	 */
	private DataItemConsumer dataItemConsumer;
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un menu bouton radio grace au constructeur de son object parent JRadioButtonMenuItem
	 */
  public IbJRadioButtonMenuItem ()
  {
    super ();
  }
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un menu bouton radio avec une image grace au constructeur de son object parent JRadioButtonMenuItem
	 * 
	 * @param icon Icon à mettre en image.
	 */
  public IbJRadioButtonMenuItem (Icon icon)
  {
    super (icon);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un menu bouton radio avec une image grace au constructeur de son object parent JRadioButtonMenuItem
	 * 
	 * @param icon Icon à mettre en image.
	 * @param b Selectionné ou non
	 */
  public IbJRadioButtonMenuItem (Icon icon, boolean b)
  {
    super (icon, b);
  }
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un menu bouton radio avec un texte grace au constructeur de son object parent JRadioButtonMenuItem
	 * 
	 * @param text Texte à afficher sur le menu bouton radio.
	 */
  public IbJRadioButtonMenuItem (String text)
  {
    super (text);
  }
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un menu bouton radio avec un texte grace au constructeur de son object parent JRadioButtonMenuItem
	 * 
	 * @param text Texte à afficher sur le menu bouton radio.
	 * @param b Selectionné ou non
	 */
  public IbJRadioButtonMenuItem (String text, boolean b)
  {
    super (text, b);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un menu bouton radio avec un texte grace au constructeur de son object parent JRadioButtonMenuItem
	 * 
	 * @param text Texte à afficher sur le menu bouton radio.
	 */
  public IbJRadioButtonMenuItem (String text, Icon icon)
  {
    super (text, icon);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un menu bouton radio avec un texte et une image grace au constructeur de son object parent JRadioButtonMenuItem
	 * 
	 * @param text Texte à afficher sur le menu bouton radio.
	 * @param icon Icon à mettre en image.
	 * @param selected Selectionné ou non
	 */
  public IbJRadioButtonMenuItem (String text, Icon icon, boolean selected)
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
      // Name copied once; renaming afterwards has no effect on this consumer.
      dataItemConsumer = new AbstractButtonConsumer(this,dataItemName);
    }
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
    // A null array clears the name; only a single name is allowed, and an empty array throws at
    // names[0].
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
