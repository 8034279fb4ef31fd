package fr.ralbetor.infobus.producers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.infobus.BeanDataItemProducer;
import fr.ralbetor.infobus.UNumberImmediateAccess;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.UnitSet;
import fr.ralbetor.javax.units.UnitsGroup;
import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.UnitsManagerFactory;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.DataRangePropertyVetoException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.infobus.InvalidDataException;

import ucar.units.ConversionException;

/**
 * Cette classe permet de convertire et d'acceder  les valeurs numériques
 * en utilisant les unités proposées par deli.units.
 * Les unités sont renseignées par les paramètres de requète suivants :
 * <ul>
 * <li> "unit" : le nom interne de l'unitée d'un objet d'unité du gestionnaire d'unité courant</li>
 * <li> "unitSet" :le nom du jeu d'unités dans lequel sera pris le groupe désigné par le paramètre
 * "unitGroup". Si non renseigné, le jeu d'unités courant du gestionnaire d'unité est utilisé. </li>
 * <li> "unitGroup" : le nom du groupe d'unité dans lequel sera pris l'objet d'unité désigné par
 * le paramètre "unitAlias". Si le paramètre est non renseigné, aucun groupe n'est utilisé.</li>
 * <li> "unitAlias" : le nom de l'alias d'unité dans le groupe d'unités désigné par le paramètre
 * "unitGroup" . Si le paramètre "unitGroup" n'est pas renseigné, le paramètre "unitAlias"
 * est ignoré.</li>
 * <li> "unitObject" : le nom d'un objet unité ( DUnit, UnitAlias ou UnitsGroup ), spécifié par les DUnitObjectDescriptor. </li>
 * </ul>
 * Ces paramètres sont utilisés par la métode {@link #updateFormat(boolean) } qui définit
 * l'unité, l'alias d'unité ou le groupe d'unités utilisé par la classe pour convertir les valeurs.
 */
