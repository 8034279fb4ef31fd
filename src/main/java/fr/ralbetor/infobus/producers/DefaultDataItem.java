package fr.ralbetor.infobus.producers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.infobus.DDataItem;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;

import javax.infobus.InfoBusEventListener;

/**
 * Description : base pour implantation de DDataItem
 * <br>implémente la gestion du nombre de consumers
 * <p>la référence au producer
 * <p>la référence à la flavor demandée.
 * <p>la méthode release : base de référence si l'on implémente à la main.
 */
public class DefaultDataItem implements DDataItem {

    /**
     * Count of connected consumers; release() refuses to go below zero.
     */
    protected int nbCons = 0;
    protected DataItemProducer prod=null;
    protected DataFlavor reqfl=null;

    /**
     * setDataItemProducer
     *
     * @param produ DataItemProducer
     */
    public void setDataItemProducer(DataItemProducer produ) {
        prod = produ;
    }//setDataItemProducer

    /**
     * setDataItemRequestedFlavor
     *
     * @param df DataFlavor
     */
    public void setDataItemRequestedFlavor(DataFlavor df) {
        reqfl = df;
    }

    /**
     * addConsumer
     */
    public void addConsumer() {
        nbCons++;
    }//addConsumer

    /**
     * Le comportement par défaut consiste à le déléguer à la source
     *
     * @param propertyName String
     * @return Object
     */
    public Object getProperty(String propertyName) {
        return prod.getSubPropertyValue(propertyName);
    }//getProperty

    /**
     * getSource : is the (possibly proxy) producer for this dataItem
     *
     * @return InfoBusEventListener
     */
    public InfoBusEventListener getSource() {
        return prod.getSource().getProducer();
    }

    private boolean releaseInProgress=false;
    /**
     * release
     */
    public void release() {
        // A reentrant call, for instance from dataItemFullReleased or a subclass, returns without
        // decrementing twice.
        if (releaseInProgress)
            return;
        releaseInProgress=true;
        try {
            // Releasing more times than addConsumer was called is reported as an error rather than
            // driving the count negative.
            if (nbCons <= 0) {
                throw new IllegalStateException(
                    new StringBuffer(String.valueOf(res.getString("release"))).append(" ")
                                                              .append(res.
                    getString("plusDeConsumersConnectes"))
                                                              .append(prod !=
                    null ? prod.getDataItemNameAbs() : "?")
                                                              .toString());
            } //if
            nbCons--;
            if (nbCons == 0 && prod != null) {
                // The producer is told only on the transition to zero, and only if one is set.
                prod.dataItemFullReleased(this);
            }
        } catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        } //catch
        finally {
            // The guard is reset even when an exception escapes, so later releases work.
            releaseInProgress=false;
        } //finally
    } //release


    //methodes : ne font rien par défaut
    public void revokePending() {
    }

    public void revoked() {
    }

    private static final DresourceBundle res;
    static{
    res=DresourceBundle.getBundle(DefaultDataItem.class);
    }
} //dataITem
