/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Bus membership for a bean: joins and leaves buses by name and tells listeners, with the owner
 * as source, of each change of its "InfoBus" property (vetoable first, then bound).
 */
public class InfoBusBeanSupport implements InfoBusMember {
    private static final String PROP_INFOBUS = "InfoBus";
    /** Bus joined through a component when no name is given. */
    private static final String DEFAULT_BUS_NAME = "default";

    private final Object owner;
    private final PropertyChangeSupport propertySupport;
    private final VetoableChangeSupport vetoSupport;
    private InfoBus infoBus;
    private String infoBusName;

    public InfoBusBeanSupport() {
        this(null);
    }

    public InfoBusBeanSupport(InfoBusMember owner) {
        this.owner = owner != null ? owner : this;
        propertySupport = new PropertyChangeSupport(this.owner);
        vetoSupport = new VetoableChangeSupport(this.owner);
    }

    /** Joins the bus of that name at once (leaving the current one); null leaves. */
    public void setInfoBusName(String name) throws InfoBusMembershipException {
        try {
            if (name == null) {
                setInfoBus(null);
                return;
            }
            setInfoBus(InfoBus.get(name));
        } catch (PropertyVetoException e) {
            throw new InfoBusMembershipException(e.getMessage());
        }
    }

    /** The name of the bus joined last; kept after leaving. */
    public String getInfoBusName() {
        return infoBusName;
    }

    public InfoBus getInfoBus() {
        return infoBus;
    }

    public void setInfoBus(InfoBus newBus) throws PropertyVetoException {
        InfoBus oldBus;
        synchronized (this) {
            oldBus = infoBus;
        }
        if (oldBus == newBus)
            return;
        vetoSupport.fireVetoableChange(PROP_INFOBUS, oldBus, newBus);
        if (newBus != null)
            newBus.join();
        synchronized (this) {
            infoBus = newBus;
            if (newBus != null)
                infoBusName = newBus.getName();
        }
        propertySupport.firePropertyChange(PROP_INFOBUS, oldBus, newBus);
        if (oldBus != null)
            oldBus.leave();
    }

    /** Joins the default bus (components given here all share it). */
    public void joinInfoBus(Component component) throws InfoBusMembershipException, PropertyVetoException {
        setInfoBus(InfoBus.get(DEFAULT_BUS_NAME));
    }

    /** Joins again the bus last named. */
    public void rejoinInfoBus() throws InfoBusMembershipException, PropertyVetoException {
        if (infoBusName == null)
            throw new InfoBusMembershipException("no bus name to rejoin");
        setInfoBus(InfoBus.get(infoBusName));
    }

    public void leaveInfoBus() throws PropertyVetoException, InfoBusMembershipException {
        setInfoBus(null);
    }

    public void addInfoBusVetoableListener(VetoableChangeListener l) {
        vetoSupport.addVetoableChangeListener(l);
    }

    public void removeInfoBusVetoableListener(VetoableChangeListener l) {
        vetoSupport.removeVetoableChangeListener(l);
    }

    public void addInfoBusPropertyListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }

    public void removeInfoBusPropertyListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }
}
