/*
 * Opens a JDBC connection through DriverManager by loading the configured driver class and
 * appending the given path to a fixed URL prefix. The connection is kept until close, and
 * getConnection hands it out. Opening again closes the previous connection first. Driver and SQL
 * failures are logged and rethrown as AppliError.
 */
package fr.ralbetor.jdbc;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/** Base for open ".mdb" files.
 */
public class MdbBase implements Base
{ static DresourceBundle res=DresourceBundle.getBundle(MdbBase.class); 
  
  /**
   * Loaded by name in open so the driver can register with DriverManager before a connection is
   * requested.
   */
  private String driverName="sun.jdbc.odbc.JdbcOdbcDriver";
  private static final String ODBC_LOCALHDR="jdbc:odbc:MS Access 97 Database;DBQ=";
  private boolean dataBaseOpen;

  /** Connection to the database.
  */
  private Connection connection;

  public void open(String url)
    throws AppliError
    { open(url,(Properties)null); }

  public void close()
    throws AppliError
  { try
    { Trace.logDbg(res.getString("closingDbConnection"));
      if(connection!=null)
      { connection.close();
        connection=null; }
      dataBaseOpen=false; }
    catch (SQLException ex)
      { throw new AppliError(ex); } }

  public Connection getConnection() 
    { return connection; }


  /**
   * Only non-null credentials are put into the properties, so a null user or password is simply
   * left out.
   */
  public void open(String url,String user,String password)
    throws AppliError
  { Properties info=new Properties();
    if(user!=null) info.put("user",user);
    if(password!=null) info.put("password",password);
    open(url,info); }

  public void open(String url,Properties info)
    throws AppliError
  { // Check connection status :
    // A second open replaces the connection, so the earlier one is closed first rather than left
    // open.
    if(dataBaseOpen) close();
    try 
    { // Declare driver :
      Class.forName(driverName);
      System.out.println(res.getString("openingDbConnection"));
      // Get url for the data base :
      String cn= ODBC_LOCALHDR + url;
      connection=(info==null) ? DriverManager.getConnection(cn)
                              : DriverManager.getConnection(cn,info);
      dataBaseOpen=true;
    }
    catch (ClassNotFoundException ex)
    { Trace.logDbg(res.getString("cannotFind"));
      throw new AppliError(ex); }
    catch (SQLException ex)
    { Trace.logDbg(res.getString("cannotConnect"));
      throw new AppliError(ex,url); }
  }

  
  /**
   * Closes any connection still held when the object is collected.
   */
  protected void finalize()
    throws Throwable
    { close();
      super.finalize(); }


}
