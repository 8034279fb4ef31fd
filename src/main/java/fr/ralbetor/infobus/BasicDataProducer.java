package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.infobus.DataItem;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataProducer;
import javax.infobus.InfoBusItemRequestedEvent;
import javax.infobus.InfoBusMembershipException;

/**
 * Implémentation infobus DataProducer
 * 
 * service producteur de données
 * 
 */
public class BasicDataProducer extends DInfoBusBeanSupport implements
	DDataProducer
{

    private DataSource dataRoot; // racine du producer sous la forme d'un
				  // dataSource
    private HashMap itemProducersByItemName = new HashMap();
    private transient InfoBusDataProducer producer; // l'objet infobus producteur
						    // de donnees
    private final transient Object itemLock = new Object(); // verrou utilisé pour
							     // se
	  // synchroniser sur les items

    // constructeurs qui doivent initialiser le dataSource root
    public BasicDataProducer()
    {
    }

    public BasicDataProducer(DataSource root)
    {
	dataRoot = root;
    }

    public BasicDataProducer(String initialBusName)
    {
	super(initialBusName);
    }

    // gestion producteur infobus
    public InfoBusDataProducer getProducer()
    {
	return producer;
    }

    // gestion des dataItem de ce service

    /**
     * synchronisation sur cette instance derriere... le declenchement evenement
     * fireItemAvailable se produit donc obligatoirement dans un synchronized liste items
     */
    public synchronized void addDataItemProducer(
	    DataItemProducer dataItemProducer)
    {
	// A producer still carrying connected items from an earlier bus cannot be re-registered.
	if (dataItemProducer.hasDataItems())
	    throw new IllegalStateException("item rest\u00e9 connect\u00e9"
		    + dataItemProducer.getDataItemName());
	// calcul nom complet de l'item
	Object src = (dataItemProducer instanceof BeanDataItemProducer) ? null
		: getDataRoot().toString();// normalement ne sera pas utile
	// Bean producers name their item relative to their own data source; others use the root, which
	// then must be set.
	if (dataItemProducer instanceof BeanDataItemProducer)
	    src = ((BeanDataItemProducer) dataItemProducer).dataSrc;
	String fullItemName = buildFullItemName(src.toString(),
		dataItemProducer.getDataItemName());
	// The absolute name is set before the duplicate check, so a rejected producer still keeps the
	// new name.
	dataItemProducer.setDataItemNameAbs(fullItemName);
	if (itemProducersByItemName.containsKey(fullItemName))
	    throw new IllegalArgumentException("item d\u00e9j\u00e0 dans la liste : "
		    + fullItemName);
	itemProducersByItemName.put(fullItemName, dataItemProducer);
	dataItemProducer.setSource(this);
	InfoBus ib = getInfoBus();
	// envoi evenement de mise a disposition sur infobus en cours ou sera
	// propagation a la connexion infobus future
	if (ib != null)
	{ // infobus actif : envoi immédiat
	    // With no bus yet, publication is deferred until infobusJoined walks the registered items.
	    fireItemAvailable(ib, dataItemProducer);
	}
    }

    // envois event dispo sur le bus de cet item avec le bus en parm et en
    // synchronise sur le verrou + ecriture trace
    private void fireItemAvailable(InfoBus ib, DataItemProducer item)
    {
	// itemLock serialises announcements, revocations and item requests coming from the bus.
	synchronized (itemLock)
	{
	    ib.fireItemAvailable(item.getDataItemNameAbs(), item
		    .getSupportedFlavors(), producer);
	}
	Trace.logIb("fireItemAvailable : " + item.getDataItemNameAbs());
    }

    public synchronized void removeDataItemProducer(
	    DataItemProducer dataItemProducer)
    {
	String itemName = dataItemProducer.getDataItemNameAbs();
	// Lookup is by absolute name, so a producer never added, or renamed since, is ignored
	// silently.
	if (itemProducersByItemName.remove(itemName) == null)
	    return; // item inexistant à supprimer
	try
	{
	    InfoBus ib = getInfoBus();
	    if (ib != null)
	    { // infobus actif : envoi immédiat
		fireItemRevoked(ib, dataItemProducer);
	    }
	} catch (AppliException ae)
	{ // propagation au dessus
	    throw new AppliRuntimeException(ae);
	} finally
	{
	    // Runs even when revocation fails, so the producer is always detached once removed from
	    // the map.
	    dataItemProducer.setSource(null); // on ne veut plus de
	    // source
	}
    }

    /**
     * suppression effective des items sur cette source : synchro verrou + trace
     */
    private void fireItemRevoked(InfoBus ib, DataItemProducer item)
	    throws AppliException
    {
	synchronized (itemLock)
	{
	    // Order matters: items are warned, the bus tells consumers, then items are revoked and the
	    // item map cleared.
	    item.dataItemRevokePending();
	    ib.fireItemRevoked(item.getDataItemNameAbs(), producer);
	    item.dataItemRevoked();
	}
	Trace.logIb("fireItemRevoked : " + item.getDataItemNameAbs());
    }

    // gestion racine de ce producer
    public void setDataRoot(DataSource root)
    {
	// The root feeds absolute item names, so it cannot change while connected.
	if (getInfoBusNameCurrent() != null)
	    throw new IllegalStateException(
		    "non autoris\u00e9 si connexion infobus active");
	dataRoot = root;
    }

    public DataSource getDataRoot()
    {
	return dataRoot;
    }

    // management connexion infobus , callbacks aspects

    protected InfoBusDataProducer createProducer()
    {
	return new Producer();
    }

    // callback methode déclenchée par super
    protected void infobusJoined(InfoBus ib) throws InfoBusMembershipException
    {
	// ce qui suit peut être redefini sans problème dans la classe dérivée...
	producer = createProducer();
	// The producer is registered on the bus before items are announced so that requests triggered
	// by the announcement reach it.
	ib.addDataProducer(producer);
	// enregistrement des items connus avant connexion infobus.. ( "lazy
	// registration" )
	for (Iterator it = itemProducersByItemName.values().iterator(); true;)
	{
	    synchronized (itemLock)
	    {
		while (it.hasNext())
		{
		    fireItemAvailable(ib, (DataItemProducer) it.next());
		}
		return; // sortie boucle si hasNext() false.
	    }
	}
    }

    /**
     * retrait complet de ce bus token sur dataProducer enregistrement du
     * producteur infobus
     */
    protected void infobusLeaving(InfoBus ib) throws InfoBusMembershipException
    {
	if (producer == null)
	    throw new IllegalStateException("connexion infobus non active");
	// protection accès items
	for (Iterator it = itemProducersByItemName.values().iterator(); true;)
	{
	    synchronized (itemLock)
	    {
		// envoi event revocation avant le remove bus
		while (it.hasNext())
		{// ignore ex !!! pour une éventuelle revocation d'un
		    // item...
		    try
		    {
			fireItemRevoked(ib, (DataItemProducer) it.next());
		    } catch (AppliException ae)
		    {
			Trace.logIb(ae.getMessage());
		    }
		}
		break;
	    }
	}
	// Removed from the bus only after every item was revoked, then cleared so a second leave
	// throws.
	ib.removeDataProducer(producer);
	producer = null;
    }

    // implantation instance classe de Producer
    protected class Producer implements InfoBusDataProducer,
	    DataItemDescriptorProducer
    {

	public DataItemDescriptor getDataItemDescriptor(InfoBusItemRequestedEvent ibe)
	{
	    String s = ibe.getDataItemName();
	    DataItemProducer m_dataItem = (DataItemProducer) itemProducersByItemName.get(s);
	    if (m_dataItem != null && m_dataItem instanceof BeanDataItemProducer)
	    {
		return new DataItemDescriptorFromBean((BeanDataItemProducer) m_dataItem);
	    }
	    return null;
	}

	public void dataItemRequested(InfoBusItemRequestedEvent ibe)
	{
	    String s = ibe.getDataItemName();
	    DataItemProducer m_dataItem = (DataItemProducer) itemProducersByItemName.get(s);
	    if (m_dataItem != null)
	    {
		DataItem dt;
		synchronized (itemLock)
		{
		    DataFlavor selectedFlavor = null;
		    DataFlavor df[] = ibe.getDataFlavors();
		    // A null flavor list means the requester accepts the item's default, resolved by
		    // dataItemRequested.
		    if (df != null) // null != pas de flavor demandé => on prend le
		    // "defaut" de l'item
		    {
			DataFlavor supportedFlav[] = m_dataItem
				.getSupportedFlavors(); // attn peut etre null
			if (supportedFlav != null)
			{ // i.e. m_dataItem supporte un ou
			  // plusieurs flavors a renseigner ds
			  // dataConsumer
			    // on doit renseigner selectedFlavor si le
			    // demandeur peut
			    // traiter le flavor disponible
			    selectedFlavor = DDataFlavor.selectBestFlavor(
				    df, supportedFlav);
			    // No common flavor: the exception is built only for its side effects and the
			    // request is left without a data item instead of failing.
			    if (selectedFlavor == null) // aucun a supporter
			    {// erreur émise
				// The verbose listing of requested and supported flavors is built only when that
				// trace level is active.
				if (Trace.isLogging(Trace.LOGMASK_IB))
				{// debug
				    String mess = "item " + s
					    + ", flavor nom support\u00e9e";
				    mess += "flavors demand\u00e9es : ";
				    for (int i = 0; i < df.length; i++)
				    {
					mess += df[i].toString();
					mess += " ";
				    }
				    mess += "flavors support\u00e9es : ";
				    for (int i = 0; i < supportedFlav.length; i++)
				    {
					mess += supportedFlav[i].toString();
					mess += " ";
				    }
				    new AppliException(mess);
				} else
				{
				    new AppliException("item " + s
					    + ", flavor non support\u00e9e : "
					    + df[0].toString());
				}
				return; // on "braque" le producteur plutot
				// que de planter
			    }
			} else
			    selectedFlavor = df[0]; // i.e. m_dataItem supporte
			 // tous les flavors demandés
		    } ;
		    try
		    {
			dt = m_dataItem.dataItemRequested(
				selectedFlavor, ibe.getSourceAsConsumer());
			ibe.setDataItem(dt);
		    } catch (AppliException ae)
		    {
			// The bus callback cannot throw checked exceptions, so failures are wrapped.
			throw new AppliRuntimeException(ae);
		    }
		}
	    }
	}

	public synchronized void propertyChange(PropertyChangeEvent evt)
	{
	    String s = evt.getPropertyName();
	    // Any change of the infoBus property on the bus producer is vetoed by throwing, since it
	    // cannot be rebound while connected.
	    if (!"infoBus".equals(s))
		return;
	    throw new IllegalStateException(
		    "op\u00e9ration interdite quand connexion infobus actif");
	}
    }

    /**
     * implantation DataItemDescriptor pour les dataItems construits sur un
     * bean.
     */
    protected class DataItemDescriptorFromBean implements DataItemDescriptor
    {

	BeanDataItemProducer bp;

	DataItemDescriptorFromBean(BeanDataItemProducer bp)
	{
	    this.bp = bp;
	}

	public Map getProperties()
	{
	    return bp.getSubPropertyValues();
	}

	public Object getProperty(String propertyName)
	{
	    return bp.getSubPropertyValue(propertyName);
	}

	public boolean hasProperty(String propertyName)
	{
	    try
	    {
		// The checked exception is wrapped because the descriptor interface does not declare it.
		return bp.isSubProperty(propertyName);
	    } catch (AppliException ae)
	    {
		throw new AppliRuntimeException(ae);
	    }
	}
    }

}
