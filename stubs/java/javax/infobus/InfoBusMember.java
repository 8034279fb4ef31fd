/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/** A member of a bus; the "InfoBus" property names the bus it belongs to. */
public interface InfoBusMember {
    void setInfoBus(InfoBus infoBus) throws PropertyVetoException;
    InfoBus getInfoBus();
    void addInfoBusVetoableListener(VetoableChangeListener l);
    void removeInfoBusVetoableListener(VetoableChangeListener l);
    void addInfoBusPropertyListener(PropertyChangeListener l);
    void removeInfoBusPropertyListener(PropertyChangeListener l);
}
