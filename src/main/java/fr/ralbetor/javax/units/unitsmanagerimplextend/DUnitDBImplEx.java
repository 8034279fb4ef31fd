/*
 * Keeps a unit database whose arrays live in DUnitDBImpl and mirrors them in three Hashtables:
 * units by name, units by symbol, and quantities by name. String lookups go only through these
 * maps and never scan the arrays. The bulk setters check the maps for clashes before handing an
 * array to the superclass, and merge the new entries once the superclass accepts it. Unit lookups
 * try the symbol map before the name map. An inner adapter exposes that same lookup as a read-only
 * ucar UnitDB.
 */
package fr.ralbetor.javax.units.unitsmanagerimplextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.ObjectArrayIterator;
import fr.ralbetor.javax.units.DQuantity;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit;
import fr.ralbetor.javax.units.unitsmanagerimpl.DQuantityImpl;
import fr.ralbetor.javax.units.unitsmanagerimpl.DUnitDBImpl;
import fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Iterator;

import ucar.units.NameException;
import ucar.units.NoSuchUnitException;
import ucar.units.Unit;
import ucar.units.UnitDB;
import ucar.units.UnitDBAccessException;
import ucar.units.UnitExistsException;
import ucar.units.UnitID;

public class DUnitDBImplEx extends DUnitDBImpl {

  /**
   * Adapter handed out by getUnitDB; its get reads through this database's getUnit.
   */
  private UnitDB ucarDB = new UcarDataBase();

  /**
   * All three maps stay null until the first add or bulk setter, and each getter returns null
   * while its map is null; umap and umaps hold the same unit objects keyed by name and by symbol.
   */
  private Hashtable qmap,
                    umap,
                    umaps;
  public DQuantity getQuantity(String name) {
    return getQuantityByName(name);
  }
  /**
   * The symbol wins over the name: if "x" is one unit's symbol and another unit's name, the unit
   * with that symbol is returned.
   */
  public DUnit      getUnit(String name) {
    DUnit u = getUnitBySymbol(name);
    if(u!=null) return u;

    return getUnitByName(name);
  }
  /**
   * Returns null when no quantity has that name; otherwise the quantity's own getBaseUnit decides
   * the result.
   */
  public DUnit      getBaseUnitForQuantity(String name) {
    DQuantity q = getQuantity(name);
    if(q==null) return null;

    return q.getBaseUnit();
  }

  public DUnit      getUnitBySymbol(String s) {
    if(umaps==null) return null;
    return (DUnit)umaps.get(s);
  }
  public DQuantity  getQuantityByName(String name) {
    if(qmap==null) return null;
    return (DQuantity)qmap.get(name);
  }
  public DUnit      getUnitByName(String name) {
    if(umap==null) return null;
    return (DUnit)umap.get(name);

  }

 
  /**
   * Each iterator walks the array the superclass currently holds, not the maps.
   */
  public Iterator getBaseUnitSet() {
    return new ObjectArrayIterator(getBaseUnits());
  }
  public Iterator getUnitSet() {
    return new ObjectArrayIterator(getUnits());
  }
  public Iterator getQuantitySet() {
    return new ObjectArrayIterator(getQuantities());
  }

  /**
   * Returns the replaced unit or null. A name already in umap is refused, so in practice oldu is
   * always null. The unit goes into both the name and the symbol maps.
   */
  public DUnit add(DUnit value) throws AppliException {

    if(value==null) return null;

    final String uname = value.getName();

    if(uname==null) {
      throw new AppliException("le nom ne doit pas être null");
    }

    if(umap!=null)  {
      DUnit u = (DUnit)umap.get(uname);
      if(u!=null)  {
        throw new AppliException("add "+uname+" already exists, "+
          "BaseUnits are not modifiable");
      }
    }

    // The maps are created here on the first add.
    if(umap==null) umap = new Hashtable(); 
    if(umaps==null) umaps = new Hashtable();
    // The maps are filled before the superclass call; if that call vetoes, the entries stay there.
    DUnit oldu = (DUnit)umap.put(uname, value);
    umaps.put(value.getSymbol(), value);
    try {
      //-- si celà a echoué le super soulèvera PropertyVetoException
      if(oldu==null) {
        // A unit reporting isBaseUnit must be a DBaseUnit and any other unit must be a DUnitImpl,
        // since each is cast for its superclass array.
        if(value.isBaseUnit()) super.addBaseUnits((DBaseUnit)value);
        else                   super.addUnits((DUnitImpl)value);
      } else {
        if(value.isBaseUnit()) {
          // The old unit's slot is found by identity in the array matching the new unit's kind.
          final int indx = findUnit(getBaseUnits(), oldu);
          super.setBaseUnitsAt((DBaseUnit)value, indx);
        } else {
          final int indx = findUnit(getUnits(), oldu);
          super.setUnitsAt((DUnitImpl)value, indx);
        }
      }
      return oldu; 
    } catch(PropertyVetoException ve) {
      // A superclass veto reaches callers as an AppliException wrapping it.
      throw new AppliException(ve);
    }
  }


