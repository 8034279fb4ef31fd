package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.infobus.DataItem;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRevokedEvent;
import javax.infobus.InfoBusMembershipException;

/**
 * Consommateur de données.
 */

public class BasicDataConsumer extends DInfoBusBeanSupport implements DDataConsumer {

	/** PropertyChanged  */
    public static final String PROP_filterPattern = "filterPattern";
    /** PropertyChanged  */
    public static final String PROP_filterFlavor = "filterFlavor";

	/** le consommateur InfoBus  */
	private InfoBusDataConsumer consumer;
    /** Le pattern de filtre par noms  */
    private Pattern filterPattern;
    /** La liste des types acceptés  */
    private ArrayList filterFlavorsList;
    /** autoriser les données de types non précisés ou les bloquer  */
    private boolean allowsUnknownFlavors;

    /** Le listener d'évènements liés aux items  */
	private DataItemEventListener dataItemEventListener;
    
	/** préfixe de chemin des noms d'items relatifs */
    protected String relativeItemBasePath;

    /** listes des consommateurs d'items, par nom absolu d'item */
    protected HashMap itemConsumersByItemName = new HashMap();


	/** Constructeur. */
    public BasicDataConsumer() {
    }

    /** Constructeur de nommé du bus principal
     * 
     * @param initialBusName
     */
    public BasicDataConsumer(String initialBusName) {
        super(initialBusName);
    }
    
    
    /** Préfixe de chemin pour les items*/
    public void setRelativeItemBasePath(String relativeItemBasePath) {        
    	this.relativeItemBasePath = relativeItemBasePath;
    }
    
    /** Pattern de nommage des items acceptés. */
    public void setFilterPattern(String fp) throws PropertyVetoException {
        // Filters are read by the live Consumer; changing them while connected is refused with
        // IllegalStateException.
        if (consumer != null) {
            throw new IllegalStateException("opération interdite si connexion infobus active");
        }
        try {
            filterPattern = Pattern.compile(fp);
        } catch (PatternSyntaxException pse) {
            // An invalid regex becomes a veto whose event carries the old pattern and the rejected
            // text, with the syntax error kept as cause.
            PropertyVetoException ve = new PropertyVetoException(pse.getMessage(),
                    new PropertyChangeEvent(this, PROP_filterPattern, filterPattern, fp));
            ve.initCause(pse);
            throw ve;            
        }
    }
    
    /** Pattern de nommage des items acceptés. */
    public String getFilterPattern() {
        // Null means no name filter: every item name passes.
        if (filterPattern == null) {
            return null;
        }
        return filterPattern.pattern();
    }
    
    /** Ajoute une liste de flavors possibles pour les items à accepter.
     * <p>
     * Un item n'est accepté que s'il a un flavor compatible avec chacune des listes ajoutées.
     * </p>
     * @param fl
     * @see #setAllowsUnknownFlavors(boolean)
     */
    public void addFilterFlavors(DataFlavor[] fl) {
        if (consumer != null) {
            throw new IllegalStateException("opération interdite si connexion infobus active");
        }
        // An empty list could never be satisfied, so it is rejected rather than silently blocking
        // every item.
        if (fl == null || fl.length == 0) {
            throw new IllegalArgumentException("la liste de flavors ne peut être vide");
        }
        if (filterFlavorsList == null) {
            filterFlavorsList = new ArrayList();
        }
        // Lists combine with AND: an item must match at least one flavor from each list added.
        filterFlavorsList.add(fl);
    }

    /** Liste de filtres secondaires. */
    protected ArrayList getFilterFlavorsList() {
        return filterFlavorsList;
    }
    
    /**Autoriser les data de types non précisés ou les bloquer. */
    public void setAllowsUnknownFlavors(boolean allows) {
        if (consumer != null) {
            throw new IllegalStateException("opération interdite si connexion infobus active");
        }
        allowsUnknownFlavors = allows;
    }

    /**Autoriser les data de types non précisés ou les bloquer. */
    public boolean getAllowsUnknownFlavors() {
        return allowsUnknownFlavors;
    }
    
    /** Set au choix un listener d'évènement sur les arrivée d'items. */
    public void setDataItemEventListener(DataItemEventListener el) {
    	dataItemEventListener = el;
    }

    /** Accesseur au listener d'évènement sur les arrivée d'items. */
    public DataItemEventListener getDataItemEventListener() {
    	return dataItemEventListener;
    }

