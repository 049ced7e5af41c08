package pl.jaldano.ecdbc.forms.status_post;

import pl.jaldano.ecdbc.forms.patient.PatientID;

public class StatusPostListTableModel {

    private static final int columnCount = 1;

    /**
     * Returns SQL query that creates the list table
     * @param patientID the patient whose status post factors are listed
     * @return the query text
     */
    public static String getSQL(PatientID patientID){
        String hospitalCode = patientID.getHospitalCode();
        // doubles single quotes so the code can be embedded in a quoted SQL literal
        if (hospitalCode != null) hospitalCode = hospitalCode.replace("'", "''");
        // Lists the patient's status post factors, sorted by factor_name. Example: hospital code
        // A'B is embedded as 'A''B'.
        String sql = "select factor_name, factor.factor_code, patient_factor.hospital_code, patient_factor.patient_no " +
                    "from patient_factor, factor " +
                    "where " +
                        "patient_factor.factor_code = factor.factor_code " +
                        "and " +
                        "factor_class_name = 'status post' " +
                        "and " +
                        "hospital_code = '" + hospitalCode + "' " +
                        "and " +
                        "patient_no = " + patientID.getPatientNo() + " " +
                    "order by factor_name";
        return sql;
    }


    /**
     * Returns column count for the list table
     * @return the number of columns
     */
    public static int getColumnCount(){
        return columnCount;
    }

}
