package pl.jaldano.ecdbc.forms.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class allow to get value of cell in DBTable. This is simple implementation that return value of
 * cell as {@code String}. So if you wont to get other type of value you can replace default {@code
 * DBCellValueCreator} in {@link DBTableModel2} by your own. Just implement getValueAt(rowIndex,
 * columnIndex) returning other type of object.
 *
 */
public class DBCellValueCreator {

  /**
   * Table indexes are zero-based while JDBC counts rows and columns from 1. The cursor is moved,
   * so the result set must be scrollable.
   */
  public Object getValueAt(int rowIndex, int columnIndex, ResultSet rs) throws SQLException {
    rs.absolute(rowIndex + 1);
    return rs.getString(columnIndex + 1);
  }
}
