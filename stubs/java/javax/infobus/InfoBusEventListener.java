/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.beans.PropertyChangeListener;
import java.util.EventListener;

/** Base of the bus listeners (producers, consumers). */
public interface InfoBusEventListener extends EventListener, PropertyChangeListener {
}
