/*
 * Edits one patient record in a Swing form and saves it to the database. The constructor loads
 * dictionary and operation choices into combo-box models, builds the components and, for an
 * existing patient, fills them from the PatientModel. saveData validates every field, marks each
 * bad one through the FieldHighLighter and checks that the local ID is unique. Only when all
 * checks pass does it copy the form into the model and call store(). The form and model share
 * state only through refreshForm (model to form) and refreshModel (form to model).
 */
package pl.jaldano.ecdbc.forms.patient;

import java.awt.Font;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.forms.EditForm;
import pl.jaldano.ecdbc.forms.FieldHighLighter;
import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;
import pl.jaldano.ecdbc.forms.operation.OperationID;

/**
* Panel formularza edycji danych pacjenta
* 
*/
public class PatientEditForm extends EditForm {

    /** Model Patient */
    PatientModel patientModel;

    /** mask formatter dla text-fields daty */
    MaskFormatter dateFormatter = null;

    /** date format for patient data */
    SimpleDateFormat dateFormat;

    /** combo-box model values ps³awiaj¹ce p³eæ pacjenta */
    DBComboBoxModel gender_nameModel;

    /** combo-box model values stadium niewydolnoœci krenie wg NYHA */
    DBComboBoxModel lfu_nyha_class_nameModel;
    
    /**
     * Standardowy konstruktor
     */
    public PatientEditForm() {
        // Builds the components only. No PatientModel, date format or combo-box models are set
        // here, so the fields those depend on keep null values.
        initComponents();
    }

