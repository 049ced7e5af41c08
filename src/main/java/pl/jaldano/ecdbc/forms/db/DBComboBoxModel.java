/*
 * Fills a Swing combo box from an SQL query: each row's first column becomes an item's stored
 * value, and the remaining columns form its displayed name, translated through a dictionaries
 * resource bundle where a key exists. The view sees only names, so setSelectedItem and
 * getSelectedItem work on names, while setValue and getValue let code select and read by stored
 * value. Data is read once, during construction. After that load and after each selection change,
 * every registered listener gets a CONTENTS_CHANGED event spanning the whole list.
 */
package pl.jaldano.ecdbc.forms.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.L10n;

public class DBComboBoxModel implements ComboBoxModel {

  String sql;
  ArrayList<DBDictionaryItem> data;
  DBDictionaryItem selectedItem = null;
  ArrayList<ListDataListener> listDataListeners;
  boolean allowEmpty = false;

  public DBComboBoxModel(String sql) throws SQLException {
    this.sql = sql;
    // The listener list must exist before getData runs, because getData walks it to notify; at
    // construction it is still empty, so no one is notified.
    listDataListeners = new ArrayList<>();
    getData();
  }

  /**
   * @param sql query that returns the contents of list (first column is dictionary value)
   * @param allowEmpty value whether the combo box should contain empty value as first
   * element
   */
  public DBComboBoxModel(String sql, boolean allowEmpty) throws SQLException {
    this.sql = sql;
    this.allowEmpty = allowEmpty;
    listDataListeners = new ArrayList<>();
    getData();
  }

  private void getData() throws SQLException {
    Connection conn = EcdbcDataSource.getInstance().getConnection();
    try {
      Statement stat = conn.createStatement();
      ResultSet rs = stat.executeQuery(sql);
      ResourceBundle bundle = L10n.getBundle("pl/jaldano/ecdbc/lang/dictionaries");

      data = new ArrayList<>();

      // The blank item has value and name "", so selecting it makes getValue return the same "" as
      // having no selection.
      if (allowEmpty) {
        data.add(new DBDictionaryItem("", ""));
      }

      int columnCount = rs.getMetaData().getColumnCount();
      String itemValue = null;
      StringBuffer itemName = null;
      while (rs.next()) {
        itemValue = rs.getString(1);
        itemName = new StringBuffer();
        // Columns 2 onward are joined with ", ". Spaces become underscores to form the bundle key,
        // so "left side" is looked up as "left_side" and, if that key is missing, shown as "left
        // side". A query with only one column yields empty names.
        for (int i = 2; i <= columnCount; i++) {
          if (i > 2) {
            itemName.append(", ");
          }
          try {
            itemName.append(bundle.getString(rs.getString(i).replace(' ', '_')));
          } catch (MissingResourceException e) {
            itemName.append(rs.getString(i));
          }
        }
        data.add(new DBDictionaryItem(itemValue, itemName.toString()));
      }
      rs.close();
      stat.close();
    } finally {
      conn.close();
    }

    ListIterator it = listDataListeners.listIterator(); // informujemy obserwatorow zmiany
    // danych
    while (it.hasNext()) {
      ((ListDataListener) it.next()).contentsChanged(
          new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, data.size() - 1));
    }
  }

  /**
   * Set selected item by value
   */
  public void setValue(String value) {
    if (value != null) {
      ListIterator it = data.listIterator();
      selectedItem = null;
      // Stops at the first item whose value matches; if none matches, the selection stays null.
      while (it.hasNext() && selectedItem == null) {
        DBDictionaryItem currentItem = (DBDictionaryItem) it.next();
        if ((currentItem).getValue().equals(value)) {
          selectedItem = currentItem;
        }
      }
    } else {
      selectedItem = null;
    }
    ListIterator it = listDataListeners.listIterator(); // informujemy obserwatorow zmiany
    // danych
    while (it.hasNext()) {
      ((ListDataListener) it.next()).contentsChanged(
          new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, data.size() - 1));
    }
  }

  /**
   * @return value of selected item
   */
  public String getValue() {
    // Returns "" rather than null when nothing is selected.
    String result = "";
    if (selectedItem != null) {
      result = selectedItem.getValue();
    }
    return result;
  }

  /**
   * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
   */
  @Override
  public void setSelectedItem(Object anItem) {
    // Matches by displayed name, since getElementAt hands the view names; when two items share a
    // name, the first one is selected.
    String item = (String) anItem;
    ListIterator it = data.listIterator();
    selectedItem = null;
    while (it.hasNext() && selectedItem == null) {
      DBDictionaryItem currentItem = (DBDictionaryItem) it.next();
      if (currentItem.getName().equals(item)) {
        selectedItem = currentItem;
      }
    }
    it = listDataListeners.listIterator(); // informujemy obserwatorow zmiany danych
    while (it.hasNext()) {
      ((ListDataListener) it.next()).contentsChanged(
          new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, data.size() - 1));
    }
  }

  /**
   * @see javax.swing.ComboBoxModel#getSelectedItem()
   */
  @Override
  public Object getSelectedItem() {
    // Null here means nothing is selected, unlike getValue, which returns "".
    String result = null;
    if (selectedItem != null) {
      result = selectedItem.getName();
    }
    return result;
  }

  /**
   * @see javax.swing.ListModel#getSize()
   */
  @Override
  public int getSize() {
    return data.size();
  }

  /**
   * @see javax.swing.ListModel#getElementAt(int)
   */
  @Override
  public Object getElementAt(int index) {
    return data.get(index).getName();
  }

  /**
   * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
   */
  @Override
  public void addListDataListener(ListDataListener l) {
    listDataListeners.add(l);
  }

  /**
   * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener)
   */
  @Override
  public void removeListDataListener(ListDataListener l) {
    listDataListeners.remove(l);
  }
}
