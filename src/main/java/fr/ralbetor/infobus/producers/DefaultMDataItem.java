package fr.ralbetor.infobus.producers;

import fr.ralbetor.infobus.DDataItemChangeManager;

import java.util.HashMap;

import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManagerSupport;
import javax.infobus.InfoBusPropertyMap;

/** dataItem Mutable proposant des méthodes de tir de DataItemChangeEvent
 * et enregistrant les abonnements. <br>
 * <p>donc implémente les méthodes publiques standards :
 * addDataItemChangeListener
 * removeDataItemChangeListener
 * revokePending et revoked
 * la doc est dans javax.infobus
 * </p>
 * pensez à appeler super.revokePending et super.revoked
 */
public class DefaultMDataItem extends DefaultDataItem
implements DDataItemChangeManager {
    public static final String PROPERTY_CHANGED = "propertyChanged";

    /**
     * Registre des listeners
     */
    DataItemChangeManagerSupport changeSupport;

    /** crée le registre au premier abonnement
     *
     * @param l DataItemChangeListener
     */
    public void addDataItemChangeListener(DataItemChangeListener l) {
        // Created lazily, so an item with no listener allocates nothing and every fire method
        // checks for null.
        if( changeSupport == null )
            changeSupport = new DataItemChangeManagerSupport( this );
        changeSupport.addDataItemChangeListener( l );
    }


    public void removeDataItemChangeListener(DataItemChangeListener l) {
        if( changeSupport == null )
        return;
        changeSupport.removeDataItemChangeListener( l );
    }

    /**
     * notifie les listeners d'un changement de valeur (sans property map)
     * @param oldval Object
     * @param newval Object
     */
    public void fireItemValueChanged(Object oldval, Object newval) {
        if( changeSupport == null )
        return;
        // Value changes are announced without a property map; the old and new values are not
        // forwarded.
        changeSupport.fireItemValueChanged(this, null);
    }


    /** ici une valeur de sous-propriété a été modifiée.
     * je fire une infobuspropertymap contenant la sous-propriété et son nom sous PROPERTY_CHANGED.
     * @param shortSubPropertyName String
     * @param propval Object*/
    public void fireItemSubPropertyChanged(String shortSubPropertyName,
                                  Object propval) {
        // The map is built even without listeners; it holds the value under its name and the name
        // under PROPERTY_CHANGED, so a sub-property named "propertyChanged" would collide.
        TwoInfobusPropertyMap propertyMap = new TwoInfobusPropertyMap(this);
        propertyMap.put(shortSubPropertyName, propval);
        propertyMap.put(PROPERTY_CHANGED, shortSubPropertyName);
        if( changeSupport == null )
            return;
        changeSupport.fireItemValueChanged(this, propertyMap );
    }

    public void revokePending() {
        super.revokePending();
        if( changeSupport == null )
        return;
        // Listeners are warned but kept; revoked() is the step that drops them.
        changeSupport.fireItemRevoked(this, null);
    }

    public void revoked() {
        if( changeSupport != null ){
        changeSupport.fireItemRevoked(this, null);
        changeSupport.removeAllListeners();
        // After revocation the registry is discarded, and a later addDataItemChangeListener starts
        // a fresh one.
        changeSupport = null;
        }//if
        super.revoked();
    }

    /**
     * spécialisation InfobusPropertyMap pour notre classe, garde la référence à notre objet.
     */
    private static class TwoInfobusPropertyMap extends HashMap implements InfoBusPropertyMap {
        final DefaultMDataItem owner;
        public TwoInfobusPropertyMap(DefaultMDataItem item) {
            // The initial capacity is 2 because the map always holds exactly the two entries put
            // by fireItemSubPropertyChanged.
            super(2);
            owner=item;
        }
    }
}//DmutableDataItem
