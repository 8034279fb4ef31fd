package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.infobus.BasicDataItemConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.java.lang.DCloneable;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.DataItem;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBusMembershipException;
import javax.infobus.InvalidDataException;

/**
 * Adaptateur de DataItemConsumer permettant de ne
 * traiter qu'un seul DataItem de la source.
 *
 * @see IbDataConsumer
 */
public class IbImmConsumerAdapter extends IbDataConsumer implements IbDataItemConsumer, IbDataItemViewer, DataItemViewer {
    /**
     * Set directly by AdapterConsumer when the item changes, so it is null until an
     * ImmediateAccess item is available.
     */
    protected transient ImmediateAccess dataItem;
    protected String dataItemName;
    private boolean added;
    private AdapterConsumer consumer;
    
    /**
     * Enregistre le nom de la source de données à traiter
     *
     * @param s      Nom du DataItem
     */
    public void setDataItemName(String s)
    {
        setDataItemName(new String[] {s});
    }
    /**
     * Enregistre le nom de la source de données à traiter.
     * Un seul élément est supporté
     *
     * @param s      Nom(s) du DataItem
     */
    public void setDataItemName(String[] s)
    {
        // Only one name is kept; an empty array fails on s[0].
        if (s.length > 1)
            throw new IllegalArgumentException("dataItemName size > 1 not supported");

        dataItemName = s[0];
        // The consumer is created lazily, so the name is forwarded only once it exists;
        // getDataItemConsumers builds it with the name set at that time.
        if (consumer != null)
            consumer.setDataItemName(dataItemName);
    }
    
    public DataFlavor[] getSupportedFlavors()
    {
        if (consumer != null)
            return consumer.getSupportedFlavors();
        else
            return null; //impossible à supporter
    }
    
    public DataItemConsumer[] getDataItemConsumers()
    {
        if (consumer == null) consumer = new AdapterConsumer(dataItemName);
        return new DataItemConsumer[] {consumer};
    }
    
    public final Class getSupportedAccessInterface()
    {
        return ImmediateAccess.class;
    }

    public final Object getDataItem()
    {
        return dataItem;
    }
        
    public void dataItemValueChanged(Object dataItem, Object ev)
    {
        // The previous item is kept so a revocation can still report which item went away.
        ImmediateAccess lastDataItem = this.dataItem;
        this.dataItem = (ImmediateAccess)dataItem;
        // A new IbDataItem counts as an arrival, while the same instance or a non-Ib item counts
        // as a change.
        if(dataItem == null && lastDataItem != null)
            itemRevoked(lastDataItem);
        else if(dataItem != lastDataItem && dataItem instanceof IbDataItem)
            itemAvailable(dataItem, lastDataItem);
        else
            itemChanged(dataItem);
        
    }
    
    //Les classes dérivées redéfinissent ces méthodes permettant de
    //gèrer les changements de DataItem
    public void itemRevoked(Object lastItem){}
    public void itemAvailable(Object itemCour, Object lastItem){}
    public void itemChanged(Object itemCour){}

    /**
     * Retourne la valeur présentée du DataItem s'il est présent.
     * Si ce dernier n'est pas ibdisponible la méthode retourne la valeur null.
     *
     * @return The dataItemStringValue value
     */
    public String getDataItemStringValue(){
        String value = null;
        if (dataItem != null){
            try{
                // Falls back to the raw string when the item has no presentation form.
                value = dataItem.getPresentationString(null);
            }catch(javax.infobus.UnsupportedOperationException e){
                value = dataItem.getValueAsString();
            }
        }
        return value;
    }

    /**
     * Retourne la valeur du DataItem s'il est présent.
     * Si ce dernier n'est pas ibdisponible la méthode retourne la valeur null.
     *
     * @return The dataItemValue value
     */
    public Object getDataItemValue(){
        Object value = null;
        if (dataItem != null){
            value = dataItem.getValueAsObject();
        }
        return value;
    }

    /**
     * Retourne la valeur d'un DataItem source d'IBviewer.
     * Si la valeur est DCloneable, la méthode retourne une copie de la valeur.
     *
     * @param dataItemName  The dataItemName
     * @return  The dataItemValue value
     */
    public static Object getDataItemValue(String dataItemName){
        // This plugs a temporary adapter, reads the value once, then unplugs it, so the result
        // reflects only what is available at the moment plug returns.
        Object o = null;
        try{
            IbImmConsumerAdapter ad = new IbImmConsumerAdapter();
            ad.setDataItemName(dataItemName);
            ad.plug();
            o = ad.getDataItemValue();
            if(o != null && (o instanceof DCloneable)){
                try{
                    // A DCloneable value is copied so the caller cannot change the item's own
                    // value.
                    o = ((DCloneable)o).clone();
                } catch (CloneNotSupportedException cn){
                    new AppliException(cn).log();
                }
            }
            // unplug is skipped when plug throws; that AppliError is logged and null is returned.
            ad.unplug();
        }catch(AppliError ae){
            Trace.logIb(ae.getAppliMessage());
        }
        return o;
    }

