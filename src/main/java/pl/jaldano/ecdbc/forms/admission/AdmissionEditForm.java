/*
 * Dialog form for adding or editing one admission held in an AdmissionModel. The constructor
 * builds the widgets, binds two database-backed combo models and queues refreshForm to copy the
 * model into the fields. Each committed admission date is written into the model and checked with
 * isReadmission. The answer is kept in readmission and turns the readmission label, reason label
 * and reason combo on or off on the event thread. saveData checks the field text, then
 * refreshModel copies the fields back into the model and store persists it; the reason is kept
 * only while readmission is true.
 */
package pl.jaldano.ecdbc.forms.admission;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

import org.jdesktop.layout.GroupLayout;

import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.forms.EditForm;
import pl.jaldano.ecdbc.forms.FieldHighLighter;
import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;

/**
 * Admission edit dialog - handles add action if admissionModel is newly 
 * instantiated. AdmissionEditForm displays and updates this AdmissionModel.
 */
public class AdmissionEditForm extends EditForm {

    /**
     * The record shown and updated; it stays null when the no-argument constructor is used.
     */
    AdmissionModel admissionModel;
    /**
     * Built from the date_format property and made non-lenient; all date text in the fields is
     * parsed with it.
     */
    SimpleDateFormat dateFormat;
    /**
     * Edit mask for both date fields; it has to exist before initComponents because the fields
     * take it when they are created.
     */
    MaskFormatter dateFormatter = null;
    /**
     * Created by getDischargeLocationNameModel; refreshForm and refreshModel read this field
     * directly, so the getter has to run first.
     */
    private DBComboBoxModel dischargeLocationNameModel;
    private DBComboBoxModel re30dReasonNameModel;
    /**
     * Result of the latest readmission check, false until a valid admission date has been checked;
     * saveData and refreshModel use it to decide whether a reason is required and kept.
     */
    private boolean readmission = false;
    /**
     * Property change listener that observes changes in date of admission
     * field: when valid date has been entered, AdmissionModel is checked
     * for potential readmission by calling its isReadmission method, and
     * the result is stored in readmission variable. If the date entered is
     * not valid readmission field is set to false.
     */
    private PropertyChangeListener readmissionDetector =
            new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // parse with a ParsePosition returns null instead of throwing when the text does not
            // fit the non-lenient format, for example a half-filled mask.
            Date tmpDate = dateFormat.parse(
                    dateOfAdmission.getText(),
                    new ParsePosition(0));
            // Reset first so that an unparsable date or a failed check leaves readmission false.
            readmission = false;
            if (tmpDate != null) {
                // The date goes into the model before the check so isReadmission sees the date
                // just entered; this changes the model even if the form is never saved.
                admissionModel.setDateOfAdmission(tmpDate);
                try {
                    readmission = admissionModel.isReadmission();
                } catch (SQLException e) {
                    // A database error is only reported; readmission stays false, so the reason
                    // widgets are disabled.
                    EcdbcMsg.nonCriticalError(
                            "AEF_60",
                            EcdbcMsg.getSQLExceptionMessages(e));
                }
            }
            switchReadmission(readmission);
        }
    };
    private JFormattedTextField dateOfAdmission;
    private JFormattedTextField dateOfDischarge;
    private JComboBox dischargeLocationName;
    private JLabel lblDateOfAdmission;
    private JLabel lblDateOfDischarge;
    private JLabel lblDischargeLocation;
    private JLabel lblRe30dReasonName;
    private JLabel lblReadmissionDetected;
    private JComboBox re30dReasonName;

    /**
     * Creates new form AdmissionEditForm
     */
    public AdmissionEditForm() {
        // Sets only the title and the widgets: no model, date format or combo models are attached
        // and refreshForm is not queued.
        setTitle(L10n.getBundle(
                "pl/jaldano/ecdbc/lang/ecdbclang")
                .getString("EditAdmission.Edit"));
        initComponents();
    }

    /**
     * Creates new form AdmissionEditForm
     * @param admissionModel
     */
    public AdmissionEditForm(AdmissionModel admissionModel) throws SQLException {
        this.admissionModel = admissionModel;

        // A model without an admission id is a new record, so the title says Add rather than Edit.
        if (admissionModel.getAdmissionID() == null) {
            setTitle(L10n.getBundle(
                    "pl/jaldano/ecdbc/lang/ecdbclang")
                    .getString("EditAdmission.Add"));
        } else {
            setTitle(L10n.getBundle(
                    "pl/jaldano/ecdbc/lang/ecdbclang")
                    .getString("EditAdmission.Edit"));
        }

        dateFormat = new SimpleDateFormat(
                EcdbcProperties.getProperty("date_format"));
        dateFormat.setLenient(false);

        try {
            // Four digits, a dash, two digits, a dash and two digits; an untouched field shows
            // spaces in the digit places, the text saveData tests for.
            dateFormatter = new MaskFormatter("####-##-##");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs after the mask exists and before any use of the widget fields, which stay null
        // until here.
        initComponents();

        // COMMIT turns valid text into the value on focus loss and leaves invalid text in place,
        // so saveData still sees and rejects what was typed.
        dateOfAdmission.setFocusLostBehavior(
                JFormattedTextField.COMMIT);
        dateOfDischarge.setFocusLostBehavior(
                JFormattedTextField.COMMIT);
        // Calling the getters here creates the combo models that refreshForm and refreshModel
        // later use through the fields.
        dischargeLocationName.setModel(getDischargeLocationNameModel());
        re30dReasonName.setModel(getRe30dReasonNameModel());
        // Registered before refreshForm, so the date value it sets starts a readmission check for
        // the stored admission and sets up the reason widgets of an existing record.
        dateOfAdmission.addPropertyChangeListener("value", readmissionDetector);

        refreshForm();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        lblDateOfAdmission = new JLabel();
        lblDateOfDischarge = new JLabel();
        dateOfAdmission = new JFormattedTextField(dateFormatter);
        dateOfDischarge = new JFormattedTextField(dateFormatter);
        lblDischargeLocation = new JLabel();
        dischargeLocationName = new JComboBox<>();
        lblReadmissionDetected = new JLabel();
        lblRe30dReasonName = new JLabel();
        re30dReasonName = new JComboBox<>();

        // Style 0 is Font.PLAIN, used by every label and combo here.
        lblDateOfAdmission.setFont(new Font("Dialog", 0, 12));
        lblDateOfAdmission.setText(L10n.getBundle(
                "pl/jaldano/ecdbc/lang/ecdbclang")
                .getString("Admission.Date_of_admission"));

        lblDateOfDischarge.setFont(new Font("Dialog", 0, 12));
        lblDateOfDischarge.setText(L10n.getBundle(
                "pl/jaldano/ecdbc/lang/ecdbclang")
                .getString("Admission.Date_of_discharge"));

        dateOfAdmission.setPreferredSize(new Dimension(100, 19));

        dateOfDischarge.setPreferredSize(new Dimension(100, 19));

        lblDischargeLocation.setFont(new Font("Dialog", 0, 12));
        lblDischargeLocation.setText(L10n.getBundle(
                "pl/jaldano/ecdbc/lang/ecdbclang")
                .getString("Admission.discharge_location"));

        dischargeLocationName.setFont(new Font("Dialog", 0, 12));

        lblReadmissionDetected.setText(L10n.getBundle(
                "pl/jaldano/ecdbc/lang/ecdbclang")
                .getString("EditAdmission.readmission_within_30_days_detected"));
        // Both readmission labels start disabled until switchReadmission enables them for a
        // detected readmission.
        lblReadmissionDetected.setEnabled(false);

        lblRe30dReasonName.setFont(new Font("Dialog", 0, 12));
        lblRe30dReasonName.setText(L10n.getBundle(
                "pl/jaldano/ecdbc/lang/ecdbclang")
                .getString("Admission.readmission_reason"));
        lblRe30dReasonName.setEnabled(false);

        re30dReasonName.setFont(new Font("Dialog", 0, 12));

        // Labels and fields form two columns with one row per field; the readmission notice sits
        // on its own row 18 pixels below discharge location and above the reason row, and the last
        // container gap takes any extra height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(1)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(1, false)
                            .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(1)
                                    .add(2, lblDateOfAdmission)
                                    .add(2, lblDateOfDischarge)
                                    .add(2, lblDischargeLocation)
                                    .add(2, lblRe30dReasonName)
                                )
                                .addPreferredGap(0)
                                .add(layout.createParallelGroup(1, false)
                                    .add(re30dReasonName,
                                            GroupLayout.PREFERRED_SIZE,
                                            GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.PREFERRED_SIZE)
                                    .add(dischargeLocationName,
                                            GroupLayout.PREFERRED_SIZE,
                                            GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.PREFERRED_SIZE)
                                    .add(dateOfAdmission,
                                            GroupLayout.PREFERRED_SIZE,
                                            GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.PREFERRED_SIZE)
                                    .add(dateOfDischarge,
                                            GroupLayout.PREFERRED_SIZE,
                                            GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.PREFERRED_SIZE)
                                )
                            )
                            .add(lblReadmissionDetected)
                        )
                        .addContainerGap()
                    )
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(1).add(
                    layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(3)
                            .add(lblDateOfAdmission)
                            .add(dateOfAdmission,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(0)
                        .add(layout.createParallelGroup(3)
                            .add(lblDateOfDischarge)
                            .add(dateOfDischarge,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(0)
                        .add(layout.createParallelGroup(3)
                            .add(lblDischargeLocation)
                            .add(dischargeLocationName,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                        )
                        .add(18, 18, 18)
                        .add(lblReadmissionDetected)
                        .addPreferredGap(0)
                        .add(layout.createParallelGroup(3)
                            .add(lblRe30dReasonName)
                            .add(re30dReasonName,
                                    GroupLayout.PREFERRED_SIZE,
                                    GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                        )
                        .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)
                )
            );
    }// </editor-fold>
    /**
     * Switches displaying and making editable the widgets associated with 
     * readmission detection.
     * @param isReadmission State of readmission.
     */
    private void switchReadmission(final boolean isReadmission) {
        // The widgets change on the event thread whichever thread ran the detector, and all three
        // always switch together.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                lblReadmissionDetected.setEnabled(isReadmission);
                lblRe30dReasonName.setEnabled(isReadmission);
                re30dReasonName.setEnabled(isReadmission);
            }
        });
    }

    /**
     * Updates form components from the model.
     */
    private void refreshForm() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Setting this value fires the value property change, so the readmission detector
                // runs for the loaded date.
                dateOfAdmission.setValue(admissionModel.getDateOfAdmission());
                dateOfDischarge.setValue(admissionModel.getDateOfDischarge());
                // Selects the stored names in the database-backed combo models.
                dischargeLocationNameModel.setValue(
                        admissionModel.getDischargeLocationName());
                re30dReasonNameModel
                        .setValue(admissionModel.getRe30dReasonName());
            }
        });
    }

    /**
     * Updates AdmissionModel with form data
     */
    private void refreshModel() {
        // Empty text stores null; other text goes through the non-lenient parse, so text that does
        // not fit the format also stores null.
        if(dateOfAdmission.getText().equals("")) {
            admissionModel.setDateOfAdmission(null);
        } else {
        admissionModel.setDateOfAdmission(dateFormat.parse(
                dateOfAdmission.getText(),
                new ParsePosition(0)));
        }

        if(dateOfDischarge.getText().equals("")) {
            admissionModel.setDateOfDischarge(null);
        } else {
        admissionModel.setDateOfDischarge(dateFormat.parse(
                dateOfDischarge.getText(),
                new ParsePosition(0)));
        }

        admissionModel.setDischargeLocationName(
                dischargeLocationNameModel.getValue());

        // Without a detected readmission the reason is cleared, so a choice left over from an
        // earlier date is not stored.
        if (readmission) {
            admissionModel.setRe30dReasonName(
                    re30dReasonNameModel.getValue());
        } else {
            admissionModel.setRe30dReasonName(null);
        }
    }

    /**
     * Saves form data as an AdmissionModel
     * @return If saving is successful - returns true
     */
    @Override
    public boolean saveData(FieldHighLighter fieldHighLighter) {
        // Each check runs before the decision so that every failing field is highlighted at once,
        // not just the first.
        boolean result = true;

        // Removing the earlier highlight first lets a corrected field lose its mark.
        fieldHighLighter.unHighLight(dateOfAdmission);

        Date tmpDate = dateFormat.parse(
                dateOfAdmission.getText(), new ParsePosition(0));

        //Date of admission must be completed
        if (dateOfAdmission.getText().equals("    -  -  ")) {

            // Only spaces and dashes mean nothing was entered; both date fields are marked without
            // a message.
            fieldHighLighter.highLight(dateOfAdmission);
            fieldHighLighter.highLight(dateOfDischarge);
            result = false;
        //Date of admission is wrong
        } else if (tmpDate == null) {

            //Highlight field
            fieldHighLighter.highLight(
                    dateOfAdmission,
                    L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang")
                    .getString("invalid_date"));
            result = false;
        }

        // The reason combo is checked only when a readmission was detected; index -1 means nothing
        // is selected.
        fieldHighLighter.unHighLight(re30dReasonName);
        //Reason for previous 30d readmission is required
        if (readmission && re30dReasonName.getSelectedIndex() == -1) {
            fieldHighLighter.highLight(re30dReasonName);
            result = false;
        }

        // The model is changed and stored only when every check passed; a failed store is reported
        // and makes the method return false.
        if (result) {            
            refreshModel();
            try {
                admissionModel.store();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError("AEF_sD_135", e.getMessage());
                result = false;
            }
        }

        return result;
    }

    /**
     * Gets discharge_location_name model
     * @return Model for discharge_location_name JComboBox
     */
    public DBComboBoxModel getDischargeLocationNameModel()
            throws SQLException {
        // Built once and reused on later calls; the query selects the name twice, so both result
        // columns hold the same value.
        if (dischargeLocationNameModel == null) {
            String sql = "select discharge_location_name, "
                    + "discharge_location_name "
                    + "from dict_discharge_location "
                    + "order by discharge_location_name";
            dischargeLocationNameModel = new DBComboBoxModel(sql);
        }
        return dischargeLocationNameModel;
    }

    /**
     * Gets re_30d_reason_name model
     * @return Model for re_30d_reason_name JComboBox
     */
    public DBComboBoxModel getRe30dReasonNameModel()
            throws SQLException {
        // Built once and reused like the discharge location model, with the reason name selected
        // twice.
        if (re30dReasonNameModel == null) {

            String sql = "select re_30d_reason_name, "
                    + "re_30d_reason_name "
                    + "from dict_re_30d_reason "
                    + "order by re_30d_reason_name";

            re30dReasonNameModel = new DBComboBoxModel(sql);
        }
        return re30dReasonNameModel;
    }
}
