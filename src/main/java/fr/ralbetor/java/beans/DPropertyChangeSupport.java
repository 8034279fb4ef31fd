package fr.ralbetor.java.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The philosophy is to mix the use of <code>PropertyChangeListener</code> used by a
 * data container and the <code>ChangeListener</code> used by a ui component.
 */

public interface DPropertyChangeSupport {

  /**
   * Add a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   * If listener is null, no exception is thrown and no action is taken.
   * @param listener
   */
  public void addPropertyChangeListener(PropertyChangeListener listener);

  /**
   * Remove a PropertyChangeListener from the listener list.
   * If listener is null, no exception is thrown and no action is taken.
   * @param listener
   */
  public void removePropertyChangeListener(PropertyChangeListener listener);

  /**
   * Add a PropertyChangeListener for a specific property.  The listener
   * will be invoked only when a call on firePropertyChange names that
   * specific property.
   * If listener is null, no exception is thrown and no action is taken.
   * @param propertyName
   * @param listener
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

  /**
   * Remove a PropertyChangeListener for a specific property.
   * If listener is null, no exception is thrown and no action is taken.
   * @param propertyName
   * @param listener
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

  /**
   * Check if there are any listeners for a specific property.
   * @param propertyName
   * @return <code>true</code> if there is at least one listener for the specified property,
   * <code>false</code> otherwise.
   */
  public boolean hasListeners(String propertyName);


  /**
   * Report a bound property update to any registered listeners.
   * No event is fired if the given old and new values are equal
   * and non-null.
   * 
   * @param propertyName The programmatic name of the property that
   * was changed.
   * @param oldValue
   * @param newValue
   */
  public void firePropertyChange(String propertyName,
          Object oldValue, Object newValue);

  /**
   * Reports a bound property update to any registered listeners.
   * No event is fired if old and new are equal.
   * <p>
   * This is merely a convenience wrapper around the more general
   * firePropertyChange method that takes Object values.
   *
   * @param propertyName The property whose value has changed.
   * @param oldValue
   * @param newValue
   */
  public void firePropertyChange(String propertyName, int oldValue, int newValue);

  /**
   * Reports a bound property update to any registered listeners.
   *
   * No event is fired if old and new are equal.
   * <p>
   * This is merely a convenience wrapper around the more general
   * firePropertyChange method that takes Object values.
   * @param propertyName The property whose value has changed.
   * @param oldValue
   * @param newValue
   */
  public void firePropertyChange(String propertyName,
      boolean oldValue, boolean newValue);

  /**
   * Fire an existing PropertyChangeEvent to any registered listeners.
   * No event is fired if the given event's old and new values are
   * equal and non-null.
   * 
   * @param event The PropertyChangeEvent object.
   */
  public void firePropertyChange(PropertyChangeEvent event);
}
