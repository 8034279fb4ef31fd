package fr.ralbetor.infobus;

/** ImmediateAccess dédié aux modèles de ComboBox
  *      : échangé via le MIME_TYPE_COMBOBOXMODEL_IMMEDIATE_ACCESS
  *-------------------------------------------------------------------------------------------------------*/
public interface ComboBoxModelImmediateAccess
   extends javax.infobus.ImmediateAccess
{
   /**
    * MIME type by which this access is requested as a DataFlavor.
    */
   final public String MIME_TYPE_COMBOBOXMODEL_IMMEDIATE_ACCESS =
                          "application/x-java-infobus;class=fr.ralbetor.infobus.ComboBoxModelImmediateAccess";
}
