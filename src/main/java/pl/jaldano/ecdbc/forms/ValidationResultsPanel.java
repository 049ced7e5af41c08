/*
 * Shows the broken rules of one operation's validation result in a headerless three-column table:
 * an ignore checkbox, a severity icon and the rule message. Each result is wrapped in a fresh
 * ValidationTableModel, which is installed on the event thread where column widths and the
 * checkbox renderer are applied again. Toggling a checkbox is allowed only for HELPER rules. It
 * starts a background thread that stores the ignore flag through Validator and recomputes the
 * result's operation validity; when that validity flips, the thread stores it and fires
 * OPERATION_VALID_STATE_PROPERTY from the panel.
 */
package pl.jaldano.ecdbc.forms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.validation.BrokenRule;
import pl.jaldano.ecdbc.validation.ValidationResult;
import pl.jaldano.ecdbc.validation.ValidationRule;
import pl.jaldano.ecdbc.validation.ValidationRule.Severity;
import pl.jaldano.ecdbc.validation.Validator;

/**
 * JPanel displaying validation results. It is dynamically updated: if user
 * changes on of "ignore" checkboxes in the panel, the "operationValid" flag
 * state in case record is updated immediately.
 */
public class ValidationResultsPanel extends JPanel {
    /**
     * Name of the property that changes when operation validity state
     * changes. New value depends on user settings in the panel.
     */
    public static final String OPERATION_VALID_STATE_PROPERTY =
            "OPERATION_VALID_STATE_PROPERTY";
    private static final Icon MANDATORY_ICON;
    private static final Icon HELPER_ICON;
    private static final Icon INFO_ICON;
    /**
     * Upper bound in pixels for the icon column's width; the checkbox column gets its own bound of
     * 32 in setTableModel.
     */
    private static final int ICON_COLUMN_WIDTH = 20;
    private static final int ROW_HEIGHT = 20;
    /**
     * Lookup used by getValueAt for column 1, filled once by the static block below; a severity
     * with no entry yields a null icon.
     */
    private static Map<Severity, Icon> severityIcons_;
    static {
        MANDATORY_ICON =
                loadIcon("/pl/jaldano/ecdbc/images/dialog-error.png");
        HELPER_ICON =
                loadIcon("/pl/jaldano/ecdbc/images/dialog-warning.png");
        INFO_ICON =
                loadIcon("/pl/jaldano/ecdbc/images/dialog-information.png");
        severityIcons_ = new HashMap<Severity, Icon>();
        severityIcons_.put(Severity.MANDATORY, MANDATORY_ICON);
        severityIcons_.put(Severity.HELPER, HELPER_ICON);
        severityIcons_.put(Severity.INFO, INFO_ICON);
    }
    /**
     * The path goes through this class's getResource, and the leading slash makes it absolute on
     * the classpath rather than relative to this package.
     */
    private static Icon loadIcon(String iconPath) {
        return new ImageIcon(
                ValidationResultsPanel.class.getResource(iconPath));
    }

    private JTable table_;

    /**
     * initializeTable must run first because buildGui wraps table_ in the scroll pane.
     */
    public ValidationResultsPanel() {
        initializeTable();
        buildGui();
    }

    /**
     * Clears the panel by removing any validation results from its table.
     */
    public void clear() {
        // The replacement model carries no operation id, so it is tied to no operation.
        setTableModel(new ValidationTableModel(
                null,
                new ValidationResult()) );
    }

    /**
     * Updates the panel table by adding rows that represent broken
     * validation rules. Each row has status icon (mandatory,
     * helper, info) and a message related to the broken rule.
     * @param result Validation result to be displayed.
     */
    public void showValidationResult(OperationID id, ValidationResult result) {
        // Both are required because setValueAt later uses the id to store ignore flags and
        // validity for this result.
        if(id == null || result == null) {
            throw new NullPointerException();
        }
        ValidationTableModel model =
                new ValidationTableModel(id, result);
        setTableModel(model);
    }

