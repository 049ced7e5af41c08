package pl.jaldano.ecdbc.forms.db;

import java.sql.SQLException;

/*
 * Model of a database entity that can be stored, restored, deleted and disposed.
 */
public interface DBEntityModel {

  /**
   * This method is responsible for storing data in the database. Depending
   * on implementation, it could be done directly with database functions or with
   * e.g. JPA.
   */
  public void store() throws SQLException;
  
  
  /**
   * This method is responsible for restoring previously stored data from the database.
   * Depending on implementation, it could be done directly with database functions or with
   * e.g. JPA.
   */
  
  public void restore() throws SQLException;
  
  /**
   * This removes the entity's data from the database.
   */
  public void delete() throws SQLException;
  
  /**
   * It ends the entity's lifecycle. Like the other operations, it reports database failures as
   * SQLException.
   */
  public void dispose() throws SQLException;
  
}
