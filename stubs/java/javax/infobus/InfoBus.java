/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A named bus inside this process. Producers announce and revoke items, consumers hear of them
 * and find items by name; controllers, highest priority first, see each event and request first
 * and may handle it themselves. Everything is synchronous; no lock is held while calling out.
 * A bus is reached through InfoBusBeanSupport, which joins and leaves it by name; a bus with no
 * members nor listeners left is forgotten.
 */
public final class InfoBus {
    private static final Map<String, InfoBus> BUSES = new HashMap<>();

    private final String name;
    private int memberCount;
    private final List<InfoBusDataProducer> producers = new ArrayList<>();
    private final List<InfoBusDataConsumer> consumers = new ArrayList<>();
    private final List<InfoBusDataController> controllers = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();

    private InfoBus(String name) {
        this.name = name;
    }

    /** The bus of that name, created if needed. */
    static InfoBus get(String name) {
        synchronized (BUSES) {
            InfoBus bus = BUSES.get(name);
            if (bus == null) {
                bus = new InfoBus(name);
                BUSES.put(name, bus);
            }
            return bus;
        }
    }

    String getName() {
        return name;
    }

    void join() {
        synchronized (BUSES) {
            memberCount++;
        }
    }

    void leave() {
        synchronized (BUSES) {
            memberCount--;
            forgetIfUnused();
        }
    }

    private void forgetIfUnused() {
        synchronized (BUSES) {
            synchronized (this) {
                if (memberCount <= 0 && producers.isEmpty() && consumers.isEmpty() && controllers.isEmpty()
                        && BUSES.get(name) == this)
                    BUSES.remove(name);
            }
        }
    }

    private synchronized InfoBusDataController[] controllers() {
        return controllers.toArray(new InfoBusDataController[0]);
    }

    // --- members --------------------------------------------------------------------------

    public void addDataProducer(InfoBusDataProducer producer) {
        synchronized (this) {
            if (producers.contains(producer))
                return;
            producers.add(producer);
        }
        for (InfoBusDataController c : controllers())
            c.addDataProducer(producer);
    }

    public void removeDataProducer(InfoBusDataProducer producer) {
        synchronized (this) {
            if (!producers.remove(producer))
                return;
        }
        for (InfoBusDataController c : controllers())
            c.removeDataProducer(producer);
        forgetIfUnused();
    }

    public void addDataConsumer(InfoBusDataConsumer consumer) {
        synchronized (this) {
            if (consumers.contains(consumer))
                return;
            consumers.add(consumer);
        }
        for (InfoBusDataController c : controllers())
            c.addDataConsumer(consumer);
    }

    public void removeDataConsumer(InfoBusDataConsumer consumer) {
        synchronized (this) {
            if (!consumers.remove(consumer))
                return;
        }
        for (InfoBusDataController c : controllers())
            c.removeDataConsumer(consumer);
        forgetIfUnused();
    }

    /** Adds a controller; those of higher priority are asked first. */
    public void addDataController(InfoBusDataController controller, int priority)
            throws InfoBusMembershipException {
        Vector<InfoBusDataProducer> prods;
        Vector<InfoBusDataConsumer> cons;
        synchronized (this) {
            if (controllers.contains(controller))
                throw new InfoBusMembershipException("controller already on bus " + name);
            int i = 0;
            while (i < priorities.size() && priorities.get(i) >= priority)
                i++;
            controllers.add(i, controller);
            priorities.add(i, priority);
            prods = new Vector<>(producers);
            cons = new Vector<>(consumers);
        }
        controller.setProducerList(prods);
        controller.setConsumerList(cons);
    }

    public void removeDataController(InfoBusDataController controller) {
        synchronized (this) {
            int i = controllers.indexOf(controller);
            if (i < 0)
                return;
            controllers.remove(i);
            priorities.remove(i);
        }
        forgetIfUnused();
    }

    // --- traffic --------------------------------------------------------------------------

    /** Tells the controllers, then, unless one handled it, every consumer. */
    public void fireItemAvailable(String dataItemName, DataFlavor[] flavors, InfoBusDataProducer producer) {
        for (InfoBusDataController c : controllers())
            if (c.fireItemAvailable(dataItemName, flavors, producer))
                return;
        InfoBusDataConsumer[] targets;
        synchronized (this) {
            targets = consumers.toArray(new InfoBusDataConsumer[0]);
        }
        InfoBusItemAvailableEvent event = new InfoBusItemAvailableEvent(dataItemName, flavors, producer);
        for (InfoBusDataConsumer c : targets)
            c.dataItemAvailable(event);
    }

    /** Tells the controllers, then, unless one handled it, every consumer. */
    public void fireItemRevoked(String dataItemName, InfoBusDataProducer producer) {
        for (InfoBusDataController c : controllers())
            if (c.fireItemRevoked(dataItemName, producer))
                return;
        InfoBusDataConsumer[] targets;
        synchronized (this) {
            targets = consumers.toArray(new InfoBusDataConsumer[0]);
        }
        InfoBusItemRevokedEvent event = new InfoBusItemRevokedEvent(dataItemName, producer);
        for (InfoBusDataConsumer c : targets)
            c.dataItemRevoked(event);
    }

    /**
     * Finds an item by name: a controller that handles the request gives its answer; otherwise
     * each producer is asked in turn and the first item given is returned, or null.
     */
    public Object findDataItem(String dataItemName, DataFlavor[] flavors, InfoBusDataConsumer consumer) {
        for (InfoBusDataController c : controllers()) {
            Vector<Object> found = new Vector<>();
            if (c.findDataItem(dataItemName, flavors, consumer, found))
                return found.isEmpty() ? null : found.get(0);
        }
        InfoBusDataProducer[] targets;
        synchronized (this) {
            targets = producers.toArray(new InfoBusDataProducer[0]);
        }
        for (InfoBusDataProducer p : targets) {
            InfoBusItemRequestedEvent event = new InfoBusItemRequestedEvent(dataItemName, flavors, consumer);
            p.dataItemRequested(event);
            Object item = event.getDataItem();
            if (item != null)
                return item;
        }
        return null;
    }
}
