/*
 * Shows modal error dialogs through one lazily created instance that remembers a default owner
 * frame, and turns chained SQL exceptions into one message text. Every public static entry point
 * creates that instance on first use, so setDefaultParent can run before or after the first error.
 * The criticalError variants end the JVM with status 1 once the user closes the dialog; the
 * nonCriticalError variants just return.
 */
package pl.jaldano.ecdbc;

import java.sql.SQLException;

import javax.swing.JFrame;

import pl.jaldano.ecdbc.forms.messages.ErrorDialog;
import pl.jaldano.ecdbc.forms.messages.ErrorForm;

public class EcdbcMsg {

    /**
     * Created on first use by any static method and kept for the life of the program, so
     * defaultParent survives between calls.
     */
    private static EcdbcMsg ecdbcMsg = null;

    private JFrame defaultParent = null;

    private EcdbcMsg() {
    }

    private void showErrorDialog(JFrame parent, String errorCode, String errorMessage) {
        ErrorForm errorForm = new ErrorForm();
        errorForm.setErrorCode(errorCode);
        errorForm.setErrorMsg(errorMessage);
        // A null parent falls back to defaultParent, which may itself still be null; the dialog
        // then has no owner and is centred on the screen.
        if (parent == null) {
            parent = defaultParent;
        }
        // Modal, so setVisible(true) below blocks until the dialog is closed, which lets
        // criticalError show its message before exiting.
        ErrorDialog errorDialog = new ErrorDialog(parent, true);
        errorDialog.setTitle("Error"); // NOI18N
        errorDialog.add(errorForm);
        errorDialog.pack();
        errorDialog.setLocationRelativeTo(parent);
        errorDialog.setVisible(true);
    }

    // <editor-fold defaultstate="collapsed" desc="criticalError">
    public static void criticalError(String errorCode, String errorMessage) {
        criticalError(null, errorCode, errorMessage);
    }

    public static void criticalError(JFrame parent, String errorCode, String errorMessage) {
        if (ecdbcMsg == null) {
            ecdbcMsg = new EcdbcMsg();
        }
        ecdbcMsg.showErrorDialog(parent, errorCode, errorMessage);
        // Reached only after the modal dialog returns, so the user always sees the message before
        // the program stops.
        System.exit(1);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="nonCriticalError">
    public static void nonCriticalError(String errorCode, String errorMessage) {
        nonCriticalError(null, errorCode, errorMessage);
    }

    public static void nonCriticalError(JFrame parent, String errorCode, String errorMessage) {
        if (ecdbcMsg == null) {
            ecdbcMsg = new EcdbcMsg();
        }
        ecdbcMsg.showErrorDialog(parent, errorCode, errorMessage);
    }
    // </editor-fold>

    public static void setDefaultParent(JFrame defaultParent) {
        if (ecdbcMsg == null) {
            ecdbcMsg = new EcdbcMsg();
        }
        ecdbcMsg.defaultParent = defaultParent;
    }

    public static JFrame getDefaultParent() {
        if (ecdbcMsg == null) {
            ecdbcMsg = new EcdbcMsg();
        }
        return ecdbcMsg.defaultParent;
    }

    public static String getSQLExceptionMessages(SQLException e) {
        // Walks the getNextException chain and joins the messages with a blank line, e.g. chained
        // messages "A" then "B" give "A\n\nB".
        String result = e.getMessage();
        e = e.getNextException();
        while (e != null) {
            result += "\n\n" + e.getMessage();
            e = e.getNextException();
        }
        return result;
    }
}
