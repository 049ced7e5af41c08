package pl.jaldano.ecdbc.forms.admission;

import pl.jaldano.ecdbc.forms.patient.PatientID;

/**
 * Supplies the query and column count for the admission list panel.
 */
public class AdmissionListTableModel {

  private static final int columnCount = 1;

  /**
   * Method that returns SQL clause for AdmissionListPanel table model
   * @param patientID
   * @return sting with SQL clause
   */
  public static String getSQL(PatientID patientID) {
    // Lists one patient's admissions, newest first. patient_no is inserted unquoted, as a number.
    // A null hospital code becomes the text null.
    return
            "select date_of_admission, hospital_code ,admission_no "
            + "from admission "
            + "where hospital_code = '"
            // quotes doubled so the value stays inside the SQL literal
            + String.valueOf(patientID.getHospitalCode()).replace("'", "''")
            + "' and patient_no = "
            + patientID.getPatientNo()
            + " order by date_of_admission desc";
  }

  /**
   * Method that returns the number of columns in admission list table model
   * @return number of columns - always 1
   */
  public static int getColumnCount() {
    return columnCount;
  }
}