    /**
     * Konstruktor
     * 
     * @param patientModel - model dla formularza edycji pacjenta
     * @throws SQLException
     */
    public PatientEditForm(PatientModel patientModel) throws SQLException {
        // A patient with no ID is new, so the title uses the "Add" text; otherwise it uses the
        // "Edit" text.
        this.patientModel = patientModel;
        if (patientModel.getPatientID() == null) {
            setTitle(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditPatient.Add"));
        }
        else {
            setTitle(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditPatient.Edit"));
        }
        // Strict parsing rejects impossible dates such as a thirteenth month instead of rolling
        // them into the next year.
        dateFormat = new SimpleDateFormat(EcdbcProperties.getProperty("date_format"));
        dateFormat.setLenient(false);
        try {
          // Each '#' accepts one digit, so the date fields take text shaped like 2010-05-01. The
          // pattern is fixed, while the parse format comes from the "date_format" property.
          dateFormatter = new MaskFormatter("####-##-##");
        }
        catch(ParseException e) {
            // If the mask cannot be built, dateFormatter stays null and the date fields are
            // created without a mask.
            e.printStackTrace();
        }
        
        // conbo-box models
        
        gender_nameModel = new DBComboBoxModel("select gender_name, gender_name from dict_gender");
        // Both dictionary queries select the same column twice, and the NYHA list is sorted by its
        // class code rather than by name.
        lfu_nyha_class_nameModel = new DBComboBoxModel("select lfu_nyha_class_name, lfu_nyha_class_name from dict_lfu_nyha_class order by lfu_nyha_class_code", true);
        
        // Must run after the combo-box models and dateFormatter exist, because initComponents
        // hands them straight to the components.
        initComponents();
        
        // wyœwietl etykietê z wersj¹ danych
        lblDataVersion.setText("data version "+patientModel.getDataVersionFeatures().label());
        
        // The operation query needs the patient's hospital code and number, so only an existing
        // patient gets the list and a refresh from the model. For a new patient the combo stays
        // empty and disabled.
        if (patientModel.getPatientID() != null) {
          pri_operation.setModel(getPri_operationModel());
          refreshForm();
        }
        else {
            pri_operation.setEnabled(false);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any property or layout call below refers to it.
        lblFirstName = new JLabel();
        lblLastName = new JLabel();
        lblPatientLocalID = new JLabel();
        lblGender = new JLabel();
        lblDateOfBirth = new JLabel();
        lblAntenatalDiagnosis = new JLabel();
        lblPrimaryProcedure = new JLabel();
        lblGestationalAge = new JLabel();
        first_name = new JTextField();
        last_name = new JTextField();
        patient_local_id = new JTextField();
        gender_name = new JComboBox();
        // All three date fields share the one dateFormatter instance built in the constructor.
        date_of_birth = new JFormattedTextField(dateFormatter);
        antenatal_diagnosis = new JCheckBox();
        pri_operation = new JComboBox();
        gestational_age = new JTextField();
        lblDateOfLFU = new JLabel();
        date_of_lfu = new JFormattedTextField(dateFormatter);
        lblDateOfDeath = new JLabel();
        date_of_death = new JFormattedTextField(dateFormatter);
        lfu_nyha_class_name = new JComboBox();
        lblLFUNYHAClassName = new JLabel();
        lblPostRheumaticHeartDisease = new JLabel();
        post_rheumatic_heart_disease = new JCheckBox();
        lblDataVersion = new JLabel();

        // Style 0 is Font.PLAIN. Each label's text comes from the "ecdbclang" bundle under its
        // "Patient." or "EditPatient." key.
        lblFirstName.setFont(new Font("Dialog", 0, 12));
        lblFirstName.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.First_Name")); // NOI18N

        lblLastName.setFont(new Font("Dialog", 0, 12));
        lblLastName.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Last_Name")); // NOI18N

        lblPatientLocalID.setFont(new Font("Dialog", 0, 12));
        lblPatientLocalID.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Patient_Local_ID")); // NOI18N

        lblGender.setFont(new Font("Dialog", 0, 12));
        lblGender.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Gender")); // NOI18N

        lblDateOfBirth.setFont(new Font("Dialog", 0, 12));
        lblDateOfBirth.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Date_of_birth")); // NOI18N

        lblAntenatalDiagnosis.setFont(new Font("Dialog", 0, 12));
        lblAntenatalDiagnosis.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Antenatal_Diagnosis")); // NOI18N

        lblPrimaryProcedure.setFont(new Font("Dialog", 0, 12));
        lblPrimaryProcedure.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditPatient.Outcome_assigned_to")); // NOI18N

        lblGestationalAge.setFont(new Font("Dialog", 0, 12));
        lblGestationalAge.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Gestational_Age_(weeks)")); // NOI18N

        gender_name.setFont(new Font("Dialog", 0, 12));
        gender_name.setModel(gender_nameModel);

        // With COMMIT, leaving the field commits text that fits the mask. Text that does not fit
        // stays on screen without changing the field's value.
        date_of_birth.setFocusLostBehavior(JFormattedTextField.COMMIT);

        antenatal_diagnosis.setFont(new Font("Dialog", 0, 12));
        antenatal_diagnosis.setText(" ");

        pri_operation.setFont(new Font("Dialog", 0, 12));

        lblDateOfLFU.setFont(new Font("Dialog", 0, 12));
        lblDateOfLFU.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.date_of_last_follow_up")); // NOI18N

        date_of_lfu.setFocusLostBehavior(JFormattedTextField.COMMIT);

        lblDateOfDeath.setFont(new Font("Dialog", 0, 12));
        lblDateOfDeath.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Date_of_death")); // NOI18N

        date_of_death.setFocusLostBehavior(JFormattedTextField.COMMIT);

        lfu_nyha_class_name.setFont(new Font("Dialog", 0, 12));
        lfu_nyha_class_name.setModel(lfu_nyha_class_nameModel);

        lblLFUNYHAClassName.setFont(new Font("Dialog", 0, 12));
        lblLFUNYHAClassName.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.last_follow_up_nyha_classification")); // NOI18N

        lblPostRheumaticHeartDisease.setFont(new Font("Dialog", 0, 12));
        lblPostRheumaticHeartDisease.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.post_rheumatic_heart_disease")); // NOI18N

        post_rheumatic_heart_disease.setFont(new Font("Dialog", 0, 12));
        post_rheumatic_heart_disease.setText(" ");

        lblDataVersion.setFont(new Font("Dialog", 0, 12));
        // A placeholder; the constructor replaces it with the label from the model's data-version
        // features.
        lblDataVersion.setText("data version: 2010");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontal layout: all labels are right-aligned in one column and all inputs are
        // left-aligned in a second column. The name and ID fields start at 222 pixels wide and may
        // grow, followed by a fixed 90-pixel gap, and the version label sits right-aligned below.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(lblPatientLocalID)
                            .add(lblLastName)
                            .add(lblFirstName)
                            .add(lblGender)
                            .add(lblDateOfBirth)
                            .add(lblAntenatalDiagnosis)
                            .add(lblPrimaryProcedure)
                            .add(lblGestationalAge)
                            .add(lblDateOfLFU)
                            .add(lblLFUNYHAClassName)
                            .add(lblPostRheumaticHeartDisease)
                            .add(lblDateOfDeath))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(lfu_nyha_class_name, 0, 312, Short.MAX_VALUE)
                            .add(post_rheumatic_heart_disease)
                            .add(date_of_lfu, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                            .add(gestational_age, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                            .add(date_of_birth, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                            .add(gender_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(GroupLayout.LEADING, patient_local_id, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, last_name, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                                    .add(GroupLayout.LEADING, first_name, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE))
                                .add(90, 90, 90))
                            .add(antenatal_diagnosis)
                            .add(date_of_death, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                            .add(pri_operation, 0, 312, Short.MAX_VALUE)))
                    .add(GroupLayout.TRAILING, lblDataVersion))
                .addContainerGap())
        );
        // Vertical layout: one baseline-aligned row per label and input in form order, related
        // gaps between rows, and a fixed 18-pixel gap before the date-of-death row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFirstName)
                    .add(first_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblLastName)
                    .add(last_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPatientLocalID)
                    .add(patient_local_id, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblGender)
                    .add(gender_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDateOfBirth)
                    .add(date_of_birth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblAntenatalDiagnosis)
                    .add(antenatal_diagnosis))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPrimaryProcedure)
                    .add(pri_operation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblGestationalAge)
                    .add(gestational_age, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDateOfLFU)
                    .add(date_of_lfu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblLFUNYHAClassName)
                    .add(lfu_nyha_class_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPostRheumaticHeartDisease)
                    .add(post_rheumatic_heart_disease))
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDateOfDeath)
                    .add(date_of_death, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblDataVersion)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    
