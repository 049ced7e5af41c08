/*
 * Turns the current result-set row into an OperationFactorID key, reading the hospital code and
 * operation number into a new OperationID and taking the factor code from the same row.
 */
package pl.jaldano.ecdbc.forms.operation;

import java.sql.ResultSet;
import java.sql.SQLException;

import pl.jaldano.ecdbc.forms.db.DBRowID;
import pl.jaldano.ecdbc.forms.db.DBRowIDCreator;

public class OperationFactorIDCreator implements DBRowIDCreator {
    
    public DBRowID getDBRowID (ResultSet rs) throws SQLException {
        OperationFactorID operationFactorID = new OperationFactorID();
        // The nested OperationID must exist before the next two lines, which write through
        // getOperationID().
        operationFactorID.setOperationID(new OperationID());
        operationFactorID.getOperationID().setOperationNo(rs.getInt("operation_no"));
        operationFactorID.getOperationID().setHospitalCode(rs.getString("hospital_code"));
        operationFactorID.setFactorCode(rs.getString("factor_code"));
        return operationFactorID;
    }
    
}
