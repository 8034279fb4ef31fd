package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.infobus.producers.DefaultImmediateDataItem;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.infobus.DataItem;
import javax.infobus.InfoBusDataConsumer;

/**
 * Implantation classe de base pour DataItemProducer;
 * utilisation derivation (reecriture methode createDataItem())
 * ou par agregation pour fixer la classe des dataItem avec addFlavor
 */
public class BasicDataItemProducer implements DataItemProducer
{

    private String dataItemName = null;
    private String dataItemNameAbs = null; // nom global dataItem par rapport à connexion infobus

    // ensemble des flavors supportees, sous forme liste
    protected ArrayList flavorSet;
    protected DDataFlavor[] flavorsTab; // tableau de travail

    // map des dataFlavors vs classes des dataItems (attention celles ci doivent
    // implanter l'interface DataItem)
    // clé flavorString (sous forme construit par DDataFlavor.getSameString)
    // values : la classe de l'objet DataItem
    // on pourra a la place de la classe, mettre le nom d'une methode
    // pour creer le dataItem dans une classe derivee...
    protected HashMap flavorCreatorsMap = new HashMap();

    private HashMap items; // les dataItems crees pour cet item, sous forme d'une
                          // map ( cle : flavorMimeType, value : dataItem)

    private DDataProducer source; // source sur laquelle connecter cet item automatiquement
    protected Object itemDataSource; // pour classe impactee quand creation item

    protected BasicDataItemProducer()
    {
    }

    public BasicDataItemProducer(String dataItemName)
    {
	this.dataItemName = dataItemName;
    }

    public void setItemDataSource(Object ids)
    { // uniquement utilise quand agregation
	// Once items exist, created items already hold the previous data source, so changing it is
	// refused.
	if (items != null)
	    throw new IllegalStateException("interdit si d\u00e9j\u00e0 connect\u00e9");
	itemDataSource = ids;
    }

    /**
     * ajout nouveau couple dataFlavor / dataItem à ce dataItemProducer Les flavor
     * + flavors components doivent être uniques, c'est à dire non déjà
     * enregistrées.
     * 
     * @param df
     *            dataFlavor définissant ce dataItem + ses composants de
     *            données
     * @param dataItemClass
     *            classe de l'objet DataItem qui sera utilisé pour faire les
     *            transferts en rapport avec ce dataFlavor et ses composants.
     */
    public void addFlavor(DataFlavor df, Class dataItemClass)
    {
	if (flavorsTab != null)
	{
	    // A list and an array are never both live: registering a flavor after
	    // getSupportedFlavors() rebuilds the list from the cached array and drops the cache, so
	    // the next call returns a fresh array.
	    flavorSet = new ArrayList(Arrays.asList(flavorsTab));
	    flavorsTab = null;
	} else if (flavorSet == null)
	    flavorSet = new ArrayList();
	// Duplicates are judged on the DDataFlavor.getSameString key, not on DataFlavor equality; the
	// put replaces the creator before the exception is thrown, while the flavor is not added to
	// the list.
	String same = DDataFlavor.getSameString(df);
	if (flavorCreatorsMap.put(same, dataItemClass) != null)
	    throw new IllegalArgumentException("flavor existe d\u00e9j\u00e0 : " + same);
	// enregistrement simple flavor dans la collection supportée
	flavorSet.add(df);
    }

    /**
     * ajout nouveau couple dataFlavor / dataItem à ce dataItemProducer Les flavor
     * + flavors components doivent être uniques, c'est à dire non déjà
     * enregistrées.
     * 
     * @param df
     *            dataFlavor définissant ce dataItem + ses composants de
     *            données
     * @param methodId
     *            identifiant de la methode de creation du dataItem pour ce
     *            dataFlavor et ses composants.
     */
    public void addFlavor(DataFlavor df, String methodId)
    {
	if (flavorsTab != null)
	{
	    flavorSet = new ArrayList(Arrays.asList(flavorsTab));
	    flavorsTab = null;
	} else if (flavorSet == null)
	    flavorSet = new ArrayList();
	String same = DDataFlavor.getSameString(df);
	if (flavorCreatorsMap.put(same, methodId) != null)
	    throw new IllegalArgumentException("flavor existe d\u00e9j\u00e0 : " + same);
	// enregistrement simple flavor dans la collection supportée
	flavorSet.add(df);
    }

