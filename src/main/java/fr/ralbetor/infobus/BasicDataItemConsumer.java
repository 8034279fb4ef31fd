package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.RowsetCursorMovedEvent;

/**
 * TODO parler du caractère obligatoire sur le infobus de getDataItem etc.
 *
 *
 */
public class BasicDataItemConsumer implements MutableDataItemConsumer {

    /** DataItem du lien ddataItem. */
    protected DataItem dataItem = null;
    
    /** Le producteur InfoBus de données. */
    protected InfoBusDataProducer producer = null;
    
    /** le nom de l'item local. */
    protected String dataItemName = null;
    /** le nom de l'item complet sur le bus. */
    protected String dataItemNameAbs = null;
    
    /** la liste des flavors supportés. */
    protected DataFlavor[] flavors = null;
    
    /** lien vers le bus auquel on demande de découvrir les items. */
    protected DDataConsumer dataConsumer = null;
    
    /** pour être tenu au courant des changements des Infobusdataitems. **/
    protected ItemChangeListener itemChangeListener = null;

    /** Constructeur. */
    public BasicDataItemConsumer() {
    }

    /** Constructeur avec le nom d'item. */
    public BasicDataItemConsumer(String dataItemName) {
        this.dataItemName = dataItemName;
    }

    /** Change la liste des flavors. */
    public void setSupportedFlavors(DataFlavor[] df) {
        // While attached, the change goes through the data consumer so the item is reconnected
        // with the new flavors.
        if (dataConsumer != null) {
            dataConsumer.dataItemConsumerChanged(this, null, df);
        } else {
            flavors = df;
        }
    }

    /** Change la liste des flavors. */
    public void setSupportedFlavors(DataFlavor df) {
    	setSupportedFlavors(new DataFlavor[] {df});
    }

    /** Change la liste des flavors. */
    public void setSupportedFlavors(String s) throws AppliException {
        try {
	    	setSupportedFlavors(new DataFlavor[] {new DataFlavor(s)});
        } catch (ClassNotFoundException cnfe) {
        	throw new AppliException(cnfe);
        }
    }

    /** Change le nom de l'item.
     * <p>
     * Ce nom ne doit pas être utilisé pour rechercher le lien, ceci se fera sur le nom avec pattern absolu.
     * </p><p>
     * Par défaut, le chemin est en relatif par rapport au bean container !
     * </p>
     */
    public void setDataItemName(String dataItemName) {
        // While attached, the rename is done by the data consumer, which recomputes the absolute
        // name and reconnects.
        if (dataConsumer != null) {
            dataConsumer.dataItemConsumerChanged(this, dataItemName, null);
        } else {
            // l'absolu initialisé par le dataconsumer n'est plus à jour
            this.dataItemName = dataItemName;
            this.dataItemNameAbs = null;
        }
    }
    
