/*
 * Builds an AdmissionID from the current row of a ResultSet by reading its admission_no and
 * hospital_code columns; the cursor is neither moved nor closed here.
 */
package pl.jaldano.ecdbc.forms.admission;

import java.sql.ResultSet;
import java.sql.SQLException;

import pl.jaldano.ecdbc.forms.db.DBRowID;
import pl.jaldano.ecdbc.forms.db.DBRowIDCreator;

/**
 * Creates AdmissionID from a ResultSet.
 */
public class AdmissionIDCreator implements DBRowIDCreator {

    @Override
    public DBRowID getDBRowID(ResultSet rs) throws SQLException {
        AdmissionID admissionID = new AdmissionID();

        admissionID.setAdmissionNo(rs.getInt("admission_no"));
        admissionID.setHospitalCode(rs.getString("hospital_code"));
        return admissionID;
    }
}
