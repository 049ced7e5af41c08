/*
 * Keeps the one row of the hospital table in memory as nine string fields and writes it back. The
 * constructor opens a connection and a scrollable statement, then restore loads the row; if
 * loading fails, the resources are closed and the error is rethrown. store replaces the table
 * content with a single insert. When the code differs from the one last loaded or stored, or a
 * rewrite was forced, it also sets that code in every row of twelve dependent tables, all in one
 * transaction.
 */
package pl.jaldano.ecdbc.forms.hospital;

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

/**
 * Model danych podstawowych placówki, przechowywanych
 * w tabeli hospital.
 */

public class HospitalModel implements DBEntityModel {
    /**
     * One DBString per hospital column; getQuotedString supplies the SQL literal used when
     * storing.
     */
    private DBString hospitalCode;
    private DBString name;
    private DBString address1;
    private DBString address2;
    private DBString zipCode;
    private DBString city;
    private DBString countryName;
    private DBString phone;
    private DBString fax;

    /**
     * Code as last read by restore or written by store; store compares it with the current code to
     * decide whether dependent tables need the new code.
     */
    private String oldHospitalCode;
    /**
     * Set through setForceCodeUpdate to demand the table rewrite even when the code is unchanged.
     */
    private boolean forceCodeUpdate;

    /**
     * One connection and one statement are held for the object's life and shared by restore, store
     * and delete; dispose closes them.
     */
    private Connection conn;
    private Statement stat;
    private ResultSet rs;

    public HospitalModel() throws SQLException {
        init();
        try {
            restore();
        } catch (SQLException e) {
            dispose();
            throw e;
        }
    }

    private void init() throws SQLException {
        conn = EcdbcDataSource.getInstance().getConnection();
        // A scroll-insensitive result set is needed because restore calls last() to count rows.
        stat = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

        hospitalCode = new DBString();
        name = new DBString();
        address1 = new DBString();
        address2 = new DBString();
        zipCode = new DBString();
        city = new DBString();
        countryName = new DBString();
        phone = new DBString();
        fax = new DBString();
    }

    private String getSQL() {
        // Builds one insert covering all nine columns in a fixed order, pairing each column name
        // with its quoted value.
        ArrayList<DBField> fields = new ArrayList<DBField>();
        fields.add(new DBField("hospital_code", hospitalCode.getQuotedString()));
        fields.add(new DBField("name", name.getQuotedString()));
        fields.add(new DBField("address_1", address1.getQuotedString()));
        fields.add(new DBField("address_2", address2.getQuotedString()));
        fields.add(new DBField("zip_code", zipCode.getQuotedString()));
        fields.add(new DBField("city", city.getQuotedString()));
        fields.add(new DBField("country_name", countryName.getQuotedString()));
        fields.add(new DBField("phone", phone.getQuotedString()));
        fields.add(new DBField("fax", fax.getQuotedString()));

        ListIterator<DBField> it = fields.listIterator();
        // The first field seeds both lists and the loop prefixes each later one with ", ", so
        // "insert into hospital (hospital_code, name, ...) values (...)" has no stray comma. The
        // list always holds nine fields, so this next() cannot fail.
        DBField currentField = it.next();
        String names = currentField.getName();
        String values = currentField.getValue();
        while (it.hasNext()) {
            currentField = it.next();
            names += ", " + currentField.getName();
            values += ", " + currentField.getValue();
        }

        return "insert into hospital (" + names + ") values (" + values + ")";
    }

    @Override
    public void delete() throws SQLException {
        // Removes every row, with no filter, and commits on its own because auto-commit is on
        // outside store.
        String sql = "delete from hospital";
        stat.executeUpdate(sql);
    }

    @Override
    public void restore() throws SQLException {
        String sql = "select hospital_code, name, address_1, address_2, zip_code, city, country_name, phone, fax from hospital";
        rs = stat.executeQuery(sql);
        // last() moves to the final row, so getRow() gives the row count. Fields are loaded only
        // when exactly one row exists; with zero or two rows they keep their current values.
        if (rs.last() && rs.getRow() == 1) {
            setHospitalCode(rs.getString("hospital_code"));
            setName(rs.getString("name"));
            setAddress1(rs.getString("address_1"));
            setAddress2(rs.getString("address_2"));
            setZipCode(rs.getString("zip_code"));
            setCity(rs.getString("city"));
            setCountryName(rs.getString("country_name"));
            setPhone(rs.getString("phone"));
            setFax(rs.getString("fax"));
        }

        rs.close();

        // Zapamiętujemy oryginalny kod placówki, aby przy zapisie
        // wykryć jego zmianę i przepisać go w pozostałych tabelach
        oldHospitalCode = this.hospitalCode.getString();
    }

