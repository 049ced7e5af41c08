/*
 * Loads, saves and deletes one row of the staff table, keyed by hospital code plus staff code.
 * Each instance opens its own connection and a single Statement in init. Restore, store, delete
 * and hasOperations all share that Statement, and the rs field holds whichever result set was
 * opened last, so dispose must be called to release them. The newStaff flag decides whether store
 * issues an insert or an update, both built by getSQL. The keyed constructor reads the row at
 * once, while the no-argument one leaves staffID null, so setStaffID has to be called before
 * store, delete or hasOperations.
 */
package pl.jaldano.ecdbc.forms.staff;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ListIterator;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.db.DBEntityModel;
import pl.jaldano.ecdbc.forms.db.DBField;
import pl.jaldano.ecdbc.forms.db.DBString;

public class StaffModel implements DBEntityModel{

    /**
     * True makes store insert a new row that includes both key columns; false makes it update the
     * row that staffID points at.
     */
    boolean newStaff;
    private StaffID staffID;
    private DBString lastName;
    private DBString firstName;
    private DBString staffRoleName;
    private Connection conn;
    private ResultSet rs;
    private Statement stat;

    public StaffModel() throws SQLException{
        newStaff = true;
        staffID = null;
        init();
    }

    /**
     * init must come before restore, since restore needs the statement and the DBString fields
     * that init creates.
     */
    public StaffModel(StaffID staffID) throws SQLException{
        this.staffID = staffID;
        newStaff = false;

        init();
        restore();
    }

    @Override
    public void store() throws SQLException{

        stat.executeUpdate(getSQL());
    }

    @Override
    public void restore() throws SQLException{
        String sql = "select last_name, "
                                             + "first_name, "
                                             + "staff_role_name " +
                                "from staff " +
                                "where hospital_code = " +
                                "'" + escape(staffID.getHospitalCode()) + "' " +
                                "and " +
                                "staff_code = " +
                                "'" + escape(staffID.getStaffCode()) + "' ";
        rs = stat.executeQuery(sql);
        // When no row matches, the name and role fields keep whatever values they already held.
        if (rs.next()){
            setLastName(rs.getString("last_name"));
            setFirstName(rs.getString("first_name"));
            setStaffRoleName(rs.getString("staff_role_name"));
        }
        rs.close();
    }

    // doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escape(String value){
        return value == null ? null : value.replace("'", "''");
    }
     
    /**
     * Builds the insert or update text from name/value pairs; the key columns join the list only
     * for inserts, so an update never rewrites the key. For hospital H1 and staff S7, a new staff
     * member yields insert into staff (hospital_code, staff_code, last_name, first_name,
     * staff_role_name) values ('H1', 'S7', ...). Otherwise it yields update staff set last_name =
     * ..., first_name = ..., staff_role_name = ... where hospital_code = 'H1' and staff_code =
     * 'S7'.
     */
    private String getSQL(){
        ArrayList<DBField> fields = new ArrayList<DBField>();
        if (newStaff){
            fields.add(new DBField("hospital_code", "'" + escape(staffID.getHospitalCode()) + "'"));
            fields.add(new DBField("staff_code", "'" + escape(staffID.getStaffCode()) + "'"));
        }
        fields.add(new DBField("last_name", lastName.getQuotedString()));
        fields.add(new DBField("first_name", firstName.getQuotedString()));
        fields.add(new DBField("staff_role_name", staffRoleName.getQuotedString()));
        
        String result = null;
        if (newStaff){
            ListIterator<DBField> it = fields.listIterator();
            // The list always holds at least the three name and role fields, so this first next()
            // always finds an element.
            DBField currentField = it.next();
            String names = currentField.getName();
            String values = currentField.getValue();
            while(it.hasNext()){
                currentField = it.next();
                names = names + ", " + currentField.getName();
                values = values + ", " + currentField.getValue();
            }
            result = "insert into staff (" + names + ") " +
                     "values (" + values + ")";
        }
        else{
            ListIterator<DBField> it = fields.listIterator();
            DBField currentField = it.next();
            String newValues = currentField.getName()+ " = " + currentField.getValue();
            while(it.hasNext()){
                currentField = it.next();
                newValues = newValues + ", " + currentField.getName() + " = " + currentField.getValue();
            }
            result = "update staff set " + newValues +
                     " where " +
                        "hospital_code = " + "'" + escape(staffID.getHospitalCode()) + "' " +
                        "and " +
                        "staff_code = " + "'" + escape(staffID.getStaffCode()) + "' ";
        }

        return result;
    }


    /**
     * Creating the DBString holders here lets the setters and getters work on a new model before
     * anything is restored.
     */
    private void init() throws SQLException{
        conn = EcdbcDataSource.getInstance().getConnection();
        stat = conn.createStatement();
        lastName = new DBString();
        firstName = new DBString();
        staffRoleName = new DBString();
    }
   

    public String getLastName() {
        return lastName.getString();
    }

    public void setLastName(String lastName) {
        this.lastName.setString(lastName);
    }

    public String getFirstName() {
        return firstName.getString();
    }

    public void setFirstName(String firstName) {
        this.firstName.setString(firstName);
    }

    public String getStaffRoleName() {
        return staffRoleName.getString();
    }

    public void setStaffRoleName(String staffRoleName) {
        this.staffRoleName.setString(staffRoleName);
    }

    public StaffID getStaffID() {
        return staffID;
    }

    public void setStaffID(StaffID staffID) {
        this.staffID = staffID;
    }

    public boolean isNewStaff() {
        return newStaff;
    }

    public void setNewStaff(boolean newStaff) {
        this.newStaff = newStaff;
    }

    @Override
    public void delete() throws SQLException {
        
        String hospitalCode = escape(staffID.getHospitalCode());
        String staffCode = escape(staffID.getStaffCode());

        String sql = "delete from staff where " +
                        "hospital_code = '" + hospitalCode + "' " +
                        "and " +
                        "staff_code = '" + staffCode + "'";

        // If this staff member is the surgeon on any operation row, nothing is deleted and an
        // SQLException is thrown instead.
        if (!hasOperations()) stat.executeUpdate(sql);
        else throw new SQLException ("This staff member has related operations " +
                                     "and cannot be deleted");
    }

    /**
     * Returns true when at least one operation row has this hospital code and has the staff code
     * as surgeon_code; it reuses the shared statement and replaces the rs field.
     */
    public boolean hasOperations() throws SQLException{
        String checkOperationsSQL = "select * from operation " +
                                    "where " +
                                    "hospital_code = '" + escape(staffID.getHospitalCode()) + "' " +
                                    "and " +
                                    "surgeon_code = '" + escape(staffID.getStaffCode()) + "'";
        boolean result = true;
        rs = stat.executeQuery(checkOperationsSQL);
        result = rs.next();
        rs.close();
        return result;
    }

    @Override
    public void dispose() throws SQLException {
        // Closes the result set, the statement and the connection, the reverse of the order in
        // which they were opened.
        if (rs != null) rs.close();
        if (stat != null) stat.close();
        if (conn != null) conn.close();
    }
}
