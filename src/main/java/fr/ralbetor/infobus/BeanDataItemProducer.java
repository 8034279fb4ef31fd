package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;

import java.beans.PropertyVetoException;

/** Producteur d'un DataItem complet construit sur une propriété de bean
  *      : la propriété de la source est diffusée comme item
  *      : écoute de la propriété et diffusion si modification
  *      : création des items suivant les flavors demandés par un consumer
  *-------------------------------------------------------------------------------------------------------*/
public class BeanDataItemProducer
   extends BasicDataItemProducer
   implements fr.ralbetor.java.beans.PropertyNames
{
   /**
    * Sub-property on the source bean that is set to TRUE when the first consumer connects and to
    * FALSE when the last one leaves, if management is enabled.
    */
   static final String INFOBUS_CONSUMER_CONNECTED_PROPERTY = "infobusConsumerConnected";
   protected Object dataSrc;
   protected String propertyName;
   protected transient fr.ralbetor.java.beans.PropertyUtil puSrc;
   protected transient SourceListener sourceListener;
   /**
    * Off by default; when false the source bean is never told about consumer connections.
    */
   protected transient boolean manageInfobusConsumerConnectedProperty;
   public boolean isManageInfobusConsumerConnectedProperty() {
      return manageInfobusConsumerConnectedProperty;
   }
   public void setManageInfobusConsumerConnectedProperty(boolean manageInfobusConsumerConnectedProperty) {
      this.manageInfobusConsumerConnectedProperty = manageInfobusConsumerConnectedProperty;
   }


   public BeanDataItemProducer(Object dataSrc, String propertyName) {
      // Delegates with a null item name, so the item is named after the property; the second
      // setDataSrc stores the same value again.
      this(dataSrc, propertyName, (String)null);
      setDataSrc(dataSrc);
   }
   public BeanDataItemProducer(Object dataSrc, String propertyName, String dataItemName) {
      try {
         if(dataItemName == null)
            setDataItemName(propertyName);
         else {
            if(dataItemName.endsWith("/*")) // le '*' final est remplacé par le nom de la propriété
               dataItemName = dataItemName.substring(0, dataItemName.length() - 1).concat(propertyName);
            setDataItemName(dataItemName);
         }

      } catch (PropertyVetoException ve) {  new AppliException(ve).log();  }
      setDataSrc(dataSrc);
      setPropertyName(propertyName);
   }

   //==================================================================
   // Getter/setter
   //==================================================================

   public void setDataSrc(Object dataSrc) {
      this.dataSrc = dataSrc;
   }
   public Object getDataSrc() {
      return dataSrc;
   }
   public void setPropertyName(String propertyName) {
      this.propertyName = propertyName;
   }
   public String getPropertyName() {
      return propertyName;
   }

  /*--------------------------------------------------------------------------------------
   *-  Modifie la valeur de la propriété diffusée
   *-->throw AppliException
   */
   public void setValue(Object newValue) throws AppliException {
      // PropertyUtil is built lazily on first use, so dataSrc and propertyName must be set before
      // any value access.
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      Object oldval = null;
      // When a listener is attached the bean's own change event triggers the notification, so
      // reading the old value here would only duplicate it.
      if(sourceListener == null) // sinon inutile ça repart par la modification du bean
         oldval = puSrc.getValue();
      puSrc.setValue(newValue);
      // Without a listener this is the only path that notifies consumers of the change.
      if(sourceListener == null) // sinon inutile ça repart par la modification du bean
         fireItemValueChanged(oldval, newValue);
   }
  /*--------------------------------------------------------------------------------------
   *-  Modifie une propriété associée à la valeur de la propriété diffusée
   *-->throw AppliException
   */
   public void setSubPropertyValue(String prop, Object value) throws AppliException {
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      puSrc.setSubPropertyValue(prop, value);
      // Same rule as setValue: notify directly only when no bean listener will relay the change.
      if(sourceListener == null) // sinon inutile ça repart par la modification du bean
         fireItemSubPropertyChanged(prop, value);
   }
  /*--------------------------------------------------------------------------------------
   *-  Obtient la valeur de la propriété diffusée
   *-->output value
   *-->throw AppliException
   */
   public Object getValue() throws AppliException {
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      return puSrc.getValue();
   }
   public Class getValueClass() throws AppliException {
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      return puSrc.getValueClass();
   }
  /*--------------------------------------------------------------------------------------
   *-  Obtient une sous-propriété, null si elle n'existe pas ou en cas d'erreur
   */
   public Object getSubPropertyValue(String prop) {
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      try {
         if(!puSrc.isSubProperty(prop))
            return null;
         else
            return puSrc.getSubPropertyValue(prop);
      } catch(AppliException ae) {  return null;  }
   }
   public java.util.HashMap getSubPropertyValues() {
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      try {
         // Returns null on error instead of throwing.
         return puSrc.getSubPropertyValues();
      } catch(AppliException ae) {  return null;  }
   }
  /*--------------------------------------------------------------------------------------
   *-->output boolean
   */
   public boolean isSubProperty(String prop) throws AppliException {
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      return puSrc.isSubProperty(prop);
   }
  /*--------------------------------------------------------------------------------------
   *-  Recherche de méthodes sur l'objet propriété en cours de diffusion
   *-->output Method de la propriété (value ou subproperty)
   *-->throw AppliException
   */
   public java.lang.reflect.Method getReadMethod(String methodSubId, Class[] parameterTypes, Class returnType) throws AppliException {
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      return puSrc.getReadMethod(methodSubId, parameterTypes, returnType);
   }
  /*--------------------------------------------------------------------------------------
   *-  Appelle une méthode sur la propriété en cours de diffusion
   *-->output Object
   *-->throw AppliException
   */
   public Object genericGet(java.lang.reflect.Method meth, Object[] args) throws AppliException {
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      return puSrc.genericGet(meth, args);
   }

   //==================================================================
   // fonctions InfoBus
   //==================================================================

   private class SourceListener implements java.beans.PropertyChangeListener {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
         try {
            String prop = evt.getPropertyName();
            // Events with a null property name (all properties changed) are ignored.
            if(prop != null) {
               if(prop.equals(propertyName)) { // propriété diffusée
                  Object oldValue = evt.getOldValue();
                  Object newValue = evt.getNewValue();
                  if(!fr.ralbetor.java.beans.PropertyUtil.areEquals(oldValue, newValue))
                     fireItemValueChanged(oldValue, newValue);
               }
               else
                  if(puSrc.isSubProperty(prop)) { // sous-propriété de la propriété diffusée
                     Object oldValue = evt.getOldValue();
                     Object newValue = evt.getNewValue();
                     if(!fr.ralbetor.java.beans.PropertyUtil.areEquals(oldValue, newValue))
                        fireItemSubPropertyChanged(puSrc.getSubPropertyShortName(prop), newValue);
                  }
            }
         } catch(AppliException ae) {  throw new AppliRuntimeException(ae);  }
      }
   }

   protected void firstConsumerEvent() throws AppliException {
      super.firstConsumerEvent();
      if(puSrc == null)
         puSrc = new fr.ralbetor.java.beans.PropertyUtil(dataSrc, propertyName, true);
      // Attaching the listener waits for the first consumer, so an unobserved bean is not listened
      // to.
      sourceListener = new SourceListener();
      // A null sourceListener afterwards means the source takes no listeners; setValue then fires
      // the events itself.
      if(!puSrc.addPropertyChangeListener(sourceListener)) // la source n'accepte pas d'écouteur
         sourceListener = null;
      if(isManageInfobusConsumerConnectedProperty() && isSubProperty(INFOBUS_CONSUMER_CONNECTED_PROPERTY))
         setSubPropertyValue(INFOBUS_CONSUMER_CONNECTED_PROPERTY, Boolean.TRUE);
   }
   /**
    * The connected flag is cleared before the listener is removed, so listeners still attached at
    * that moment can see the FALSE change.
    */
   protected void noMoreConsumerEvent() throws AppliException {
      if(isManageInfobusConsumerConnectedProperty() && isSubProperty(INFOBUS_CONSUMER_CONNECTED_PROPERTY))
         setSubPropertyValue(INFOBUS_CONSUMER_CONNECTED_PROPERTY, Boolean.FALSE);
      if(puSrc != null && sourceListener != null)
         puSrc.removePropertyChangeListener(sourceListener);
      // Reset even when removal was skipped, so later setValue calls fire the events directly.
      sourceListener = null;
      super.noMoreConsumerEvent();
   }
   /**
    * Falls back to flavorCreatorsMap when the base class yields no item. A map entry is a Class
    * (left to the base class here), a method identifier String, or a Method resolved earlier.
    */
   protected DDataItem createDataItem(java.awt.datatransfer.DataFlavor df) throws AppliException {
      DDataItem item = super.createDataItem(df);
      if(item == null && flavorCreatorsMap != null) {
         // Key under which the flavor's creator is stored in flavorCreatorsMap.
         String same = fr.ralbetor.java.awt.datatransfer.DDataFlavor.getSameString(df);
         Object o = flavorCreatorsMap.get(same);
         java.lang.reflect.Method m = null;
         if(!(o instanceof Class)) {
            if(o instanceof String) {
               // identifiant de la méthode créatrice : recherche de la méthode
               String flavorMethodId = (String)o;
               Class[] cs = new Class[1];
               cs[0] = java.awt.datatransfer.DataFlavor.class;
               // The creator must take a DataFlavor and return a DDataItem.
               m = getReadMethod(flavorMethodId, cs, DDataItem.class);
               if(m != null)
                  flavorCreatorsMap.put(same, m); // la méthode trouvée remplace son identifiant
            }
            else
               m = (java.lang.reflect.Method)o;
            if(m != null) {
               item = (DDataItem)genericGet(m, new Object[] {df});
            }
         }
      }
      return item;
   }
} // BeanDataItemProducer