    @Override
    public void store() throws SQLException {
        // Delete then insert, instead of an update, so the table ends with exactly this one row
        // whether it held none, one or several.
        String sqlDelete = "delete from hospital";
        stat.addBatch(sqlDelete);
        stat.addBatch(getSQL());
        // Example: code loaded as "WAW" and edited to "KRK". The codes differ, so each listed
        // table gets an update that sets hospital_code to the quoted "KRK" with no where clause,
        // changing every row.
        if (!oldHospitalCode.equals(hospitalCode.getString()) || forceCodeUpdate) {
            // Przepisujemy kod placówki we wszystkich tabelach zależnych;
            // w Postgresie odraczamy sprawdzanie kluczy obcych do końca transakcji
            ArrayList<String> tables = new ArrayList<String>();
            tables.add("admission");
            tables.add("admission_factor");
            tables.add("declared_ops");
            tables.add("operation");
            tables.add("operation_cause_result");
            tables.add("operation_factor");
            tables.add("participates");
            tables.add("patient");
            tables.add("patient_factor");
            tables.add("staff");
            tables.add("operation_psf");
            tables.add("validation");

            // The deferral is queued before the updates so it covers all of them.
            if (EcdbcDataSource.getInstance().getEngine().equals("postgresql")) {
                stat.addBatch("set constraints all deferred");
            }

            for (String table : tables) {
                stat.addBatch("update " + table + " set hospital_code = " + hospitalCode.getQuotedString());
            }
        }

        // wykonujemy w jednej transakcji
        conn.setAutoCommit(false);
        // Auto-commit is off around the batch so the delete, the insert and the updates commit
        // together.
        try {
            stat.executeBatch();
            conn.commit();
        } catch (SQLException e) {
            // Rollback also undoes the delete, so a failed store leaves the previous hospital row
            // and codes in place.
            conn.rollback();
            throw e;
        } finally {
            // Clearing the batch in finally keeps a failed attempt's statements from running again
            // on the next store. Auto-commit is restored for later delete and restore calls.
            stat.clearBatch();
            conn.setAutoCommit(true);
        }

        // This is reached only after a commit. After a failed store the old code still differs, so
        // a retry rewrites the tables again.
        oldHospitalCode = this.hospitalCode.getString();
    }

    /**
     * Accessors pass values straight to the DBString wrappers; quoting happens only when getSQL
     * and store build statements.
     */
    public String getHospitalCode() {
        return hospitalCode.getString();
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode.setString(hospitalCode);
    }

    public String getName() {
        return name.getString();
    }

    public void setName(String name) {
        this.name.setString(name);
    }

    public String getAddress1() {
        return address1.getString();
    }

    public void setAddress1(String address1) {
        this.address1.setString(address1);
    }

    public String getAddress2() {
        return address2.getString();
    }

    public void setAddress2(String address2) {
        this.address2.setString(address2);
    }

    public String getZipCode() {
        return zipCode.getString();
    }

    public void setZipCode(String zipCode) {
        this.zipCode.setString(zipCode);
    }

    public String getCity() {
        return city.getString();
    }

    public void setCity(String city) {
        this.city.setString(city);
    }

    public String getCountryName() {
        return countryName.getString();
    }

    public void setCountryName(String countryName) {
        this.countryName.setString(countryName);
    }

    public String getPhone() {
        return phone.getString();
    }

    public void setPhone(String phone) {
        this.phone.setString(phone);
    }

    public String getFax() {
        return fax.getString();
    }

    public void setFax(String fax) {
        this.fax.setString(fax);
    }

    public boolean isForceCodeUpdate() {
        return forceCodeUpdate;
    }

    public void setForceCodeUpdate(boolean forceCodeUpdate) {
        this.forceCodeUpdate = forceCodeUpdate;
    }

    @Override
    public void dispose() throws SQLException {
        // Closes the resources in reverse order of creation, skipping any that were never created.
        if (rs != null)
            rs.close();
        if (stat != null)
            stat.close();
        if (conn != null)
            conn.close();
    }
}
