/*
 * Watches an InfoBus and keeps the sorted set of item names that producers have announced and not
 * yet revoked, plus counts of consumers and producers. infobusJoined creates a Controller and
 * registers it with the bus at priority ibPriority. infobusLeaving unregisters it and clears the
 * field. getCurrentItemSet gives a read-only view of the controller's set, or null while no
 * controller is registered. Every Controller callback returns false, so it only observes bus
 * traffic and never claims a request as handled.
 */
package fr.ralbetor.infobus;

import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusDataController;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InfoBusMembershipException;

/**
 * TODO gerer des evts de PropertyChange
 * 
 *
 */
public class BasicDataController extends DInfoBusBeanSupport {

	/**
	 * Non-null only between a successful infobusJoined and the next infobusLeaving;
	 * getCurrentItemSet depends on this.
	 */
	private Controller controller;

    
    /** default priority du controller. */
    protected int ibPriority = 6;
    
    
    public BasicDataController() {
    }

    
    public BasicDataController(String initialBusName) {
    	super(initialBusName);
    }
    
    /** Ensemble non modifiable des noms d'items disponibles, ou null si non connecté à un bus. */
    public SortedSet getCurrentItemSet() {
        // The returned view reads the live set, so later announcements and revocations show up in
        // it.
        if (controller == null) {
        	// non connecté à un bus
        	return null;
        } else {
        	// connecté à un bus
        	// on restitue une SortedSet empêchant la modification
        	return Collections.unmodifiableSortedSet(controller.itemSet);
        }
    }

    protected Controller createController() {
        return new Controller();
    }

    /** appelée si on rejoint un InfoBus. */
    protected void infobusJoined(InfoBus ib) throws InfoBusMembershipException {
        // crée le contrôleur
        try {
            controller = createController();
            ib.addDataController(controller, ibPriority);
        } catch (InfoBusMembershipException ibme) {
            // Resetting the field on a failed registration keeps getCurrentItemSet returning null
            // rather than a set the bus never feeds.
            controller = null;
            throw ibme;
        }
    }

    /** appelée si on va déconnecter d'un InfoBus. */
    protected void infobusLeaving(InfoBus ib) throws InfoBusMembershipException {
        if (controller != null) {
             ib.removeDataController(controller);
             controller = null;
        }
    }

    // ---
    // Classe interne Controller
    // ---

    /** le Controlleur. */
    protected class Controller implements InfoBusDataController {
        /**
         * The counters are not synchronized, unlike itemSet.
         */
        int producerNb;
        int consumerNb;
        /**
         * A TreeSet keeps each name once in natural string order, so announcing the same name
         * twice stores it once.
         */
        SortedSet itemSet = Collections.synchronizedSortedSet(new TreeSet());

    	
        /**
         * A null list leaves the previous count unchanged instead of resetting it to zero.
         */
        public void setConsumerList(Vector consumers) {
            if (consumers != null) {
                consumerNb = consumers.size();
            }
        }

        public void setProducerList(Vector producers) {
            if (producers != null) {
                producerNb = producers.size();
            }
        }

        public void addDataConsumer(InfoBusDataConsumer consumer) {
            consumerNb++;
        }

        public void addDataProducer(InfoBusDataProducer producer) {
            producerNb++;
        }

        public void removeDataConsumer(InfoBusDataConsumer consumer) {
            consumerNb--;
        }

        public void removeDataProducer(InfoBusDataProducer producer) {
         producerNb--;
        }

        /**
         * The flavors and producer are ignored; only the name is recorded.
         */
        public boolean fireItemAvailable(String name,
                                         DataFlavor[] flavors,
                                         InfoBusDataProducer producer) {
            itemSet.add(name);
            return false;
        }

        public boolean fireItemRevoked(String name, InfoBusDataProducer producer) {
            // One revocation removes the name even if another producer has also announced it.
            itemSet.remove(name);
            return false;
        }

        public boolean findDataItem(String name, DataFlavor[] flavors,
                                    InfoBusDataConsumer consumer,
                                    Vector candidates) {
            return false;
        }

        public boolean findMultipleDataItems(String name, DataFlavor[] flavors,
                                             InfoBusDataConsumer consumer,
                                             Vector candidates) {
            return false;
        }
    }
}
