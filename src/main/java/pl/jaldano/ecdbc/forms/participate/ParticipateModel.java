/*
 * Adds or removes one participates row, the link between an operation, a staff member and a role.
 * store and delete each open the connection on first use, then run a prepared statement. The
 * hospital code, staff code and role name are bound as parameters, while the operation number is
 * placed into the SQL text.
 */
package pl.jaldano.ecdbc.forms.participate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ListIterator;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.db.DBEntityModel;
import pl.jaldano.ecdbc.forms.db.DBField;
import pl.jaldano.ecdbc.forms.operation.OperationID;

public class ParticipateModel implements DBEntityModel {
    
    private ParticipateID participateID;
    
    private Connection conn;
    private Statement stat;
    private ResultSet rs;
    
    /**
     * The key given here must already hold the operation, the staff ID and the role name, since
     * store and delete read all of them.
     */
    public ParticipateModel(ParticipateID participateID) {
        this.participateID = participateID;
    }
    
    /**
     * Only the operation is set here. The staff ID and role name must be set on the key before
     * store or delete, which read them in executeUpdate.
     */
    public ParticipateModel(OperationID operationID) {
        participateID = new ParticipateID();
        participateID.setOperationID(operationID);
    }
    
    private void init() throws SQLException {
        if (conn == null) {
            conn = EcdbcDataSource.getInstance().getConnection();
        }
        if (stat == null) {
            stat = conn.createStatement();
        }
    }

    /**
     * The three placeholders come in the order hospital_code, staff_code, staff_role_name,
     * matching the parameter order in executeUpdate. For operation 12 the result is "insert into
     * participates (hospital_code, operation_no, staff_code, staff_role_name) values (?, 12, ?,
     * ?)".
     */
    private String getStoreSQL() {
        String sql = "";
        
        ArrayList<DBField> fields = new ArrayList<DBField>();
        fields.add(new DBField("hospital_code", "?"));
        fields.add(new DBField("operation_no", participateID.getOperationID().getOperationNo()));
        fields.add(new DBField("staff_code", "?"));
        fields.add(new DBField("staff_role_name", "?"));
        
        ListIterator<DBField> it = fields.listIterator();
        DBField currentField = it.next();
        String names = currentField.getName();
        String values = currentField.getValue();
        while (it.hasNext()) {
            currentField = it.next();
            names += ", " + currentField.getName();
            values += ", " + currentField.getValue();
        }
        sql = "insert into participates " +
                "(" + names + ") values " +
                "(" + values + ")";
        return sql;
    }
    
    public void store() throws SQLException {
        init();
        executeUpdate(getStoreSQL());
    }

    /**
     * Does nothing: the model holds no data apart from its key.
     */
    public void restore() throws SQLException {
    }

    public void delete() throws SQLException {
        init();
        
        // The placeholders follow the same order as the insert, so executeUpdate binds both
        // statements the same way.
        String sql = "delete from participates where " +
                "hospital_code = ?" +
                " and operation_no = " + participateID.getOperationID().getOperationNo() +
                " and staff_code = ?" +
                " and staff_role_name = ?";
        executeUpdate(sql);
        
    }

    /**
     * Runs an insert or delete whose three parameters are, in this order, the hospital code, the
     * staff code and the role name of this participation.
     */
    private void executeUpdate(String sql) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            ps.setString(1, participateID.getOperationID().getHospitalCode());
            ps.setString(2, participateID.getStaffID().getStaffCode());
            ps.setString(3, participateID.getStaffRoleName());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public ParticipateID getParticipateID() {
        return participateID;
    }

    public void setParticipateID(ParticipateID participateID) {
        this.participateID = participateID;
    }

    /**
     * Closes the statement and connection that init opened.
     */
    public void dispose() throws SQLException {
        if (rs != null) rs.close();
        if (stat != null) stat.close();
        if (conn != null) conn .close();
    }

    
}