    private void setTableModel(final ValidationTableModel model) {
        // Model swaps are queued on the Swing event thread, so this may be called from any thread
        // and the new model shows up only after pending events run.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                table_.setModel(model);
                // setModel rebuilds the table's columns from the model by default, which drops
                // earlier widths and renderers, so both are set again after every swap.
                table_.getColumnModel().getColumn(0).setMaxWidth(32);
                table_.getColumnModel().getColumn(0).
                        setCellRenderer(new BooleanRenderer());
                table_.getColumnModel().getColumn(1).setMaxWidth(
                        ICON_COLUMN_WIDTH);
            }
        });
    }

    private void initializeTable() {
        table_ = new JTable();
        // With the header removed only the three unlabelled columns show; the initial model below
        // goes through setTableModel so sizing and the checkbox renderer are in place before any
        // result arrives.
        table_.setTableHeader(null);
        table_.setShowVerticalLines(false);
        table_.setRowHeight(ROW_HEIGHT);

        setTableModel(new ValidationTableModel(
                null,
                new ValidationResult()) );
    }

    private void buildGui() {
        setLayout(new BorderLayout());
        JScrollPane tableScrollPane = new JScrollPane(table_);
        add(tableScrollPane, BorderLayout.CENTER);
    }

    /**
     * Pairs one ValidationResult with the id of its operation. As a non-static inner class it
     * reaches the enclosing panel, so firePropertyChange in setValueAt notifies the panel's
     * listeners.
     */
    private class ValidationTableModel extends AbstractTableModel {

        private ValidationResult result_;
        private OperationID id_;

        public ValidationTableModel(
                OperationID id,
                ValidationResult result) {

            id_ = id;
            result_ = result;
        }

        /**
         * Row n is the n-th entry of the result's broken rules list, in that list's own order.
         */
        private BrokenRule getRule(int row) {
            return result_.getBrokenRules().get(row);
        }

        @Override
        public int getRowCount() {
            return result_.getBrokenRules().size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the checkbox column of a HELPER rule can be edited; a MANDATORY row at column 0
            // returns false, matching the null that getValueAt gives there.
            if(columnIndex != 0) {
                return false;
            }
            return getRule(rowIndex)
                    .getRule()
                    .getSeverity() == Severity.HELPER;
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // Declaring Boolean for column 0 makes JTable use its checkbox editor, and Icon for
            // column 1 makes it draw the value as an image.
            switch(columnIndex) {
                case 0: {
                    return Boolean.class;
                }
                case 1: {
                    return Icon.class;
                }
                case 2: {
                    return String.class;
                }
                default: {
                    throw new IndexOutOfBoundsException();
                }
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            BrokenRule brokenRule = getRule(rowIndex);
            ValidationRule rule = brokenRule.getRule();
            switch(columnIndex) {
                case 0: {
                    // Non-HELPER rows return null, which BooleanRenderer shows as a blank cell
                    // with no checkbox.
                    return rule.getSeverity() == Severity.HELPER
                            ? brokenRule.isIgnored()
                            : null;
                }
                case 1: {
                    return severityIcons_.get(rule.getSeverity());
                }
                case 2: {
                    return rule.getMessage();
                }
                default: {
                    throw new IndexOutOfBoundsException();
                }
            }
        }

        @Override
        public void setValueAt(
                final Object aValue,
                final int row,
                final int column) {

            // The rule and the new value are captured here because the work below runs later on
            // another thread, after the table's editor has returned.
            final BrokenRule rule = getRule(row);
            final boolean ignore = (Boolean) aValue;

            // Each toggle gets its own thread, so the database calls below do not block the event
            // thread.
            Thread updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Toggles run one at a time, so each one reads the validity the one before it
                    // left, and the stored flags follow the order of the writes.
                    synchronized (result_) {
                        try {
                            // A failure is reported and leaves the in-memory ignore flag as stored.
                            Validator.setIgnoredRule(
                                    id_,
                                    rule.getRule().getName(),
                                    ignore);
                        } catch (SQLException ex) {
                            EcdbcMsg.nonCriticalError("VRP_245",
                                    EcdbcMsg.getSQLExceptionMessages(ex));
                            return;
                        }

                        // Validity is read before and after changing only the in-memory flag. If
                        // ignoring this rule turns isOperationValid from false to true, the stored
                        // validity becomes true and listeners receive false then true; if it does
                        // not change, nothing more is stored.
                        boolean oldState = result_.isOperationValid();
                        rule.setIgnored(ignore);
                        boolean newState = result_.isOperationValid();
                        if(newState != oldState) {
                            try {
                                Validator.setOperationValid(
                                        id_,
                                        newState);
                                // Fired on the update thread, and only after the stored validity
                                // was written; when that write fails no event is sent.
                                firePropertyChange(
                                        OPERATION_VALID_STATE_PROPERTY,
                                        oldState,
                                        newState);
                            } catch (SQLException ex) {
                                EcdbcMsg.nonCriticalError("VRP_266",
                                        EcdbcMsg.getSQLExceptionMessages(ex));
                            }
                        }
                        // The cell repaint is queued on the event thread; it is not reached when
                        // storing the ignore flag failed, because of the early return above.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                fireTableCellUpdated(row, column);
                            }

                        });
                    }
                }
            });
            updateThread.start();
        }
    }

    /**
     * Renders column 0: a checkbox for Boolean values and a blank cell where getValueAt gives
     * null.
     */
    private static class BooleanRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            // A null value marks a non-HELPER row, which the default label renderer draws as empty
            // text.
            if(value == null) {
                return super.getTableCellRendererComponent(
                        table,
                        value,
                        isSelected,
                        hasFocus,
                        row,
                        column);
            }
            // Boolean values go to the table's own Boolean renderer, which draws a checkbox.
            return table.getDefaultRenderer(Boolean.class)
                .getTableCellRendererComponent(
                    table,
                    value,
                    isSelected,
                    hasFocus,
                    row,
                    column
                );
        }
    }
}