  public DUnit remove(String name) {   
    // The lookup goes through getUnit, so the string may be a symbol or a name, with the symbol
    // tried first.
    DUnit u = getUnit(name);

    if(u==null) return null;
    
    if(u!=null) {
      try {
        // The superclass removal runs before the maps are touched; if it throws, the exception is
        // passed to AppliException.process, the map entries stay and the unit is still returned.
        if(!u.isBaseUnit())  { final int indx = findUnit(getUnits(), u);
          super.removeUnits(indx);
        }
        else { final int indx = findUnit(getBaseUnits(), u);
          super.removeBaseUnits(indx);
        }
        umap.remove(u.getName());
        umaps.remove(u.getSymbol());

      } catch(Exception e) { new AppliException(e).process(); }
    }
    return u;
  }

  public void setUnits(DUnitImpl[] d) throws PropertyVetoException {
    final DUnit[] old = getUnits();
    if(umap==null)  umap  = new Hashtable(d.length);
    if(umaps==null) umaps = new Hashtable(d.length);
    
    Hashtable newmap = null;
    Hashtable newmaps = null;
    if(d!=null) {  
      newmap  = new Hashtable(d.length);
      newmaps = new Hashtable(d.length);
      // Only units whose name is not yet in umap produce new entries, and a unit already known by
      // name keeps its current entry. A new name whose symbol is already mapped vetoes the whole
      // array before the superclass sees it. Symbols are checked against the existing map only,
      // not among the units of d.
      for(int i=0;i<d.length;i++) {
        final String name = d[i].getName();
        if(!umap.containsKey(name)) {
          final String symb = d[i].getSymbol();
          if(umaps.containsKey(symb))  {
            throw new PropertyVetoException("l'unité de symbole"+symb+" existe déjà", 
                new PropertyChangeEvent(this, "units", old, d));
          }
          newmap.put(name,d[i]);
          newmaps.put(symb,d[i]);
        } 
      }
    }
    // The maps change only after the superclass accepts d.
    super.setUnits(d);
    if(old!=null) {
      for(int i=0;i<old.length;i++) {
        // Example: with old [m, s] and d [m, kg], s is no longer in d, so its name and symbol
        // entries go; m keeps its entry, and kg comes in through the merge below. The == checks
        // keep any entry that already points at another unit.
        if(findUnit(d, old[i])<0) {
          if(umap.get(old[i].getName())==old[i])    umap.remove(old[i].getName());
          if(umaps.get(old[i].getSymbol())==old[i]) umaps.remove(old[i].getSymbol());
        }
      }
    }
    umap.putAll(newmap);
    umaps.putAll(newmaps);
  }

  public void setUnitsAt(DUnitImpl d, int indx0) throws PropertyVetoException {
    final DUnit old = getUnits(indx0);
    super.setUnitsAt(d, indx0); 
    if(d.getName()==null) throw new PropertyVetoException("le nom ne peut être null", new PropertyChangeEvent(this, "units", old, d));
    // When the name differs from the replaced unit's, the old name and symbol entries are dropped;
    // d is then entered under its own name and symbol.
    if(!d.getName().equals(old.getName())) { 
      umap.remove(old.getName());
      umaps.remove(old.getSymbol());
    }
    umap.put (d.getName(),d);
    umaps.put(d.getSymbol(), d);
  }


  /**
   * Compares by identity, not equals, and returns -1 when u is absent.
   */
  private int findUnit(DUnit[] units, DUnit u) {
    for(int i=0;i<units.length;i++) {
      if(units[i]==u) return i;
    }
    return -1;
  }
  