    /**
     * Si le dataItem est un IbDataItem la methode retourne la propriété
     * ayant pour nom propName. Retourne null si le dataItem n'est pas ibdisponible
     *
     * @param propName   Le nom de la propriété de l'item   
     * @return           La propriété  
     */
    public Object getItemProperty(String propName){
        if (dataItem == null) return null;
        // The item is cast without a check, so a non-IbDataItem item throws ClassCastException.
        return ((IbDataItem)dataItem).getProperty(propName);
    }

    /**
     * Change la valeur du DataItem avec la chaine idStr
     *
     * @param idStr                                                             La nouvelle valeur
     * @exception AppliError si erreur de type ou l'item n'a pas été rendu ibdisponible
     */
    public void dataItemSetValue(String idStr) throws fr.ralbetor.application.errtrace.AppliError{
        try{
            // A missing item is silently ignored rather than raised as an AppliError.
            if (dataItem == null) return;
            if (dataItem instanceof IbImmediateAccess)
                ((IbImmediateAccess)dataItem).setPresentationString(idStr,null);
            else
                dataItem.setValue(idStr);
        }catch(InvalidDataException ive){
            String mess = ive.getMessage();
            throw new fr.ralbetor.application.errtrace.AppliError(mess);
        }catch(javax.infobus.UnsupportedOperationException ue){
            String mess = ue.getMessage();
            throw new fr.ralbetor.application.errtrace.AppliError(mess);
        }
    }
    /**
     * Change la valeur du DataItem
     *
     * @param object                                                            La nouvelle valeur (de type correspondant au DataItem)
     * @exception InvalidDataException    Indique que la valeur n'est pas valide
     */
    public void dataItemSetValue(Object object) throws javax.infobus.InvalidDataException{
        if (dataItem == null) return;
        dataItem.setValue(object);
    }
    
    /**
     * Joins this collaborator to the default infobus.
     *
     * @exception AppliError The InfoBus rejected the request to join
     */
    public void plug() throws fr.ralbetor.application.errtrace.AppliError{
        try{
            String s = getInfoBusName();
            // The bus name defaults to DeliBus when it is unset or empty.
            if(getInfoBusName() == null || "".equals(s))
                setInfoBusName("DeliBus");
            setBaseItemName("infobus:/DeliBus");
        }catch(InfoBusMembershipException e){
            throw new AppliError(e);
        }
        // The added flag keeps repeated plug calls from registering this consumer more than once.
        if (!added){
            addDataItemConsumer(dataItemName,this);
            added = true;
        }
    	start();
    }
    
    /**
     * Unplug from InfoBus
     *
     */
    public void unplug(){
        stop();
        if (added){
            added = false;
            // A null name was never usable for registration, so there is nothing to remove.
            if (dataItemName != null) removeDataItemConsumer(dataItemName,this);
        }
    }
    
    /**
     * Returns the name of the monitored dataItem.
     *
     * @return The dataItemName value
     */
    public String getDataItemName(){
        return dataItemName;
    }
    public IbDataItemConsumer createIbDataItemConsummer(){
        return this;
    }
    
    private class AdapterConsumer extends BasicDataItemConsumer
    {
        public AdapterConsumer(String dataItemName)
        {
            super(dataItemName);
            setSupportedFlavors(InfobusFlavors.DIMMEDIATE_AccessFlavor);
        }
        
        protected void dataItemValueChanged(DataItem lastDataItem, DataItem newDataItem)
        {
            // Null is accepted so a revocation clears the reference; any other non-ImmediateAccess
            // item throws AppliRuntimeException.
            if(newDataItem instanceof ImmediateAccess || newDataItem == null)
               IbImmConsumerAdapter.this.dataItem = (ImmediateAccess)newDataItem;
            else if(newDataItem != null)
                throw new AppliRuntimeException("L'item n'est pas de type ImmediateAccess : " + newDataItem.getClass().getName());
            if(newDataItem == null && lastDataItem != null)
                IbImmConsumerAdapter.this.itemRevoked(lastDataItem);
            else if(newDataItem != lastDataItem && newDataItem instanceof IbDataItem)
                IbImmConsumerAdapter.this.itemAvailable(newDataItem, lastDataItem);
            else
                IbImmConsumerAdapter.this.itemChanged(newDataItem);
        }
        protected void dataItemPropertyChanged(String propertyName, Object propertyValue){}
    }
}
