/*
 * Connects registered item consumers to InfoBus data items and keeps them up to date. Callers
 * register IbDataItemConsumer objects under relative names, then call start. start joins the bus,
 * builds full names from the base name and looks each item up through a proxy. It also builds a
 * second table keyed by full name, which dataItemAvailable and dataItemRevoked use to connect or
 * disconnect consumers later. Each consumer is wrapped by an inner listener that forwards item
 * events while locking on the consumer. For immediate-access items, values can be saved, restored
 * and released, and an itemValuesChanged property change fires whenever the OR of their change
 * flags flips.
 */
package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.infobus.DataItem;
import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusBean;
import javax.infobus.InfoBusBeanSupport;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusDataConsumerProxy;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRevokedEvent;
import javax.infobus.InfoBusMembershipException;
import javax.infobus.RowsetCursorMovedEvent;

/**
 * implementation d'une classe InfoBus DataConsumer :
 * <ul>
 * <li> declaration au InfoBus en ecoute
 * <li> declaration des items souhaites (DataItemConsumer) .
 * </ul>
 */
public class IbDataConsumer implements InfoBusBean, InfoBusDataConsumer, PropertyChangeListener {
    
    /**
     * Localized messages for the AppliError thrown by start and for the trace and warning logs.
     */
    private static DresourceBundle res = DresourceBundle.getBundle(IbDataConsumer.class);
    
    /**
     * Registered with the bus and passed to findDataItem and requestDataItem, so the bus only ever
     * sees the proxy and not this object.
     */
    private transient InfoBusDataConsumer m_consumerProxy;	// surrogate Proxy

    /**
     * Handles bus membership (join, rejoin, leave, name, bus) and reports "InfoBus" property
     * changes to propertyChange.
     */
    private transient InfoBusBeanSupport m_IBHolder;	// helper
    
    /**
     * description des items souhaites sous la forme d'une table :
     * cle = nom relatif de l'item
     * valeur = Vector de liste des ItemChangeListener associes
     */
    private transient Hashtable itemChgListenerTab = new Hashtable(); // two-level table    
    /**
     * description des items souhaites sous la forme d'une table :
     * cle = nom absolu de l'item 
     * valeur = Vector de liste des ItemChangeListener associes
     */
    private transient Hashtable itemChgListenerTabAbs; // one-level table 
    
    
    /**
     * Only used by start when no bus name is set.
     */
    private transient Component root;	// composant utilise pour rejoindre l'InfoBus
    
    /**
     * Combined with each relative name at start; a change takes effect only at the next start.
     */
    private transient String baseItemName;

	/**
	 * Name of the only property this class fires itself, from setItemValuesChanged.
	 */
	public static final String PROPERTY_ITEMVALUESCHANGED="itemValuesChanged";
    /**
     * OR of the valueChanged flags of the listeners in the full-name table, as last computed by
     * updateItemValueChanged or forced to false by save, restore or release.
     */
    private transient boolean itemValuesChanged;    
    
