package pl.jaldano.ecdbc.forms.staff;

import java.sql.ResultSet;
import java.sql.SQLException;

import pl.jaldano.ecdbc.forms.db.DBRowID;
import pl.jaldano.ecdbc.forms.db.DBRowIDCreator;

/**
 *
 * Creates a StaffID object from the current row of a staff result set
 */
public class StaffIDCreator implements DBRowIDCreator {

  /**
   *
   * @param rs
   *
   * @return
   *
   * @throws SQLException
   */
  @Override
  public DBRowID getDBRowID ( ResultSet rs ) throws SQLException {

    // The query behind the result set must select hospital_code and staff_code. getString by an
    // unknown column label throws SQLException.
    StaffID staffID = new StaffID();

    staffID.setHospitalCode( rs.getString( "hospital_code" ) );
    staffID.setStaffCode( rs.getString( "staff_code" ) );

    return staffID;

  }

}
