/*
 * Builds the SQL text that lists the risk factors of class 'gprf' attached to one operation. The
 * operation is picked by hospital code and operation number. A fixed column count is supplied for
 * the table that shows the list.
 */
package pl.jaldano.ecdbc.forms.gprf;

import pl.jaldano.ecdbc.forms.operation.OperationID;

/**
 * Klasa pomocnicza. Generuje zapytanie SQL, które pobiera z bazy
 * listę czynników ryzyka GPRF dla konkretnego zabiegu.
 */
public class GPRFListTableModel {
    private static final int columnCount = 1;

    static public String getSQL(OperationID operationID) {
        // The hospital code goes into the query as quoted text and the operation number is
        // appended bare; rows are sorted by factor name.
        String sql =
                "select factor_name, factor.factor_code, operation_factor.hospital_code, operation_factor.operation_no " +
                "from operation_factor, factor " +
                "where operation_factor.factor_code = factor.factor_code " +
                "and factor_class_name = 'gprf' " +
                "and hospital_code = '" + operationID.getHospitalCode() + "' " +
                "and operation_no = " + operationID.getOperationNo() +
                " order by factor_name";
        return sql;
    }

    static public int getColumnCount() {
        return columnCount;
    }

}
