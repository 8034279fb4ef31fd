package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.infobus.InfoBus;
import javax.infobus.InfoBusBeanSupport;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InfoBusDataProducerProxy;
import javax.infobus.InfoBusItemRequestedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMembershipException;

/**
 * Producteur infobus publiant un ensemble de IbDataItem.
 */
public class IbDataProducer
        implements InfoBusMember, InfoBusDataProducer, PropertyChangeListener {

    static private DresourceBundle res = DresourceBundle.getBundle(IbDataProducer.class);

    private transient InfoBusDataProducer m_producerProxy;
    private InfoBusBeanSupport m_IBHolder;
    private transient Hashtable dataItemTab = new Hashtable();

    // stocke un composant dans l'arboresance pour pouvoir joindre le bon 'infobus'.

    private transient java.awt.Component root;
    // interlock used to prevent data availability while releasing
    // current property    
    private transient Object  m_AvailRevokeInterlock;

    // used to synchronize access to internal data access methods
    private transient Object  m_dataInterlock;
    

    public IbDataProducer() {
        m_IBHolder = new InfoBusBeanSupport(this);
        m_producerProxy = new InfoBusDataProducerProxy(this);
        m_IBHolder.addInfoBusPropertyListener(this);
        m_AvailRevokeInterlock = new Object();
        m_dataInterlock = new Object();
    }
    public void setRootComponent(Component rootComponent) {
        root = rootComponent;
    }

    public void addDataItem(IbDataItem item) throws AppliError {
    	String itemName = item.getDataItemName();
		// Names are unique keys; a second item with the same name is refused and the first is
		// kept.
		if (dataItemTab.containsKey(itemName)) {
			throw new AppliError(res.getString("itemDejaExistant") + itemName);
		}
        // Set before publication so the item knows its producer as event source.
        item.setInfoBusEventSource(this);
        dataItemTab.put(itemName, item);
    }

    /**
     * Removes the item from the table only; no revoke event is fired and its client count is not
     * touched.
     */
    public void removeDataItem(String itemName) {
        dataItemTab.remove(itemName);
    }

    Enumeration getItems() {
        return dataItemTab.elements();
    }
    public void start() throws AppliError {

        // joindre l'infobus.
        try {
            // An existing bus name means a bus was joined before, so it is rejoined by name;
            // otherwise it is found from the root component's hierarchy.
            if (m_IBHolder.getInfoBusName() != null &&
                   !m_IBHolder.getInfoBusName().equals("")) { // une branche a deja ete connectee.
                m_IBHolder.rejoinInfoBus();
            }
            else {
                m_IBHolder.joinInfoBus(root);
            }
        }
        catch (Exception e) {
			throw new AppliError(e, res.getString("erreurInitInfobus"));
        }
		// Items are announced only after joining succeeds; a failed join throws before any
		// announcement.
		Enumeration dataItems = dataItemTab.elements();
		while (dataItems.hasMoreElements()) {
			IbDataItem item = (IbDataItem)dataItems.nextElement();
			fireItemAvailable(item);		
		}
    }
    public void stop() {
		// Every item is revoked before leaving the bus, so its consumers are told while the bus is
		// still reachable.
		Enumeration  keys = dataItemTab.keys();
		while (keys.hasMoreElements()) {
			String itemName = (String)keys.nextElement();
			fireItemRevoked(itemName);
		}
        // Leave errors are dropped so stop() always finishes.
        try {
            m_IBHolder.leaveInfoBus();
        }
        catch (PropertyVetoException e) {
        }
        catch (InfoBusMembershipException e) {
        }
    }

    /*
        InfoBusMember method impls - these all do basically the same
        thing -- they channel to m_IBHolder.
     */
    public void setInfoBusName(String newName)
            throws InfoBusMembershipException {
        m_IBHolder.setInfoBusName(newName);
    }

    public String getInfoBusName() {
        return m_IBHolder.getInfoBusName();
    }

    public InfoBus getInfoBus() {
        return m_IBHolder.getInfoBus();
    }

    public void setInfoBus(InfoBus b) throws PropertyVetoException {
        m_IBHolder.setInfoBus(b);
    }

    public void addInfoBusVetoableListener(VetoableChangeListener l) {
        m_IBHolder.addInfoBusVetoableListener(l);
    }

    public void removeInfoBusVetoableListener(VetoableChangeListener l) {
        m_IBHolder.removeInfoBusVetoableListener(l);
    }

    public void addInfoBusPropertyListener(PropertyChangeListener l) {
        m_IBHolder.addInfoBusPropertyListener(l);
    }

    public void removeInfoBusPropertyListener(PropertyChangeListener l) {
        m_IBHolder.removeInfoBusPropertyListener(l);
    }

    /************************************************************************/
    /* PropertyChangeListener Interface                                     */
    /************************************************************************/
    public void propertyChange(PropertyChangeEvent pce) {
        String s;

        s = pce.getPropertyName();
        if (s.equalsIgnoreCase("InfoBus")) {
            // Only our own bus changes matter: the proxy, not this object, is moved from the old
            // bus to the new one.
            if (pce.getSource() == this) {

                //  This is me saying I changed my bus.  Remove
                //  the DataProducer from the old bus and add it
                //  to the new bus.
                Object oldVal;
                Object newVal;

                oldVal = pce.getOldValue();
                newVal = pce.getNewValue();
                if (oldVal != null && oldVal instanceof InfoBus) {
                    ((InfoBus) oldVal).removeDataProducer(m_producerProxy);
                }
                if (newVal != null && newVal instanceof InfoBus) {
                    ((InfoBus) newVal).addDataProducer(m_producerProxy);
                }
            }
        }
    }

    /**
     * Implements the InfoBusDataProducer interface: called by
     * the InfoBus when a consumer requests a data item.
     */
    public void dataItemRequested(InfoBusItemRequestedEvent ibe) {
		// Unknown or null names leave the event without an item, so another producer can answer.
		if (ibe == null) {
			return;
		}
        String s = ibe.getDataItemName();
		IbDataItem m_dataItem = null;
		if (s != null) {
			m_dataItem = (IbDataItem)dataItemTab.get(s);
		}
		if (m_dataItem != null) {
			// Counting and handing out the item share the lock with availability and revocation,
			// so a request cannot overlap a revoke of the same item.
			synchronized (m_dataInterlock) {
				m_dataItem.dataItemRequested();
				ibe.setDataItem(m_dataItem);
			}
		}
        // on ne dit pas que lon na pas l'item. C'est au plus haut niveau
        // que l'on decide.       
    }


    // called by start() to indicate that we're available
    private void fireItemAvailable(IbDataItem item) {
       // The null check covers only the callback; a null item would still fail below on
       // getDataItemName().
       if (item != null) {
            synchronized (m_dataInterlock) {
                item.dataItemAvailable(); // update internal state maintained by DataAcces
            }
        }
        // Availability and revocation are announced one at a time under this lock, so consumers
        // see them in order.
        synchronized (m_AvailRevokeInterlock) {
            InfoBus ib = m_IBHolder.getInfoBus();
            ib.fireItemAvailable(item.getDataItemName(),
                    item.getSupportedFlavors(),
                    m_producerProxy);
        }
        Trace.logIb(res.getString("fireItemAvailable") + item.getDataItemName());
    }

    // called by stop() to indicate we're unavailable
    private void fireItemRevoked(String m_dataName) {
	    // Consumers are told first, then the item resets its client count and runs its end
	    // callback.
	    synchronized (m_AvailRevokeInterlock) {
            InfoBus ib = m_IBHolder.getInfoBus();
            ib.fireItemRevoked(m_dataName, m_producerProxy);
            Trace.logIb(res.getString("fireItemRevoked") + m_dataName);
        }
		
		IbDataItem m_dataItem = (IbDataItem)dataItemTab.get(m_dataName);
        if (m_dataItem != null) {
            synchronized (m_dataInterlock) {
                m_dataItem.dataItemRevoked(); // update internal state maintained by DataAccess
            }
        }
    }


}
