package pl.jaldano.ecdbc.forms.aae;

import pl.jaldano.ecdbc.forms.operation.OperationID;

/**
 * Supplies the query and column count for the AAE list panel.
 */
public class AAEListTableModel {

  /**
   * Counts one displayed column even though the query selects four.
   */
  private static final int columnCount = 1;

  /**
   * Method that returns SQL clause for AAEListPanel table model
   * @param operationID
   * @return sting with SQL clause
   */
  public static String getSQL(OperationID operationID) {
    // Selects only factors of class 'aae' for one operation, keyed by hospital code and operation
    // number. The operation number is inserted unquoted, as a number. A null hospital code becomes
    // the text null.
    String sql = "select factor_name, factor.factor_code, "
            + "operation_factor.hospital_code, operation_factor.operation_no "
            + "from operation_factor, factor "
            + "where "
              + "operation_factor.factor_code = factor.factor_code and "
              + "factor_class_name = 'aae' and hospital_code = '"
              // quotes doubled so the value stays inside the SQL literal
              + String.valueOf(operationID.getHospitalCode()).replace("'", "''")
              + "' and operation_no = "
              + operationID.getOperationNo()
              + " order by factor_name";

   return sql;
  }

  /**
   * Method that returns the number of columns in AAE list table model
   * @return number of columns - always 1
   */
  public static int getColumnCount() {

    return columnCount;
  }

}
