/*
 * Reads and writes one table, chosen by name, through the Connection of a Base. open runs SELECT *
 * on the table and records each column's label, JDBC type and mapped Java class. add, getRows and
 * the column getters depend on those arrays, so open must come first, and close clears them again.
 * Table names are wrapped in the driver's identifier quote string. load copies a Table's rows into
 * the database table, optionally after deleting the existing rows, and accepts rows held as
 * Vectors or arrays inside either a Vector or an array.
 */
package fr.ralbetor.jdbc;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.xml.dtd2java.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class RecordSet
{ 
  static DresourceBundle dres=DresourceBundle.getBundle(RecordSet.class);
  
  /**
   * Must be set before open, add or quotedName, since each of them asks it for its connection.
   */
  private Base base;
  private String name;
  private Statement statement;
  private ResultSet resultSet;
  /**
   * These per-column arrays run in parallel: open fills them 0-based, although JDBC columns start
   * at 1, and they are null after close.
   */
  private String[] columnName;
  private Class[]  columnClasse;
  private int[]    columnType;
  
  public RecordSet() {}
  
  
  // property Base
  public void setBase(Base b)
    throws AppliError
    { base=b; }
  public Base getBase()
    { return base; }
  
  // property Name
  public void setName(String n)
    throws AppliError
    { name=n; }
  public String getName()
    { return name; }
  
  
  /**
   * Runs SELECT * FROM the quoted table on a new statement, then builds the column arrays from the
   * result set's metadata.
   */
  public void open(int resultSetType, 
    int resultSetConcurrency)
  throws AppliError
  { 
    // Also clears the column arrays, so a failure below leaves none from a previous table.
    close(); // ferme l'éventuelle connection courante.
    
    try
    { Connection connection=base.getConnection();
      statement=connection.createStatement();
      resultSet=statement.executeQuery(
          new StringBuffer().append("SELECT * FROM ")
          .append(quotedName()).toString());
      ResultSetMetaData metaData=resultSet.getMetaData();
      int numberOfColumns=metaData.getColumnCount();
      // Get column name and type :
      columnName=new String[numberOfColumns];
      columnClasse=new Class[numberOfColumns];
      columnType=new int[numberOfColumns];
      // Metadata is 1-based, so entry column of each array describes JDBC column column+1.
      for (int column=0;column<numberOfColumns;++column)
      { columnName[column]=metaData.getColumnLabel(column+1);
        columnClasse[column]=getColumnClass(metaData,column);
        columnType[column]=metaData.getColumnType(column+1); }
    } catch(SQLException ex)
      { throw new AppliError(ex); }
    
  }
  
  /**
   * Closing a JDBC Statement also closes its current ResultSet, so resultSet is only dropped here.
   */
  public void close()
  throws AppliError
  { try
    { columnName=null;
      columnClasse=null;
      columnType=null;
      if(statement!=null)
      { statement.close();
        statement=null; }
      resultSet=null; }
    catch(SQLException ex)
      { throw new AppliError(ex); } }
  
  /**
   * Needs the statement created by open; DELETE q.* FROM q removes every row of the table.
   */
  public void clear()
    throws AppliError
    { try
      { String qname=quotedName();
        statement.executeUpdate(
            new StringBuffer().append("DELETE ")
            .append(qname).append(".* FROM ").append(qname).toString()); }
      catch(SQLException ex)
        { throw new AppliError(ex); } }
  
  /**
   * enreg must give every column in table order, because one placeholder is written per value; for
   * example, 3 values give VALUES (?,?,?). Each value is bound using columnClasse and columnType
   * from open at the same index.
   */
  public void add(Object[] enreg) 
  throws AppliError
  { StringBuffer sqlStr=new StringBuffer();
    PreparedStatement ps=null;
    try
    { // Write insert statement :
      sqlStr.append("INSERT INTO ").append(quotedName()).append(" VALUES (");
      for(int i=0;i<enreg.length;i++)
      { if (i!=0) sqlStr.append(",");
        sqlStr.append("?"); }
      sqlStr.append(")");
      ps=base.getConnection().prepareStatement(sqlStr.toString());
      // Parameter indexes are 1-based, hence i+1.
      for(int i=0;i<enreg.length;i++)
      { Class<?> c=stringClass;
        if(c==null)
        { try { c=Class.forName("java.lang.String"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          stringClass=c; }
        // Non-null values of String columns receive String.valueOf; a null value is stored as SQL
        // NULL.
        if (c.isAssignableFrom(columnClasse[i]) && enreg[i]!=null)
        { // Si c'est une String alors on la passe comme chaîne :
          ps.setString(i+1,String.valueOf(enreg[i])); }
        else if (enreg[i]==null)
          ps.setNull(i+1,columnType[i]);
        else
          ps.setObject(i+1,enreg[i]);
      }
      ps.executeUpdate();
    }
    catch(SQLException ex)
    { Trace.logDbg(new StringBuffer()
        .append(dres.getString("erreurSurRequete"))
        .append(sqlStr.toString()).toString());
      throw new AppliError(ex); }
    finally
    { if(ps!=null)
      { try { ps.close(); }
        catch(SQLException ex) {} } }
  }
  
  /**
   * A null or blank quote string means the name is used as is. Otherwise any embedded quote is
   * doubled; for example, with quote " the name a"b becomes "a""b".
   */
  private String quotedName()
    throws SQLException
  { String q=base.getConnection().getMetaData().getIdentifierQuoteString();
    if(q==null || q.trim().length()==0) return name;
    q=q.trim();
    return new StringBuffer().append(q).append(name.replace(q,q+q))
      .append(q).toString(); }
  
  /**
   * Targets the table named by the Table's id, opens it, and deletes its rows unless add is true.
   * t.getNlig() sets how many rows are inserted, so it must not exceed the rows stored.
   */
  public void load(Table t,boolean add)
    throws AppliError
  { setName(t.getId());
    open(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
    if(!add) clear();
    
    Object lo,data;
    data=t.getElements();
    if(data==null) return;
    if(data instanceof Vector)
    { Vector vdata=((Vector)data);
      // The first element decides the row type for all rows; an empty Vector inserts
      // nothing.
      if(vdata.isEmpty()) return;
      lo=vdata.firstElement();
      // Rows held as Vectors are turned into arrays for add; otherwise each row must already be an
      // Object[].
      if(lo instanceof Vector)
      { for(int l=0;l<t.getNlig();l++)
        { Vector vlig=(Vector)vdata.elementAt(l);
          add(vlig.toArray()); } }
      else
      { for(int l=0;l<t.getNlig();l++)
        { add((Object[])vdata.elementAt(l));
      } }
      return; }
    // data is not a Vector here, so it is taken as an array of rows. Its component type then
    // decides whether all the rows are read as Vectors or as arrays.
    Object[] ltab=(Object[])data;
    Class<?> c=vectorClass;
    if(c==null)
    { try { c=Class.forName("java.util.Vector"); }
      catch(java.lang.ClassNotFoundException e)
        { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
      vectorClass=c; }
    if(c.isAssignableFrom(ltab.getClass().getComponentType()))
    { for(int l=0;l<t.getNlig();l++)
      { Vector vlig=(Vector)ltab[l];
        add(vlig.toArray()); } }
    else
    { for(int l=0;l<t.getNlig();l++)
        add((Object[])ltab[l]); } }
  
  /**
   * Same flow as load(Table,boolean), except that with ignoreLigneUn the row at index 0 is
   * skipped; for example, getNlig 5 inserts rows 1 to 4.
   */
  public void load(Table t,boolean add,boolean ignoreLigneUn)
    throws AppliError
  { int l,linit=0;
    if(ignoreLigneUn) linit=1;
    setName(t.getId());
    open(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
    if(!add) clear();
    
    Object lo,data;
    data=t.getElements();
    if(data==null) return;
    if(data instanceof Vector)
    { Vector vdata=((Vector)data);
      if(vdata.isEmpty()) return;
      lo=vdata.firstElement();
      if(lo instanceof Vector)
      { for(l=linit;l<t.getNlig();l++)
        { Vector vlig=(Vector)vdata.elementAt(l);
          add(vlig.toArray()); } }
      else
      { for(l=linit;l<t.getNlig();l++)
        { add((Object[])vdata.elementAt(l));
      } }
      return; }
    Object[] ltab=(Object[])data;
    Class<?> c=vectorClass;
    if(c==null)
    { try { c=Class.forName("java.util.Vector"); }
      catch(java.lang.ClassNotFoundException e)
        { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
      vectorClass=c; }
    if(c.isAssignableFrom(ltab.getClass().getComponentType()))
    { for(l=linit;l<t.getNlig();l++)
      { Vector vlig=(Vector)ltab[l];
        add(vlig.toArray()); } }
    else
    { for(l=linit;l<t.getNlig();l++)
        add((Object[])ltab[l]); } }
  
  
  /**
   * Valid only after open, since columnName is null before it and after close.
   */
  public int getColumnCount()
    { return columnName.length; }
  public String[] getColumnName()
    { return columnName; }
  public String getColumnName(int indx)
    { return columnName[indx]; }
  public Class[] getColumnClasse()
    { return columnClasse; }
  public Class getColumnClasse(int indx)
    { return columnClasse[indx]; }
  
  /**
   * Advances the open result set's cursor to its end, collecting each row as a Vector of getObject
   * values in column order.
   */
  public Vector getRows()
  throws AppliError
  { try
    { Vector rows=new Vector();
      // Get row data :
      while(resultSet.next())
      { Vector newRow=new Vector();
        for(int i=1;i<=getColumnCount();i++)
          newRow.addElement(resultSet.getObject(i));
        rows.addElement(newRow); }
      return rows;
    } catch(SQLException ex)
    { throw new AppliError(ex); } }

  
  /**
   * Class objects are looked up on first use and shared by all instances.
   */
  private static Class stringClass,vectorClass,objectClass,
    booleanClass,integerClass,longClass,doubleClass,sqlDateClass;
  /**
   * Maps the JDBC type of a 0-based column to the Java class kept in columnClasse: for example,
   * VARCHAR gives String and NUMERIC gives Object. If the metadata call fails, Object is returned.
   */
  private Class getColumnClass(ResultSetMetaData metaData,int column)
  { int columnType;
    try
    { columnType=metaData.getColumnType(column+1); }
    catch(SQLException e)
    { Class<?> c=objectClass;
      if(c==null)
      { try { c=Class.forName("java.lang.Object"); }
        catch(java.lang.ClassNotFoundException e1)
          { throw new java.lang.NoClassDefFoundError(e1.getMessage()); }
        objectClass=c; }
      return c; }
    switch(columnType)
    { case Types.BIT :
      { Class<?> c=booleanClass;
        if(c==null)
        { try { c=Class.forName("java.lang.Boolean"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          booleanClass=c; }
        return c; }
      case Types.BIGINT :
      { Class<?> c=longClass;
        if(c==null)
        { try { c=Class.forName("java.lang.Long"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          longClass=c; }
        return c; }
      // All three integer types map to Integer.
      case Types.TINYINT : case Types.SMALLINT :
      case Types.INTEGER:
      { Class<?> c=integerClass;
        if(c==null)
        { try { c=Class.forName("java.lang.Integer"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          integerClass=c; }
        return c; }
      case Types.FLOAT : case Types.DOUBLE :
      { Class<?> c=doubleClass;
        if(c==null)
        { try { c=Class.forName("java.lang.Double"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          doubleClass=c; }
        return c; }
      case Types.CHAR:case Types.VARCHAR:case Types.LONGVARCHAR:
      { Class<?> c=stringClass;
        if(c==null)
        { try { c=Class.forName("java.lang.String"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          stringClass=c; }
        return c; }
      case Types.DATE:
      { Class<?> c=sqlDateClass;
        if(c==null)
        { try { c=Class.forName("java.sql.Date"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          sqlDateClass=c; }
        return c; }
      // The listed types, like any type not named above, map to Object.
      case Types.BINARY:case Types.VARBINARY : case Types.LONGVARBINARY :
         case Types.NULL:case Types.OTHER:case Types.NUMERIC:
      default :
      { Class<?> c=objectClass;
        if(c==null)
        { try { c=Class.forName("java.lang.Object"); }
          catch(java.lang.ClassNotFoundException e)
            { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
          objectClass=c; }
        return c; }
    }
  }
  
  /**
   * Sets name to str before deleting, so later calls on this record set also target str; it still
   * needs the statement created by open.
   */
  public void clear(String str)
    throws AppliError
    { try
      { name=str;
        String qname=quotedName();
        statement.executeUpdate(
            new StringBuffer().append("DELETE ")
            .append(qname).append(".* FROM ").append(qname).toString()); }
      catch(SQLException ex)
        { throw new AppliError(ex); } }
  
}
