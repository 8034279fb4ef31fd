/*
 * Sends property change events to two sets of listeners kept apart by whether they implement
 * SwingFreeListener. The SwingFree set lives in a second PropertyChangeSupport and is notified at
 * once on whichever thread fires. The other listeners stay in the inherited support and are
 * notified only on the Swing event thread. That happens directly, queued, or with the caller
 * blocked until delivery, depending on withWait. The static helpers give any
 * DPropertyChangeSupport the same event-thread delivery when it is not SwingFree itself.
 */
package fr.ralbetor.java.beans;

import fr.ralbetor.application.errtrace.AppliRuntimeException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/*-----------------------------------------------------------------------------------------*/
/**
 PropertyChangeSupport implementant les méthodes SwingFree de DPropertyChangeSupport.
 */
/*-----------------------------------------------------------------------------------------*/
public class SwingFreePropertyChangeSupport
  extends PropertyChangeSupport
  implements SwingFreeDPropertyChangeSupport
{
//--------------------------------------------------------------------------------------------
  protected PropertyChangeSupport swingfreeListeners;
  /** Indique si l'on attend l'exécution du code de changement de la propriété pour rendre
      la main
      */
  protected boolean withWait=false;

//--------------------------------------------------------------------------------------------
  /** Construit un SwingFreePropertyChangeSupport
      @param sourceBean bean qui envoie les afffirmations de changement
      */
  public SwingFreePropertyChangeSupport(Object sourceBean) {
    // Both supports are built on the same bean, so events from either set report the same source.
    super(sourceBean);
    swingfreeListeners = new PropertyChangeSupport(sourceBean);
  }

//--------------------------------------------------------------------------------------------
  public void addPropertyChangeListener (PropertyChangeListener listener) {
    // The instanceof test picks the set, so a listener can be removed only through a call that
    // makes the same test.
    if ( listener instanceof SwingFreeListener ) {
      swingfreeListeners.addPropertyChangeListener(listener);
    }
    else {
      super.addPropertyChangeListener(listener);
    }
  }

//--------------------------------------------------------------------------------------------
  public void removePropertyChangeListener (PropertyChangeListener listener) {
    // Mirrors the add test; a SwingFreeListener is looked up only in the SwingFree set.
    if ( listener instanceof SwingFreeListener ) {
      swingfreeListeners.removePropertyChangeListener(listener);
    }
    else {
      super.removePropertyChangeListener(listener);
    }
  }

//--------------------------------------------------------------------------------------------
  public void addPropertyChangeListener (String propertyName, PropertyChangeListener listener)
  {
    if ( listener instanceof SwingFreeListener ) {
      swingfreeListeners.addPropertyChangeListener(propertyName, listener);
    }
    else {
      super.addPropertyChangeListener(propertyName, listener);
    }
  }

//--------------------------------------------------------------------------------------------
  public void removePropertyChangeListener (String propertyName,
                                            PropertyChangeListener listener) {
    if ( listener instanceof SwingFreeListener ) {
      swingfreeListeners.removePropertyChangeListener(propertyName, listener);
    }
    else {
      super.removePropertyChangeListener(propertyName, listener);
    }
  }

//--------------------------------------------------------------------------------------------
  public boolean hasListeners (String propertyName)
  {
    // Answers true when either set has a listener for the name, whether named or general.
    if ( !swingfreeListeners.hasListeners(propertyName) &&
         !super.hasListeners(propertyName) ) {
      return false;
    }
    return true;
  }

//--------------------------------------------------------------------------------------------
  public void firePropertyChange (final String propertyName, final Object oldValue,
                                  final Object newValue)
  {
    // PropertyChangeSupport builds the event and hands it to firePropertyChange(PropertyChangeEvent)
    // below, which routes it: SwingFree listeners once on the calling thread, the others on the
    // Swing event thread.
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

//--------------------------------------------------------------------------------------------
  public void firePropertyChange (String propertyName, int oldValue, int newValue)
  {
    // Equal values fire nothing. Otherwise the ints are boxed and go through the Object overload,
    // so the same two-way routing applies.
    if ( oldValue == newValue ) {
      return;
    }
    firePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  }

//--------------------------------------------------------------------------------------------
  public void firePropertyChange (String propertyName, boolean oldValue, boolean newValue)
  {
    // Same early exit as the int overload; for example, false to false sends no event.
    if ( oldValue == newValue ) {
      return;
    }
    firePropertyChange(propertyName, new Boolean(oldValue), new Boolean(newValue));
  }

//--------------------------------------------------------------------------------------------
  public void firePropertyChange (final PropertyChangeEvent evt)
  {
    // SwingFree listeners always run first and on the caller's thread, even when the other
    // listeners are queued for later.
    swingfreeListeners.firePropertyChange(evt);
    // On the event thread the listeners are called directly. invokeAndWait from that thread would
    // throw, so this check must come before the withWait branch.
    if ( SwingUtilities.isEventDispatchThread() ) {
      super.firePropertyChange(evt);
    }
    else if ( !withWait ) {
      // Returns at once; the remaining listeners get the same event object later, possibly after
      // further changes by the caller.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run() {
          // The qualified super call skips this override, so the SwingFree listeners are not
          // notified a second time on the event thread.
          SwingFreePropertyChangeSupport.super.firePropertyChange(evt);
        }
      });
    }
    else {
      try {
        // Blocks the firing thread until every non-SwingFree listener has run on the event thread.
        SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run() {
            SwingFreePropertyChangeSupport.super.firePropertyChange(evt);
          }
        });
      }
      catch ( InterruptedException ie ) {
        // Interruption while waiting, or an exception thrown by a listener
        // (InvocationTargetException), is rethrown unchecked as AppliRuntimeException.
        throw new AppliRuntimeException(ie);
      }
      catch ( InvocationTargetException inve ) {
        throw new AppliRuntimeException(inve);
      }
    }
  }

//--------------------------------------------------------------------------------------------
  /** Clôt une chaîne de "firePropertyChange", en lançant l'affirmation dans le thread des
      événénements si la classe n'est pas déjà SwingFree.
      */
  public static void SwingFreeFirePropertyChange(final DPropertyChangeSupport target,
                                                 final PropertyChangeEvent evt)
  {
    // A SwingFree target routes each listener set itself, so the event is handed over on the
    // current thread.
    if ( target instanceof SwingFreeDPropertyChangeSupport ) {
      target.firePropertyChange(evt);
    }
    else if ( SwingUtilities.isEventDispatchThread() ) {
      target.firePropertyChange(evt);
    }
    else {
      // Other targets fired off the event thread are queued there without waiting for delivery.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run() {
          target.firePropertyChange(evt);
        }
      });
    }
  }

//--------------------------------------------------------------------------------------------
  /** Clôt une chaîne de "firePropertyChange", en lançant l'affirmation de changement de
      propriété dans le thread des événénements si la classe n'est pas déjà SwingFree.
      */
  public static void SwingFreeFirePropertyChange(final DPropertyChangeSupport target,
                                                 final String propertyName,
                                                 final Object oldValue, final Object newValue)
  {
    // Same three-way choice as the event overload, with the target building the event from the
    // name and values.
    if ( target instanceof SwingFreeDPropertyChangeSupport ) {
      target.firePropertyChange(propertyName, oldValue, newValue);
    }
    else if ( SwingUtilities.isEventDispatchThread() ) {
      target.firePropertyChange(propertyName, oldValue, newValue);
    }
    else {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run() {
          target.firePropertyChange(propertyName, oldValue, newValue);
        }
      });
    }
  }
}