  public void setBaseUnits(DBaseUnit[] d) throws PropertyVetoException {
    final DBaseUnit[] old = getBaseUnits();
    if(umap==null)  umap  = new Hashtable(d.length);
    if(umaps==null) umaps = new Hashtable(d.length);

    Hashtable newmap  = null;
    Hashtable newmaps = null;
    if(d!=null) {  
      newmap  = new Hashtable(d.length);
      newmaps = new Hashtable(d.length);

      // These are the same clash checks as in setUnits, but base units left out of d are not
      // removed from the maps.
      for(int i=0;i<d.length;i++) {
        final String name = d[i].getName();
        if(!umap.containsKey(name)) {
          final String symb = d[i].getSymbol();
          if(umaps.containsKey(symb)) {
            throw new PropertyVetoException("l'unité de symbole"+symb+" existe déjà",
              new PropertyChangeEvent(this, "units", old, d));
          }
          newmap.put(name,d[i]);
          newmaps.put(symb,d[i]);
        } 
      }
    }
    super.setBaseUnits(d);

    umap.putAll(newmap);
    umaps.putAll(newmaps);
  }
  /**
   * Base units can only be supplied as a whole array or through add.
   */
  public void setBaseUnitsAt(DBaseUnit d, int indx0) throws PropertyVetoException {
    throw new UnsupportedOperationException("BaseUnits are not modifiable");
  }

  public void setQuantities(DQuantityImpl[] d) throws PropertyVetoException {
    final DQuantity[] old = getQuantities();
    if(qmap==null) qmap  = new Hashtable(d.length);

    Hashtable newmap = null;
    if(d!=null) {  
      newmap  = new Hashtable(d.length);

      for(int i=0;i<d.length;i++) {
        final String name = d[i].getName();
        // Unlike the unit setters, any name already in qmap vetoes the call, so passing a quantity
        // that is already present refuses the whole array; qmap entries are never removed here.
        if(qmap.containsKey(name)) { 
          throw new PropertyVetoException("l'quantité "+name+" existe déjà", 
              new PropertyChangeEvent(this, "quantities", old, d)); 
        }
        newmap.put(name,d[i]);
      }
    }
    super.setQuantities(d);
    qmap.putAll(newmap);
  }


  /**
   * Quantities can only be set as a whole array.
   */
  public void setQuantitiesAt(DQuantityImpl d, int indx0) throws PropertyVetoException {
    throw new UnsupportedOperationException("Quantities are not modifiable");
  }

  /**
   * Package-private access to the ucar view of this database.
   */
  UnitDB getUnitDB() { return ucarDB; }

  private class UcarDataBase implements UnitDB {

    UcarDataBase() { }

    /**
     * Resolves the id as a symbol first, then as a name.
     */
    public Unit get(String id) throws UnitDBAccessException {
      return DUnitDBImplEx.this.getUnit(id);
    }
    /**
     * The view only reads: every adding or listing method, getByName, getBySymbol and toString
     * throw.
     */
    public void addUnit(Unit unit) throws UnitExistsException, UnitDBAccessException, NameException {
      throw new UnsupportedOperationException("internal error");
    }
    public void addAlias(String alias, String name) throws NoSuchUnitException, UnitExistsException, UnitDBAccessException, NameException {
      throw new UnsupportedOperationException("internal error");
    }
    public void addAlias(String alias, String name, String symbol) throws NoSuchUnitException, UnitExistsException, UnitDBAccessException, NameException {
      throw new UnsupportedOperationException("internal error");
    }
    public void addAlias(String alias, String name, String symbol, String plural) throws NoSuchUnitException, UnitExistsException, UnitDBAccessException, NameException {
      throw new UnsupportedOperationException("internal error");
    }
    public void addAlias(UnitID id, String name) throws NoSuchUnitException, UnitExistsException, UnitDBAccessException {
      throw new UnsupportedOperationException("internal error");
    }
    public void addSymbol(String symbol, String name) throws NoSuchUnitException, UnitExistsException, UnitDBAccessException, NameException {
      throw new UnsupportedOperationException("internal error");
    }
    public Unit getByName(String name) throws UnitDBAccessException {
      throw new UnsupportedOperationException("internal error");
    }
    public Unit getBySymbol(String symbol) throws UnitDBAccessException {
      throw new UnsupportedOperationException("internal error");
    }
    public String toString() {
      throw new UnsupportedOperationException("internal error");
    }
    public Iterator getIterator() {
      throw new UnsupportedOperationException("internal error");
    }
  }

}

// End of file
