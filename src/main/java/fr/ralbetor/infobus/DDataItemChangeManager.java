package fr.ralbetor.infobus;

/**
 * Change manager whose notifications carry the old and new value or the changed sub-property.
 */
public interface DDataItemChangeManager
   extends javax.infobus.DataItemChangeManager
{
  /*--------------------------------------------------------------------------------------
   *-  spécifie l'ancienne valeur et la nouvelle de la valeur d'un item
   */
   public void fireItemValueChanged(Object oldValue, Object newValue);

  /*--------------------------------------------------------------------------------------
   *-  spécifie qu'une sous-propriété d'un item a été changée
   */
   public void fireItemSubPropertyChanged(String prop, Object value);
}