/**
 * Utwórz model dla pola pri_operation
 * 
 * @return DBComboBoxModel model dla pola pri_operation
 */
    DBComboBoxModel getPri_operationModel() throws SQLException {
        // Get priority operations for given patient
        String sql = "select operation.operation_no, date_of_surgery, factor_name" +
                " from admission, operation, operation_factor, factor"+
                " where admission.hospital_code = operation.hospital_code" +
                " and admission.admission_no = operation.admission_no" +
                " and operation.hospital_code = operation_factor.hospital_code" +
                " and operation.operation_no = operation_factor.operation_no" +
                " and operation_factor.factor_code = factor.factor_code" +
                " and factor_class_name = 'procedure' and priority = 1" +
                " and admission.hospital_code = '"+patientModel.getPatientID().getHospitalCode().replace("'", "''")+"'" +
                        " and admission.patient_no = "+patientModel.getPatientID().getPatientNo()+
                        " order by date_of_surgery desc";
        // The query lists the patient's operations with a priority-1 "procedure" factor, newest
        // surgery first. Quotes in the hospital code are doubled so it stays one SQL string
        // literal; the patient number is an int and is inserted as is.
        return new DBComboBoxModel(sql);
    }

    /**
     * Wyœwietl wartoœci z patientModel w formularzu
     */
    private void refreshForm() {
        // Queues the copy onto the Swing event thread, so the fields are filled after the current
        // event, including the constructor's, has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // last_name
                last_name.setText(patientModel.getLastName());
                
                // first_name
                first_name.setText(patientModel.getFirstName());
                
                // patient local id
                patient_local_id.setText(patientModel.getPatientLocalId());
                
                // gender_name
                ((DBComboBoxModel)gender_name.getModel()).setValue(patientModel.getGenderName());
                
                // date_of_birth
                date_of_birth.setValue(patientModel.getDateOfBirth());
                
                // date of death
                date_of_death.setValue(patientModel.getDateOfDeath());
                
                // antenatal_diagnosis
                antenatal_diagnosis.setSelected(patientModel.isAntenatalDiagnosis());

                // gestational_age
                if (patientModel.getGestationalAge() != null) {
                    // A stored age of 38 shows as "38"; a null age clears the field instead of
                    // showing "null".
                    gestational_age.setText(patientModel.getGestationalAge().toString());
                }
                else {
                    gestational_age.setText(null);
                }
                
                // pri_operation
                if (patientModel.getPriOperationID() != null) {
                    // The operation number is passed as text to the combo model, to match the
                    // operation_no values its query loads.
                    int operationNo = patientModel.getPriOperationID().getOperationNo();
                    ((DBComboBoxModel)pri_operation.getModel()).setValue(String.valueOf(operationNo));
                }
                
                // date of last follow up
                date_of_lfu.setValue(patientModel.getDateOfLFU());
                
                // lfu nyha class
                if (patientModel.getLFUNYHAClassName() != null) {
                    ((DBComboBoxModel)lfu_nyha_class_name.getModel()).setValue(patientModel.getLFUNYHAClassName());
                }
                
                // post rheumatic heart disease
                post_rheumatic_heart_disease.setSelected(patientModel.isPostRheumaticHeartDisease());
            }
        });
    }

    /**
     * Uaktualnij model pola wybranymi wartoœciami z formularza
     */
    private void refreshModel()  {
        // last_name
        patientModel.setLastName(last_name.getText());
        
        // first_name
        patientModel.setFirstName(first_name.getText());

        // patient_local_id
        patientModel.setPatientLocalId(patient_local_id.getText());
        
        // gender_name
        patientModel.setGenderName(((DBComboBoxModel)gender_name.getModel()).getValue());
        
        // date of birth
        if (date_of_birth.getText().equals("")) {
            // Empty text means no date. Otherwise the parse below yields null when the text does
            // not match dateFormat, and that null is stored.
            patientModel.setDateOfBirth(null);
        }
        else {
          // The ParsePosition form of parse returns null on failure instead of throwing. It also
          // accepts text with trailing characters after a valid date.
          patientModel.setDateOfBirth(dateFormat.parse(date_of_birth.getText(), new ParsePosition(0)));
        }
        
        // date of death
        if (date_of_death.getText().equals("")) {
            patientModel.setDateOfDeath(null);
        }
        else {
          patientModel.setDateOfDeath(dateFormat.parse(date_of_death.getText(), new ParsePosition(0)));
        }
        
        // antenatal_diagnosis
        patientModel.setAntenatalDiagnosis(antenatal_diagnosis.isSelected());
        
        // gestational_age
        if (!(gestational_age.getText().equals(""))) {
          // Runs only after saveData has checked that the text parses as an int, so the conversion
          // here does not fail on that text.
          patientModel.setGestationalAge(new Integer(gestational_age.getText()));
        } 
        else patientModel.setGestationalAge(null);
        
        // pri_operation
        if (pri_operation.getSelectedIndex() != -1 && patientModel.getPatientID() != null) {
            // Set only when an operation is selected and the patient already exists. Otherwise the
            // model keeps whatever priority operation it had.
            OperationID operationID = new OperationID();
            operationID.setHospitalCode(patientModel.getPatientID().getHospitalCode());
            // The operation takes the patient's hospital code. The combo value must parse as an
            // int, or Integer.parseInt throws NumberFormatException.
            operationID.setOperationNo(Integer.parseInt(((DBComboBoxModel)pri_operation.getModel()).getValue()));
            patientModel.setPriOperationID(operationID);
        }
        
        // date of last follow up
        if (date_of_lfu.getText().equals("")) {
            patientModel.setDateOfLFU(null);
        }
        else {
          patientModel.setDateOfLFU(dateFormat.parse(date_of_lfu.getText(), new ParsePosition(0)));
        }
        
        // lfu nyha class
        if (lfu_nyha_class_name.getSelectedIndex() != -1) {
            // With no NYHA class selected, the model's previous class is kept rather than cleared.
            patientModel.setLFUNYHAClassName(((DBComboBoxModel)lfu_nyha_class_name.getModel()).getValue());
        }
        
        // post rheumatic heart disease
        patientModel.setPostRheumaticHeartDisease(post_rheumatic_heart_disease.isSelected());
   }
        
    /**
     * Wprowadz wartoœci z formularza edycji do modelu i zapisz w bazie danych
     * 
     * @param fieldHighLighter obiekt pod³¹czony do formularza
     * @return true - jeœli zapis siê powiód³
     */
    @Override
    public boolean saveData(FieldHighLighter fieldHighLighter) {
        // Every check below runs without returning early, so one attempt marks every bad field at
        // once. Each check first un-highlights its field, so a field fixed since the last attempt
        // loses its mark.
        boolean success = true;
        
        // validate last name
        fieldHighLighter.unHighLight(last_name);
        // An empty name is only highlighted, with no message text.
        if (last_name.getText().equals("")) {
                fieldHighLighter.highLight(last_name);
                success = false;
        }
        
        // validate first name
        fieldHighLighter.unHighLight(first_name);
        if (first_name.getText().equals("")) {
                fieldHighLighter.highLight(first_name);
                success = false;
        }
        
        //validate gender
        fieldHighLighter.unHighLight(gender_name);
        // Index -1 means no gender is selected.
        if (gender_name.getSelectedIndex() == -1) {
                fieldHighLighter.highLight(gender_name);
                success = false;
        }
        
        // validate date of birth
        fieldHighLighter.unHighLight(date_of_birth);
        // "    -  -  " is how the mask shows an unfilled date. That case is marked as a required
        // field; any other text that does not parse gets the "invalid_date" message.
        Date dateOfBirth = dateFormat.parse(date_of_birth.getText(), new ParsePosition(0));
        if (date_of_birth.getText().equals("    -  -  ")) {
                fieldHighLighter.highLight(date_of_birth);
                success = false;
        }
        else if (dateOfBirth == null) {
            fieldHighLighter.highLight(date_of_birth, L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("invalid_date"));
            success = false;
        }
        
        // validate gestational age
        fieldHighLighter.unHighLight(gestational_age);
        if (!gestational_age.getText().equals("")) {
            try {
                // Only the parse is checked: "38" passes, "38w" gets "invalid_number", and an
                // empty field is allowed.
                Integer.parseInt(gestational_age.getText());
            }
            catch (NumberFormatException e) {
                fieldHighLighter.highLight(gestational_age, L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("invalid_number"));
                success = false;
            }
        }
        
        // validate date of death
        fieldHighLighter.unHighLight(date_of_death);
        // Clears any earlier mark on the priority-operation combo.
        fieldHighLighter.unHighLight(pri_operation);
        Date dateOfDeath = dateFormat.parse(date_of_death.getText(), new ParsePosition(0));
        // Date of death is optional: an unfilled mask passes, and only filled text that does not
        // parse is marked.
        if (!date_of_death.getText().equals("    -  -  ") && dateOfDeath == null) {
            fieldHighLighter.highLight(date_of_death, L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("invalid_date"));
            success = false;
        }
        
        // validate cross dependency of date of birth and date of death
        if (dateOfBirth != null && dateOfDeath != null && dateOfDeath.before(dateOfBirth)) {
            fieldHighLighter.highLight(date_of_death, L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ValidatePatient.must_not_be_prior_to_date_of_birth"));
            fieldHighLighter.highLight(date_of_birth, L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ValidatePatient.must_not_be_posterior_to_date_of_death"));
            success = false;
        }
        
        // validate patient local id
        PatientCheckUnique patientCheckUnique = new PatientCheckUnique();
        fieldHighLighter.unHighLight(patient_local_id);
        // An empty ID is marked, and the uniqueness query still runs for it, so an empty ID may
        // also be marked as a duplicate.
        if (patient_local_id.getText().equals("")) {
                fieldHighLighter.highLight(patient_local_id);
                success = false;
        }
        // isPatientLocalIDUnique also returns false when its query throws SQLException, so a
        // database error shows here as "duplicated local patient id".
        if (!patientCheckUnique.isPatientLocalIDUnique(patient_local_id.getText(), patientModel.getPatientID())) {
            fieldHighLighter.highLight(patient_local_id, "duplicated local patient id");
            success = false;
        }
        
        // validate date of last follow up
        fieldHighLighter.unHighLight(date_of_lfu);
        // Like date of death, the follow-up date may be left unfilled; only filled text that does
        // not parse is marked.
        Date dateOfLastFollowUp = dateFormat.parse(date_of_lfu.getText(), new ParsePosition(0));
        if (!date_of_lfu.getText().equals("    -  -  ") && dateOfLastFollowUp == null) {
            fieldHighLighter.highLight(date_of_lfu, L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("invalid_date"));
            success = false;
        }

        
        // The model is changed only after all checks pass, so a failed validation leaves it as it
        // was.
        if (success) {
          refreshModel();
          try {
            // refreshModel has already copied the form into the model, so when store() throws, the
            // model keeps the new values while the method reports failure.
            patientModel.store();
            success = true;
          }
          catch (SQLException e) {
            // "PEF_sD_421" is passed to EcdbcMsg.nonCriticalError together with the exception
            // message; the form stays open for another attempt.
            EcdbcMsg.nonCriticalError("PEF_sD_421", e.getMessage());
            success =  false;
          }
        }
        return success;
    }
    
    /**
     * Components created in initComponents; refreshForm writes them from the model, while
     * refreshModel and saveData read them back.
     */
    private JCheckBox antenatal_diagnosis;
    private JFormattedTextField date_of_birth;
    private JFormattedTextField date_of_death;
    private JFormattedTextField date_of_lfu;
    private JTextField first_name;
    private JComboBox gender_name;
    private JTextField gestational_age;
    private JTextField last_name;
    private JLabel lblAntenatalDiagnosis;
    private JLabel lblDataVersion;
    private JLabel lblDateOfBirth;
    private JLabel lblDateOfDeath;
    private JLabel lblDateOfLFU;
    private JLabel lblFirstName;
    private JLabel lblGender;
    private JLabel lblGestationalAge;
    private JLabel lblLFUNYHAClassName;
    private JLabel lblLastName;
    private JLabel lblPatientLocalID;
    private JLabel lblPostRheumaticHeartDisease;
    private JLabel lblPrimaryProcedure;
    private JComboBox lfu_nyha_class_name;
    private JTextField patient_local_id;
    private JCheckBox post_rheumatic_heart_disease;
    private JComboBox pri_operation;
}
