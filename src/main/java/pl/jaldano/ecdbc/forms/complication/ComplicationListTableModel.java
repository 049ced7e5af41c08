/*
 * Builds the select that lists complication factors linked to operations, optionally narrowed to
 * one operation, and reports the single column a table shows for it.
 */
package pl.jaldano.ecdbc.forms.complication;

import pl.jaldano.ecdbc.forms.operation.OperationID;

public class ComplicationListTableModel {
  private static final int columnCount = 1;

  public static String getSQL(OperationID operationID) {
    String sqlSelect =
        "select factor_name, factor.factor_code, operation_factor.hospital_code, operation_factor.operation_no from operation_factor, factor"
            + " where operation_factor.factor_code = factor.factor_code and factor_class_name = 'complication'";
    String sqlWhere = "";
    if (operationID != null) {
      // single quotes in the hospital code are doubled so the literal stays closed
      sqlWhere =
          "and hospital_code = '"
              + String.valueOf(operationID.getHospitalCode()).replace("'", "''")
              + "'" + " and operation_no = "
              + operationID.getOperationNo();
    }
    String sqlOrderBy = "order by factor_name";

    // The where part starts with "and", so it extends the join condition; with a null operationID
    // it is empty and complications of all operations are listed.
    return sqlSelect + " " + sqlWhere + " " + sqlOrderBy;
  }

  public static int getColumnCount() {
    return columnCount;
  }
}