    /** Appelée quand la valeur de l'item change.
     * <p>
     * Par défaut, ne fait rien.
     * </p>
     */
    protected void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem) {
    }
    
    /** Appelée quand une property a changé sans forcément que la valeur de l'item ait changé, par exemple le nom.
     * <p>
     * Par défaut, ne fait rien.
     * </p>
     */
    protected void dataItemPropertyChanged(String propName, Object value) {
    }
    
    
    /** Le nom préféré de l'item.
     * <p>
     * Attention : celà se peut que dans les faits (dans l'application) l'item soit connecté à autre chose.
     * </p>
     */
    public String getDataItemName() {
        return dataItemName;
    }
    
    /** Restitue la liste des flavors supportées. */
    public DataFlavor[] getSupportedFlavors() {
        return flavors;
    }

	/** Positionne le nom complet absolu. */
	public void setDataItemNameAbs(String nameabs) {
	    dataItemNameAbs = nameabs;
	}
    
    /** Positionne le consommateur de données. */
    public void setDataConsumer(DDataConsumer consumer) {
        dataConsumer = consumer;
    }
    
    /** Restitue le nom avec chemin tel que géré dans le bean container.
     * <p>
     * Attention : celà se peut que dans les faits (dans l'application) l'item soit connecté à autre chose.
     * </p>
     * @see #getDataItemName()
     */
    public String getDataItemNameAbs() {
		return dataItemNameAbs;
	}
    
    /** le dataItem est arrivé, inscrit la classe à cet item sauf si déjà mise.
     * <p>
     * Si elle est déjà set, celà sera refusé de se connecter à un nouveau dataitem.
     * </p>
     */
    public synchronized boolean dataItemAvailable(DataItem dataItem, InfoBusDataProducer p) {
        if (this.dataItem != null) {
        	// Receiving the same item again is refused without error so the caller releases the
        	// extra reference; a different item is an error.
        	if (this.dataItem == dataItem) {
        		return false;
        	}
        	// ce listener est déjà occupé
    		throw new IllegalStateException(getClass().getName()+", déjà connecté sur "+getDataItemNameAbs());
        }
        DataItem last = this.dataItem;
        this.dataItem = dataItem;
        producer = p;
        // Only items implementing DataItemChangeManager give value or revocation notices; others
        // give none.
        if (dataItem instanceof DataItemChangeManager) { // cas complexe suivant les implémentations
            itemChangeListener = new ItemChangeListener();
            ((DataItemChangeManager)dataItem).addDataItemChangeListener(itemChangeListener);
        }
        // Subclasses see the move from the previous item, always null here, to the new one.
        dataItemValueChanged(last, dataItem);
        return true;
    }
    
    /** Le DataItem a été supprimé. */
    public synchronized void dataItemRevoked() {
        revokeListener0();
    }

   /**
     * Permets de connaître l'objet DataItem associé à ce listener.
     * <p>
     * Si null, signifie que non connecté.
     * </p>
   */
    public synchronized DataItem getDataItem() {
        return dataItem;
    }
    
    /** Accès au producteur d'origine si besoin pour une opération particulière. */
    public synchronized InfoBusDataProducer getDataProducer() {
        return producer;
    }

    // ---
    // méthodes de travail
    // ---

    /** enlève le listener et libère la donnée. */
    private void revokeListener0() {
        // Safe to call twice: once released, dataItem is null and the second call does nothing.
        if (dataItem != null) {
            if (dataItem instanceof DataItemChangeManager) { // cas complexe suivant les implémentations
                ((DataItemChangeManager)dataItem).removeDataItemChangeListener(itemChangeListener);
                itemChangeListener = null;
            }
        	// The item is released before the subclass is told, so it then sees the old item with
        	// a null new value.
        	dataItem.release();
        	DataItem last = dataItem;
        	dataItem = null;
        	producer = null;
	        dataItemValueChanged(last, null);
        }
    }
    
    /** Restitue le texte de la donnée courante si activée ImmediateAccess ou null
     * <p>
     * A ne pas faire si data item groupe ou change listener non global.
     * </p>
     */
    public String getImmediateAccessDataItemStringValue() {
        String value = null;
        if (dataItem != null) {
            try {
                // Assumes the item is ImmediateAccess; any other item type fails with
                // ClassCastException.
                value = ((ImmediateAccess)dataItem).getPresentationString(null);
            } catch (javax.infobus.UnsupportedOperationException uoe) {
                // n'a pas de getPresentationString --> utiliser le getValueAsString
                value = ((ImmediateAccess)dataItem).getValueAsString();
            }
        }
        return value;
    }
    
    /** Restitue la valeur d'une property.
     * <p>
     * A utiliser après un appel à getImmediateAccessDataItemStringValue pour avoir la valeur cohérente avec le String remonté et non une autre valeur après une mise à jour.
     * </p>
     * @param prop
     * @return null ou valeur de la propriété
     */
    public Object getDataItemProperty(String prop) {
    	Object value = null;
    	if (dataItem != null) {
    		value = dataItem.getProperty(prop);
    	}
    	return value;
    }

    //
    // Classes internes
    //

    /** Listener pour être tenu au courant d'une perte de lien ou d'un changement de valeur. */
    private class ItemChangeListener implements DataItemChangeListener {

        ItemChangeListener() {
        }
        
        /** TODO a généraliser si c'est commun à l'ensemble des data items versus les data items tabulaires ou de groupes. */
        public void dataItemValueChanged(DataItemValueChangedEvent event) {
             
            Object changedItem = event.getChangedItem();
             // peut avoir lieu sur un autre thread d'où synchronised
            synchronized(BasicDataItemConsumer.this) {
                // Notices must concern the item currently held; one from any other item is
                // rejected.
                if (changedItem != dataItem) {
                    throw new IllegalArgumentException();
                }
                // A property name in the event means only a property changed, not the value.
                String propname = (String)event.getProperty("propertyChanged");
                if (propname != null) {
                    // un propriété a été changé
                    dataItemPropertyChanged(propname, event.getProperty(propname));
                } else {
                    // Old and new are the same item because the value changed in place.
                    BasicDataItemConsumer.this.dataItemValueChanged(BasicDataItemConsumer.this.dataItem, dataItem);
                }
            }
         }
        
         public void dataItemRevoked(DataItemRevokedEvent event) {
            Object changedItem = event.getChangedItem();
            // peut avoir lieu sur un autre thread d'où synchronised
            synchronized(BasicDataItemConsumer.this) {
                if (changedItem != dataItem) {
                    throw new IllegalArgumentException();
                }
                revokeListener0();
            }
         }
                 
        public void dataItemAdded(DataItemAddedEvent event) {
            // seulement pour DataItemGroup 
        }
                 
        public void dataItemDeleted(DataItemDeletedEvent event) {
            // seulement pour DataItemGroup 
        }
        
        // TODO voir où gérer l'id du subitem ?
         public void rowsetCursorMoved(RowsetCursorMovedEvent event) {
         }
        
     }

}
