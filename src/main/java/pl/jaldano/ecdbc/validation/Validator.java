/*
 * Checks operations against the loaded rules and stores the outcome in the database. getDefault
 * creates the single instance once: it creates the validation table if it is missing (only
 * possible on derby) and loads the rules into a static list. For each operation, every rule's SQL
 * is run with the hospital code and operation number; no row, or a first column equal to f, marks
 * that rule broken. The validation table holds the names of rules marked ignored for each
 * operation. Each run rewrites those rows from the result and sets the operation's valid flag to t
 * or f.
 */
package pl.jaldano.ecdbc.validation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.patient.PatientID;

public class Validator {
    
    private static final String UPDATE_OPERATION_VALID = "update operation set valid = ? where hospital_code = ? and operation_no = ?";

    private static final String SELECT_OPERATIONS_OF_PATIENT = "select hospital_code, " +
            "operation_no from operation where hospital_code = ? and admission_no " +
            "in (select admission_no from admission where hospital_code = ? and patient_no = ?)";

    private static final String SELECT_IGNORED_RULES =
            "select rule_name from validation where hospital_code = ? and " +
            "operation_no = ? and ignored = 't'";

    private static final String DELETE_OPERATION_RULES =
            "delete from validation where hospital_code = ? and operation_no = ?";
    private static final String DELETE_RULE =
            "delete from validation where hospital_code = ? and " +
            "operation_no = ? and rule_name = ?";
    private static final String INSERT_IGNORED_RULE = "insert into " +
            "validation(hospital_code, operation_no, rule_name, ignored) values(?, ?, ?, 't')";


    /**
     * The primary key allows one row per operation and rule name, which is why setIgnoredRule
     * deletes before inserting.
     */
    private static final String CREATE_VALIDATION_TABLE = "create table validation(" +
            " hospital_code  CHAR(3) NOT NULL, " +
            "operation_no   INTEGER NOT NULL, " +
            "rule_name      VARCHAR(128) NOT NULL, " +
            "ignored        CHAR(1) NOT NULL, " +
            "PRIMARY KEY (hospital_code, operation_no, rule_name) )";
    private static final String TEST_IF_VALIDATION_TABLE_EXISTS = "select count(*) from validation";

    private static Validator defaultValidator_;

    /**
     * Filled by getDefault and iterated by validateOperation, so it stays empty until getDefault
     * has succeeded.
     */
    private static List<ValidationRule> rules_ = new ArrayList<ValidationRule>();