    /**
     * retourne tableau des dataFlavors supportés par cet item.
     */
    public DataFlavor[] getSupportedFlavors()
    {
        if (flavorsTab != null)
            return flavorsTab;

        // Null, not an empty array, when no flavor was ever registered.
        if (flavorSet == null)
            return null;

        // flavorsTab is typed DDataFlavor[], so every registered flavor must be a DDataFlavor or
        // toArray throws ArrayStoreException.
        flavorsTab = new DDataFlavor[flavorSet.size()];
        flavorsTab = (DDataFlavor[]) flavorSet.toArray(flavorsTab);
        // From here on the array is the only holder of the flavors; callers get that array itself,
        // not a copy.
        flavorSet = null;
        return flavorsTab;
    }

    /**
     * creation instance DataItem pour le dataFlavor specifie Note : redefinir
     * dans la classe derivee
     */
    protected DDataItem createDataItem(DataFlavor df) throws AppliException
    {
	DDataItem item = null;
	if (flavorCreatorsMap != null)
	{
	    String same = DDataFlavor.getSameString(df);
	    Object o = flavorCreatorsMap.get(same);
	    // A String method identifier matches no branch here and yields null; a subclass must
	    // override this method to honour it.
	    if (o instanceof Class)
	    {
		try
		{
		    // The class needs an accessible no-argument constructor and must implement DDataItem,
		    // or the cast fails with ClassCastException.
		    item = (DDataItem) ((Class) o).newInstance();
		    if (itemDataSource != null
			    && item instanceof DefaultImmediateDataItem)
		    {
			((DefaultImmediateDataItem) item).setItemDataSource(itemDataSource);
		    }
		} catch (IllegalAccessException iae)
		{
		    throw new AppliException(iae);
		} catch (InstantiationException ite)
		{
		    throw new AppliException(ite);
		}
	    }
	}
	return item;
    }

    protected void firstConsumerEvent() throws AppliException
    {
    }

    protected void noMoreConsumerEvent() throws AppliException
    {
    }

    public void setSource(DDataProducer s)
    {
	source = s;
    }

    public void setDataItemName(String dataItemName)
	    throws PropertyVetoException
    {
	// The name can be set only once; a null name leaves it settable.
	if (this.dataItemName != null)
	{// changement nom interdit si déjà positionné
	    throw new PropertyVetoException(
		    "Changement de nom du dataItem interdit dans"
			    + getClass().getName(), null);
	}
	this.dataItemName = dataItemName;
    }

    public DDataProducer getSource()
    {
	return source;
    }

    public String getDataItemName()
    {
	return dataItemName;
    }

    public void setDataItemNameAbs(String nameabs)
    {
	dataItemNameAbs = nameabs;
    }

    public String getDataItemNameAbs()
    {
	return dataItemNameAbs;
    }

    // gestion des infobusconsumers registrés sur cet item
    /**
     * enregistrement nouveau dataItem script a appeler quand un consumer
     * souhaite se connecter à cet item
     * 
     * @param df
     *            dataflavor souhaité
     * @param c
     *            infobusconsumer demandeur
     * @return dataItem créé ou existant pour cet item et cette demande.
     */
    public DataItem dataItemRequested(DataFlavor df, InfoBusDataConsumer c)
	    throws AppliException
    {
	DDataItem dt = null;
	if (df == null) // si invariable, on prend le premier
	{ // dataflavor supporte
	    // With no flavor asked, the first supported flavor is used; this fails if none were
	    // registered.
	    df = getSupportedFlavors()[0];
	}
	// Items are cached per MIME type, so two flavors sharing a MIME type share one item.
	String mimetype = df.getMimeType();

	if (items != null) // deja des items connectes ?
	    dt = (DDataItem) items.get(mimetype);

	if (dt == null)
	{ // cas general : creation item
	    dt = createDataItem(df);
	    if (dt != null)
	    {
		dt.setDataItemProducer(this);
		dt.setDataItemRequestedFlavor(df);
	    }
	}

	if (dt != null)
	{
	    if (items == null)
	    {
		items = new HashMap(); // creation collection items connectes
		items.put(mimetype, dt);
		// Fired only when the collection goes from absent to its first item, after the item is
		// stored.
		firstConsumerEvent();
	    } else
		items.put(mimetype, dt);
	    // signalement dataItemConsumer en plus
	    try
	    {
		dt.addConsumer();
	    } catch (Exception e)
	    {
		// Still throws after logging, but the item stays stored in items.
		Trace.log("Exception d\u00e9tect\u00e9e sur item : " + this.dataItemName,
			-1);
		throw new AppliException(e);
	    }
	} else
	    Trace.logIb("flavor " + df + " not supported on item "
		    + getDataItemNameAbs() +
		    " [" + getDataItemName() + "]");

	return dt;

    }

