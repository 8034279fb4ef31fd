package fr.ralbetor.ibviewer;

import java.util.Hashtable;
import java.util.Map;

import javax.infobus.InfoBusPropertyMap;

/**
 * Class that can be used to hold InfoBus properties.
 * Provides a concrete implementation using a Hashtable.
 */
public class DefaultInfobusPropertyMap
	extends Hashtable
	implements InfoBusPropertyMap {

    /**
     * Ten buckets with load factor 0.75, the same sizing as the plugger table.
     */
    public DefaultInfobusPropertyMap() {
	super(10, (float)0.75) ;
    }

    public DefaultInfobusPropertyMap(int initialCapacity) {
	super(initialCapacity) ;
    }

    public DefaultInfobusPropertyMap(int initialCapacity, float loadFactor) {
	super(initialCapacity, loadFactor) ;
    }

    /**
     * Copies all entries of the given map into the new property map.
     */
    public DefaultInfobusPropertyMap(Map t) {
	super(t) ;
    }


}
