/*
 * Extends the base units manager with lookups over its unit sets, a Swing table model for the
 * current unit set, and XML loading hooks. Each lookup walks getUnitSets() in order and returns
 * the first match: by set name, by a contained group, by a contained alias, or by group name. The
 * table model shows one row per group of the current unit set, and column 1 changes that group's
 * current unit through a ComboCell. On an event with id 1, xmlEvent keeps the reader's reference
 * table so that getObject can resolve ids afterwards.
 */
package fr.ralbetor.javax.units.unitsmanagerimplextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.javax.swing.ArraySelection;
import fr.ralbetor.javax.units.DUnitDB;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.UnitSet;
import fr.ralbetor.javax.units.UnitsGroup;
import fr.ralbetor.javax.units.unitsmanagerimpl.UnitsManagerImpl;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlReader;

import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class UnitsManagerImplEx extends UnitsManagerImpl
{
  
  /**
   * Created on the first getTableUnites call and then reused, so every caller shares one model and
   * its listeners.
   */
  TableModelUnites tableUnites=null;
  
  public UnitsManagerImplEx()
    { super(); }
  
  public DUnitDB getUnitDB()
    { return getUnitDatabase(); }
  
  /**
   * An unknown name comes out as AppliRuntimeException rather than the checked AppliException,
   * while a veto from the setter still propagates as PropertyVetoException.
   */
  public void setCurrentUnitSet(String id)
  throws PropertyVetoException
    { try { setCurrentUnitSet(getUnitSet(id)); }
      catch(AppliException ae) { throw new AppliRuntimeException(ae); } }
  
  public UnitSet getUnitSet(String id)
  throws AppliException
    { UnitSet[] us=getUnitSets();
      // The null test sends a manager with no sets to the exception rather than to us.length.
      // Names are compared with equals, so matching is case-sensitive and the first of any
      // duplicates wins.
      for(int i=0;us!=null && i<us.length;i++)
        if(us[i].getName().equals(id)) return us[i];
      throw new AppliException("le jeu d'unités "+id+" n'existe pas"); }
  
  /**
   * Fixed-size list view of the array that getUnitSets returns.
   */
  public Collection getUnitSet()
    { return java.util.Arrays.asList(getUnitSets()); }
  
  
  public AbstractTableModel getTableUnites()
  { if(tableUnites==null)
      tableUnites=new TableModelUnites(this);
    return tableUnites; }
  
  
  /**
   * Holds no row data of its own: every read goes back to the manager's current unit set, and
   * column 1 hands out the ComboCell itself as its value.
   */
  private static class TableModelUnites extends AbstractTableModel
  { String[] titres;
    ComboCell cell;
    final UnitsManagerImplEx unitsManager;
    TableModelUnites(UnitsManagerImplEx manager)
    { this.unitsManager=manager;
      titres=new String[] { "Groupe", "Unité courante", "Unité par défaut" };
    }
    public synchronized boolean hasListeners()
    { if(listenerList.getListenerCount()!=0) return true;
      return false;
    }
    /**
     * Counted from the current unit set at each call, as is the group array the cell reads on
     * each setRow.
     */
    public int getRowCount()
      { return unitsManager.getCurrentUnitSet().getUnitsGroupSet().size(); }
    public int getColumnCount()
      { return 3; }
    public String getColumnName(int column)
      { return titres[column]; }
    /**
     * JTable chooses renderers and editors by this class, so column 1 is reported as
     * ArraySelection and the others as String; each Class is looked up once and cached in the
     * static fields below.
     */
    public Class getColumnClass(int columnIndex)
    { Class<?> c;
      if(columnIndex==1)
      { c=arraySelectionClass;
        if(c==null)
        { try { c=Class.forName("fr.ralbetor.javax.swing.ArraySelection"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          arraySelectionClass=c; }
        return c; }
      c=stringClass;
      if(c==null)
      { try { c=Class.forName("java.lang.String"); }
        catch(java.lang.ClassNotFoundException e)
          { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
        stringClass=c; }
      return c; }
    static Class<?> arraySelectionClass,stringClass;
    public boolean isCellEditable(int rowIndex, int columnIndex)
      { if (columnIndex==1) return true; return false; }
    /**
     * One ComboCell is built on the first read and reused for all rows, and setRow moves it to the
     * requested row. Anyone holding the returned cell therefore sees whichever row was read last.
     */
    public Object getValueAt(int row, int column)
    { if(cell==null)
        cell=new ComboCell(unitsManager.getCurrentUnitSet());
      cell.setRow(row);
      switch(column)
      { case 0:return cell.getGroup();
        case 1:return cell;
        case 2:return cell.getDefaut(); }
      return null; }
    /**
     * aValue must be an Integer index into the group's alias array, as getCurrent returns. The
     * cell must already exist, so getValueAt has to run first. A veto is handed to process()
     * rather than thrown out of the table model.
     */
    public void setValueAt(Object aValue, int row, int column)
    { try { cell.setRow(row); cell.setCurrent(((Integer)aValue).intValue()); }
      catch(AppliRuntimeException ae)
      { ae.process(); } }
    /**
     * View of one group at a time; the row selects the group in the array copied from the current
     * unit set at each setRow.
     */
    private class ComboCell implements ArraySelection
    { int row; Object[] groupes;
      public ComboCell(UnitSet set)
      { groupes=set.getUnitsGroupSet().toArray(); }
      public void setRow(int r)
      { row=r; groupes=unitsManager.getCurrentUnitSet().getUnitsGroupSet().toArray(); }
      public String getGroup()
        { return ((UnitsGroup)groupes[row]).getLocalizedName(); }
      public String getDefaut()
        { return ((UnitsGroup)groupes[row]).getDefaultUnit().getLocalizedName(); }
      /**
       * Names come out in the alias set's iteration order, and getCurrent and setCurrent index
       * toArray of the same set, so a combo index is expected to name the same alias in all three.
       */
      public Object[] getValues()
      { Object[] result=(Object[])null;
        UnitsGroup ug=((UnitsGroup)groupes[row]);
        result=new Object[ug.getUnitsAliasSet().size()];
        Iterator it=ug.getUnitsAliasSet().iterator();
        int i=0;
        while(it.hasNext())
          result[i++]=((UnitAlias)it.next()).getLocalizedName();
        return result; }
      /**
       * Returns -1 when the current unit is not among the aliases; for example, aliases [m, cm,
       * mm] with cm current give 1.
       */
      public int getCurrent()
      { UnitsGroup ug=((UnitsGroup)groupes[row]);
        Object[] tabUnit=ug.getUnitsAliasSet().toArray();
        UnitAlias u=ug.getCurrentUnit();
        for(int i=0;i<tabUnit.length;i++)
          if(u.equals(tabUnit[i])) 
            return i;
        return -1; }
      /**
       * c is a 0-based index into the alias array. A veto is rethrown unchecked because setValueAt
       * cannot declare it.
       */
      public void setCurrent(int c)
      throws AppliRuntimeException
      { try { UnitsGroup ug=((UnitsGroup)groupes[row]);
          Object[] tabUnit=ug.getUnitsAliasSet().toArray();
          ug.setCurrentUnit((UnitAlias)tabUnit[c]); }
        catch(java.beans.PropertyVetoException pve)
          { throw new AppliRuntimeException(pve); } }
    }
  }
  
  /**
   * Event 1 goes to the superclass before the reader's references are kept; on event 4,
   * revokeDatas runs before the superclass handles it. This override declares no checked
   * exception, so an AppliException is wrapped.
   */
  public void xmlEvent(XmlEvent xev)
  { try { 
      switch(xev.getId())
      {
      case 1 : 
        super.xmlEvent(xev);
        XmlReader reader=(XmlReader)xev.getSource();
        idrefs=reader.getReferences();
        break;
      case 4 :
        revokeDatas();
        super.xmlEvent(xev);
        break;
      default : super.xmlEvent(xev); }
    } catch(AppliException ae) { throw new AppliRuntimeException(ae); }
  }
  
  /**
   * The plugger of a former call is stopped first: its reference is replaced, so it could never be
   * stopped, and its table would stay connected to the manager's item.
   */
  public java.awt.Component getComponentEditor()
  { releaseComponentEditor(null);
    return super.getComponentEditor(); }
  
  /**
   * Macros of the editor's items: UnitsManager_ID names this manager, as in the items it publishes.
   */
  protected java.util.HashMap getMacrosDefs()
  { java.util.HashMap map=new java.util.HashMap();
    map.put("UnitsManager_ID", getName());
    return map; }
  
  /**
   * Null until an event with id 1 has been handled, so getObject only works after a load.
   */
  private Hashtable idrefs;
  public Object getObject(String id)
    { return idrefs.get(id); }
  
  /**
   * Uses each set's group collection contains; returns null when no set holds the group or when
   * there are no sets at all.
   */
  public UnitSet getUnitSet(UnitsGroup group)
  { if (group==null) 
      throw new IllegalArgumentException();
    UnitSet[] us=getUnitSets();
    if (us==null) return null;
    for(int i=0;i<us.length;i++)
    { Collection c=us[i].getUnitsGroupSet();
      if(c.contains(group))
        return us[i]; }
    return null; }
  
  /**
   * For an alias shared by several groups, the earliest set and group in iteration order win;
   * returns null if no group holds it.
   */
  public UnitsGroup getUnitsGroup(UnitAlias alias)
  { if (alias==null) 
      throw new IllegalArgumentException();
    UnitSet[] us=getUnitSets();
    if (us==null) return null;
    for(int i=0;i<us.length;i++)
    { Iterator igroups=us[i].getUnitsGroupSet().iterator();
      while(igroups.hasNext())
      { UnitsGroup g=(UnitsGroup)igroups.next();
        Collection c=g.getUnitsAliasSet();
        if(c.contains(alias))
          return g; } }
    return null; }
  
  /**
   * Exact, case-sensitive name match across all sets; the first hit wins and null means none.
   */
  public UnitsGroup getUnitsGroup(String name)
  { if (name==null) 
      throw new IllegalArgumentException("group name required");
    UnitSet[] us=getUnitSets();
    if (us==null) return null;
    for(int i=0;i<us.length;i++)
    { Iterator igroups=us[i].getUnitsGroupSet().iterator();
      while(igroups.hasNext())
      { UnitsGroup g=(UnitsGroup)igroups.next();
        if (g.getName().equals(name))
          return g; } }
    return null; }
  
}
