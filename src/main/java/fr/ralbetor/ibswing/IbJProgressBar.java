package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJProgressBarConsumer;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * Progress bar bound to a data item name that turns gray when disabled and restores its colors
 * when enabled again.
 */
public class IbJProgressBar
    extends JProgressBar
    implements IbDataItemViewer, Serializable
{
  private String dataItemName;

  // Références utilisée dans setEnabled().
  private Color oldForegroundColor = getForeground();
  /**
   * Initialised from the look and feel at construction so enabling before any color is set
   * restores the default.
   */
  private Color oldBackgroundColor = getBackground();

  /**
   * Constructor
   */
  public IbJProgressBar()
  {
    super();
  }

  /**
   * Constructor
   * @param orient int
   */
  public IbJProgressBar(int orient)
  {
    super(orient);
  }

  /**
   * Constructor
   * @param min int
   * @param max int
   */

  public IbJProgressBar(int min, int max)
  {
    super(min, max);
  }

  /**
   * Constructor
   * @param orient int
   * @param min int
   * @param max int
   */
  public IbJProgressBar(int orient, int min, int max)
  {
    super(orient, min, max);
  }

  /**
   * Constructor
   * @param newModel BoundedRangeModel
   */
  public IbJProgressBar(BoundedRangeModel newModel)
  {
    super(newModel);
  }

  /**
   * Affecte le nom à l'objet (type de donnée) de la barre de progression
   *
   * @param name Nom du type de donnée
   */
  public void setDataItemName(String name)
  {
    dataItemName = name;
  }

  /**
   * Retourne le nom de l'objet (type de donnée) de la barre de progression
   *
   * @return Le nom du type de donnée
   */
  public String getDataItemName()
  {
    return dataItemName;
  }

  /**
   * Récuperer le consommateur de données propre à la barre de progression
   *
   * @return un nouvel objet consommateur propre à la barre de progression
   */
  public IbDataItemConsumer createIbDataItemConsummer()
  {
    return new IbJProgressBarConsumer(this);
  }

  /**
   * Ecriture dans le stream de sérialisation de l'objet
   *
   * @param oos Objet de flot de sortie
   *
   * @throws IOException; -- Si problème d'écriture
   */

  void writeObject(ObjectOutputStream oos) throws IOException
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
  void readObject(ObjectInputStream ois) throws ClassNotFoundException,
      IOException
  {
    ois.defaultReadObject();
  }

  /**
   * Mémorise la couleur de premier plan si elle n'est pas grise
   * @param foreGround Color
   */
  public void setForeground(Color foreGround)
  {
    super.setForeground(foreGround);

    // Gray is not remembered, so graying on disable does not overwrite the saved color.
    if (!Color.gray.equals(foreGround))
    {
      oldForegroundColor = foreGround;
    }
  }

  /**
   * Mémorise la couleur de fond si elle n'est pas grise
   * @param backGround Color
   */
  public void setBackground(Color backGround)
  {
    super.setBackground(backGround);

    if (!Color.gray.equals(backGround))
    {
      oldBackgroundColor = backGround;
    }
  }

  /**
   * Grise le composant lorsqu'il est désactivé et restaure ses couleurs
   * lorsqu'il est réactivé
   * @param enabled boolean
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);

    // Saves the current colors before forcing gray; a color that is already gray is not saved.
    if (!enabled)
    {
      if (!Color.gray.equals(getForeground()))
      {
        oldForegroundColor = getForeground();
      }
      if (!Color.gray.equals(getBackground()))
      {
        oldBackgroundColor = getBackground();
      }
      // These go through the overridden setters, which skip saving because the value is gray.
      setForeground(Color.gray);
      setBackground(Color.gray);
    }
    else
    {
      // Restores the last non-gray colors; a user-chosen gray is never restored.
      setForeground(oldForegroundColor);
      setBackground(oldBackgroundColor);
    }
  }
}
