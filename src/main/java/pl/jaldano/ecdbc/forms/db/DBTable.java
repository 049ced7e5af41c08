package pl.jaldano.ecdbc.forms.db;

import java.awt.Dimension;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Klasa udostępnia kontener na dane, sterowane zapytaniem SQL
 *
 */
public class DBTable extends JTable {

  /**
   * A synchronized list must be locked by hand while it is iterated, which valueChanged does.
   */
  private final List<DBTableSelectionListener> listeners = Collections.synchronizedList(
      new ArrayList<>());
  private DBTableModel2 dBTableModel2;
  private boolean selectionLock;

  public DBTable() {
    init();
  }

  public DBTable(String sql, int columnCount) {
    init();
    dBTableModel2.setSQL(sql, columnCount);
  }

  /**
   * The model created here is the one that setSQL, requery and getDBRowID use.
   */
  private void init() {
    // ustawiamy odstep miedzy komorkami na zero
    setIntercellSpacing(new Dimension(0, 0));

    // ustawiamy czy siatka ma byc pokazywana
    setShowGrid(false);

    // nie pokazujemy naglowka tabeli
    setTableHeader(null);

    // tworzy obiekt DBTableModel2
    dBTableModel2 = new DBTableModel2();

    // ustawia modelem tabeli nasz DBTableModel2
    setModel(dBTableModel2);

    // Single selection makes getSelectedRow and the max selection index name the same row.
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  public void setSQL(String sql, int columnCount) {
    dBTableModel2.setSQL(sql, columnCount);
  }

  public void clearSQL() {
    dBTableModel2.clearSQL();
  }

  public void requery() {
    dBTableModel2.requery();
  }

  /**
   * Ustawia obiekt DBRowIDCreator, który daje dostęp do identyfikatora wiersza. Powinno to być
   * ustawione przed wywołaniem getDBRowID.
   *
   * @param dBRowIDCreator the dBRowIDCreator to set
   */
  public void setDBRowIDCreator(DBRowIDCreator dBRowIDCreator) {
    ((DBTableModel2) getModel()).setDBRowIDCreator(dBRowIDCreator);
  }

  /**
   * Zwraca identyfikator zaznaczonego wiersza
   *
   * @return identyfikator wiersza
   */
  public DBRowID getDBRowID() throws SQLException {
    // With nothing selected getSelectedRow returns -1, and that value is passed on unchanged.
    return dBTableModel2.getDBRowID(getSelectedRow());
  }

  /**
   * Zwraca identyfikator wiersza
   *
   * @param row numer wiersza
   * @return identyfikator wiersza
   */
  public DBRowID getDBRowID(int row) throws SQLException {
    return dBTableModel2.getDBRowID(row);
  }

  /*
      Metody zwiazane z obsluga DBTableSelectionEvent
   */
  public void addDBTableSelectionListener(DBTableSelectionListener listener) {
    listeners.add(listener);
  }

  public void removeDBTableSelectionListener(DBTableSelectionListener listener) {
    listeners.remove(listener);
  }

  /**
   * Only final events are forwarded, and none while the selection lock is set. The row is the max
   * selection index, which is -1 when the selection is empty.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    super.valueChanged(e);
    if (e.getValueIsAdjusting() == false && !isSelectionLock()) {
      DBTableSelectionEvent evt = new DBTableSelectionEvent();
      evt.setRow(getSelectionModel().getMaxSelectionIndex());
      evt.setSource(this);
      evt.setSelectionEmpty(getSelectionModel().isSelectionEmpty());
      synchronized (listeners) {
        for (DBTableSelectionListener listener : listeners) {
          listener.valueChanged(evt);
        }
      }
    }
  }

  public boolean isSelectionLock() {
    return selectionLock;
  }

  public void setSelectionLock(boolean selectionLock) {
    this.selectionLock = selectionLock;
  }

  /**
   * @return the dBTableModel2
   */
  public DBTableModel2 getDBTableModel2() {
    return dBTableModel2;
  }

  /**
   * @param dBTableModel2 the dBTableModel2 to set
   */
  public void setDBTableModel2(DBTableModel2 dBTableModel2) {
    // The JTable shows the new model too, so setDBRowIDCreator, which goes through getModel(),
    // reaches the model that getDBRowID reads.
    this.dBTableModel2 = dBTableModel2;
    setModel(dBTableModel2);
  }
}
