package pl.jaldano.ecdbc.forms.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.table.AbstractTableModel;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcMsg;

/**
 * This model is backed by a live scrollable ResultSet. Cells are read on demand by moving its
 * cursor, so the connection and statement stay open between requeries.
 */
public class DBTableModel2 extends AbstractTableModel {

  // zapytanie sql
  private String sql;
  // ilość wierszy w tabeli
  private int rowCount;
  // ilość kolumn w tabeli
  private int columnCount;
  // obiekt dostarczający identyfikator wiersza, jeśli nie zostanie ustawiony
  // przez programistę, zostaną kłopoty...
  private DBRowIDCreator dBRowIDCreator;
  /**
   * The default reads every cell as a String; replace it to return other types.
   */
  private DBCellValueCreator dBCellValueCreator = new DBCellValueCreator();

  // informacje o połączeniu z bazą danych
  private Connection conn;
  private Statement stat;
  private ResultSet rs;

  /**
   * Konstruktor tworzący pusty obiekt DBTableModel2. Obiekt zmienia swoją zawartość poprzez
   * ustawienie zapytania sql ze pomocą metody <code>setSQL(sql, columnCount)</code>
   */
  public DBTableModel2() {
    columnCount = 0;
    rowCount = 0;
  }

  /**
   * Konstruktor, który ustawia wszystko co jest potrzebne do poprawnej inicjalizacji obiektu.
   *
   * @param sql zapytanie sql
   * @param columnCount ilość kolumn
   */
  public DBTableModel2(String sql, int columnCount) {
    this.sql = sql;
    this.columnCount = columnCount;
    requery();
  }

  /* (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return columnCount;
  }

  /*
   * Ustawia ilość kolumn liczonych od lewej
   */
  private void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return rowCount;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // SQL errors are reported as non-critical and the cell shows null.
    Object result = null;
    try {
      result = dBCellValueCreator.getValueAt(rowIndex, columnIndex, rs);
    } catch (SQLException e) {
      EcdbcMsg.nonCriticalError(null, "DBTM2_60", e.getMessage());
    }
    return result;
  }

  /**
   * Zwraca identyfikator wiersza
   *
   * @param rowIndex numer wiersza
   */
  public DBRowID getDBRowID(int rowIndex) throws SQLException {
    // The zero-based row is moved to the one-based cursor. A dBRowIDCreator must be set first, or
    // a NullPointerException follows.
    rs.absolute(rowIndex + 1);
    return dBRowIDCreator.getDBRowID(rs);
  }

  /**
   * Ustawia zapytanie sql, ustala ilość kolumn na widoku oraz ustawia zapytanie. Zapytanie, aby
   * zostało poprawnie wykonane musi być wykonywalne przez statement, tzn. <code>SELECT</code>
   *
   * @param sql zapytanie wykonywane tylko przez <code>statement</code>
   * @param columnCount ilość kolumn
   */
  public void setSQL(String sql, int columnCount) {
    this.columnCount = columnCount;
    this.sql = sql;

    requery();
  }

  /**
   * Czyści zawartość zapytanie, tym samym czyści tabel
   */
  public void clearSQL() {
    // Only the row count is reset. With 0 rows the view reads no cells, while the column count and
    // the old result set remain.
    sql = "";
    rowCount = 0;
    fireTableStructureChanged();
  }

  /**
   * Ponawia zapytanie
   */
  public synchronized void requery() {
    // The connection and statement are created once and reused. Re-executing the statement closes
    // its previous ResultSet.
    if (conn == null) {
      conn = EcdbcDataSource.getInstance().getConnection();
    }

    try {
      if (stat == null) {
        // Scroll-insensitive and read-only, so absolute() and last() work and the rows do not
        // change under the view.
        stat = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      }
      rs = stat.executeQuery(sql);
      // The last row's number is the row count, and an empty result gives 0.
      rs.last();
      rowCount = rs.getRow();
    } catch (SQLException e) {
      // The failed query has closed the old result set, so no row of it may be read any more.
      rowCount = 0;
      EcdbcMsg.criticalError(null, "DBTM2_96", e.getMessage());
    }
    // This fires even after a failure, so the view re-reads the row and column counts.
    fireTableStructureChanged();
  }

  /**
   * @return the dBRowIDCreator
   */
  public DBRowIDCreator getDBRowIDCreator() {
    return dBRowIDCreator;
  }

  /**
   * @param dBRowIDCreator the dBRowIDCreator to set
   */
  public void setDBRowIDCreator(DBRowIDCreator dBRowIDCreator) {
    this.dBRowIDCreator = dBRowIDCreator;
  }

  /**
   * @return the dBCellValueCreator
   */
  public DBCellValueCreator getDBCellValueCreator() {
    return dBCellValueCreator;
  }

  /**
   * @param dBCellValueCreator the dBCellValueCreator to set
   */
  public void setDBCellValueCreator(DBCellValueCreator dBCellValueCreator) {
    this.dBCellValueCreator = dBCellValueCreator;
  }

}
