/*
 * Exposes the aliases of one units group as a combo box model whose selection is the source value,
 * held either as a UnitAlias or, when the producer's value class is String, as the alias name.
 * setDataItemProducer finds the group of the producer's current alias and may listen to its
 * "currentUnit" changes. checkComboBoxModelAvailable then reads the request's unitSet, unitGroup
 * and followGroup parameters, which can replace that group and move the listener. GroupListener
 * turns group changes into item value notifications, and fireItemValueChanged writes them back to
 * the producer when there is neither a direct model nor a combo source.
 */
package fr.ralbetor.infobus.producers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.infobus.BeanDataItemProducer;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.UaComboBoxModelImmediateAccess;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.UnitSet;
import fr.ralbetor.javax.units.UnitsGroup;
import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.UnitsManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;

/**
  \sdoc UaComboBoxModelImmDataItem
  Item présentant la caractéristique de ComboBoxModel des alias d'unités (UnitAlias).
  */
public class UaComboBoxModelImmDataItem extends ComboBoxModelImmDataItem 
                     implements UaComboBoxModelImmediateAccess
{
  private UnitSet unitSet;
  private UnitsGroup unitGroup;
  /**
   * True when the producer's value class is String; values then travel as alias names and are
   * resolved back through the units manager's getObject.
   */
  private boolean isString;

  /**
   * Non-null only while registered for "currentUnit" on the current unitGroup, so each removal
   * below pairs with setting it to null.
   */
  private GroupListener groupListener;

  private static final String CURRENTUNIT_PROPERTY = "currentUnit";
  private static final String FOLLOWGROUP_PROPERTY = "followGroup";
  /**
   * Starts true, can be overridden by the producer's followGroup subproperty and later by the
   * request's followGroup parameter.
   */
  private boolean followGroup = true;

  public UaComboBoxModelImmDataItem()
  {
      super();
      setMutable(true);
  }


  public void setDataItemProducer(DataItemProducer producer) 
  {
      super.setDataItemProducer(producer);
      try
      {
          isString = false;
          Class srcClass = ((BeanDataItemProducer)prod).getValueClass();
          isString = String.class.isAssignableFrom(srcClass);
          Object val = null;
          Boolean followValue = (Boolean)((BeanDataItemProducer)producer).getSubPropertyValue(FOLLOWGROUP_PROPERTY);
          // A missing subproperty leaves the current followGroup value unchanged.
          if(followValue != null )
          {
              followGroup = followValue.booleanValue();
          }
          // The group is only looked up when following is on and the producer already has a value;
          // otherwise unitGroup stays null until a request names one.
          if(followGroup && (val = ((BeanDataItemProducer)producer).getValue()) != null )
          {
              UnitsManager um = UnitsManagerFactory.getCurrentUnitsManager();
              UnitAlias ua = null;
              if( isString )
              {
                  ua = (UnitAlias)um.getObject((String)val);
              }
              else if( val instanceof UnitAlias )
              {
                  ua = (UnitAlias)val;
              }
              else if( val instanceof ComboBoxModel )       // si contient une liste d'alias
              {
                  ua = (UnitAlias)((ComboBoxModel)val).getSelectedItem();   //, prendre celui sélectionné
              }

              if (ua != null)
              {
                  // The units manager gives the group that contains the alias, which becomes the
                  // group whose current unit is followed.
                  unitGroup = um.getUnitsGroup(ua);
                  if (unitGroup != null)
                  {
                      groupListener = new GroupListener();
                      unitGroup.addPropertyChangeListener(CURRENTUNIT_PROPERTY, groupListener);
                  }
              }
          }
      }
      catch(AppliException ae)
      {
        throw new AppliRuntimeException(ae);
      }
  }


  public void revoked()
  {
    // The listener is detached before super.revoked so the group stops calling back into a revoked
    // item.
    if(groupListener != null )
    {
        unitGroup.removePropertyChangeListener(CURRENTUNIT_PROPERTY, groupListener);
        groupListener = null;
    }
    super.revoked();
  }


  protected void checkComboBoxModelAvailable() throws AppliException
  {
      Class srcClass = ((BeanDataItemProducer)prod).getValueClass();
      // Sources that are neither String nor UnitAlias are also handed to the generic combo model
      // check.
      if(! isString )
      {
          if (!UnitAlias.class.isAssignableFrom(srcClass) )
          {
              super.checkComboBoxModelAvailable();
          }
      }

      if( reqfl == null && unitGroup == null)
      {
          super.checkComboBoxModelAvailable();
      }

      // unitSet is only filled when a request flavor exists, and it is only read below when that
      // request names a group, so it is never needed without one.
      UnitsManager um = UnitsManagerFactory.getCurrentUnitsManager();
      String groupe = null;
      if( reqfl != null )
      {
          groupe = reqfl.getParameter("unitGroup");
          String s = reqfl.getParameter("unitSet");
          if( s != null )
          {
              unitSet = um.getUnitSet(s);
          }
          else
          {
              unitSet = um.getCurrentUnitSet();
          }
          s = reqfl.getParameter(FOLLOWGROUP_PROPERTY);
          if( s != null )
          {
              followGroup = Boolean.valueOf(s).booleanValue();
          }
      }
      // Without a group from the producer's value and without a unitGroup parameter there is no
      // alias list to build, so the request fails.
      if (unitGroup == null && groupe == null)
      {
          throw new AppliException("UnitGroup name not defined for "+prod.getDataItemNameAbs());
      }
      // The listener is dropped here when a group name is given or followGroup is off, and re-added
      // below only when a group name is given and followGroup holds. With no group name, a listener
      // added at setDataItemProducer is kept while followGroup holds.
      if (groupListener != null && (groupe != null || !followGroup))
      {
          unitGroup.removePropertyChangeListener(CURRENTUNIT_PROPERTY, groupListener);
          groupListener = null;
      }

      if (groupe != null)
      {
          UnitsGroup newgroup = unitSet.getUnitsGroup(groupe);
          if( newgroup != unitGroup )
          {
              if( groupListener != null )
              {
                  unitGroup.removePropertyChangeListener(CURRENTUNIT_PROPERTY, groupListener);
                  groupListener = null;
              }
          }

          // A null result from the set clears unitGroup, and no listener is then added.
          unitGroup = newgroup;
          // -- si on doit écouter les modification d'unité du groupe d'unité
          if(followGroup && unitGroup != null && groupListener == null )
          {
              groupListener = new GroupListener();
              unitGroup.addPropertyChangeListener(CURRENTUNIT_PROPERTY, groupListener);
          }
      }
  }


  protected ComboBoxModel buildComboboxModel() 
  {
    // Relies on checkComboBoxModelAvailable having left a non-null unitGroup; the items are that
    // group's aliases.
    return new DDefaultComboBoxModel(unitGroup.getUnitsAliasSet().toArray());
  }


  protected Object toSrcValue(Object comboValue) throws AppliException
  {
      // In string mode the selected alias is stored as its name, mirroring the lookup in
      // toComboValue.
      if( comboValue != null && isString )
      {
          comboValue = ((UnitAlias)comboValue).getName();
      }
      return  comboValue;
  }


  protected Object toComboValue(Object val)
  {
      if( val != null )
      {
          //- trouve l'objet s'il est en String
          if(isString)
          {
              UnitsManager um = UnitsManagerFactory.getCurrentUnitsManager();
              val = um.getObject((String)val);
          }
      }
      else if( unitGroup != null)
      {
          //- retourne l'alias d'unité courant du groupe d'unités
          val = unitGroup.getCurrentUnit();
          // A null source value falls back to the group's current alias, then to its default, so
          // the combo still shows a selection.
          if( val == null )
          {
              val = unitGroup.getDefaultUnit();
          }
      }
      return val;
  }


    /**
     * Value changes are written into the producer when the item has no direct model and no combo
     * source; otherwise the parent notifies consumers.
     */
    public void fireItemValueChanged( Object oldval, Object newval )
    {
        try
        {
            // sans modèle direct ni combo source, la nouvelle valeur est renvoyée au producteur
            if( !isModelDirect && comboSrc == null ) 
            {
                ((BeanDataItemProducer)prod).setValue(newval);
                return;
            }
        }
        catch(AppliException ae)
        {
            throw new AppliRuntimeException(ae);
        }
        super.fireItemValueChanged(oldval, newval);
    }


    private class GroupListener implements PropertyChangeListener
    {
        
        public void propertyChange(PropertyChangeEvent evt)
        {
            String prop = evt.getPropertyName();
            if(CURRENTUNIT_PROPERTY.equals(prop))
            {
                // An event whose old and new aliases are equal is dropped, so no change is
                // reported for it.
                if (PropertyUtil.areEquals(evt.getOldValue(), evt.getNewValue()) ) return;

                if ( ! isString )
                {
                    fireItemValueChanged(evt.getOldValue(), evt.getNewValue());
                }
                else
                {
                    // In string mode the old and new aliases are reported by name, matching the
                    // type of the source value; a null alias gives a null name.
                    String lastName = null;
                    String newName = null;
                    UnitAlias alias = (UnitAlias)evt.getOldValue();
                    if(alias != null ) lastName = alias.getName();
                    alias = (UnitAlias)evt.getNewValue();
                    if(alias != null ) newName = alias.getName();
                    fireItemValueChanged(lastName, newName);
                }
            }
        }
    }
}