    // ---
    // gestion des items
    // ---

    /** Connecte un nouveau destinataire avec une data. */
    public void addDataItemConsumer(DataItemConsumer dataItemConsumer) {

    	// le consommateur ne doit pas être déjà associé à une donnée
    	if (dataItemConsumer.getDataItem() != null) {
    		// A consumer still holding a DataItem must be revoked before being added again.
    		throw new IllegalStateException("item resté connecté : "+dataItemConsumer.getDataItemName());
    	}
        // le nom absolu de l'item est calculé s'il n'est pas encore connu
    	String itemName = dataItemConsumer.getDataItemNameAbs();
    	// The absolute name is computed once and cached on the consumer; setDataItemName clears it
    	// so it is recomputed.
    	if (itemName == null) {
    		itemName = dataItemConsumer.getDataItemName();
    		if (itemName == null) {
    			throw new IllegalStateException("item sans nom : "+dataItemConsumer.getClass());
    		}
    		itemName = buildFullItemName(relativeItemBasePath, itemName);
    		dataItemConsumer.setDataItemNameAbs(itemName);
    	}
    	synchronized (itemConsumersByItemName) {
        // assurer une liste d'items par nom  		
		ArrayList itemconsumers = (ArrayList)itemConsumersByItemName.get(itemName);
		
		// Several consumers may share one absolute name; each name keeps its own list, and the
		// same consumer may appear once only.
		if (itemconsumers == null) {
			itemconsumers = new ArrayList(1);
			itemConsumersByItemName.put(itemName, itemconsumers);
		} else {
			// l'item ne doit pas être déjà ajouté
			if (itemconsumers.contains(dataItemConsumer)) {
				throw new IllegalStateException("item déjà dans la liste : "+dataItemConsumer.getDataItemName());
			}
		}		
        
		// The consumer is attached before the lookup so that it can call back through
		// dataItemConsumerChanged.
		dataItemConsumer.setDataConsumer(this);
		itemconsumers.add(dataItemConsumer);
    	}
		// si déjà connecté à un infobus, regarde si l'item est accessible et le connecte
		if (getInfoBus() != null) {
			findDataItem(dataItemConsumer);
		}
    }
    
    /** Déconnecte un destinataire de data. */
    public void removeDataItemConsumer(DataItemConsumer dataItemConsumer) {
		// Uses the cached absolute name; a consumer never added has no list and is left unchanged.
		String itemName = dataItemConsumer.getDataItemNameAbs();
		synchronized (itemConsumersByItemName) {
		
		ArrayList itemconsumers = (ArrayList)itemConsumersByItemName.get(itemName);
		
		if (itemconsumers != null) {
            // Revoked first so the consumer releases its DataItem before being detached.
            dataItemConsumer.dataItemRevoked();
            dataItemConsumer.setDataConsumer(null);
			itemconsumers.remove(dataItemConsumer);
			// Empty lists are dropped so the map only holds names with live consumers.
			if (itemconsumers.size() == 0) {
				itemConsumersByItemName.remove(itemName);
			}
		}
		}
	}
    
	/** Les données d'un consommateurData ayant changé, revérifie et remet en place si besoin celles ci si elles existent */
    public void dataItemConsumerChanged(MutableDataItemConsumer src, String newName, DataFlavor[] newFlavors) {
    	// Removal and re-adding recomputes the absolute name and retries the lookup on the bus
    	// with the new name or flavors.
    	removeDataItemConsumer(src);
    	if (newName != null) {
    		src.setDataItemName(newName);
    	}
    	if (newFlavors != null) {
    		src.setSupportedFlavors(newFlavors);
    	}
    	addDataItemConsumer(src);
    }
        
    // ---
    // méthodes de travail
    // ---

    /** Restitue la première donnée avec le nom et storage précisé. */
    protected DataItem findDataItem(DataItemConsumer itc) {
        InfoBus ib = getInfoBus();
        // Only the first matching item is used; a DataItemGroup result is ignored and null is
        // returned.
        Object tmpdata = ib.findDataItem(itc.getDataItemNameAbs(), itc.getSupportedFlavors(), consumer);
        if (tmpdata == null)
            return null;
        // Locking the returned object keeps it from being seen between creation and assignment to
        // its data.
        synchronized (tmpdata) { // ceci est surtout pour viter que le dataitem ne soit détecté juste entre la création et laffectation à la donnée
           if (tmpdata instanceof DataItem) {
               DataItem dataItem = (DataItem)tmpdata;
               if (! sendDataItemAvailable(itc, dataItem, (InfoBusDataProducer)dataItem.getSource())) {
                   return null;
               }
               return dataItem;
           } else { // DataItemGroup
            return null;
           }
        }
    }