    public void dataItemRevokePending()
    {
	if (items == null)
	    return;
	// Iterates on a copy because revokePending and revoked may call back into this producer and
	// alter items.
	HashMap itemscopie = (HashMap) items.clone();
	for (Iterator i = itemscopie.values().iterator(); i.hasNext();)
	{
	    DDataItem dataItem = (DDataItem) i.next();
	    dataItem.revokePending();
	}
    }

    public void dataItemRevoked()
    {
	if (items != null)
	{
	    HashMap itemscopie = (HashMap) items.clone();
	    for (Iterator i = itemscopie.values().iterator(); i.hasNext();)
	    {
		DDataItem dataItem = (DDataItem) i.next();
		dataItem.revoked();
	    }
	}
	// apres avoir traite tout le monde, on nettoie la collection
	items = null;
    }

    public boolean hasDataItems()
    {
	if (items != null)
	    return true;
	return false;
    }

    public void dataItemFullReleased(DDataItem item) throws AppliException
    {
	// items must be non-null here; calling after the last release throws NullPointerException.
	for (Iterator i = items.entrySet().iterator(); i.hasNext();)
	{ // localisation valeur item
	    Map.Entry e = (Map.Entry) i.next();
	    if (e.getValue() == item)
	    {
		i.remove(); // on efface cet item dans l'iterator pour items
		item.revoked();
		items.remove(e.getValue()); // on efface cet item dans la collection
		// Dropping the map to null is what makes hasDataItems() false and lets the next request
		// fire firstConsumerEvent.
		if (items.size() == 0)
		{ // on vient d'effacer le dernier :)
		    items = null; // permet la suppression des dataitems si
		    // besoin
		    noMoreConsumerEvent();
		}
		return;
	    }
	}
	// Reached when the item is not among the values, compared by identity.
	throw new IllegalArgumentException("item non enregistr\u00e9 "
		+ getDataItemNameAbs());
    }

    public void fireItemValueChanged(Object oldval, Object newval)
    {
	if (items == null)
	    return;
	for (Iterator i = items.values().iterator(); i.hasNext();)
	{
	    Object v = i.next();
	    if (v instanceof DDataItemChangeManager)
	    {
		((DDataItemChangeManager) v).fireItemValueChanged(oldval,
			newval);
	    }
	}
    }

    public void fireItemSubPropertyChanged(String shortSubPropertyName, Object propval)
    {
	if (items == null)
	    return;
	for (Iterator i = items.values().iterator(); i.hasNext();)
	{
	    Object v = i.next();
	    if (v instanceof DDataItemChangeManager)
	    {
		((DDataItemChangeManager) v).fireItemSubPropertyChanged(shortSubPropertyName,
			propval);
	    }
	}
    }

    /**
     * a redefinir par surcharge en fonction du dataSource
     */
    public void setSubPropertyValue(String prop, Object value)
	    throws AppliException
    {
	// Default refuses writes; subclasses tied to a data source override this.
	throw new javax.infobus.UnsupportedOperationException("sur "
		+ getDataItemNameAbs());
    }

    public Object getSubPropertyValue(String prop)
    {
	return null;
    }

}
