/*
 * Keeps one operation_factor row, its priority and value, in step with the database and orders an
 * operation's procedure factors by priority. Each model opens its own connection and statement in
 * init, uses them for every query, and closes them only in dispose. The first store inserts and
 * later stores update. moveUp and moveDown swap a priority with its neighbour in one transaction,
 * and delete closes the gap it leaves. The cached highest procedure priority is reloaded after
 * every store and delete.
 */
package pl.jaldano.ecdbc.forms.operation;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ListIterator;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.db.DBEntityModel;
import pl.jaldano.ecdbc.forms.db.DBField;
import pl.jaldano.ecdbc.forms.db.JdbcTemplate;

public class OperationFactorModel implements DBEntityModel {
    
    private OperationFactorID operationFactorID;
    
    private Integer priority;
    private Double value;

    /**
     * Highest priority among this operation's procedure factors, or 0 when there are none. It
     * bounds moveDown and numbers a new procedure.
     */
    private int maxProcedurePriority;
    
    /**
     * True until the first successful store. getSQL uses it to choose between insert and update.
     */
    private boolean newOperationFactor;
    private Connection conn;
    private ResultSet rs;
    private Statement stat;
    
    /** Creates a new instance of OperationFactorModel */
    public OperationFactorModel(OperationID operationID) throws SQLException {
        // A new factor starts with only its operation set. store writes whatever factor code
        // operationFactorID holds by then.
        operationFactorID = new OperationFactorID();
        operationFactorID.setOperationID(operationID);
        newOperationFactor = true;
        init();
    }

    /**
     * restore needs the statement that init opens, so init must run first.
     */
    public OperationFactorModel(OperationFactorID operationFactorID) throws SQLException {
        this.operationFactorID = operationFactorID;
        newOperationFactor = false;
        init();
        restore();
    }
    
    private void init() throws SQLException {
        if (conn == null) {
            conn = EcdbcDataSource.getInstance().getConnection();
        }
        if (stat == null) {
            stat = conn.createStatement();
        }
        restoreMaxProcedurePriority();
    }
    
    /**
     * An aggregate with no grouping returns one row. When the operation has no procedures, max is
     * SQL NULL and getInt yields 0, so a first procedure later gets priority 1.
     */
    private void restoreMaxProcedurePriority() throws SQLException {
        String hospitalCode = operationFactorID.getOperationID().getHospitalCode();
        int operationNo = operationFactorID.getOperationID().getOperationNo();
        String sql = "select max(priority) as maxp from operation_factor, factor where" +
                " operation_factor.factor_code = factor.factor_code and" +
                " factor_class_name = 'procedure' and" +
                " hospital_code = '" + hospitalCode + "' and" +
                " operation_no = " + operationNo;
        rs = stat.executeQuery(sql);
        if (rs.next()) {
            maxProcedurePriority = rs.getInt("maxp");
        }
        rs.close();        
    }
    
    /**
     * Retrieves data from database
     *
     */
    public void restore() throws SQLException {
        String sql = "select priority, value from operation_factor where " +
                getWhereSQL();
        // getInt and getDouble return 0 for SQL NULL, so wasNull is checked after each read to
        // keep null distinct from 0. When no row matches, the fields keep their earlier values.
        rs = stat.executeQuery(sql);
        if (rs.next()) {
            setPriority(new Integer(rs.getInt("priority")));
            if (rs.wasNull()) {
                setPriority(null);
            }
            setValue(new Double(rs.getDouble("value")));
            if (rs.wasNull()) {
                setValue(null);
            }
        }
        rs.close();
    }