    /** envoie un DataItem disponible et gère le double reject  */
    protected boolean sendDataItemAvailable(DataItemConsumer itc, DataItem dataItem,
                                            InfoBusDataProducer p) {
        // A refused item is released at once so the producer's reference is not leaked.
        if (! itc.dataItemAvailable(dataItem, p)) {
            dataItem.release(); // relâche la donnée si la donnée n'est pas associée. 
            if (Trace.isLogging(Trace.LOGMASK_IB)) {
                Trace.logIb("BasicDataConsumer : item non accepté : on le libère : -->"+itc.getDataItemNameAbs());
            }
            return false;
        }
        return true;
    }
    
    
    // ---
    // Implémentation abstraite
    // ---
    
    /** Restitue le InfoBusDataConsumer spécifique du bean. */
    protected InfoBusDataConsumer createConsumer() {
        return new Consumer();
    }

    /** appelée si on a rejoint un InfoBus. */
    protected void infobusJoined(InfoBus ib) throws InfoBusMembershipException {
        // crée le consommateur
        consumer = createConsumer();
        
        // s'abonne au bus
         ib.addDataConsumer(consumer);
        
        // demande de récupérer les items impactées sur le bus.
        int tryNumber=100; // fail safe à 100 fois
        
        // Rescans every consumer; a concurrent change restarts the whole scan, at most 100 retries
        // before failing.
        for(;;) {
        Iterator itall = itemConsumersByItemName.values().iterator() ;
        	try {
        		while (itall.hasNext()) {
        			ArrayList itemconsumers = (ArrayList)itall.next();
        			Iterator it = itemconsumers.iterator();
        			try {
		        		while (it.hasNext()) {
		        			findDataItem((DataItemConsumer)it.next());
		        		}
        			} catch (ConcurrentModificationException ce) {
        				// un autre thread a agi en concurrence, alors on refait seulement les items non connectés
                		it = itemconsumers.iterator();
		        		while (it.hasNext()) {
		        			DataItemConsumer dc = (DataItemConsumer)it.next();
		        			if (dc.getDataItem() == null) {
		        				// fait seulement les items non connectées
		        				findDataItem(dc);
		        			}
		        		}
        			}
        		}
        		break;
        	} catch (ConcurrentModificationException ce) {
        		// un autre thread a agi en concurrence : on refait tout, dans la limite du nombre de tentatives
        		if (tryNumber == 0) {
        			throw new AppliRuntimeException(ce);
        		}
        		tryNumber--;
        	}
        }
    }

    /** appelée si on va déconnecter d'un InfoBus. */
    protected void infobusLeaving(InfoBus ib) throws InfoBusMembershipException{
    	if (consumer != null) {
	        // prévenir les clients on va retirer leurs items
	        Iterator itall = itemConsumersByItemName.values().iterator() ;
	        // Every consumer is revoked before leaving the bus, so none keeps an item from a bus
	        // it has left.
	        while (itall.hasNext()) {
	        	ArrayList itemconsumers = (ArrayList)itall.next();
	        	Iterator it = itemconsumers.iterator();
	        	while (it.hasNext()) {
	        		((DataItemConsumer)it.next()).dataItemRevoked();
	        	}
	        }
	        ib.removeDataConsumer(consumer);
	        // Cleared so the filter setters are allowed again.
	        consumer = null;
    	}
    }

    // ---
    // Classe interne Consumer
    // ---

    /** l'implémentation spécifique du InfoBusDataConsumer. 
     * <p>
     * Écouteur qui filtre selon les noms et flavors.
     * </p>*/
    protected class Consumer implements InfoBusDataConsumer {

        /**
         * One Matcher is reused across events; the synchronized methods keep it from being shared
         * between threads.
         */
        Matcher matcher;

