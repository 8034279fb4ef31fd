package fr.ralbetor.java.beans;

import java.beans.VetoableChangeListener;

/**
 * Registration of VetoableChangeListeners, for beans
 * that support constrained properties.
 * @see VetoableChangeListener
 */

public interface DVetoableChangeSupport {

  /**
   * Add a VetoableChangeListener.
   * The listener is registered for all properties.
   * If listener is null, no exception is thrown and no action is taken.
   * @param listener
   */
  public void addVetoableChangeListener(VetoableChangeListener listener);

  /**
   * Remove a VetoableChangeListener.
   * If listener is null, no exception is thrown and no action is taken.
   * @param listener
   */
  public void removeVetoableChangeListener(VetoableChangeListener listener);


}
