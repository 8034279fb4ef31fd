package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJtextFieldConsumer;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

/**
 * Password field bound to a data item name; can select all text on focus.
 */
public class IbJPasswordField extends JPasswordField 
  implements IbDataItemViewer, Serializable, FocusListener
{
  /** Applique la selection dès que le composant prend le focus ? */
  private static boolean autoriseSelectionLorsFocus = false;

  private String dataItemName;
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un champ mot de passe grace au constructeur de son object parent JPasswordField
	 */
  public IbJPasswordField ()
  {
    super ();
    // Checked at construction only; later changes to the flag do not add or remove the listener.
    if (autoriseSelectionLorsFocus)
      this.addFocusListener(this);
  }
	
  /**
	 *	Constructeur Ajouté <BR>
	 * Permet de créer un champ mot de passe grace au constructeur de son object parent JPasswordField
	 * 
	 * @param doc Objet document de texte
	 * @param txt Texte à mettre par défaut
	 * @param columns Nombre de caractères de la zone d'affichage
	 */
  public IbJPasswordField (Document doc, String txt, int columns)
  {
    // Same focus rule as the no-argument constructor.
    super (doc, txt, columns);
    if (autoriseSelectionLorsFocus)
      this.addFocusListener(this);
  }
	
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un champ mot de passe grace au constructeur de son object parent JPasswordField
	 * 
	 * @param columns nombre de caractères
	 */
  public IbJPasswordField (int columns)
  {
    super (columns);
    if (autoriseSelectionLorsFocus)
      this.addFocusListener(this);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un champ mot de passe grace au constructeur de son object parent JPasswordField
	 * 
	 * @param text Texte à afficher par défaut
	 */
  public IbJPasswordField (String text)
  {
    super (text);
    if (autoriseSelectionLorsFocus)
      this.addFocusListener(this);
  }
	
  /**
	 * Constructeur Ajouté <BR>
	 * Permet de créer un champ mot de passe grace au constructeur de son object parent JPasswordField
	 * 
	 * @param text Texte à afficher par défaut
	 * @param columns nombre de caractères
	 */
  public IbJPasswordField (String text, int columns)
  {
    super (text, columns);
    if (autoriseSelectionLorsFocus)
      this.addFocusListener(this);
  }
	
  /**
   * Affecte le nom à l'objet (type de donnée) du champ mot de passe
   * 
   * @param name Nom du type de donnée
   */
  public void setDataItemName(String name)
  {
    dataItemName = name;
  }
	
  /**
   * Retourne le nom de l'objet (type de donnée) du champ mot de passe 
   * 
   * @return Le nom du type de donnée
   */
  public String getDataItemName()
  {
    return dataItemName;
  }
	
  /**
   * Récuperer le consommateur de données propre au champ mot de passe 
   * 
   * @return un nouvel objet consommateur propre au champ mot de passe 
   */
  public IbDataItemConsumer createIbDataItemConsummer()
  {
    return new IbJtextFieldConsumer(this);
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
   * Appelée lorsque l'objet devient actif
   * (focus)
   */
  public void focusGained (FocusEvent e)
  {
    // Runs only when the listener was added at construction.
    selectAll();
  }
	
  /** 
   * Appelée lorsque l'objet devient inactif
   * (perd focus)
   */
  public void focusLost (FocusEvent e){}
	
  /** 
   * Active ou désactive la sélection automatique lors 
   * de l'activation du composant
   * @param val true active
   */
  public static void setAutoriseSelectionLorsFocus(boolean val)
  {
    autoriseSelectionLorsFocus = val;
  }
}
