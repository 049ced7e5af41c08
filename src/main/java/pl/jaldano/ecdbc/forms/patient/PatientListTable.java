package pl.jaldano.ecdbc.forms.patient;

import java.sql.SQLException;

import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.forms.db.DBTable;

/**
 * The patient list: a DBTable that finds a patient by the shown text or by its key.
 */
public class PatientListTable extends DBTable {

  /**
   * Selects the first row whose shown text starts with the given text, ignoring case.
   */
  public void findPatient(String text) {
    String prefix = text.toLowerCase();
    for (int row = 0; row < getRowCount(); row++) {
      Object value = getValueAt(row, 0);
      if (value != null && value.toString().toLowerCase().startsWith(prefix)) {
        selectRow(row);
        return;
      }
    }
  }

  /**
   * Selects the row of the given patient.
   */
  public void findPatient(PatientID patientID) {
    try {
      for (int row = 0; row < getRowCount(); row++) {
        if (patientID.equals(getDBRowID(row))) {
          selectRow(row);
          return;
        }
      }
    } catch (SQLException e) {
      EcdbcMsg.nonCriticalError("PLT_40", EcdbcMsg.getSQLExceptionMessages(e));
    }
  }

  /**
   * Requeries the list and selects the patient that was selected before.
   */
  public void requeryKeepSelection() {
    PatientID selected = null;
    try {
      if (getSelectedRow() != -1)
        selected = (PatientID) getDBRowID();
    } catch (SQLException e) {
      EcdbcMsg.nonCriticalError("PLT_55", EcdbcMsg.getSQLExceptionMessages(e));
    }
    requery();
    if (selected != null)
      findPatient(selected);
  }

  private void selectRow(int row) {
    setRowSelectionInterval(row, row);
    scrollRectToVisible(getCellRect(row, 0, true));
  }
}
