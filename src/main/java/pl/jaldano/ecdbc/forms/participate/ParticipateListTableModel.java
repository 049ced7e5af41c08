/*
 * Builds the SQL that joins staff to participates on hospital and staff code, listing each
 * participant as "last name first name" with a role, sorted by that name.
 */
package pl.jaldano.ecdbc.forms.participate;

import pl.jaldano.ecdbc.forms.operation.OperationID;

public class ParticipateListTableModel {
    
    private final static int columnCount = 2;
    
    public static String getSQL(OperationID operationID) {
        String sqlSelect = "select last_name || ' ' || first_name as name, participates.staff_role_name," +
                " participates.hospital_code, participates.staff_code," +
                " participates.operation_no" +
                " from staff, participates" +
                " where staff.hospital_code = participates.hospital_code and" +
                " staff.staff_code = participates.staff_code";
        String sqlWhere = "";
        // When operationID is null, no filter is added and the query lists every participation of
        // every operation.
        if (operationID != null) {
            sqlWhere = "and participates.hospital_code = '" + operationID.getHospitalCode() + "'" +
                    " and participates.operation_no = " + operationID.getOperationNo();
        }
        String sqlOrderBy = "order by name";
        return sqlSelect + " " + sqlWhere + " " + sqlOrderBy;
    }
    
    public static int getColumnCount() {
        return columnCount;
    }
    
}
