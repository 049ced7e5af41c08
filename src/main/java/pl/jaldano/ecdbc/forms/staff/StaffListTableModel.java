package pl.jaldano.ecdbc.forms.staff;

/**
 * Supplies the query and column count for the staff list.
 */
public class StaffListTableModel {

  private static final int columnCount = 2;

  /**
   * Shown columns first (name, role), then the key columns that StaffIDCreator reads.
   */
  public static String getSQL() {
    return "select last_name || ' ' || first_name as name, staff_role_name,"
        + " hospital_code, staff_code from staff order by name";
  }

  public static int getColumnCount() {
    return columnCount;
  }
}
