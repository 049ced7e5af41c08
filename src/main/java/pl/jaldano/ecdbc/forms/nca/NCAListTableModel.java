/*
 * Builds the SQL that lists one patient's factors of class 'nca', sorted by factor name, and
 * reports that the list shows one column; it only builds the text and runs nothing.
 */
package pl.jaldano.ecdbc.forms.nca;

import pl.jaldano.ecdbc.forms.patient.PatientID;

public class NCAListTableModel {

    private final static int columnCount = 1;

    public static String getSQL (PatientID patientID) {
        // Single quotes in the hospital code are doubled so the code stays one SQL string literal,
        // while the patient number goes in unquoted as a number.
        String sql = "select factor_name, patient_factor.hospital_code, patient_factor.patient_no," +
                " patient_factor.factor_code from" +
                " patient_factor, factor where" +
                " patient_factor.factor_code = factor.factor_code and" +
                " factor_class_name = 'nca' and" +
                " hospital_code = '" + String.valueOf(patientID.getHospitalCode()).replace("'", "''") + "'" +
                " and patient_no = " + patientID.getPatientNo() +
                " order by factor_name";
        return sql;
    }
    public static int getColumnCount() {
        return columnCount;
    }
}
