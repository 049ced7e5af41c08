package pl.jaldano.ecdbc.forms.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An interface that allow to get DBRowID from {@link ResultSet}.
 *
 */
public interface DBRowIDCreator {

  /**
   * Method get row unique identifier for current row in provided ResultSet.
   *
   * @param rs ResultSet
   * @return RowID for current row
   */
  DBRowID getDBRowID(ResultSet rs) throws SQLException;
}
