/*
 * Makes sure every data table uses one hospital code of exactly three uppercase letters, and that
 * the hospital table holds that code. execute() stores the connection in the conn field, which
 * both checks use. checkHospitalCode must run first: it sets hospitalCode, which
 * checkHospitalTable reads to decide whether to insert a hospital row. Problems surface as
 * HospitalCodeException and open HospitalEditForm in an EditDialog; the program exits if the user
 * changes nothing.
 */
package pl.jaldano.ecdbc.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.forms.EditDialog;
import pl.jaldano.ecdbc.forms.hospital.HospitalEditForm;
import pl.jaldano.ecdbc.forms.hospital.HospitalModel;

/**
 * Checks if the database holds a single valid hospital code.
 */
public class HospitalCodeCheck {
    /**
     * UNION drops duplicates across all eleven tables, so each distinct code, NULL included, is
     * one row. Example: ABC everywhere gives 1 row, while ABC plus XYZ gives 2 rows.
     */
    String sqlAllTables = "select distinct hospital_code from hospital"
            + " union select distinct hospital_code from admission"
            + " union select distinct hospital_code from admission_factor"
            + " union select distinct hospital_code from declared_ops"
            + " union select distinct hospital_code from operation"
            + " union select distinct hospital_code from operation_cause_result"
            + " union select distinct hospital_code from operation_factor"
            + " union select distinct hospital_code from participates"
            + " union select distinct hospital_code from patient"
            + " union select distinct hospital_code from patient_factor"
            + " union select distinct hospital_code from staff";

    String sqlHospitalTable = "select count(*) from hospital";
    String msgMissing;
    String msgInvalid;

    Connection conn;
    /**
     * Assigned only when exactly one distinct code exists; otherwise it stays null.
     */
    String hospitalCode = null;

    /**
     * Default constructor.
     */
    public HospitalCodeCheck() {
        msgInvalid = "Your hospital code is invalid.\nPlease provide correct hospital code.";
    }

    /**
     * Checks if the database has a valid hospital code. If the code is invalid it shows the edit form
     * with the incorrect code. If the code is ambiguous it shows the form with a cleared code.
     * Exits the application when the form data is not changed.
     */
    public void execute() {
        // The order of the calls is required, because checkHospitalTable depends on the
        // hospitalCode set by checkHospitalCode.
        try {
            conn = EcdbcDataSource.getInstance().getConnection();
            checkHospitalCode();
            checkHospitalTable();
            conn.close();
        } catch (HospitalCodeException e) {
            try {
                conn.close();

                // The MISSING case shows no message and goes straight to the form.
                if (e.getCode().equals(HospitalCodeException.Code.INVALID)) {
                    JOptionPane.showMessageDialog(EcdbcMsg.getDefaultParent(), msgInvalid, "Error", JOptionPane.ERROR_MESSAGE);
                }

                HospitalEditForm hospitalEditForm = new HospitalEditForm();

                if (e.getCode().equals(HospitalCodeException.Code.AMBIGUOUS)) {
                    // With several codes in use, none is prefilled, so the user must enter one.
                    hospitalEditForm.clearHospitalCode();
                }

                EditDialog editDialog = new EditDialog(EcdbcMsg.getDefaultParent(), true);
                editDialog.setEditForm(hospitalEditForm);
                editDialog.setVisible(true);

                // isDataChanged is read after setVisible returns, and an unchanged form ends the
                // program with status 0.
                if (!editDialog.isDataChanged())
                    System.exit(0);
            } catch (SQLException ex) {
                EcdbcMsg.criticalError(null, "HCC_106", EcdbcMsg.getSQLExceptionMessages(ex));
            }
        } catch (SQLException e) {
            EcdbcMsg.criticalError(null, "HCC_111", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    /**
     * Checks if data in db have correct and unambiguous hospital code.
     *
     * @throws HospitalCodeException
     * @throws SQLException
     */
    private void checkHospitalCode() throws HospitalCodeException, SQLException {
        Statement stat;
        ResultSet rs;
        int rows;

        // A scrollable result is needed so that last() and getRow() can count the distinct codes.
        stat = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        rs = stat.executeQuery(sqlAllTables);

        // On an empty result last() finds no row and getRow() returns 0, which leads to MISSING
        // below.
        rs.last();
        rows = rs.getRow();

        if (rows == 1)
            hospitalCode = rs.getString("hospital_code");

        rs.close();
        stat.close();

        if (rows == 0)
            throw new HospitalCodeException(HospitalCodeException.Code.MISSING);

        if (rows > 1)
            throw new HospitalCodeException(HospitalCodeException.Code.AMBIGUOUS);

        // With matches() the whole code must be exactly three uppercase letters: "ABC" passes,
        // while "AB1" or "ABCD" is INVALID. A single NULL row leaves hospitalCode null and passes.
        if (hospitalCode != null && !hospitalCode.matches("^[A-Z]{3}+"))
            throw new HospitalCodeException(HospitalCodeException.Code.INVALID);
    }

    /**
     * Checks if there is proper hospital code in table hospital.
     *
     * @throws SQLException
     */
    private void checkHospitalTable() throws SQLException {
        Statement stat;
        ResultSet rs;
        int rows;

        stat = conn.createStatement();
        rs = stat.executeQuery(sqlHospitalTable);

        rs.next();
        rows = rs.getInt(1);

        rs.close();
        stat.close();

        // For example, with zero hospital rows and ABC found in admission, a hospital row with
        // code ABC is stored. A null code skips the insert.
        if (rows != 1 && hospitalCode != null) {
            HospitalModel hospitalModel = new HospitalModel();
            hospitalModel.setHospitalCode(hospitalCode);
            hospitalModel.store();
        }
    }
}
