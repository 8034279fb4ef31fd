package fr.ralbetor.dimension.implextend;

import fr.ralbetor.dimension.ModelNdContainer;
import fr.ralbetor.dimension.impl.ModelNdContainerImpl;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;

/**
 * Version étendue de ModelNdContainerImpl.<br>
 * Apporte une gestion particuliére du service DefaultBeanDataItemProducer istue de la classe parente afin d'être
 * informé les producteurs d'informations qui sont connectés ou non.
 * 
 * @see fr.ralbetor.dimension.ModelNdContainer
 * @see fr.ralbetor.dimension.impl.ModelNdContainerImpl
 */
public class ModelNdContainerImplEx extends ModelNdContainerImpl {

    /**
     * Retourne this
     * @see ModelNdContainer
     * @return this
     */
    public ModelNdContainer getSelf() {
		return this;
	}//getSelf

	/**
	 * Non supportée : lève toujours une UnsupportedOperationException.
    * @see ModelNdContainer
	 */
	public void setSelf(ModelNdContainer s) {
		// The container is always its own self; replacing it is refused.
		throw new UnsupportedOperationException();
	}//setSelf

    protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.doFirePropertyChange(propertyName, oldValue, newValue);
        // Each change of the self-consumer flag is also fired under infobusConsumerConnected, so
        // listeners of either name are notified.
        if ("selfInfobusConsumerConnected".equals(propertyName))
            super.doFirePropertyChange("infobusConsumerConnected", oldValue, newValue);
    }

    public boolean isInfobusConsumerConnected() {
        return getSelfInfobusConsumerConnected();
    }

    protected DataSourceSupport createDataSourceSupport() {
        // Reuses an existing support object so one container never gets two.
        if (dataSourceSupport != null) return dataSourceSupport;
        else return new ModelNdContainerImplDataSourceSupportEx();
    }

    protected class ModelNdContainerImplDataSourceSupportEx extends ModelNdContainerImplDataSourceSupport {

        protected ModelNdContainerImplDataSourceSupportEx() {
            super();
            // rien dans le corps
        }

        protected DataItemProducer createSelfDataItemProducer() {
            DefaultBeanDataItemProducer itprod = (DefaultBeanDataItemProducer) super.createSelfDataItemProducer();
            // Enables handling of the consumer-connected property on the self producer, which
            // feeds selfInfobusConsumerConnected.
            itprod.setManageInfobusConsumerConnectedProperty(true);
            return itprod;
        }
    }

}//ModelNdContainerImplEx