    /**
     * synchronized so that concurrent first callers create the table and load the rules only once.
     * On failure defaultValidator_ stays null, so the next call tries again.
     */
    public static synchronized Validator getDefault() {
        if (defaultValidator_ == null) {
            try {
                createValidationTableIfMissing();
                rules_ = RulesReader.getDefault().getRules();
                defaultValidator_ = new Validator();
            }
            catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return defaultValidator_;
    }

    /**
     * Deletes any existing row for this rule first, so a repeated call with ignore true inserts
     * only once. With ignore false the rule simply ends up unmarked. Opens and closes its own
     * connection.
     */
    public static void setIgnoredRule(OperationID id, String ruleName, boolean ignore) throws SQLException {
        if (id == null) {
            throw new NullPointerException();
        }
        Connection conn = getConnection();
        try {
            PreparedStatement stat = conn.prepareStatement(DELETE_RULE);
            stat.setString(1, id.getHospitalCode());
            stat.setInt(2, id.getOperationNo());
            stat.setString(3, ruleName);
            stat.executeUpdate();
            stat.close();
            if (ignore) {
                stat = conn.prepareStatement(INSERT_IGNORED_RULE);
                stat.setString(1, id.getHospitalCode());
                stat.setInt(2, id.getOperationNo());
                stat.setString(3, ruleName);
                stat.executeUpdate();
                stat.close();
            }
        }
        finally {
            conn.close();
        }
    }

    public static void setOperationValid(OperationID id, boolean valid) throws SQLException {
        if (id == null) {
            throw new NullPointerException();
        }
        Connection conn = getConnection();
        try {
            setOperationValid(conn, id, valid);
        }
        finally {
            conn.close();
        }
    }

    /**
     * Stores the flag as t or f, the same single-character encoding used for ignored and tested in
     * rule results.
     */
    private static void setOperationValid(Connection conn, OperationID id, boolean valid) throws SQLException {
        PreparedStatement stat = conn.prepareStatement(UPDATE_OPERATION_VALID);
        stat.setString(1, valid ? "t" : "f");
        stat.setString(2, id.getHospitalCode());
        stat.setInt(3, id.getOperationNo());
        stat.executeUpdate();
        stat.clearParameters();
        stat.close();
    }

    /**
     * Any SQLException from the count query is read as the table being absent.
     */
    private static boolean validationTableExists(Connection conn) {

        try {
            Statement stat = conn.createStatement();
            stat.execute(TEST_IF_VALIDATION_TABLE_EXISTS);
            stat.close();
            return true;
        }
        catch (SQLException ex) {
            return false;
        }
    }

    private static void createValidationTableIfMissing() throws SQLException {
        Connection conn = getConnection();
        try {
            if (validationTableExists(conn)) {
                return;
            }
            // Creation is attempted only on derby; on any other engine a missing table makes
            // getDefault fail with this exception wrapped.
            if (!"derby".equals(EcdbcDataSource.getInstance().getEngine())) {
                throw new RuntimeException("can't create table validation");
            }
            Statement stat = conn.createStatement();
            stat.execute(CREATE_VALIDATION_TABLE);
            stat.close();
        }
        finally {
            conn.close();
        }
    }

    private Validator() {

        // default constructor hiding
    }

    /**
     * Replaces all validation rows of the operation with one row for each broken rule still marked
     * ignored, so an ignored rule that now passes loses its mark. The insert is prepared once and
     * re-executed with only the rule name rebound.
     */
    private void updateIgnoredRules(Connection conn, OperationID id, ValidationResult result) throws SQLException {
        PreparedStatement stat = conn.prepareStatement(DELETE_OPERATION_RULES);
        stat.setString(1, id.getHospitalCode());
        stat.setInt(2, id.getOperationNo());
        stat.execute();
        stat.close();
        stat = conn.prepareStatement(INSERT_IGNORED_RULE);
        stat.setString(1, id.getHospitalCode());
        stat.setInt(2, id.getOperationNo());
        for (BrokenRule brokenRule : result.getBrokenRules()) {
            if (brokenRule.isIgnored()) {
                stat.setString(3, brokenRule.getRule().getName());
                stat.execute();
            }
        }
        stat.close();
    }

    private static Connection getConnection() {
        EcdbcDataSource dataSource = EcdbcDataSource.getInstance();
        return dataSource.getConnection();
    }

    /**
     * Owns the connection it opens. A failure to close is rethrown only when validation itself
     * succeeded, so it never replaces an exception thrown by validation.
     */
    public synchronized ValidationResult validateOperation(OperationID operationID) throws SQLException {
        boolean finishedOK = false;
        Connection conn = getConnection();
        try {
            ValidationResult result = validateOperation(operationID, conn);
            finishedOK = true;
            return result;
        }
        finally {
            try {
                conn.close();
            }
            catch (SQLException ex) {
                if (finishedOK) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Runs on the caller's connection and leaves it open.
     */
    public ValidationResult validateOperation(OperationID operationID, Connection conn) throws SQLException {
        ValidationResult result = new ValidationResult();
        // Ignored marks are read before the rules run, so a rule that is still broken keeps the
        // mark it had after the previous run.
        Set<String> ignoredRulenames = fetchIgnoredRules(operationID, conn);
        for (ValidationRule rule : rules_) {
            // Each rule's SQL takes the hospital code as parameter 1 and the operation number as
            // parameter 2.
            PreparedStatement stat = conn.prepareStatement(rule.getSql());
            stat.setString(1, operationID.getHospitalCode());
            stat.setInt(2, operationID.getOperationNo());
            ResultSet rs = stat.executeQuery();
            // E.g. a rule query that returns no row, or a row whose first column is f, is recorded
            // as broken; one returning t, or any other value, passes.
            if (!rs.next() || rs.getString(1).equals("f")) {
                boolean ignored = ignoredRulenames.contains(rule.getName());
                result.addRule(rule, ignored);
            }
            rs.close();
            stat.close();
        }
        // The ignored marks are written before the valid flag, and both use conn.
        updateIgnoredRules(conn, operationID, result);
        setOperationValid(conn, operationID, result.isOperationValid());
        return result;
    }

    /**
     * Returns rule names only; the set is empty when the operation has no marks.
     */
    private Set<String> fetchIgnoredRules(OperationID id, Connection conn) throws SQLException {
        Set<String> ignoredRules = new HashSet<String>();
        PreparedStatement stat = conn.prepareStatement(SELECT_IGNORED_RULES);
        stat.setString(1, id.getHospitalCode());
        stat.setInt(2, id.getOperationNo());
        ResultSet rs = stat.executeQuery();
        while (rs.next()) {
            ignoredRules.add(rs.getString(1));
        }
        stat.close();
        return ignoredRules;
    }

    /**
     * Collects the patient's operations, meaning those in the same hospital whose admission
     * belongs to the patient. The ids are gathered into a list and the query is closed before
     * validation starts, so validation's own statements run on the connection without this result
     * set still open.
     */
    public synchronized void validatePatient(PatientID patientID) throws SQLException {
        Connection conn = getConnection();
        try {
            PreparedStatement stat = conn.prepareStatement(SELECT_OPERATIONS_OF_PATIENT);
            stat.setString(1, patientID.getHospitalCode());
            stat.setString(2, patientID.getHospitalCode());
            stat.setInt(3, patientID.getPatientNo());
            List<OperationID> ids = new ArrayList<OperationID>();
            ResultSet rs = stat.executeQuery();
            while (rs.next()) {
                ids.add(new OperationID(rs.getString("hospital_code"), rs.getInt("operation_no")));
            }
            rs.close();
            stat.close();
            for (OperationID id : ids) {
                // Uses the overload that takes a connection, so every operation shares one
                // connection, which is closed in the finally block.
                validateOperation(id, conn);
            }
        }
        finally {
            conn.close();
        }
    }
}
