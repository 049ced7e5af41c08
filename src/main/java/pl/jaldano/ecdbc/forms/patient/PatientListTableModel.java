package pl.jaldano.ecdbc.forms.patient;

/**
 * Supplies the queries and column count for the patient list. The shown column comes first, then
 * hospital_code and patient_no, which PatientIDCreator reads.
 */
public class PatientListTableModel {

  private static final int columnCount = 1;

  /**
   * Patients shown as "last name first name", in that order.
   */
  public static String getNamesSQL() {
    return "select last_name || ' ' || first_name as name, hospital_code, patient_no"
        + " from patient order by name, patient_no";
  }

  /**
   * Patients shown by their local id, in that order.
   */
  public static String getLocalIDSQL() {
    return "select patient_local_id, hospital_code, patient_no"
        + " from patient order by patient_local_id, patient_no";
  }

  public static int getColumnCount() {
    return columnCount;
  }
}
