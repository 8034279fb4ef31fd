package fr.ralbetor.javax.units.unitsmanagerimplextend;

import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.converter.CompositeConverterFactory;
import fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import ucar.units.BaseQuantity;
import ucar.units.ConversionException;
import ucar.units.Converter;
import ucar.units.Unit;

/**
 * Base unit that also acts as its own ConverterFactory, so conversions from it to units it is not
 * compatible with go through a CompositeConverterFactory built on first use.
 */
public class DBaseUnitEx extends DBaseUnit implements fr.ralbetor.javax.units.ConverterFactory {

  protected CompositeConverterFactory myCompositeFactory = null;
      
  public  DBaseUnitEx() throws ucar.units.NameException {
  }    



  public boolean isBaseUnit() { 
    return true;
  }

  /**
   * Keeps the link two-way: the previous quantity loses this unit before the new one gets it, so a
   * quantity never points at a unit that moved away. Passing null only detaches.
   */
  public void setBaseQuantity(BaseQuantity b) throws PropertyVetoException {
    BaseQuantity oldb = getBaseQuantity();
    if(oldb!=null) {
      ((DQuantityImplEx)oldb).setBaseUnit(null);
    }
    if(b!=null) {
      ((DQuantityImplEx)b).setBaseUnit(this);
    }
    // a cause de la super class qu'ucar a cree
    try {
    // A UnitExistsException from the ucar-side store is ignored so the bean property below is
    // still set.
    _setBaseQuantity(b);
    } catch(ucar.units.UnitExistsException e) {}
    super.setBaseQuantity(b);
  }


  public void setName(String s) throws PropertyVetoException {
    // The ucar name is only rebuilt once a symbol exists; before that only the bean name changes.
    if(getSymbol()!=null) {
      try {
        // pour enregistrer par le cle l'unit dans la table de hash de la celss mere
        _setUnitName(ucar.units.UnitName.newUnitName(s, null, getSymbol()));
      } catch(ucar.units.UnitException ue) {
        // A name ucar rejects becomes a veto, and the bean name is left unchanged.
        throw new PropertyVetoException(ue.getMessage(), new PropertyChangeEvent(this,"name",null,s));
      }
    }
    super.setName(s);
  }
  public void setSymbol(String s) throws PropertyVetoException {
    String oldn = getSymbol();
    // Same rule as setName: the key is registered only when both name and symbol are known.
    if(s!=null && getName()!=null) {
      try {
        // pour enregistrer par le cle l'unit dans la table de hash de la celss mere
        _setUnitName(ucar.units.UnitName.newUnitName(getName(),null,s));
      } catch(ucar.units.UnitException ue) {
        throw new PropertyVetoException(ue.getMessage(),new PropertyChangeEvent(this,"symbol",oldn,s));
      }
    }
    super.setSymbol(s);
  }

  /**
   * Returns null when the suffixed name is rejected, instead of throwing.
   */
  public DUnit clone(ucar.units.UnitName id, String idmodifier) {
    try {
      // The suffix goes on the name only; plural and symbol are kept, e.g. "metre" with "_2" gives
      // "metre_2".
      final ucar.units.UnitName newid = ucar.units.UnitName.newUnitName(id.getName() + idmodifier, id.getPlural(), id.getSymbol());
      return (DUnit)cloneBaseUnit(newid);
    } catch(ucar.units.NameException ne) { }
    return null;
  }
  // clone(UnitName) is final in ucar.units 4.5.5
  public ucar.units.Unit cloneBaseUnit(ucar.units.UnitName id) throws ucar.units.NameException {
    DBaseUnitEx bu = new DBaseUnitEx();
    bu.setEqualTo(this);
    bu._setUnitName(id);
    return bu;
  }

  /**
   * Double and Float keep their type; other integral types go through a rounded double and are
   * narrowed by cast, so big results can wrap for Integer, Short and Byte.
   */
  public Number convertTo(Number amount, Unit outputUnit) throws ConversionException {
    
    if(amount instanceof Double) 
      return new Double(convertTo(amount.doubleValue(), outputUnit));

    if(amount instanceof Float)
      return new Float(convertTo(amount.floatValue(), outputUnit));
    
    //-- dans les autre cas il faut arondir le resultat

    long l = fr.ralbetor.java.lang.DMath.round(convertTo(amount.doubleValue(), outputUnit));    
    if(amount instanceof Integer)
      return new Integer((int)l);

    if(amount instanceof Long)
      return new Long(l);

    if(amount instanceof Short)
      return new Short((short)l);

    if(amount instanceof Byte)
      return new Byte((byte)l);

    // Any other Number type, such as BigDecimal, is rejected.
    throw new IllegalArgumentException(amount.getClass().toString());
  }

  public boolean isCompatibleStrict(Unit that) {
    return isCompatible(that);
  }

  public Converter getConverterTo(Unit outputUnit) throws ConversionException {
    // ucar.units converts compatible units; the others go through the converters of the units
    if (isCompatible(outputUnit)) return super.getConverterTo(outputUnit);
    Converter c = getConverter(this, outputUnit);
    if (c==null) throw new ConversionException(this, outputUnit);
    return c;
  }

  // ConverterFactory implements
  public Converter getConverter(Unit srcUnit, Unit outputUnit)  {
    // Created lazily and never reset, so one factory is shared by all later conversions from this
    // unit.
    if(myCompositeFactory==null) myCompositeFactory = new CompositeConverterFactory(); 
    return myCompositeFactory.getConverter(srcUnit, outputUnit);
  }

}

// End of file