    /**
     * Stores data into database
     */
    public void store() throws SQLException {
        stat.executeUpdate(getSQL());
        // Later stores become updates. The max is reloaded because inserting a procedure may have
        // raised it.
        newOperationFactor = false;
        restoreMaxProcedurePriority();
    }

    
    /**
     * Deletes data form database
     *
     */
    public void delete() throws SQLException {
        String hospitalCode = operationFactorID.getOperationID().getHospitalCode();
        int operationNo = operationFactorID.getOperationID().getOperationNo();
        // Both statements run as one transaction. Every later row of the operation moves down by
        // one, so with priorities 1, 2, 3, deleting 2 leaves 1, 2.
        String sqlDelete = "delete from operation_factor where " +
                getWhereSQL();
        conn.setAutoCommit(false);
        stat.clearBatch();
        stat.addBatch(sqlDelete);
        if (priority != null) {
            String sqlUpdate = "update operation_factor set priority = priority - 1" +
                    " where hospital_code = '" + hospitalCode + "'" +
                    " and operation_no = " + operationNo +
                    " and priority > " + priority.intValue();
            stat.addBatch(sqlUpdate);
        }
        executeBatchAndCommit();
        restoreMaxProcedurePriority();
    }
    
    /** 
     * Moves the procedure one priority 
     * left. This procedure has got to have greater
     * priority value than 1 for this method to succeed.
     *
     */
    public void moveUp() throws SQLException {
        // Example: at priority 3, sqlDown first turns the neighbour at 2 into 3, then sqlUp turns
        // this row from 3 into 2. In the reverse order this row would already be at 2 and sqlDown
        // would match it too, moving it straight back.
        if ((priority != null) && (priority.intValue() > 1))  {
            String hospitalCode = operationFactorID.getOperationID().getHospitalCode();
            int operationNo = operationFactorID.getOperationID().getOperationNo();
            int newPriority = priority.intValue() - 1;
            String sqlUp = "update operation_factor set priority = priority - 1 where" +
                    " " + getWhereSQL();
            String sqlDown = 
                    "update operation_factor set priority = priority + 1 where" +
                    " hospital_code = '" + hospitalCode + "'" +
                    " and operation_no = " + operationNo +
                    " and priority = " + newPriority;
            conn.setAutoCommit(false);
            stat.clearBatch();
            stat.addBatch(sqlDown);
            stat.addBatch(sqlUp);
            executeBatchAndCommit();
            restore(); // To init priority value
        }
    }

    /** 
     * Moves the procedure one priority 
     * right. This procedure has got to have value
     * smaller than maximum procedure priority for 
     * this method to succeed.
     *
     */
    public void moveDown() throws SQLException {
        // The same swap in the other direction. The neighbour at priority + 1 is lowered first, so
        // that sqlDown's later step only moves this row.
        if ((priority != null) && (priority.intValue() < maxProcedurePriority)) {
            String hospitalCode = operationFactorID.getOperationID().getHospitalCode();
            int operationNo = operationFactorID.getOperationID().getOperationNo();
            int newPriority = priority.intValue() + 1;
            String sqlDown = "update operation_factor set priority = priority + 1 where" +
                    " " + getWhereSQL();
            String sqlUp = 
                    "update operation_factor set priority = priority - 1 where" +
                    " hospital_code = '" + hospitalCode + "'" +
                    " and operation_no = " + operationNo +
                    " and priority = " + newPriority;
            conn.setAutoCommit(false);
            stat.clearBatch();
            stat.addBatch(sqlUp);
            stat.addBatch(sqlDown);
            executeBatchAndCommit();
            restore(); // To init priority value
        }
    }
    
    /**
     * Runs the queued batch as one transaction, which the caller has opened by turning
     * auto-commit off. A failed batch is rolled back; either way auto-commit is on again after.
     */
    private void executeBatchAndCommit() throws SQLException {
        try {
            stat.executeBatch();
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            // Clearing here means statements from a failed batch cannot run again with the next
            // batch.
            stat.clearBatch();
            conn.setAutoCommit(true);
        }
    }

    /** 
     * Builds partial sql query to filter out data corresponding to
     * (hospital_code, operation_no, factor_code) in operation_factor
     * table
     */
    private String getWhereSQL() {
        String hospitalCode = operationFactorID.getOperationID().getHospitalCode();
        int operationNo = operationFactorID.getOperationID().getOperationNo();
        String factorCode = operationFactorID.getFactorCode();
        // The leading and trailing spaces let callers place this text straight after "where" with
        // no extra padding.
        String result = 
                " hospital_code = '" + hospitalCode + "'" +
                " and operation_no = " + operationNo +
                " and factor_code = '" + factorCode + "' ";
        return result;
    }
    
