/*
 * Builds a PatientID from the current row of a result set by reading its hospital_code and
 * patient_no columns; the caller positions the cursor.
 */
package pl.jaldano.ecdbc.forms.patient;

import java.sql.ResultSet;
import java.sql.SQLException;

import pl.jaldano.ecdbc.forms.db.DBRowID;
import pl.jaldano.ecdbc.forms.db.DBRowIDCreator;

public class PatientIDCreator implements DBRowIDCreator {

	public DBRowID getDBRowID(ResultSet rs) throws SQLException {
		PatientID patientID = new PatientID();
		patientID.setHospitalCode(rs.getString("hospital_code"));
		patientID.setPatientNo(rs.getInt("patient_no"));
		return patientID;
	}

}