public class UNumberImmediateDataItem extends NumberImmediateDataItem
                     implements UNumberImmediateAccess,
                                PropertyChangeListener {
  /**
   * Le sac de resource pour les messages d'erreur ou d'affichage.
   */
  protected static final DresourceBundle res =
            DresourceBundle.getBundle(UNumberImmediateDataItem.class);


  /**
   * L'unité  de la source de donnée, définie par la propriété
   * subpropriété "unit" du producteur de donnée.
   */
  protected DUnit srcUnit;
  /**
   * L'unité requise par le consommateur,
   * définie par le paramètre unit de la requète.
   */
  protected DUnit requiredUnit;
  /**
   * L'alias d'unité demandé par la requète du consommateur.
   */
  protected UnitAlias requiredUnitAlias;
  /**
   * Le groupe d'unité désigné par la requête,
   * dans lequel est faite la conversion d'unité.
   */
  protected UnitsGroup unitGroup;
  /**
   * Les unités disponibles pour la conversion.
   */
  protected UnitSet unitSet;
  /**
   * L'unité courante sur laquelle est basée la conversion.
   */
  protected DUnit unitCour;

  /**
   * La classe de la source de données.
   */
  protected Class srcClass;
  /**
   * Le flag utilisé pour la vérification de conversion croissante.
   */
  protected boolean firstTimeCurUnitChange = false;
  /**
   * Le flag utilisé pour la vérification de conversion croissante.
   */
  protected boolean increasingConversion = true;


  /**
   * Compléte la définition du modèle de donnée<br>
   * Définit l'unité du producteur de données.
   */
  public void setSrcUnit(DUnit unit)
  {
    srcUnit = unit;
  }

  /**
   * Retourne l'unité du producteur de données.<br>
   * @return l'unité du producteur de données.
   */
  public DUnit getSrcUnit()
  {
    return srcUnit;
  }

  /**
   * Compléte la définition du modèle de donnée.<br>
   * Définit l'unité demandée par la requète.
   * @param unit l'unité demandée par la requète.
   */
  public void setRequiredUnit(DUnit unit)
  {
    requiredUnit = unit;
  }

  /**
   * Retourne l'unité demandée par la requète.<br>
   * @return l'unité demandée par la requète.
   */
  public DUnit getRequiredUnit()
  {
    return requiredUnit;
  }

  /**
   * Définit l'alias de l'unité demandée.
   * @param unitAlias l'alias d'unité demandé par la requète.
   */
  public void setRequiredUnitAlias(UnitAlias unitAlias)
  {
    requiredUnitAlias = unitAlias;
  }

  /**
   * Retourne l'unité demandée.<br>
   * @return l'alias de l'unité demandée.
   */
  public UnitAlias getRequiredUnitAlias()
  {
    // Resolution order: an explicit alias wins; otherwise the group's current alias, falling back
    // to its default alias when none is current. Null when neither an alias nor a group is set.
    UnitAlias ut = null;
    if( requiredUnitAlias != null )
    {
      ut = requiredUnitAlias;
    }
    else if (unitGroup != null)
    {
      //- retourne l'alias d'unité courant du groupe d'unités
      ut = unitGroup.getCurrentUnit();
      if( ut == null )
      {
          ut = unitGroup.getDefaultUnit();
      }
    }
    return ut;
  }

  /**
   * Définit le groupe d'unités.<br>
   * @param group le groupe d'unités.
   */
  public void setUnitGroup(UnitsGroup group)
  {
      // Detach from the previous group before replacing it, so a stale group's "currentUnit"
      // changes stop reaching propertyChange. Passing null only detaches.
      if (unitGroup != null )
      {
          unitGroup.removePropertyChangeListener(this);
      }
      unitGroup = group;
      if (unitGroup != null )
      {
          unitGroup.addPropertyChangeListener(this);
      }
  }

  /**
   * Retourne le groupe d'unités.<br>
   * @return le groupe d'unités.
   */
  public UnitsGroup getUnitGroup()
  {
    return unitGroup;
  }

  /**
   * Définit le set d'unité en cours.<br>
   * @param unitSet le set d'unité en cours.
   */
  public void setUnitSet(UnitSet unitSet)
  {
    this.unitSet = unitSet;
  }

  /**
   * Retourne le set d'unité en cours.<br>
   * @return le set d'unité en cours.
   */
  public UnitSet getUnitSet()
  {
    return unitSet;
  }


  /**
   * Surcharge appelée lors de la premiére requète, pour ajouter le détecteur d'événements.
   */
  public void addConsumer()
  {
    super.addConsumer();

    // Units are resolved only for the first consumer; later consumers share the unit chosen by the
    // first request.
    if( nbCons == 1 )
    {                               // un seul consommateur
      UnitsManager um = UnitsManagerFactory.getCurrentUnitsManager();
      setSrcUnit((DUnit) ((BeanDataItemProducer) prod).getSubPropertyValue("unit"));
      try
      {
          String reqAccess = DDataFlavor.getSameString(reqfl);
          // Unit parameters are read only when the requested flavor is UNumberImmediateAccess; any
          // other flavor keeps the source unit through updateFormat.
          if("application/x-java-infobus;class=fr.ralbetor.infobus.UNumberImmediateAccess".equals(reqAccess))
          {
              String s = reqfl.getParameter("unitSet");
              if( s != null )
              {
                  setUnitSet(um.getUnitSet(s));
              }
              else
              {
                  setUnitSet(um.getCurrentUnitSet());
              }
              s = reqfl.getParameter("unitGroup");
              if( s != null )
              {
                  // unitGroup is looked up in the unit set chosen just above, so "unitSet" must be
                  // read before "unitGroup".
                  setUnitGroup(unitSet.getUnitsGroup(s));
              }
              else
              {
                  setUnitGroup(null);
              }
              s = reqfl.getParameter("unitAlias");
              // "unitAlias" is ignored without a group, because the alias name is resolved inside
              // that group.
              if( (s != null) && (unitGroup != null) )
              {
                  setRequiredUnitAlias(unitGroup.getUnitAlias(s));
              }
              else
              {
                  setRequiredUnitAlias(null);
              }
              s = reqfl.getParameter("unit");
              if( s != null )
              {
                  setRequiredUnit(um.getUnitDB().getUnit(s));
                  if( requiredUnit == null )
                  {
                      throw new AppliException("l'unité "+s+" n'existe pas, item : "+prod.getDataItemNameAbs());
                  }
              }
              else
              {
                  setRequiredUnit(null);
              }
              // "unitObject" is applied last and overrides only the matching field; for example a
              // UnitAlias object replaces the alias but leaves a "unit" parameter in place, and
              // requiredUnit still takes priority in updateFormat.
              s = reqfl.getParameter("unitObject");
              if( s != null )
              {
                  Object obj = um.getObject(s);
                  if( obj instanceof UnitsGroup )
                  {
                      setUnitGroup((UnitsGroup)obj);
                  }
                  else if( obj instanceof UnitAlias )
                  {
                      setRequiredUnitAlias((UnitAlias)obj);
                  }
                  else if( obj instanceof DUnit )
                  {
                      setRequiredUnit((DUnit)obj);
                  }
                  else
                  {
                      throw new AppliException("l'objet "+s+" n'existe pas, item : "+prod.getDataItemNameAbs());
                  }
              }

              updateFormat(false);
          }
          else
          {
            updateFormat(false);
          }
      }
      catch(AppliException ae)
      {
          // addConsumer declares no checked exception, so resolution failures leave as runtime
          // exceptions.
          throw new AppliRuntimeException(ae);
      }
    }
  }

  /**
   * Surcharge appelée lors de la derniére liberation de donnée,
   * pour enlever le détecteur d'événements ajouté dans addConsumer.
   */
  public void release()
  {
    // Tested before super.release(), so nbCons still counts the departing consumer; 1 means the
    // last one is leaving.
    if( nbCons == 1 )
    {                          // un seul consommateur
      setUnitSet(null);
      // Also removes this item as a listener on the group.
      setUnitGroup(null);
      setRequiredUnitAlias(null);
      setRequiredUnit(null);
    }
    super.release();
  }

  /**
   * Surcharge de la méthode appelée en cas de revocation,
   * pour libérer les ressources.
   */
  public void revoked()
  {
    super.revoked();
    setUnitSet(null);
    setUnitGroup(null);
    setRequiredUnitAlias(null);
    setRequiredUnit(null);
  }

  public void revokePending()
  {
    super.revokePending();
  }


  /**
   * Met à jour le format d'affichage de la donnée
   *  et l'unité de la donnée courante.
   * @param fireChange Notifie la modification d'unité et le chanagement de valeur aux consommateurs,
   * 
   */
  protected  void updateFormat(boolean fireChange) throws AppliException
  {
    DUnit lastUnitCour = unitCour;
    Object format = null;
    // ---- l'unité demandée
    unitCour = null;
    // Priority: explicit unit, then the alias, then the group's current (or default) alias, then
    // the source unit. Only an alias or group supplies a format here.
    if( requiredUnit != null )
    {
      unitCour = requiredUnit;   // unité requise unitairement
    }
    else if( requiredUnitAlias != null )
    {
      unitCour = requiredUnitAlias.getUnit();
      format = requiredUnitAlias.getFormat();
    }
    else if (unitGroup != null)
    {
      //- retourne l'alias d'unité courant du groupe d'unités, sinon son alias par défaut
      unitCour = getRequiredUnitAlias().getUnit();
      format = getRequiredUnitAlias().getFormat();
    }

    // si aucun, on la prend la source de donnée
    else
    {
      unitCour = srcUnit;
    }

    if( unitCour != null )
    {
      // A target unit without a source unit cannot be converted, so unitCour is cleared before
      // failing to leave no half-set state.
      if( srcUnit == null )
      {
        unitCour = null;
        throw new AppliException("unité requise sur "+prod.getDataItemNameAbs());
      }
      else if( ! srcUnit.isCompatible(unitCour) )
      {
        String s = unitCour.getName();
        unitCour = null;
        throw new AppliException("l'unité demandée ( "+s+" ) n'est"
                    + " pas compatible avec l'unité source : "
                    + srcUnit.getName()
                    +" ,item : "+ prod.getDataItemNameAbs());
      }
    }
    //---- controles pour les données booléennes
    srcClass = ((BeanDataItemProducer) prod).getValueClass();
    // Numeric sources return from this block; reaching the code after it means the source is
    // boolean.
    if( (! boolean.class.isAssignableFrom(srcClass))
         && (! Boolean.class.isAssignableFrom(srcClass)) )
    {

        // -- le format d'affichage
        if( format == null && unitCour != null )
        {
            format = unitCour.getFormat();
        }
        if ( format != null ) 
        {
            if( ! (format instanceof DecimalFormat) )
            {
                Trace.logDetail("type format # DecimalFormat sur "+prod.getDataItemNameAbs());
            }
            else setFormat((DecimalFormat)format);
        }

        // Forces the next previousValue/nextValue read to recompute the conversion direction for
        // the new unit.
        firstTimeCurUnitChange = true;
        if (fireChange) 
        {
            fireItemValueChanged(lastUnitCour, unitCour);
        }
        return;
    }

    // A boolean source is never converted: a request for another unit resets unitCour to the
    // source unit and fails.
    if( srcUnit != null && (! srcUnit.equals(unitCour)) )
    {
      unitCour = srcUnit;
      throw new AppliException("conversion d'unité non autorisée pour type boolean "
                                + prod.getDataItemNameAbs());
    }
  }


  /*
   \sdoc getProperty

\return l'unité courante si la propriété appelée est "unit" et qu'elle est définie,
  les propriétés "previousValue" et "nextValue" converties dans l'unité courante
  (échangées si la conversion est décroissante), sinon appelle celle de l'ancètre
  NumberImmediateDataItem.
 \*/
  public Object getProperty(String propertyName)
  {
      if( "unit".equals(propertyName) )
      {
        if( unitCour != null )
        {
          return unitCour;
        }
      }
      else if( "nextValue".equals(propertyName) )
      {
        Object val = super.getProperty(propertyName);
        if( val == null && increasingConversion )
        { 
            return null;
        }
        // After a unit change, both bounds are converted together to learn whether the conversion
        // reverses order; values is converted in place.
        if(firstTimeCurUnitChange)
        {
          Object val_prec =  super.getProperty("previousValue");
          Object[] values = new Object[]{ val_prec, val };
          updateIncreasingConversion(values);
          // A decreasing conversion swaps the bounds, so nextValue stays the larger one in the
          // current unit.
          return increasingConversion ? values[1] : values[0];

        }
        else if( increasingConversion )
        {
            return convertToUnitCour(val);
        }
        else
        {
          Object val_prec =  super.getProperty("previousValue");
          if( val_prec != null ) val_prec = convertToUnitCour(val_prec);
          return val_prec;
        }
      }
      else if( "previousValue".equals(propertyName) )
      {
        Object val = super.getProperty(propertyName);
        if( val == null && increasingConversion )
        { 
            return null; 
        }
        if(firstTimeCurUnitChange)
        {
          Object val_suiv =  super.getProperty("nextValue");
          Object[] values = new Object[]{ val, val_suiv };
          updateIncreasingConversion(values);
          return increasingConversion ? values[0] : values[1];
        }
        else if( increasingConversion )
        {
            return convertToUnitCour(val);
        }
        else
        {
          Object val_suiv =  super.getProperty("nextValue");
          if( val_suiv != null ) val_suiv = convertToUnitCour(val_suiv);
          return val_suiv;
        }
      }
      return super.getProperty(propertyName);
  }

  protected void updateIncreasingConversion(Object[] values)
  {
      increasingConversion = true;
      // Reset to increasing first, so a missing or null bound means increasing;
      // firstTimeCurUnitChange then stays set and the check is retried on the next read.
      if(values == null || values.length != 2) return;
      try
      {
          if( values[1] != null ) values[1] = convertToUnitCour(values[1]);
          if( values[0] != null ) values[0] = convertToUnitCour(values[0]);
          if( values[0] == null || values[1] == null ) return;
          // For a unit that reverses order (negative factor), a source range 10..20 converts to a
          // larger first bound, so the conversion is marked decreasing.
          if( ((Number)values[0]).doubleValue() > ((Number)values[1]).doubleValue())
          {
              increasingConversion = false;
          }
          // Cleared only after a successful conversion; a failure is logged and the check is
          // retried on the next read.
          firstTimeCurUnitChange = false;
      }
      catch(Exception exc)
      {
          Trace.logDetail(new AppliException(exc, "updateIncreasingConversion method").getMessage());
      }
      return;
  }

  /*
    Sur changement de l'unité source, met à jour l'unité courante et le format.
   */
  public void fireItemSubPropertyChanged(String shortSubPropertyName, Object propval)
  {
    if( "unit".equals(shortSubPropertyName) )
    {
        // The unit is followed only when the consumer reads in the source unit; otherwise the
        // requested unit is kept and values are converted from the new source unit.
        if( unitCour == srcUnit )
        {
            unitCour = srcUnit = (DUnit) propval;
            try
            {
                updateFormat(false);
            }
            catch(AppliException ae)
            {
                ae.log();
            }
            super.fireItemSubPropertyChanged("format", this.getFormat());
        }
        else srcUnit = (DUnit) propval;
    }
    else
    {
        super.fireItemSubPropertyChanged(shortSubPropertyName, propval);
    }
  }


  /*
   \sdoc setValue

La conversion inverse de celle de getValue() est effectuée, la valeur
est transformée en valeur source, puis assignée dans le champ value() de
l'objet NumberImmediateDataItem ancêtre.

Si la valeur est refusée par la plage de données, les bornes de l'exception
de veto sont converties dans l'unité courante.
Une exception de conversion d'unité  est levée si l'unité demandée est
non compatible avec celle de la source.

\*/
  public void setValue(Object obj)
         throws InvalidDataException
  { 
    try
    {
        super.setValue(convertFromUnitCour(obj));
    }
    catch(AppliException ae)
    {
        throw new AppliRuntimeException(ae);
    }
    catch(InvalidDataException exc)
    {
        Throwable cause = exc.getCause();
        // The range veto may be wrapped several levels deep; only the first one found gets its
        // bounds converted into the current unit.
        while(cause != null)
        {
            if( cause instanceof DataRangePropertyVetoException)
            {
                UpdateDataRangePropertyVetoException((DataRangePropertyVetoException) cause );
                break;
            }
            cause = cause.getCause();
        }
        throw exc;
    }
    return;
  }


  /*
   \sdoc  getValueAsObject

La conversion demandée via un consommateur est effectuée sur la donnée
source.

Une exception de conversion d'unité  est levée si l'unité demandée est
non compatible avec celle de la source.

\*/

  public Object getValueAsObject()
  {
    Object src_val = super.getValueAsObject();
    return convertToUnitCour(src_val);
  }

  protected void UpdateDataRangePropertyVetoException(DataRangePropertyVetoException drExc)
  {
    DataRange dr = drExc.getDataRange();
    Double min = new Double(((Number)convertToUnitCour(dr.getMinValue())).doubleValue());
    Double max = new Double(((Number)convertToUnitCour(dr.getMaxValue())).doubleValue());

    // Uses the alias's localized name when there is one, otherwise the symbol of the current
    // unit; the bounds are written with the item's display format.
    UnitAlias alias = getRequiredUnitAlias();
    drExc.setMinMaxAndUnitSymbol(min,
                                 max, 
                                 alias != null ? alias.getLocalizedName() : (unitCour != null ? unitCour.getSymbol() : null), 
                                 getFormat() != null ? getFormat() : new DecimalFormat());
  }

  /*
   \sdoc  convertFromUnitCour
<br>Retourne la valeur convertis dans l'unité de la source de donnnée.
Effectue la conversion entre les valeurs exprimées en utilisant l'unité
courante <i>unitCour</i> et les valeurs exprimées en unité source
<i>srcUnit</i>.
\gcb{AppliException}, si les unités sont non compatibles.
\*/
  protected Object convertFromUnitCour( Object obj )
       throws AppliException
  {
    Object o;
    if( srcUnit != null && (! srcUnit.equals(unitCour) ) )
    {
        Number n = (Number)obj;
        // The special value is passed through unconverted in both directions so it keeps its exact
        // meaning.
        if( (particularValue != null) && particularValue.equals(n) )
        {
            o = particularValue;
        }
        else
        {
            try
            {
                // Converted results are always Double, whatever the source number type.
                o = new Double(unitCour.convertTo(n.doubleValue(), srcUnit) );
            }
            catch(ConversionException coe)
            {
              throw new AppliException(coe);
            }
        }
    }
    else
    {
        o = obj;
    }
    return o;
  }


  /*
   \sdoc  convertToUnitCour
Retourne la valeur source convertie dans l'unit courante..
  \param obj la valeur exprimée dans l'unité source.
  \return la valeur convertie demandée par un consommateur.
*/
  protected Object convertToUnitCour( Object obj )
  {
    Object o;
    if( (particularValue != null) && particularValue.equals(obj) )
    {
        o = particularValue;
    }
    else if( srcUnit != null && (! srcUnit.equals(unitCour) ) )
    {
        try
        {
            o = new Double(srcUnit.convertTo(((Number)obj).doubleValue(), unitCour) );
        }
        catch(ConversionException coe)
        {
            // Runtime exception because callers such as getValueAsObject cannot declare checked
            // exceptions.
            throw new AppliRuntimeException(coe);
        }
    }
    else
    {
        o = obj;
    }
    return o;
  }


  /*
   \sdoc  propertyChange
  Cette méthode est appelée si le groupe d'unités a été modifié.
  Sur changement de l'unité courante du groupe, le format et l'unité courante
  sont mis à jour et la modification est notifiée.
  
  \param  evt l'objet décrivant l'événement retourné par le detecteur
      d'événements de l'objet modifié.
  \return void
  */
  public void propertyChange( PropertyChangeEvent evt )
  {
    String prop = evt.getPropertyName();
    // An explicit alias fixes the unit, so group changes are ignored; otherwise they fire both the
    // unit and value change.
    if( requiredUnitAlias == null && "currentUnit".equals(prop) )
    {
        try
        {
            updateFormat(true);
        }
        catch( AppliException ae)
        {
            throw new AppliRuntimeException(ae);
        }
    }
    return;
  }          // ---------------  fin méthode propertyChange ---------------

}