        /** informe d'un nouveau DataItem. */
        public synchronized void dataItemAvailable(InfoBusItemAvailableEvent event) {
            String itemName = event.getDataItemName();
            
            // TODO mettre en place le pattern d'absolutisaion si pas déjà effectué afin de pouvoir filter le nom bien que absolu par rapport au bus
            itemName = buildFullItemName(null, itemName);
                    
            
            // filtre sur le nom
            if (filterPattern != null) {
                if (matcher == null) {
                    matcher = filterPattern.matcher(itemName);
                } else {
                    matcher.reset(itemName);
                }
                if (! matcher.matches()) {
                    return;
                }
            }

            // listDataFlavor filtre si on a une liste de types
            if (filterFlavorsList != null) {
                DataFlavor[] itemFlavors = event.getDataFlavors();
                // An item announced without flavors passes only when allowsUnknownFlavors is set.
                if (itemFlavors != null) {
                    // filter sur les flavors : chaque liste doit avoir un flavor compatible
                    Iterator flavi = filterFlavorsList.iterator();
                    while (flavi.hasNext()) {
	                    DataFlavor[] filterFlavors = (DataFlavor[])flavi.next();
	                    if (DDataFlavor.selectBestFlavor(filterFlavors, itemFlavors) == null) {
	                    	return; // aucun flavor compatible avec cette liste
	                    }
                    }
                    
                } else {
                    if (! allowsUnknownFlavors) {
                        return;
                    }
                }
            }
            // The listener sees every item passing the filters, even when no consumer is
            // registered under its name.
            if (dataItemEventListener != null) {
                dataItemEventListener.dataItemAvailable(BasicDataConsumer.this, event.getDataItemName(), event.getDataFlavors(),
                		event.getSourceAsProducer());
            }
            synchronized (itemConsumersByItemName) {
            
			// les consommateurs d'items de ce nom
			ArrayList itemconsumers = (ArrayList)itemConsumersByItemName.get(itemName);
			
			if (itemconsumers == null) {
				return;
			}
			// tous les items ayant ce nom absolu
	        Iterator iter = itemconsumers.iterator();
	        InfoBusDataProducer p = event.getSourceAsProducer();
	        while (iter.hasNext()) {
	            DataItemConsumer dataItemConsumer = (DataItemConsumer)iter.next();
	            
	            // on demande le data item en passant par l'évènement du bus
                Object tmpdata = event.requestDataItem(this, dataItemConsumer.getSupportedFlavors());
                if (tmpdata == null || ! (tmpdata instanceof DataItem)) {
                    continue;
                }
                DataItem dataItem = (DataItem)tmpdata;
                if (! sendDataItemAvailable(dataItemConsumer, dataItem, p)) {
                }
	        }
            }
        }

        /** informe de la révocation d'un DataItem. */
        public synchronized void dataItemRevoked(InfoBusItemRevokedEvent event) {
            String itemName = event.getDataItemName();
            itemName = buildFullItemName(null, itemName);
            synchronized (itemConsumersByItemName) {
            
			// les consommateurs d'items de ce nom
			ArrayList itemconsumers = (ArrayList)itemConsumersByItemName.get(itemName);
			
			if (itemconsumers != null) {
				// tous les items ayant ce nom absolu
		        Iterator iter = itemconsumers.iterator();
		        InfoBusDataProducer p = event.getSourceAsProducer();
		        while (iter.hasNext()) {
		            DataItemConsumer dataItemConsumer = (DataItemConsumer)iter.next();
		        	
                    // Only consumers connected to this very producer are revoked; the others are
                    // told through the extended callback if they support it.
                    if (dataItemConsumer.getDataItem() != null && p == dataItemConsumer.getDataProducer()) {
                        dataItemConsumer.dataItemRevoked();
                    } else {
                    	if (dataItemConsumer instanceof DataItemConsumerExtended) {
                    		((DataItemConsumerExtended)dataItemConsumer).dataItemRevokedExtended();
                    	}
                    }
		        }
			}
			
            }
			// se déclare au eventlistener si non null
			if (dataItemEventListener != null) {
				dataItemEventListener.dataItemRevoked(BasicDataConsumer.this, event.getDataItemName(), event.getSourceAsProducer());
			}

        }

        /** une propriété du bean a changé, comme le nom ou en provenance du contrôleur. */
        public synchronized void propertyChange(PropertyChangeEvent evt) {
            if (! "infoBus".equals(evt.getPropertyName())) {
                // evt seulement sur infobus
                return;
            }
        	// Any change of the infoBus property while the consumer is connected is refused.
        	throw new IllegalStateException("opération interdite quand connexion infobus active");
        }
    }

}
