package fr.ralbetor.graphic.impl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/*=================================================================================*/
/**
* classe des objets graphiques pouvant etre dessines<br>
* contient les infos communes des objets graphiques
* - visible = visible / non visible<br>
* <br>
* chaque propriete emet un vetoable change event puis un property change event<br>
* <br>
* @see GraphicObject
*/
public abstract class GraphicObjectImpl implements GraphicObject, DCloneable, DataChangedSupport,
                    DPropertyChangeSupport {
  /*===========================================================================*/
  public static final String DTD2JAVA_VERSION = "1.0";
  /*===========================================================================*/
  // properties
  /**
   * object  visibility.
   */
  private boolean visible = true;
  /**
   * object  color.
   */
  private int couleur = 0xff0000; // red
  /**
   * object has the zoom ability
   */
  private boolean zoomable = true;
  /**
   * object is selectable
   */
  private boolean selectable = true;
  /**
   * object  id.
   */
  private String id;
  /**
   * object  selection state.
   */
  private boolean selected = false;
  /**
   * object  transformable.
   */
  private boolean transformable = false;
  /**
   * layer containing this graphic object.
   */
  private transient Layer layer;
  /**
   * name of layer containing this graphic object.
   */
  private String layerName;
  /**
   * object name
   */
  private String name;
  /**
   * object data dimensions
   */
  private DataDimensionImpl[] dataDimensions;
  /*===========================================================================*/
  // private attributes
  /**
   * nombre d'occurrence de la classe
   */
  private static int occNum = 0;
  private transient int idNum;
  /*===========================================================================*/
  /**
   * property change support
   *
   */
  protected transient PropertyChangeSupport propertyChangeListeners =
    new PropertyChangeSupport(this);
  /**
   * Vetoable change support
   *
   */
  protected transient VetoableChangeSupport vetoableChangeListeners =
    new VetoableChangeSupport(this);
  /**
   * data change state
   */
  private transient boolean dataChanged;
  /*===========================================================================*/
  /**
   * constructeur classique
   *
   */
  public GraphicObjectImpl()
  {
    super();
    // id number
    this.idNum = ++occNum;
    // add listeners on property change
    DataChangedListener dataChangedListener = new fr.ralbetor.application.etat.DataChangedListener();
    // Every instance listens to its own property changes from construction on, so each setter
    // below also reaches this listener after its vetoable check has passed.
    this.addPropertyChangeListener(dataChangedListener);
  } //GraphicObjectImpl()
  /*===========================================================================*/
  /**
   * modification du visible
   * @param newVisible
   * @exception PropertyVetoException
   */
  public void setVisible(boolean newVisible)
  throws PropertyVetoException
  {
    // backup
    boolean oldVisible = this.visible;// old value
    // objects to perform events
    Object oldVisibleObj = Boolean.valueOf(oldVisible);
    Object newVisibleObj = Boolean.valueOf(newVisible);
    // A listener that vetoes throws PropertyVetoException before the assignment, so the field
    // keeps its old value and no property event is sent.
    this.vetoableChangeListeners.fireVetoableChange("visible", oldVisibleObj, newVisibleObj);
    // assignment
    this.visible = newVisible;
    // event
    this.doFirePropertyChange("visible", oldVisibleObj, newVisibleObj);
  } //setVisible()
  /*---------------------------------------------------------------------------*/
  /**
   * lecture du visible
   * @return visible
   */
  public boolean getVisible()
  {
    return this.visible;
  } //getVisible()
  /*---------------------------------------------------------------------------*/
  /**
   * modification couleur
   * @param newCouleur
   * @exception PropertyVetoException
   */
  public void setCouleur(int newCouleur)
  throws PropertyVetoException
  {
    // backup
    int oldCouleur = this.couleur;
    // objects to perform events
    Object oldCouleurObj = new Integer(oldCouleur);
    Object newCouleurObj = new Integer(newCouleur);
    // The vetoable event is fired even when the new colour equals the old one; only the property
    // change event is dropped for equal values.
    this.vetoableChangeListeners.fireVetoableChange("couleur", oldCouleurObj, newCouleurObj);
    // assignment
    this.couleur = newCouleur;
    // event
    this.doFirePropertyChange("couleur", oldCouleurObj, newCouleurObj);
  } //setCouleur()
  /*---------------------------------------------------------------------------*/
  /**
   * lecture couleur
   * @return couleur
   */
  public int getCouleur()
  {
    return this.couleur;
  } //getCouleur()
  /*---------------------------------------------------------------------------*/
  /**
   * modification zoomable
   * @param newZoomable
   * @exception PropertyVetoException
   */
  public void setZoomable(boolean newZoomable)
  throws PropertyVetoException
  {
    // backup
    boolean oldZoomable = this.zoomable;// old value
    // objects to perform events
    Object oldZoomableObj = Boolean.valueOf(oldZoomable);
    Object newZoomableObj = Boolean.valueOf(newZoomable);
    this.vetoableChangeListeners.fireVetoableChange("zoomable", oldZoomableObj, newZoomableObj);
    // assignment
    this.zoomable = newZoomable;
    // event
    this.doFirePropertyChange("zoomable", oldZoomableObj, newZoomableObj);
  } //setZoomable()
  /*---------------------------------------------------------------------------*/
  /**
   * lecture du zoomable
   * @return zoomable
   */
  public boolean getZoomable()
  {
    return this.zoomable;
  } //getZoomable()
  /*---------------------------------------------------------------------------*/
  /**
   * modification du selectable
   * @param newSelectable
   * @exception PropertyVetoException
   */
  public void setSelectable(boolean newSelectable)
  throws PropertyVetoException
  {
    // backup
    boolean oldSelectable = this.selectable; // old value
    // objects to perform events
    Object oldSelectableObj = Boolean.valueOf(oldSelectable);
    Object newSelectableObj = Boolean.valueOf(newSelectable);
    this.vetoableChangeListeners.fireVetoableChange("selectable", oldSelectableObj, newSelectableObj);
    // assignment
    this.selectable = newSelectable;
    // event
    this.doFirePropertyChange("selectable", oldSelectableObj, newSelectableObj);
  } //setSelectable()
  /*---------------------------------------------------------------------------*/
  /**
   * lecture du selectable
   * @return selectable
   */
  public boolean getSelectable()
  {
    return this.selectable;
  } //getSelectable()
  /*---------------------------------------------------------------------------*/
  /**
   * modification de la valeur de l'attribut id
   * @param newId
   * @exception PropertyVetoException
   */
  public void setId(String newId)
  throws PropertyVetoException
  {
    // sauvegarde
    String oldId = this.id;
    // objets PropertyChangeEvent
    // VetoableChangeEvent
    this.vetoableChangeListeners.fireVetoableChange("id", oldId, newId);
    // affectation
    this.id = newId;
    // evenement
    this.doFirePropertyChange("id", oldId, newId);
  } //setId()
  /*---------------------------------------------------------------------------*/
  /**
   * lecture de la valeur de l'attribut id
   * @return id
   */
  public String getId()
  {
    // A null id falls back to toString with '@' and '$' turned into '.', e.g. "a.b.C$D@7" gives
    // "a.b.C.D.7"; setId(null) therefore never makes getId return null here.
    String result = this.id;
    if (result == null)
      {
        // par defaut
        result = this.toString();
        // toString here never returns null, so this check only matters if a subclass overrides
        // toString.
        if (result != null)
          {
            result = result.replace('@', '.');
            result = result.replace('$', '.');
          }
      }
    return result;
  } //getId()
  /*---------------------------------------------------------------------------*/
  /**
   * modification du selected
   * @param newSelected
   * @exception PropertyVetoException
   */
  public void setSelected(boolean newSelected)
  throws PropertyVetoException
  {
    // backup
    boolean oldSelected = this.selected; // old value
    // objects to perform events
    Object oldSelectedObj = Boolean.valueOf(oldSelected);
    Object newSelectedObj = Boolean.valueOf(newSelected);
    this.vetoableChangeListeners.fireVetoableChange("selected", oldSelectedObj, newSelectedObj);
    // assignment
    this.selected = newSelected;
    // event
    this.doFirePropertyChange("selected", oldSelectedObj, newSelectedObj);

  } //setSelected()
  /*---------------------------------------------------------------------------*/
  /**
   * lecture du selected
   * @return selected
   */
  public boolean getSelected()
  {
    return this.selected;
  } //getSelected()
  /*---------------------------------------------------------------------------*/
  /**
   * modification du transformable
   * @param newTransformable
   * @exception PropertyVetoException
   */
  public void setTransformable(boolean newTransformable)
  throws PropertyVetoException
  {
    // backup
    boolean oldTransformable = this.transformable; // old value
    // objects to perform events
    Object oldTransformableObj = Boolean.valueOf(oldTransformable);
    Object newTransformableObj = Boolean.valueOf(newTransformable);
    this.vetoableChangeListeners.fireVetoableChange("transformable", oldTransformableObj, newTransformableObj);
    // assignment
    this.transformable = newTransformable;
    // event
    this.doFirePropertyChange("transformable", oldTransformableObj, newTransformableObj);
  } //setTransformable()
  /*---------------------------------------------------------------------------*/
  /**
   * lecture du transformable
   * @return transformable
   */
  public boolean getTransformable()
  {
    return this.transformable;
  } //getTransformable()
  /*---------------------------------------------------------------------------*/
  /**
   * modification de l'attribut layer
   * @param newLayer layer de l'objet graphique
   * @exception java.beans.PropertyVetoException
   */
  public void setLayer(Layer newLayer)
  throws PropertyVetoException
  { // backup
    Layer oldLayer = this.layer;
    // objets PropertyChangeEvent
    // VetoableChangeEvent
    this.vetoableChangeListeners.fireVetoableChange("layer", oldLayer, newLayer);
    // affectation
    this.layer = newLayer;
    // evenement
    this.doFirePropertyChange("layer", oldLayer, newLayer);
  }//setLayer()
  /*============================================================================*/
  /**
   * lecture de la valeur de l'attribut layer
   * @return layer
   */
  public Layer getLayer()
  {
    return this.layer;
  } //getLayer()
  /*============================================================================*/
  /**
   * modification de l'attribut layerName
   * nom du layer de l'objet graphique
   * @param newLayerName
   * @exception java.beans.PropertyVetoException
   */
  public void setLayerName(String newLayerName)
  throws PropertyVetoException
  { // backup
    String oldLayerName = this.layerName;
    // objets PropertyChangeEvent
    // VetoableChangeEvent
    this.vetoableChangeListeners.fireVetoableChange("layerName", oldLayerName, newLayerName);
    // affectation
    this.layerName = newLayerName;
    // evenement
    this.doFirePropertyChange("layerName", oldLayerName, newLayerName);
  }//setLayerName()
  /*============================================================================*/
  /**
   * lecture de la valeur de l'attribut layerName
   * @return layerName nom du layer de l'objet graphique
   */
  public String getLayerName()
  {
    return this.layerName;
  } //getLayerName()
  /*============================================================================*/
  /**
   * modification de l'attribut name
   * nom de l'objet graphique
   * @param newName
   * @exception java.beans.PropertyVetoException
   */
  public void setName(String newName)
  throws PropertyVetoException
  { // backup
    String oldName = this.name;
    // objets PropertyChangeEvent
    // VetoableChangeEvent
    this.vetoableChangeListeners.fireVetoableChange("name", oldName, newName);
    // affectation
    this.name = newName;
    // evenement
    this.doFirePropertyChange("name", oldName, newName);
  }//setName()
  /*============================================================================*/
  /**
   * lecture de la valeur de l'attribut name
   * @return name nom de l'objet graphique
   */
  public String getName()
  {
    return this.name;
  } //getName()
  /*============================================================================*/
  /**
   * modification de l'attribut dataDimensions 
   * @param newDataDimensions
   * @exception java.beans.PropertyVetoException
   */
  public void setDataDimensions(DataDimensionImpl[] newDataDimensions)
  throws PropertyVetoException
  { // backup
    DataDimensionImpl[] oldDataDimensions = this.dataDimensions;
    // objets PropertyChangeEvent
    // VetoableChangeEvent
    this.vetoableChangeListeners.fireVetoableChange("dataDimensions", oldDataDimensions, newDataDimensions);
    // affectation
    this.dataDimensions = newDataDimensions;
    // evenement
    this.doFirePropertyChange("dataDimensions", oldDataDimensions, newDataDimensions);
  }//setDataDimensions()
  /*============================================================================*/
  /**
   * lecture de la valeur de l'attribut dataDimensions
   * @return dataDimensions
   */
  public DataDimensionImpl[] getDataDimensions()
  {
    return this.dataDimensions;
  } //getDataDimensions()
  /*============================================================================*/
  /**
   * modification d'un element  dataDimensions 
   * @param  newDataDimension
   * @param  i emplacement de l'element
   * @exception java.beans.PropertyVetoException
   */
  public void setDataDimensionsAt(DataDimensionImpl newDataDimension, int i)
  throws PropertyVetoException
  { // backup
    // An index outside the array, or a null array, throws before any event is fired.
    DataDimensionImpl oldDataDimension =
    this.dataDimensions[i];
    // objets PropertyChangeEvent
    // VetoableChangeEvent
    this.vetoableChangeListeners.fireVetoableChange("dataDimensions", oldDataDimension, newDataDimension);
    // affectation
    this.dataDimensions[i] = newDataDimension;
    // evenement
    this.doFirePropertyChange("dataDimensions", oldDataDimension, newDataDimension);
  }//setDataDimensionsAt()
  /*============================================================================*/
  /**
   * ajout d'un element à dataDimensions
   * @param added element a ajouter
   * @exception PropertyVetoException
   */
  public void addDataDimensions(DataDimensionImpl added)
  throws PropertyVetoException
  {
    // Wrapping in a one-element array reuses the array path, so a single add fires one vetoable
    // and one property event.
    DataDimensionImpl[] array = { added };
    this.addDataDimensions(array);
  } //addDataDimensions()
  /*===========================================================================*/
  /**
   * lecture du nombre d'occurrence de l'attribut dataDimensions
   * @return nombre d'elements de dataDimensions
   */
  public int getDataDimensionsLength()
  {
    int result = 0;
    // A null array counts as zero elements.
    if (this.dataDimensions != null)
      result = this.dataDimensions.length;
    return result;
  } //getDataDimensionsLength()
  /*===========================================================================*/
  /**
   * ajout d'elements a dataDimensions
   * @param added
   * @exception PropertyVetoException
   */
  public void addDataDimensions(DataDimensionImpl[] added)
  throws PropertyVetoException
  {
    DataDimensionImpl[] oldDataDimensions = this.dataDimensions;
    DataDimensionImpl[] newDataDimensions;
    int lg = 0;
    // With no previous array the result is a copy of added, so the caller's array is never kept
    // directly; a null added throws NullPointerException on either branch.
    if (oldDataDimensions != null)
      {
        lg = oldDataDimensions.length;
        // concatenation des elements
        newDataDimensions = new DataDimensionImpl[lg + added.length];
        System.arraycopy(oldDataDimensions, 0, newDataDimensions, 0, lg);
        System.arraycopy(
          added,
          0,
          newDataDimensions,
          lg,
          added.length);
      } // if
    else
      {
        // pas d'elements precedents
        newDataDimensions = new DataDimensionImpl[added.length];
        System.arraycopy(added, 0, newDataDimensions, 0, added.length);
      } // else
    // The new array is always a fresh instance, so listeners see old and new as distinct values
    // and the property event is sent.
    this.setDataDimensions(newDataDimensions);
  }//addDataDimensions()
  /*==========================================================================*/
  /**
   * extraction d'un element de dataDimensions
   * @param i emplacement de l'element
   * @return element
   */
  public DataDimensionImpl getDataDimensions(int i)
  {
    // Throws NullPointerException when the array is null, unlike getDataDimensionsLength.
    return this.dataDimensions[i];
  } //getDataDimensions()
  /*==========================================================================*/
  /**
   * suppression d'un element de dataDimensions
   * @param i emplacement a supprimer
   * @throws  AppliError si i est superieur ou egal au nombre d'elements
   * @throws  PropertyVetoException
   */
  public void removeDataDimensions(int i)
  throws AppliError, PropertyVetoException
  {
    DataDimensionImpl[] oldDataDimensions = this.dataDimensions;
    DataDimensionImpl[] newDataDimensions = null;
    // When the array is already null, nothing is checked and null is set again, whatever i is.
    if (oldDataDimensions != null)
      {
        // Only the upper bound is checked; a negative i reaches arraycopy and throws
        // IndexOutOfBoundsException instead of AppliError.
        if (i >= oldDataDimensions.length)
          throw new AppliError("l'élément n° " + (i+1) + " n'existe pas");
        // Removing the only element leaves dataDimensions null, not an empty array, which
        // getDataDimensionsLength reports as 0.
        if (oldDataDimensions.length > 1)
          {
            newDataDimensions =
              new DataDimensionImpl[oldDataDimensions.length - 1];
            // Example: removing index 1 from a length 4 array copies index 0, then indices 2 and 3
            // into positions 1 and 2.
            if (i > 0)
              {
                System.arraycopy(
                  oldDataDimensions,
                  0,
                  newDataDimensions,
                  0,
                  i);
              } // if
            if (i < oldDataDimensions.length-1)
              {
                System.arraycopy(
                  oldDataDimensions,
                  i + 1,
                  newDataDimensions,
                  i,
                  oldDataDimensions.length - i - 1);
              } // if
          } // if
      } // if
    this.setDataDimensions(newDataDimensions);
  } //removeDataDimensions()
  /*===========================================================================*/
  /**
   * Adds a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   *
   * @param l  the PropertyChangeListener to be added
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener l)
  {
    this.propertyChangeListeners.addPropertyChangeListener(l);
  } //addPropertyChangeListener()
  /*============================================================================*/
  /**
   * Adds a PropertyChangeListener for a specific property.  The listener
   * will be invoked only when a call on firePropertyChange names that
   * specific property.
   *
   * @param propertyName  The name of the property to listen on.
   * @param l  the PropertyChangeListener to be added
   *
   */
  public synchronized void addPropertyChangeListener(String propertyName,
                                                     PropertyChangeListener l)
  {
    this.propertyChangeListeners.addPropertyChangeListener(propertyName, l);
  } //addPropertyChangeListener()
  /*============================================================================*/
  /**
   * Removes a PropertyChangeListener from the listener list.
   * This removes a PropertyChangeListener that was registered for all properties.
   *
   * @param l  the PropertyChangeListener to be removed
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener l)
  {
    this.propertyChangeListeners.removePropertyChangeListener(l);
  } //removePropertyChangeListener()
  /*============================================================================*/
  /**
   * Removes a PropertyChangeListener for a specific property.
   *
   * @param propertyName The name of the property that
   *          was listened on.
   * @param l  the PropertyChangeListener to be removed
   *
   */
  public synchronized void removePropertyChangeListener(String propertyName,
                                                        PropertyChangeListener l)
  {
    this.propertyChangeListeners.removePropertyChangeListener(propertyName, l);
  } //removePropertyChangeListener()
  /*============================================================================*/
  /**
   * Checks if there are any listeners for a specific property.
   *
   * @param propertyName  the property name.
   * @return  true if there are one or more listeners for the given property
   */
  public synchronized boolean hasListeners(String propertyName)
  {
    return this.propertyChangeListeners.hasListeners(propertyName);
  } //hasListeners()
  /*============================================================================*/
  /**
   * Reports a bound property update to any registered listeners. No event is
   * fired if old and new are equal and non-null.
   * @param propertyChangeEvent
   */
  public void firePropertyChange(PropertyChangeEvent propertyChangeEvent)
  {
    // Unlike the setters, these public methods fire without any vetoable check first.
    this.propertyChangeListeners.firePropertyChange(propertyChangeEvent);
  }
  /*============================================================================*/
  /**
   * Reports a bound property update to any registered listeners. No event is
   * fired if old and new are equal and non-null.
   * This is merely a convenience wrapper around the more general
   * firePropertyChange method that takes Object values.
   * @param propertyName
   * @param oldValue
   * @param newValue
   */
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
  {
    this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  } //firePropertyChange()
  /*============================================================================*/
  /**
   * Reports a bound property update to any registered listeners. No event is
   * fired if old and new are equal and non-null.
   * This is merely a convenience wrapper around the more general
   * firePropertyChange method that takes Object values.
   * @param propertyName
   * @param oldValue
   * @param newValue
   */
  public void firePropertyChange(String propertyName, int oldValue, int newValue)
  {
    this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  } //firePropertyChange()
  /*============================================================================*/
  /**
   * Reports a bound property update to any registered listeners. No event is
   * fired if old and new are equal and non-null.
   * @param propertyName
   * @param oldValue
   * @param newValue
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  } //firePropertyChange()
  /*============================================================================*/
  /**
   * Add a VetoableChangeListener to the listener list.
   * The listener is registered for all properties.
   */
  public synchronized void addVetoableChangeListener(VetoableChangeListener l)
  {
    this.vetoableChangeListeners.addVetoableChangeListener(l);
  } //addVetoableChangeListener()
  /*============================================================================*/
  /**
   * Remove a VetoableChangeListener from the listener list.
   * This removes a VetoableChangeListener that was registered
   * for all properties.
   */
  public synchronized void removeVetoableChangeListener(VetoableChangeListener l)
  {
    this.vetoableChangeListeners.removeVetoableChangeListener(l);
  } //removeVetoableChangeListener()
  /*============================================================================*/
  /**
   * Reports a bound property update to any registered listeners. No event is
   * fired if old and new are equal and non-null.
   * This is merely a convenience wrapper around the more general
   * doFirePropertyChange method that takes Object values.
   * @param propertyName
   * @param oldValue
   * @param newValue
   */
  protected void doFirePropertyChange(String propertyName, int oldValue, int newValue)
  {
    // Boxing the values lets the Object form apply the usual rule that equal non-null values fire
    // nothing.
    this.doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  } //doFirePropertyChange()
  /*===========================================================================*/
  /**
   * Reports a bound property update to any registered listeners. No event is
   * fired if old and new are equal and non-null.
   * This is merely a convenience wrapper around the more general
   * doFirePropertyChange method that takes Object values.
   * @param propertyName
   * @param oldValue
   * @param newValue
   */
  protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue)
  {
    this.doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
  } //doFirePropertyChange()
  /*===========================================================================*/
  /**
   * Reports a bound property update to any registered listeners. No event is
   * fired if old and new are equal and non-null.
   * All other doFirePropertyChange methods eventually end up calling this method.
   * @param propertyName
   * @param oldValue
   * @param newValue
   */
  protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    // Every setter routes its notification through here, so a subclass overriding this one method
    // sees all property events.
    this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  } //doFirePropertyChange()
  /*===========================================================================*/
  /**
   * Creates and returns a copy of this object.
   * @return copie
   */
  public Object clone()
  throws CloneNotSupportedException
  {
    try
    {
      // super.clone copies every field shallowly, including the listener supports, so the clone
      // shares listeners with this object until they are replaced.
      GraphicObjectImpl result = (GraphicObjectImpl) super.clone();
      result.propertyChangeListeners = new PropertyChangeSupport(result);
      result.vetoableChangeListeners = new VetoableChangeSupport(result);
      result.propertyChangeListeners.addPropertyChangeListener(new fr.ralbetor.application.etat.DataChangedListener());
      if (this.dataDimensions != null)
        {
          // Only dataDimensions gets a new array with each element cloned; a null element would
          // throw here, because clone is called on it directly.
          result.dataDimensions = new DataDimensionImpl[dataDimensions.length];
          for (int i = 0; i < dataDimensions.length; i++)
            result.dataDimensions[i] = (DataDimensionImpl) 
              this.dataDimensions[i].clone();
        } // if
      return result;
    }
    catch (CloneNotSupportedException e) { new AppliError(e).processException(); throw e; }
  }//clone()
  /*===========================================================================*/
  /**
   * HashCode.
   *
   * @return hashcode
   */
  public int hashCode()
  {
    // Any use of this object as a key in a HashMap or as an element of a HashSet throws, even
    // though equals is overridden.
    throw new RuntimeException("hashCode undefined !");
  } //hashCode()
  /*===========================================================================*/
  /**
   * Equals.
   *
   * @param other autre
   * @return true si equal
   */
  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if ((other == null) || ! (other instanceof GraphicObjectImpl))
      return false;
    // The superclass of this class is Object, which does not implement DCloneable, so the
    // condition is false and Object.equals identity is not applied here.
    if ( (DCloneable.class).isAssignableFrom(GraphicObjectImpl.class.getSuperclass()) && !super.equals(other))
      return false;
    GraphicObjectImpl theOther = (GraphicObjectImpl) other;
    // Arrays are compared element by element with null elements matching only null; two arrays of
    // different length are never equal.
    if (this.dataDimensions == null)
      {
        if (theOther.dataDimensions != null)
          return false;
      } // if
    else
      {
        if (theOther.dataDimensions == null)
          return false;
        if (dataDimensions.length != theOther.dataDimensions.length)
          return false;
        for (int i = 0; i < dataDimensions.length; i++)
          {
            if (dataDimensions[i] == null)
              {
                if (theOther.dataDimensions[i] != null)
                return false;
              } // if
            else
              {
                if ( ! dataDimensions[i].equals(theOther.dataDimensions[i]))
                return false;
              } // else
          } // for
      } // else
    // The layer reference itself is not compared, only layerName; two objects in different Layer
    // instances with the same layerName can be equal.
    if (this.visible != theOther.visible)
      return false;
    if (this.couleur != theOther.couleur)
      return false;
    if (this.zoomable != theOther.zoomable)
      return false;
    if (this.selectable != theOther.selectable)
      return false;
    if (this.id == null)
      {
        if (theOther.id != null)
          return false;
      } // if
    else
      {
        if ( ! this.id.equals(theOther.id))
          return false;
      } // else
    if (this.selected != theOther.selected)
      return false;
    if (this.transformable != theOther.transformable)
      return false;
    if (this.layerName == null)
      {
        if (theOther.layerName != null)
          return false;
      } // if
    else
      {
        if ( ! this.layerName.equals(theOther.layerName))
          return false;
      } // else
    if (this.name == null)
      {
        if (theOther.name != null)
          return false;
      } // if
    else
      {
        if ( ! this.name.equals(theOther.name))
          return false;
      } // else
    return true;
  } //equals()
  /*===========================================================================*/
  /**
   * SetEqualTo
   *
   * @param other
   */
  public void setEqualTo(Object other)
  {
    try
    {
      // A non GraphicObjectImpl argument throws ClassCastException, and null throws
      // NullPointerException; neither is caught here.
      GraphicObjectImpl theOther = (GraphicObjectImpl) other;
      if (theOther.dataDimensions == null)
        this.setDataDimensions(null);
      else
        {
          // Elements are rebuilt through ImplFactory and setEqualTo rather than shared, so later
          // changes to the other object's dimensions do not reach this one.
          DataDimensionImpl[] newDataDimensions = new DataDimensionImpl[theOther.dataDimensions.length];
          for (int i = 0; i < theOther.dataDimensions.length; i++)
            {
              DataDimensionImpl element =
                ImplFactory.createDataDimensionImpl();
              element.setEqualTo(theOther.dataDimensions[i]);
              newDataDimensions[i] = element;
            } // for
          // Each setter below fires its own vetoable and property events, so one setEqualTo call
          // may send up to ten events.
          this.setDataDimensions(newDataDimensions);
        } // else
      this.setVisible(theOther.visible);
      this.setCouleur(theOther.couleur);
      this.setZoomable(theOther.zoomable);
      this.setSelectable(theOther.selectable);
      this.setId(theOther.id);
      this.setSelected(theOther.selected);
      this.setTransformable(theOther.transformable);
      this.setLayerName(theOther.layerName);
      this.setName(theOther.name);

      // Copied last so the flag ends up as the other object's value even though the setters above
      // may already have changed it through the property listener.
      this.setDataChanged(theOther.isDataChanged());
    }
    catch (PropertyVetoException ex) { new AppliError(ex).processException(); }
  } //setEqualTo()
  /*===========================================================================*/
  /**
  * Item publicly equal property.
  *
  * @param name Property name.
  * @return true if the given property is compared by equals and copied by setEqualTo.
  */
  public boolean isEqualProperty(String name)
  {
    // The names listed here must match the fields compared in equals and copied in setEqualTo;
    // layer is left out in all three.
    if ("dataDimensions".equals(name))
      return true;
    if ("visible".equals(name))
      return true;
    if ("couleur".equals(name))
      return true;
    if ("zoomable".equals(name))
      return true;
    if ("selectable".equals(name))
      return true;
    if ("id".equals(name))
      return true;
    if ("selected".equals(name))
      return true;
    if ("transformable".equals(name))
      return true;
    if ("layerName".equals(name))
      return true;
    if ("name".equals(name))
      return true;
    return false;
  } //isEqualProperty()
  /*===========================================================================*/
  /**
   *
   * @return data change state
   */
  public boolean isDataChanged()
  {
    return this.dataChanged;
  } //isDataChanged()
  /*============================================================================*/
  /**
   * @return data change state
   */
  public boolean getDataChanged()
  { return this.isDataChanged();
  }
  /*============================================================================*/
  /**
   * Permet de changer l'attribut "dataChanged"
   */
  public void setDataChanged(boolean newDataChanged)
  { Boolean oldDataChanged = this.dataChanged;
    this.dataChanged = newDataChanged;
    // Fires even when the flag is unchanged only if old and new differ; PropertyChangeSupport
    // drops the event when both Boolean values are equal, so setting false twice notifies nobody
    // the second time.
    this.propertyChangeListeners.
      firePropertyChange("dataChanged", oldDataChanged, Boolean.valueOf(this.dataChanged));
  } //setDataChanged()
  /*===========================================================================*/
  /**
   * String representation
   *
   * @return identifiant standard pour trace, debug, ...
   */
  public String toString()
  {
    // The suffix is idNum, not the identity hash, so two objects of the same class built in one
    // run print differently; for an instance of a nested class the name holds '$', which getId
    // replaces.
    return this.getClass().getName()+'@'+Integer.toString(this.idNum);
  } //toString()
} //GraphicObjectImpl
