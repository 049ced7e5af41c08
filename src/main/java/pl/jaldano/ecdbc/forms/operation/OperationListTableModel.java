/*
 * Builds the SQL for an admission's operations, newest surgery first, in two columns: the surgery
 * date and the name of the operation's priority-1 procedure factor.
 */
package pl.jaldano.ecdbc.forms.operation;

import pl.jaldano.ecdbc.forms.admission.AdmissionID;

public class OperationListTableModel {
    
    public final static int columnCount = 2;
    
    public static String getSQL(AdmissionID admissionID) {
        // The subquery picks the procedure factor with priority 1 and yields NULL when the
        // operation has none. The base condition "0 = 1" is always false, so only the "or" filter
        // selects rows. Because "and" binds tighter than "or", that filter reads as hospital and
        // admission together.
        String sqlSelect = 
                "select date_of_surgery, " +
                "(select factor_name from operation_factor, factor where" +
                " operation_factor.factor_code = factor.factor_code and" +
                " operation_factor.hospital_code = operation.hospital_code and" +
                " operation_factor.operation_no = operation.operation_no and " +
                "factor_class_name = 'procedure' and " +
                "priority = 1), operation.hospital_code, operation.operation_no from operation" +
                " where "+
                "0 = 1 ";
        // Single quotes in the hospital code are doubled, so the code stays one SQL string
        // literal.
        String sqlFilter = "or operation.hospital_code = '" + String.valueOf(admissionID.getHospitalCode()).replace("'", "''") + "'" +
                " and admission_no = " + admissionID.getAdmissionNo();
        String sqlOrderBy = "order by date_of_surgery desc";
        return sqlSelect + " " + sqlFilter + " " + sqlOrderBy;
    }

    public static int getColumnCount () {
        return columnCount;
    }
    
}
