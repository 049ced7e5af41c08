/*
 * Revalidates every operation row. It first reads all hospital code and operation number pairs
 * into idList, then runs the shared Validator on each one while a ProgressMonitor shows how far it
 * has got. The user can cancel between operations. Any exception is printed and ends the run, and
 * the monitor is closed in the finally block.
 */
package pl.jaldano.ecdbc.validation;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.operation.OperationID;

/**
 * 
 * validates all data in the operation table. The SQL statement has to return
 * two columns: hospital_code CHAR(3) and operation_no INT
 */

public class ValidateAllData {

    List<OperationID> idList = new ArrayList<OperationID>();
    Validator validator_ ;
    String sql = "select hospital_code, operation_no from operation";
    String msg = "Validating all data...";
    String note = null;
    ProgressMonitor pm;
    Component parent;

    public ValidateAllData() {
    }
    
    /**
     * @param parent allows the progress monitor to find it's parent
     */
    public ValidateAllData(Component parent) {
        this.parent = parent;
    }

    /**
     * Clears idList first so that repeated validate calls do not validate rows twice. If the query
     * fails, the stack trace is printed and idList keeps whatever rows were read, possibly none.
     */
    private void createIDList() {
        idList.clear();
        try {
            Connection conn = EcdbcDataSource.getInstance().getConnection();
            try {
                Statement stat = conn.createStatement();
                ResultSet rs = stat.executeQuery(sql);
                while(rs.next()) {
                    idList.add(new OperationID(rs.getString("hospital_code"), rs.getInt("operation_no")));
                }
                rs.close();
                stat.close();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            finally {
                // Closes the connection whether or not the query succeeded.
                conn.close();
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void validate() {
        try {
            // Created with maximum 1 because the row count is not known until createIDList has
            // run.
            pm = new ProgressMonitor(parent, msg, note, 0, 1);
            validator_ = Validator.getDefault();
            createIDList();
            pm.setMaximum(idList.size());
            int progress = 0;
            for(OperationID id: idList) {
                validator_.validateOperation(id);
                // Cancellation is checked only after each validation, so the operation in progress
                // always completes before the loop stops.
                if(pm.isCanceled()) {
                    break;
                }
                // Post-increment reports the count before this operation; with 10 rows, the last
                // value set is 9.
                pm.setProgress(progress++);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            pm.close();
        }
    }

}