    /* Support for managing PropertyChange firing.
     */
    protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);    
    
    /**
     * Builds the membership helper and the proxy first, because propertyChange needs the proxy as
     * soon as the bus property changes.
     */
    public IbDataConsumer() {
        m_IBHolder = new InfoBusBeanSupport(this);
        m_consumerProxy = new InfoBusDataConsumerProxy((InfoBusDataConsumer) this);
        // Without this registration, setting or changing the bus would not move the proxy's
        // consumer registration.
        m_IBHolder.addInfoBusPropertyListener(this);
    }
    
    /**
     * root est la 1ere frame associee au bean, utilisee
     * pour rejoindre l'InfoBus
     */
    public void setRootComponent(Component root) {
        this.root = root;
    }
    
	/**
	 * Add a IbDataItem that consums an item. The InfoBus item will be retrieve at start time.
	 * @param itemName item relative name
	 * @param dic IbDataItems set to update itself on InfoBus
	 * item available
	 */
    public void addDataItemConsumer(String itemName, IbDataItemConsumer dic) {
        // The registration is only acted on at the next start. Adding the same consumer twice
        // creates two wrappers, and both are then connected.
        Vector itemChgListeners = (Vector) itemChgListenerTab.get(itemName);
        if (itemChgListeners == null) {
            // create vector list
            itemChgListeners = new Vector(1); // usually only one DataItem per item
            // The key is the relative name; the full name is computed only at start.
            itemChgListenerTab.put(itemName,itemChgListeners);
        }
        
        // add a listener wrapper for consumer=dic
        ItemChangeListener itemChgList = new ItemChangeListener(dic);
        itemChgListeners.add(itemChgList);
    }
    /**
     * Remove a IbDataItem
     */
    public void removeDataItemConsumer(String itemName, IbDataItemConsumer dic) {
        // Matches by identity and removes every wrapper of that consumer. The full-name table and
        // any item the consumer already holds are left alone, so a connected consumer is still
        // reached by bus events until stop or the next start.
        Vector itemChgListeners = (Vector) itemChgListenerTab.get(itemName);
        if (itemChgListeners != null) {
            Enumeration e = itemChgListeners.elements();
            while (e.hasMoreElements()) {
                ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                if (itemChgLst.ibDataItem == dic) 
                    itemChgListeners.remove(itemChgLst);
            }
            // The key is dropped once its list is empty, so start never meets an empty list.
            if (itemChgListeners.isEmpty())
                itemChgListenerTab.remove(itemName);
        }
    }
    
    /**
     * Remove all IbDataItems
     */
    public void removeDataItemConsumer() {
        // Empties each list before clearing the map. As with the single removal, the full-name
        // table built by start is not touched.
        Enumeration n = itemChgListenerTab.elements();
        while (n.hasMoreElements()) {
            Vector itemChgListeners = (Vector) n.nextElement();
            Enumeration e = itemChgListeners.elements();
            while (e.hasMoreElements()) {
                ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                itemChgListeners.remove(itemChgLst);
            }
        }
        itemChgListenerTab.clear();
    }

    /**
     * The item names associated to the IbDataItems are built by concatenating the
     * base item name and their relative names.
     * @param base the infobus item base name
     */
    public void setBaseItemName(String base) {
        baseItemName = base;
    }
    /**
     * The baseItemName used to construct the complete item name associated 
     * to the DataConsumer items description
     * @return the baseItemName
     */
    public String getBaseItemName() {
        return baseItemName;
    }
    
    /**
     * connexions de tous les consommateurs
     */
    public void start() throws AppliError {
        // Join the InfoBus
        try {
            // A non-null, non-empty bus name means a named bus is rejoined; otherwise the bus is
            // joined through the root component. Any failure is wrapped in AppliError, and no item
            // is looked up.
            if ((m_IBHolder.getInfoBusName() != null) &&
            !m_IBHolder.getInfoBusName().equals(""))
                m_IBHolder.rejoinInfoBus();
            else
                m_IBHolder.joinInfoBus(root);
        } catch (Exception e) {
            throw new AppliError(e,res.getString("erreurInitInfobus"));
        }
        
        InfoBus mybus =m_IBHolder.getInfoBus();
        // Rebuilt from scratch on each start, so full names left from an earlier base name are
        // dropped.
        itemChgListenerTabAbs = new Hashtable();
        Enumeration keys = itemChgListenerTab.keys();
        while (keys.hasMoreElements()) {
            String relItemName = (String) keys.nextElement();
            Vector itemChgListeners = (Vector) itemChgListenerTab.get(relItemName);
            Enumeration e = itemChgListeners.elements();
            while (e.hasMoreElements()) {
                ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                // first verify if item is already created 
                Object m_data = itemChgLst.ibDataItem.getDataItem();
                // Only consumers that report no current item are looked up and tracked. A consumer
                // that already holds an item only gets a warning and is left out of the full-name
                // table. It then receives no availability or revocation events and does not count
                // for save, restore, release or itemValuesChanged.
                if (m_data == null) // not avaible
                {
                    // The full name is also the key later compared with the names in
                    // dataItemAvailable and dataItemRevoked events.
                    String m_dataName = IbDataItem.buildFullItemName(baseItemName,relItemName);
                    // add to abs tab (usefull for itemavalaible)
                    Vector itemChgListenersAbs = (Vector) itemChgListenerTabAbs.get(m_dataName);
                    if (itemChgListenersAbs == null) {
                        // create vector list 
                        itemChgListenersAbs = new Vector();
                        itemChgListenerTabAbs.put(m_dataName,itemChgListenersAbs);
                    }
                    // Tracked before the lookup, so that if the item does not exist yet, a later
                    // dataItemAvailable with this name can still connect the consumer.
                    itemChgListenersAbs.add(itemChgLst);

                    // The search is made on behalf of the proxy and asks for the consumer's
                    // supported flavors.
                    Object tmpdata = mybus.findDataItem(m_dataName,
                    itemChgLst.ibDataItem.getSupportedFlavors(),
                    m_consumerProxy);
                    // A null result is only logged; the consumer stays unconnected until the item
                    // is announced.
                    if (tmpdata != null)
                    {
	                    // Locks on the consumer, like the listener callbacks, so a change or
	                    // revocation event cannot interleave with the initial connection.
	                    synchronized (itemChgLst.ibDataItem) {
	                        // An object that does not implement the consumer's access interface is
	                        // ignored. The consumer keeps no item but stays in the full-name
	                        // table.
	                        if (itemChgLst.ibDataItem.getSupportedAccessInterface().isInstance(tmpdata))
	                        {
	                            m_data = tmpdata;
	                            // Change events are only subscribed when the item supports them.
	                            // The consumer is then given the item with a null event, which
	                            // marks a connection made by start.
	                            if (m_data instanceof DataItemChangeManager)
	                                ((DataItemChangeManager)m_data).addDataItemChangeListener(itemChgLst);
	                            itemChgLst.ibDataItem.dataItemValueChanged(m_data,null);
	                        }
	                    }
                    }
                    else
                    {        
                        // l'item sera recupere lors de son eventuelle disponibilite
                        Trace.logIb(res.getString("consumer")+itemChgLst.ibDataItem.getClass().getName()+
                        res.getString("echecConnexion")+m_dataName);
                    }
                }
                else
                {
                    // Logged with the relative name only, since no full name is built on this
                    // path.
                    Trace.logWarn(res.getString("itemDataDejaConnectSurStart")+relItemName);
                }
            }
        }
    }
    
    public void stop() {
            // clean up the list and declare a normal end of consumer
            releaseItemValues();
            // With the table null, dataItemAvailable and dataItemRevoked ignore bus events, and
            // save, restore and release only reset the flag to false.
            itemChgListenerTabAbs = null;
            try {
                    // enlever les listeners  et declarer les items disponibles
                    Enumeration keys = itemChgListenerTab.keys();
                    while (keys.hasMoreElements()) {
                            String relItemName = (String) keys.nextElement();
                            Vector itemChgListeners = (Vector) itemChgListenerTab.get(relItemName);
                            Enumeration e = itemChgListeners.elements();
                            while (e.hasMoreElements()) {
                                    ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                                    // Walks the relative table, so consumers left out of the
                                    // full-name table are disconnected too. A consumer holding no
                                    // item is skipped inside revokeListener0, and the null event
                                    // marks a disconnection made by stop.
                                    revokeListener(itemChgLst,null);
                            }
                    }


                    // Leave the InfoBus
                    m_IBHolder.leaveInfoBus();
            } catch (PropertyVetoException e) {
            } catch (InfoBusMembershipException e) {
            }
    }
    
    /**
     * The following methods delegate to the membership helper. Setting the bus here makes the
     * helper report an "InfoBus" change to propertyChange.
     */
    public void setInfoBusName(String newName) throws InfoBusMembershipException {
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
    public void propertyChange(PropertyChangeEvent pce) {
        String s = pce.getPropertyName();
        // Reacts only to bus changes of this bean, matching the property name without regard to
        // case.
        if (s.equalsIgnoreCase("InfoBus") && pce.getSource() == this) {
            Object oldVal = pce.getOldValue();
            Object newVal = pce.getNewValue();
            // The proxy is withdrawn from the old bus before it is added to the new one, so it is
            // never registered on both.
            if ((oldVal != null) && oldVal instanceof InfoBus)
            {
                ((InfoBus)oldVal).removeDataConsumer(m_consumerProxy);
            }
            
            if ((newVal != null) && newVal instanceof InfoBus)
                ((InfoBus)newVal).addDataConsumer(m_consumerProxy);
        }
    }
    /**
     * un item a ete declare ou le bus connecte
     * au cas ou les consommateurs etaient connectes apres le bus
     */
    public void dataItemAvailable(InfoBusItemAvailableEvent ibe) {
        // A null event is ignored.
        if (ibe == null)
            return;        
        String s = ibe.getDataItemName();
        Vector itemChgListeners = null;
        // Before start or after stop the table is null; names this consumer never looked up are
        // also absent, so their events are ignored.
        if (s != null && itemChgListenerTabAbs != null){
            itemChgListeners = (Vector) itemChgListenerTabAbs.get(s);
        }
        if (itemChgListeners != null) {
            Enumeration e = itemChgListeners.elements();
            while (e.hasMoreElements()) {
                ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                    Object m_data = itemChgLst.ibDataItem.getDataItem();

                    // A consumer that already holds an item keeps it, so a second producer of the
                    // same name does not replace the first.
                    if (m_data!=null) // already consumed, ignore
                        continue;
                    
                    // The request is made for the proxy with the consumer's flavors; the producer
                    // may return null.
                    Object tmpData = ibe.requestDataItem(m_consumerProxy,
                        itemChgLst.ibDataItem.getSupportedFlavors());
                    synchronized (itemChgLst.ibDataItem) {
                        // Class.isInstance is false for null, so a refused request or a wrong type
                        // leaves the consumer unchanged.
                        if (itemChgLst.ibDataItem.getSupportedAccessInterface().isInstance(tmpData))
                        {
                            if (m_data instanceof DataItemChangeManager)
                                ((DataItemChangeManager)m_data).removeDataItemChangeListener(itemChgLst);
                            m_data = tmpData;
                            if (m_data instanceof DataItemChangeManager)
                                ((DataItemChangeManager)m_data).addDataItemChangeListener(itemChgLst);
                            // Unlike start, the availability event is passed on as the cause of
                            // the connection.
                            itemChgLst.ibDataItem.dataItemValueChanged(m_data,ibe);
                       }
                    }
            }
        }
    }
    /**
     * Handles revocation of a whole item by name, as opposed to the per-item events handled by the
     * inner listener.
     */
    public void dataItemRevoked(InfoBusItemRevokedEvent ibe) {
        if (ibe == null)
            return;
        String s = ibe.getDataItemName();
        Vector itemChgListeners = null;
        if (s != null && itemChgListenerTabAbs != null){
            itemChgListeners = (Vector) itemChgListenerTabAbs.get(s);
        }
        if (itemChgListeners != null) {
            Enumeration e = itemChgListeners.elements();
            while (e.hasMoreElements()) {
                ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                Object m_data = itemChgLst.ibDataItem.getDataItem();
                // Only consumers holding an item are disconnected. They stay in the full-name
                // table, so a later availability of the same name reconnects them.
                if (m_data != null)
                    revokeListener(itemChgLst,ibe);
            }
        }
    }
    
    /**
     * Takes the consumer's lock so revocation does not race the listener callbacks, which hold the
     * same lock.
     */
    private void revokeListener(ItemChangeListener itemChgLst, EventObject event) {
        synchronized (itemChgLst.ibDataItem) {
            revokeListener0(itemChgLst, event);
        }
    }
    
    /**
     * Static and lock-free so the inner listener can call it while it already holds the consumer's
     * lock.
     */
    private static void revokeListener0(ItemChangeListener itemChgLst, EventObject event) {
        Object m_data = itemChgLst.ibDataItem.getDataItem();
        
        // A consumer without an item is left alone, so revoking twice, for example from stop after
        // a bus revocation, does nothing the second time.
        if (m_data != null) {
            // The item is released back to its producer, its change listener is removed, and the
            // consumer is told it now has no item, with the triggering event (null from stop).
            if (m_data instanceof DataItem)
                ((DataItem)m_data).release();
            if (m_data instanceof DataItemChangeManager)
                ((DataItemChangeManager)m_data).removeDataItemChangeListener(itemChgLst);
            itemChgLst.ibDataItem.dataItemValueChanged(null,event);
        }
    }
    
    /**
     * Inner classes for multi-classes Listener
     */
    private class ItemChangeListener implements DataItemChangeListener {
        /**
         * The wrapped consumer; it is also the lock shared by the outer class and this listener.
         */
        IbDataItemConsumer ibDataItem;
        /**
         * Last change flag reported by an immediate-access item; updateItemValueChanged reads it
         * to compute the aggregate.
         */
        boolean valueChanged;
        ItemChangeListener(IbDataItemConsumer c) {
            ibDataItem = c;
        }
        public void dataItemValueChanged(DataItemValueChangedEvent event) {
            Object changedItem = event.getChangedItem();
            synchronized (ibDataItem) {
                // Events from an item the consumer no longer holds, such as one replaced or
                // revoked meanwhile, are dropped.
                if (changedItem != ibDataItem.getDataItem())
                    return;
                ibDataItem.dataItemValueChanged(changedItem,event);
                // Only immediate-access items update the flag, and the aggregate is recomputed at
                // once, which may fire itemValuesChanged.
                if (changedItem instanceof IbImmediateAccess) {
                    valueChanged = ((IbImmediateAccess)changedItem).isValueChanged();
                    updateItemValueChanged();
                }
            }
        }
        public void dataItemAdded(DataItemAddedEvent event) {
        }
        public void dataItemDeleted(DataItemDeletedEvent event) {
            Object changedItem = event.getChangedItem();
            synchronized (ibDataItem) {
                if (changedItem != ibDataItem.getDataItem())
                    return;
                // Deletion is handled exactly like revocation: release, unsubscribe and pass a
                // null item to the consumer.
                revokeListener0(this, event);
            }
        }
        public void dataItemRevoked(DataItemRevokedEvent event) {
            Object changedItem = event.getChangedItem();
            synchronized (ibDataItem) {
                if (changedItem != ibDataItem.getDataItem())
                    return;
                revokeListener0(this, event);
            }
        }
        
        /**
         * Cursor moves and additions are ignored; only value changes, deletions and revocations
         * reach the consumer.
         */
        public void rowsetCursorMoved(RowsetCursorMovedEvent event) {
        }
        /**
         * Zero means no saved session. saveValue receives the previous id and returns the one to
         * keep; for example, 0 goes in, some id N comes back, and later saves pass N.
         */
        long sessionId=0;
        void restoreItemValue() {
            Object item = ibDataItem.getDataItem();
            if (item != null && item instanceof IbImmediateAccess) 
            {
                IbImmediateAccess imm = (IbImmediateAccess) item;
                // Restores to the session last saved. With no save yet, 0 is passed.
                imm.restoreValue(sessionId);
            }
            // The flag is cleared even when the item is not immediate-access, so the aggregate can
            // drop to false.
            valueChanged = false;
            updateItemValueChanged();
        }
        void saveItemValue() {
            Object item = ibDataItem.getDataItem();
            if (item != null && item instanceof IbImmediateAccess) 
            {
                IbImmediateAccess imm = (IbImmediateAccess) item;
                sessionId = imm.saveValue(sessionId);
            }
            valueChanged = false;
            updateItemValueChanged();
        }
        void releaseItemValue() {
            // With no saved session, the method returns at once and leaves the change flag and the
            // aggregate untouched.
            if (sessionId == 0)
                return;
            Object item = ibDataItem.getDataItem();
            if (item != null && item instanceof IbImmediateAccess) 
            {
                IbImmediateAccess imm = (IbImmediateAccess) item;
                // The id is reset to 0 only after a release on an immediate-access item. If the
                // consumer has lost its item, the id is kept for a later release.
                imm.releaseValue(sessionId);
                sessionId = 0;
            }
            valueChanged = false;
            updateItemValueChanged();
        }
        boolean isItemValueChanged() {
            return valueChanged;
        }
        
    } // ItemChangeListener

    /**
     * save the current values of all items that implements the  {@link fr.ralbetor.ibviewer.IbImmediateAccess IbImmediateAccess} 
     * iface
     */
    public void saveItemValues() {
        // Only consumers tracked in the full-name table are saved; the inner calls may fire
        // transient itemValuesChanged events.
        if (itemChgListenerTabAbs != null) {
            Enumeration ee = itemChgListenerTabAbs.elements();
            while (ee.hasMoreElements()) {
                Vector itemChgListeners = (Vector) ee.nextElement();
                Enumeration e = itemChgListeners.elements();
                while (e.hasMoreElements()) {
                    ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                    itemChgLst.saveItemValue();
                }
            }
        } 
        // After all saves the aggregate is forced to false whatever the listeners report.
        setItemValuesChanged(false);
    }
    /**
     * restore the values of all items that implements the  {@link fr.ralbetor.ibviewer.IbImmediateAccess IbImmediateAccess} 
     * iface
     */
    public void restoreItemValues() {
        // Restores every tracked consumer, then forces the aggregate to false, as saveItemValues
        // does.
        if (itemChgListenerTabAbs != null) {
            Enumeration ee = itemChgListenerTabAbs.elements();
            while (ee.hasMoreElements()) {
                Vector itemChgListeners = (Vector) ee.nextElement();
                Enumeration e = itemChgListeners.elements();
                while (e.hasMoreElements()) {
                    ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                    itemChgLst.restoreItemValue();
                }
            }
        } 
        setItemValuesChanged(false);
    }
    
    /**
     * Drops every saved session; stop calls it while the full-name table still exists.
     */
    public void releaseItemValues() {
        if (itemChgListenerTabAbs != null) {
            Enumeration ee = itemChgListenerTabAbs.elements();
            while (ee.hasMoreElements()) {
                Vector itemChgListeners = (Vector) ee.nextElement();
                Enumeration e = itemChgListeners.elements();
                while (e.hasMoreElements()) {
                    ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                    itemChgLst.releaseItemValue();
                }
            }
        } 
        setItemValuesChanged(false);
    }
    /**
     * indicates whether the value of an IbImmediateAccess item has changed
     */
    public boolean isItemValuesChanged() {
        return itemValuesChanged;
    }
    
    /**
     * The aggregate is true as soon as one tracked listener reports a change. For example, with
     * three listeners where only the second is true, the walk stops at the second and sets true.
     */
    private void updateItemValueChanged() {
        if (itemChgListenerTabAbs != null) {
            Enumeration ee = itemChgListenerTabAbs.elements();
            while (ee.hasMoreElements()) {
                Vector itemChgListeners = (Vector) ee.nextElement();
                Enumeration e = itemChgListeners.elements();
                while (e.hasMoreElements()) {
                    ItemChangeListener itemChgLst = (ItemChangeListener) e.nextElement();
                    if (itemChgLst.isItemValueChanged()) {
                        setItemValuesChanged(true);
                        return;
                    }
                }
            } 
        } 
        // Reached when no listener reports a change or the table is null, as before start or after
        // stop.
        setItemValuesChanged(false);
    }
    
    /**
     * Listeners hear only transitions: going false to true fires once, and a second true from
     * another item fires nothing.
     */
    private void setItemValuesChanged(boolean b) {
        boolean oldb = itemValuesChanged;
        itemValuesChanged=b;
        if (b != oldb)
            /**
             * setup events for transaction inhibition or not
             */
            propertyChangeListeners.firePropertyChange(PROPERTY_ITEMVALUESCHANGED,oldb,b);
    }
    
    /**
     * Add a listener
     */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		// itemValuesChanged events and anything sent through the firePropertyChange methods below
		// reach these listeners.
		propertyChangeListeners.addPropertyChangeListener(l);
	}
    
	/**
     * Add a listener
	 */
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(propertyName,l);
	}
    
	/**
     * Remove a listener
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}
    
	/**
     * Remove a listener
	 */
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(propertyName,l);
	}
	/**
     * Indicate if listener exist for that property name
	 */
	public synchronized boolean hasListeners(String propertyName) {
		return propertyChangeListeners.hasListeners(propertyName);
	}
	
	/**
     * calls to listeners with a PropertyChangeEvent
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		// Lets other code fire events through the same support; the forms taking old and new
		// values send nothing when those values are equal and non-null.
		propertyChangeListeners.firePropertyChange(evt);
	}
	
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}

	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
	}
}