    /**
     * Builds an insert for a new row or an update for an existing one from the DBField name and
     * value pairs. Values are already SQL literals, so text is quoted here and numbers are not.
     */
    private String getSQL() throws SQLException {
        ArrayList<DBField> fields = new ArrayList<DBField>();
        if (newOperationFactor) {
            fields.add(new DBField("hospital_code",
                    "'" + operationFactorID.getOperationID().getHospitalCode() + "'"));
            fields.add(new DBField("operation_no",
                    String.valueOf(operationFactorID.getOperationID().getOperationNo())));
            fields.add(new DBField("factor_code", 
                    "'" + operationFactorID.getFactorCode() + "'"));
        }

        // A new procedure with no priority goes to the end: with a max of 3 it gets 4. This writes
        // the priority field itself, so the model holds the stored number afterwards.
        if (priority == null) {
            if (isProcedure()) {
                priority = getMaxProcedurePriority() + 1;
            }
        }        
        // An update always sets priority, so a null priority is written as the text null and
        // clears the column. This also means the update's field list is never empty.
        if (priority != null || !newOperationFactor) {
            fields.add(new DBField("priority", String.valueOf(priority)));
        }
        
        // Example insert for a non-procedure with value 2.5 and no priority: "insert into
        // operation_factor (hospital_code, operation_no, factor_code, value) values ('H', 7, 'F',
        // 2.5)".
        if (value != null) {
            fields.add(new DBField("value", String.valueOf(value)));
        }

        String result = null;

        if (newOperationFactor) {
            ListIterator<DBField> it = fields.listIterator();
            // An insert always has the three key fields, so this first next() always finds a
            // field.
            DBField currentField = it.next();
            String names = currentField.getName();
            String values = currentField.getValue();
            while (it.hasNext()) {
                currentField = it.next();
                names += ", " + currentField.getName();
                values += ", " + currentField.getValue();
            }
            result = "insert into operation_factor " +
                    "(" + names + ") values " +
                    "(" + values + ")";
        }
        else {
            ListIterator<DBField> it = fields.listIterator();
            DBField currentField = it.next();
            String newValues = currentField.getName() + " = " +
                    currentField.getValue();
            while (it.hasNext()) {
                currentField = it.next();
                newValues += ", " + currentField.getName() + " = " +
                        currentField.getValue();
            }
            result = "update operation_factor set " + newValues +
                    " where " + getWhereSQL();
            
        }
        return result;
    }
    
    /**
     * @return true when surgical procedure factor_code is associated 
     * with this operation_factor
     */
    public boolean isProcedure() {
        // The query runs inside a JdbcTemplate's process(), and the class name comes back through
        // a final StringBuilder. A factor code with no row leaves the builder empty, so the result
        // is false.
        String sql = "select factor_class_name from factor where" +
                " factor_code = '" + operationFactorID.getFactorCode() + "'";
        final StringBuilder factorClassName = new StringBuilder();
        new JdbcTemplate() {
            protected void process() throws SQLException {
                stat = conn.createStatement();
                rs = stat.executeQuery(sql);
                if (rs.next()) {
                    factorClassName.append(rs.getString("factor_class_name"));
                }
            }
        }.execute();
        return factorClassName.toString().equals("procedure");
    }

    public OperationFactorID getOperationFactorID() {
        return operationFactorID;
    }

    public void setOperationFactorID(OperationFactorID operationFactorID) {
        this.operationFactorID = operationFactorID;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public int getMaxProcedurePriority() {
        return maxProcedurePriority;
    }

    /**
     * Closes the result set, the statement and the connection in that order, the reverse of how
     * they were opened.
     */
    public void dispose() throws SQLException {
        if (rs != null) rs.close();
        if (stat != null) stat.close();
        if (conn != null) conn.close();
    }
    
}
