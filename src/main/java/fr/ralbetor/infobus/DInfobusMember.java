/*
 * Extends the InfoBus membership contract with a bus chosen by name, explicit start and stop of
 * the connection, and constants shared by item naming.
 */
package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;

public interface DInfobusMember
   extends javax.infobus.InfoBusMember
{
   /**
    * Prefix of an item path that names its bus; DInfoBusBeanSupport resolves paths without it
    * against the member's own bus.
    */
   final public String INFOBUS_SCHEME = "infobus:";
   /**
    * Bus name used by DInfoBusBeanSupport when none has been set.
    */
   final public String DELICOMPONENTS_INFOBUS_NAME = "DeliBus";
   final public String PROP_infobusName = "infobusName";

  /*--------------------------------------------------------------------------------------
   *-  Modifie le nom du bus
   *-->input String
   *-->throw PropertyVetoException
   */
   public void setInfoBusName(java.lang.String name) throws java.beans.PropertyVetoException;

  /*--------------------------------------------------------------------------------------
   *-
   *-->output String
   */
   public java.lang.String getInfoBusName();
   /**
    * In DInfoBusBeanSupport, this gives the name of the bus actually joined, or null while
    * disconnected.
    */
   public String getInfoBusNameCurrent();

  /*--------------------------------------------------------------------------------------
   *- Connexion au bus
   */
   public void start() throws AppliException;

  /*--------------------------------------------------------------------------------------
   *- Déconnexion du bus
   */
   public void stop() throws AppliException;

} // DInfobusMember
