package pl.jaldano.ecdbc.forms.participate;

import java.sql.Connection;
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
    
    public ParticipateModel(ParticipateID participateID) {
        this.participateID = participateID;
    }
    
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

    private String getStoreSQL() {
        String sql = "";
        
        ArrayList<DBField> fields = new ArrayList<DBField>();
        fields.add(new DBField("hospital_code", "'" + participateID.getOperationID().getHospitalCode() + "'"));
        fields.add(new DBField("operation_no", participateID.getOperationID().getOperationNo()));
        fields.add(new DBField("staff_code", "'" + participateID.getStaffID().getStaffCode() + "'"));
        fields.add(new DBField("staff_role_name", "'" + participateID.getStaffRoleName() + "'"));
        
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
        stat.executeUpdate(getStoreSQL());
    }

    public void restore() throws SQLException {
    }

    public void delete() throws SQLException {
        init();
        
        String sql = "delete from participates where " +
                "hospital_code = '" + participateID.getOperationID().getHospitalCode() + "'" +
                " and operation_no = " + participateID.getOperationID().getOperationNo() +
                " and staff_code = '" + participateID.getStaffID().getStaffCode() + "'" +
                " and staff_role_name = '" + participateID.getStaffRoleName() + "'";
        stat.executeUpdate(sql);
        
    }

    public ParticipateID getParticipateID() {
        return participateID;
    }

    public void setParticipateID(ParticipateID participateID) {
        this.participateID = participateID;
    }

    public void dispose() throws SQLException {
        if (rs != null) rs.close();
        if (stat != null) stat.close();
        if (conn != null) conn .close();
    }

    
}
