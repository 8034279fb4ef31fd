/*
 * Contract for opening, closing and reaching the JDBC Connection of a database.
 */
package fr.ralbetor.jdbc;

import fr.ralbetor.application.errtrace.AppliError;

import java.sql.Connection;

/** Manage a base.
 */
public interface Base
{ 
  public void open(String id)
    throws AppliError;
  
  public void close()
    throws AppliError;
  
  public Connection getConnection();
}
