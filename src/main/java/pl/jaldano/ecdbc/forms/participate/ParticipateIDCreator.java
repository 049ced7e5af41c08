/*
 * Turns the current result-set row into a ParticipateID key made of the operation, the staff
 * member and the role name, so one staff member may take part in an operation in more than one
 * role.
 */
package pl.jaldano.ecdbc.forms.participate;

import java.sql.ResultSet;
import java.sql.SQLException;

import pl.jaldano.ecdbc.forms.db.DBRowID;
import pl.jaldano.ecdbc.forms.db.DBRowIDCreator;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.staff.StaffID;

public class ParticipateIDCreator implements DBRowIDCreator {
    
    public DBRowID getDBRowID (ResultSet rs) throws SQLException {
        
        ParticipateID participateID = new ParticipateID();
        
        participateID.setOperationID(new OperationID());
        participateID.getOperationID().setHospitalCode(rs.getString("hospital_code"));
        participateID.getOperationID().setOperationNo(rs.getInt("operation_no"));
        
        participateID.setStaffID(new StaffID());
        // The staff key takes its hospital from the same hospital_code column as the operation
        // key, since the row carries a single hospital code.
        participateID.getStaffID().setHospitalCode(rs.getString("hospital_code"));
        participateID.getStaffID().setStaffCode(rs.getString("staff_code"));
        
        participateID.setStaffRoleName(rs.getString("staff_role_name"));
        
        return participateID;
    }
    
}
