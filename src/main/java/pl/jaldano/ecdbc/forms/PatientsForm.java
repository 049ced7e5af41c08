/*
 * Presents one patient's record for viewing and editing as a three-level drill-down. The levels
 * are a searchable patient list, then the selected patient's personal data, admissions, diagnoses,
 * status-post and NCA entries, then the selected admission's operations, and finally the selected
 * operation's details, procedures, complications, GPRF, AAE, participants and validation results.
 * Every list table reports selection changes to valueChanged, which calls refreshPatient,
 * refreshAdmission or refreshOperation for the level that changed. Each refresh clears its level;
 * a fill method then reads the row on a SwingWorker thread and writes the widgets in done, while
 * child tables get new SQL on the calling thread. Add, edit, delete and reorder actions go through
 * modal EditDialogs or confirmation prompts and model classes, then revalidate the patient and
 * refresh the level they touched, and the updateLock flag mutes valueChanged while the search
 * field steers the patient list.
 */
package pl.jaldano.ecdbc.forms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingworker.SwingWorker;

import pl.jaldano.ecdbc.DataVersionFeatures;
import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.forms.aae.AAEListTableModel;
import pl.jaldano.ecdbc.forms.admission.AdmissionEditForm;
import pl.jaldano.ecdbc.forms.admission.AdmissionID;
import pl.jaldano.ecdbc.forms.admission.AdmissionIDCreator;
import pl.jaldano.ecdbc.forms.admission.AdmissionListTableModel;
import pl.jaldano.ecdbc.forms.admission.AdmissionModel;
import pl.jaldano.ecdbc.forms.complication.ComplicationListTableModel;
import pl.jaldano.ecdbc.forms.db.DBTable;
import pl.jaldano.ecdbc.forms.db.DBTableSelectionEvent;
import pl.jaldano.ecdbc.forms.db.DBTableSelectionListener;
import pl.jaldano.ecdbc.forms.diagnosis.DiagnosisListTableModel;
import pl.jaldano.ecdbc.forms.factor.Factor;
import pl.jaldano.ecdbc.forms.factor.FactorAddForm;
import pl.jaldano.ecdbc.forms.gprf.GPRFListTableModel;
import pl.jaldano.ecdbc.forms.nca.NCAListTableModel;
import pl.jaldano.ecdbc.forms.operation.OperationEditForm;
import pl.jaldano.ecdbc.forms.operation.OperationFactorID;
import pl.jaldano.ecdbc.forms.operation.OperationFactorIDCreator;
import pl.jaldano.ecdbc.forms.operation.OperationFactorModel;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.operation.OperationIDCreator;
import pl.jaldano.ecdbc.forms.operation.OperationListTable;
import pl.jaldano.ecdbc.forms.operation.OperationListTableModel;
import pl.jaldano.ecdbc.forms.operation.OperationModel;
import pl.jaldano.ecdbc.forms.participate.ParticipateAddForm;
import pl.jaldano.ecdbc.forms.participate.ParticipateID;
import pl.jaldano.ecdbc.forms.participate.ParticipateIDCreator;
import pl.jaldano.ecdbc.forms.participate.ParticipateListTableModel;
import pl.jaldano.ecdbc.forms.participate.ParticipateModel;
import pl.jaldano.ecdbc.forms.patient.PatientEditForm;
import pl.jaldano.ecdbc.forms.patient.PatientFactorID;
import pl.jaldano.ecdbc.forms.patient.PatientFactorIDCreator;
import pl.jaldano.ecdbc.forms.patient.PatientFactorModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;
import pl.jaldano.ecdbc.forms.patient.PatientIDCreator;
import pl.jaldano.ecdbc.forms.patient.PatientListTable;
import pl.jaldano.ecdbc.forms.patient.PatientListTableModel;
import pl.jaldano.ecdbc.forms.patient.PatientModel;
import pl.jaldano.ecdbc.forms.patient.PatientVCard;
import pl.jaldano.ecdbc.forms.staff.SurgeonCheck;
import pl.jaldano.ecdbc.forms.status_post.StatusPostListTableModel;
import pl.jaldano.ecdbc.proc.Proc;
import pl.jaldano.ecdbc.proc.ProcDict;
import pl.jaldano.ecdbc.proc.ProcEditor;
import pl.jaldano.ecdbc.proc.ProcListViewer;
import pl.jaldano.ecdbc.proc.ProcService;
import pl.jaldano.ecdbc.proc.PsfDict;
import pl.jaldano.ecdbc.proc.PsfService;
import pl.jaldano.ecdbc.validation.ValidationResult;
import pl.jaldano.ecdbc.validation.Validator;

/**
 * Listens to the selection of all ten list tables through DBTableSelectionListener and to edits in
 * the search field through DocumentListener. Both registrations happen in init, so dropping one
 * there silences the matching branch of valueChanged or the live search.
 */
public class PatientsForm extends javax.swing.JPanel implements DBTableSelectionListener, DocumentListener {

    /**
     * Owning window. It is the parent of every EditDialog and most error messages, and its lockGUI
     * is toggled around each background load and around the requery after a validity change. The
     * no-argument constructor leaves it null.
     */
    MainWindowForm mainForm;
    /**
     * One header object shared by every edit dialog opened here. fillPatientData points it at the
     * selected patient and clearPatientData sets it back to null.
     */
    PatientVCard patientVCard;
    /**
     * Stays null when Validator.getDefault throws during init. validateCurrentPatient and the
     * operation loader both test for null and then skip validation, leaving an empty
     * ValidationResult in place.
     */
    Validator operationValidator;
    
    /**
     * Display modes for the patient list. init adds one combo item per constant in values() order,
     * and the combo handler maps the selected index straight back through values(). Reordering the
     * constants, or adding combo items anywhere else, therefore changes which query an index
     * selects.
     */
    private enum PatientListDisplayMode {
        NAME("ListPatients.DisplayNames"),
        LOCAL_ID("ListPatients.DisplayLocalIds");
                
        /**
         * Key into the main language bundle; its text becomes this mode's combo item label.
         */
        private final String l10nKey;
        
        PatientListDisplayMode(final String l10nKey) {
            this.l10nKey = l10nKey;
        }
        
        public String getL10nKey(){
            return l10nKey;
        }
    }
    
    
    /**
     * Reads, adds, updates and deletes the procedures of an operation, and builds the procedure
     * dictionary for a data version.
     */
    private final ProcService srvProc = new ProcService();
    private final PsfService srvPsf = new PsfService();

    /**
     * Procedure dictionary for the data version of the last operation whose details finished
     * loading. It is replaced in the done step of fillOperationData and handed to each new
     * ProcListViewer and ProcEditor, so it is null until the first operation has loaded.
     */
    private volatile ProcDict dictProc; // may be null
    /**
     * Built once by each constructor from srvPsf, before init, and shared unchanged by every
     * procedure viewer and editor.
     */
    private final PsfDict dictPsf; // assume not null
    
    /**
     * Viewer for the current operation's procedures. refreshProcList replaces it with a new
     * instance on each load instead of updating the old one.
     */
    private ProcListViewer procListViewer;
    /**
     * Identifier of the operation selected in the operation list. refreshOperation sets it from
     * the selection, or sets it to null when nothing is selected. Procedure saves and deletes use
     * its hospital code and operation number, and write nothing while it is null.
     */
    private OperationID currentOperationId;
    /**
     * Data-version features of the current operation, resolved in fillOperationData from its
     * data_version column and passed to ProcEditor along with the two dictionaries.
     */
    private DataVersionFeatures currentOperVer;

    /**
     * True while the search field steers the patient list. Each document event sets it, and
     * pressing Enter or moving focus out of the field clears it. While it is set, valueChanged
     * ignores selection events from every table, so the intermediate matches reached while typing
     * do not each reload the patient panels.
     */
    boolean updateLock = false;

    /**
     * Background of the Validation tab as first drawn, captured in init and restored by
     * setValidationTabColor when the operation validates.
     */
    Color validNormal;
    /**
     * Pale red background that marks the Validation tab when the operation fails validation.
     */
    Color validHigh;

    /**
     * Lists the validation results of the current operation. init registers a listener on its
     * operation-valid property, so a change in validity recolours the tab and requeries the
     * patient list.
     */
    private ValidationResultsPanel validationResultsPanel_;

    /**
     * Main language bundle, held once for the newer handlers; older code fetches the same bundle
     * by its path at each use.
     */
    private ResourceBundle i18n = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
    
    /**
     * Creates the panel without an owning window, leaving mainForm null.
     */
    public PatientsForm() {
        this.dictPsf = srvPsf.psfDict();
        init();
    }

    /**
     * Creates the panel bound to its owning window; dictPsf is loaded before the widgets are
     * built.
     */
    public PatientsForm(MainWindowForm mainForm) {
        this.mainForm = mainForm;
        this.dictPsf = srvPsf.psfDict();
        init();
    }

    /**
     * Deletes one procedure after a Yes/No prompt. The delete is sent against currentOperationId;
     * then the patient is revalidated and the admission reloaded, which requeries the operation
     * list. With no current operation the prompt still appears and the revalidation and reload
     * still run, but nothing is deleted.
     */
    private void deleteSelectedProc(Proc proc) {
        // A null procedure ends here before any prompt is shown.
        if (proc == null) {
            return;
        }
        
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditProcedures.You_are_going_to_delete_selected_procedure._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
           if (currentOperationId != null) {
               srvProc.deleteProc(proc, currentOperationId.getHospitalCode(), currentOperationId.getOperationNo());
           }
           validateCurrentPatient();
           refreshAdmission();
        }    
    }
       
    /**
     * Requeries the patient list and selects its first row when the result has any rows; on an
     * empty result no row is selected here.
     */
    public void refresh() {
        tblPatientList.requery();
        if (tblPatientList.getRowCount() > 0) {
            tblPatientList.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * With enabled true, wraps the given procedures in a new ProcListViewer built with the current
     * procedure and PSF dictionaries and wires its delete and edit actions. With enabled false,
     * procs is ignored and a blank panel is shown, so the previous operation's procedures are no
     * longer on screen.
     */
    private void refreshProcList(boolean enabled, final List<Proc> procs) {
        if (enabled) {
           procListViewer = new ProcListViewer(procs, dictProc, dictPsf);
           // Routes viewer actions back into this form: delete goes through the confirmation in
           // deleteSelectedProc, edit reopens the procedure dialog preloaded with that procedure,
           // and any other action is ignored.
           procListViewer.addActionListener((source, action, proc) -> {
               switch (action) {
                   case ACTION_DELETE:
                     deleteSelectedProc(proc);
                     break;
                   case ACTION_EDIT:
                     addOrEditProcedure(proc);
                     break;
                   default:
                     // do nothing
               }
           });
           scrollProcs.setViewportView(procListViewer);
           // Paints the viewport white, including the area below a short list of procedures.
           scrollProcs.getViewport().setBackground(Color.WHITE);
        } else {
           // Only the visible view is replaced; procListViewer keeps its last instance but is no
           // longer shown.
           scrollProcs.setViewportView(new JPanel());
        }

    }

    /**
     * Builds the widgets first, because every later step registers listeners on them or reads
     * their state. It then obtains the validator, wires the validation panel, gives each list
     * table its ID creator and this form as listener, captures the tab colours, and fills the
     * display-mode combo last.
     */
    private void init() {
        initComponents();
        try {
            // A failure to create the default validator is printed and leaves operationValidator
            // null; the form still opens and simply skips validation.
            operationValidator = Validator.getDefault();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        validationResultsPanel_ = new ValidationResultsPanel();
        // Runs when the validation panel reports a new operation-valid state. The new value is
        // unboxed to boolean, so the panel must fire it as a Boolean. The work is queued on the
        // event thread: recolour the tab, then requery the patient list keeping its selection,
        // with the main window locked during the requery.
        validationResultsPanel_.addPropertyChangeListener(ValidationResultsPanel.OPERATION_VALID_STATE_PROPERTY,
        new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                boolean valid = (boolean) evt.getNewValue();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setValidationTabColor(valid);
                        mainForm.lockGUI(true);
                        tblPatientList.requeryKeepSelection();
                        mainForm.lockGUI(false);
                    }         
                });
            }
        });   
        validationOuterPanel.add(validationResultsPanel_, BorderLayout.CENTER);
        // Each table gets the ID creator for its row type, so getDBRowID returns that type. The
        // handlers below cast the result without checking, so pairing a table with a different
        // creator would make those casts throw ClassCastException. Complications, GPRF and AAE
        // share OperationFactorIDCreator; diagnoses, NCA and status-post share
        // PatientFactorIDCreator.
        tblComplicationList.setDBRowIDCreator(new OperationFactorIDCreator());
        tblComplicationList.addDBTableSelectionListener(this);
        tblParticipatesList.setDBRowIDCreator(new ParticipateIDCreator());
        tblParticipatesList.addDBTableSelectionListener(this);
        tblOperationList.setDBRowIDCreator(new OperationIDCreator());
        tblOperationList.addDBTableSelectionListener(this);
        tblPatientList.setDBRowIDCreator(new PatientIDCreator());
        tblPatientList.addDBTableSelectionListener(this);
        tblGPRFList.setDBRowIDCreator(new OperationFactorIDCreator());
        tblGPRFList.addDBTableSelectionListener(this);
        tblAAEList.setDBRowIDCreator(new OperationFactorIDCreator());
        tblAAEList.addDBTableSelectionListener(this);
        tblStatusPostList.setDBRowIDCreator(new PatientFactorIDCreator());
        tblStatusPostList.addDBTableSelectionListener(this);
        tblAdmissionList.setDBRowIDCreator(new AdmissionIDCreator());
        tblAdmissionList.addDBTableSelectionListener(this);
        tblDiagnosisList.setDBRowIDCreator(new PatientFactorIDCreator());
        tblDiagnosisList.addDBTableSelectionListener(this);
        tblNCAList.setDBRowIDCreator(new PatientFactorIDCreator());
        tblNCAList.addDBTableSelectionListener(this);
        // Created once and reused by every dialog for the life of the form.
        patientVCard = new PatientVCard();
        // Read before any recolouring, so setValidationTabColor(true) restores the original
        // background. The tab is found by component rather than by a fixed index, so pnlValidation
        // must already be in the tabbed pane, which initComponents has done by this point.
        validNormal = operationTabbedPane.getBackgroundAt(operationTabbedPane.indexOfComponent(pnlValidation));
        // RGB 255, 204, 204: full red with green and blue at 80 percent, a pale pink.
        validHigh = new java.awt.Color(255, 204, 204);
        // Live search: every insert, removal or attribute change in the field runs findPatient
        // with the field's full current text.
        txtFindPatient.getDocument().addDocumentListener(this);
        // Runs last because filling the combo selects its first item. That fires the combo
        // handler, which loads the patient list, so the list's ID creator and listener must
        // already be in place.
        initPatientListDisplayModeChooser();
    }

    /**
     * Adds one localised label per display mode, in values() order, then selects index 0, the NAME
     * mode. setSelectedIndex fires the combo's action event, and that handler gives the patient
     * list its first query, the name query.
     */
    private void initPatientListDisplayModeChooser() {
        ResourceBundle bundle = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
        for(PatientListDisplayMode mode : PatientListDisplayMode.values()) {
            cmbPatientListDisplaySwitcher.addItem(bundle.getString(mode.getL10nKey()));
        }
        cmbPatientListDisplaySwitcher.setSelectedIndex(0);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Re-created before each GridBagLayout add that needs settings, so settings from one
        // component do not carry over to the next.
        java.awt.GridBagConstraints gridBagConstraints;

        pnlPatientsList = new javax.swing.JPanel();
        jspPatientList = new javax.swing.JScrollPane();
        // The patient list is a PatientListTable; findPatient, requeryKeepSelection and
        // setSelectionLock are called on this field.
        tblPatientList = new PatientListTable();
        pnlPatientListButtons = new javax.swing.JPanel();
        btnAddPatient = new javax.swing.JButton();
        pnlFindPatients = new javax.swing.JPanel();
        lblTotalNumberOfPatients = new javax.swing.JLabel();
        jPanel21 = new javax.swing.JPanel();
        txtFindPatient = new javax.swing.JTextField();
        lblSearch = new javax.swing.JLabel();
        jPanel20 = new javax.swing.JPanel();
        cmbPatientListDisplaySwitcher = new javax.swing.JComboBox<String>();
        pnlPatient = new javax.swing.JPanel();
        pnlPatientChildren = new javax.swing.JPanel();
        pnlPatientBoxes = new javax.swing.JPanel();
        pnlPatientAdmissions = new javax.swing.JPanel();
        jScrollPane6 = new javax.swing.JScrollPane();
        tblAdmissionList = new DBTable();
        pnlAdmissionsButtons = new javax.swing.JPanel();
        jPanel12 = new javax.swing.JPanel();
        btnAdmissionAdd = new javax.swing.JButton();
        btnAdmissionEdit = new javax.swing.JButton();
        btnAdmissionDelete = new javax.swing.JButton();
        tpnPatientsFactors = new javax.swing.JTabbedPane();
        pnlPatientDiagnoses = new javax.swing.JPanel();
        jScrollPane5 = new javax.swing.JScrollPane();
        tblDiagnosisList = new DBTable();
        pnlDiagnosesButtons = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        btnDiagnosisAdd = new javax.swing.JButton();
        btnDiagnosisDelete = new javax.swing.JButton();
        btnDiagnosisMoveUp = new javax.swing.JButton();
        btnDiagnosisMoveDown = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        pnlStatusPost = new javax.swing.JPanel();
        jPanel23 = new javax.swing.JPanel();
        jPanel24 = new javax.swing.JPanel();
        btnStatusPostAdd = new javax.swing.JButton();
        btnStatusPostDelete = new javax.swing.JButton();
        jScrollPane10 = new javax.swing.JScrollPane();
        tblStatusPostList = new DBTable();
        pnlPatientNCA = new javax.swing.JPanel();
        jScrollPane7 = new javax.swing.JScrollPane();
        tblNCAList = new DBTable();
        pnlNCAButtons = new javax.swing.JPanel();
        jPanel14 = new javax.swing.JPanel();
        btnNCAAdd = new javax.swing.JButton();
        btnNCADelete = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        pnlAdmissionDetail = new javax.swing.JPanel();
        lblDateOfAdmission = new javax.swing.JLabel();
        lblDateOfDischarge = new javax.swing.JLabel();
        date_of_admission = new javax.swing.JLabel();
        date_of_discharge = new javax.swing.JLabel();
        pnlAdmissionOperationsList = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblOperationList = new OperationListTable();
        jPanel5 = new javax.swing.JPanel();
        pnlOperationsButtons = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        btnOperationAdd = new javax.swing.JButton();
        btnOperationEdit = new javax.swing.JButton();
        btnOperationDelete = new javax.swing.JButton();
        pnlOperation = new javax.swing.JPanel();
        operationTabbedPane = new javax.swing.JTabbedPane();
        pnlOperationDetailTab = new javax.swing.JPanel();
        lbl_casecategory = new javax.swing.JLabel();
        casecategory_name = new javax.swing.JLabel();
        lblMinInvasSurg = new javax.swing.JLabel();
        min_inv_surg = new javax.swing.JLabel();
        lblIPPV = new javax.swing.JLabel();
        ippv = new javax.swing.JLabel();
        lblCPBTime = new javax.swing.JLabel();
        cpb_time = new javax.swing.JLabel();
        lbl_AOX = new javax.swing.JLabel();
        aox_time = new javax.swing.JLabel();
        lblCardiacArrest = new javax.swing.JLabel();
        c_arrest_time = new javax.swing.JLabel();
        lblHeight = new javax.swing.JLabel();
        height = new javax.swing.JLabel();
        weight = new javax.swing.JLabel();
        lblDateOfSurgery = new javax.swing.JLabel();
        lblICUDischarge = new javax.swing.JLabel();
        date_of_surgery = new javax.swing.JLabel();
        lblWeight = new javax.swing.JLabel();
        icu_discharge = new javax.swing.JLabel();
        lbSurgeon = new javax.swing.JLabel();
        surgeon_name = new javax.swing.JLabel();
        pnlOperationProcedures = new javax.swing.JPanel();
        scrollProcs = new javax.swing.JScrollPane();
        jPanel6 = new javax.swing.JPanel();
        jPanel15 = new javax.swing.JPanel();
        btnProcedureAdd = new javax.swing.JButton();
        pnlOperationComplications = new javax.swing.JPanel();
        jPanel18 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        btnComplicationAdd = new javax.swing.JButton();
        btnComplicationDelete = new javax.swing.JButton();
        jPanel19 = new javax.swing.JPanel();
        jScrollPane8 = new javax.swing.JScrollPane();
        tblComplicationList = new DBTable();
        pnlOperationGPRF = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        tblGPRFList = new DBTable();
        jPanel7 = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        btnGPRFAdd = new javax.swing.JButton();
        btnGPRFDelete = new javax.swing.JButton();
        pnlAAE = new javax.swing.JPanel();
        jScrollPane9 = new javax.swing.JScrollPane();
        tblAAEList = new DBTable();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        btnAAEAdd = new javax.swing.JButton();
        btnAAEDelete = new javax.swing.JButton();
        pnlParticipates = new javax.swing.JPanel();
        jPanel17 = new javax.swing.JPanel();
        jPanel22 = new javax.swing.JPanel();
        btnParticipateAdd = new javax.swing.JButton();
        btnParticipateDelete = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblParticipatesList = new DBTable();
        pnlValidation = new javax.swing.JPanel();
        validationOuterPanel = new javax.swing.JPanel();
        pnlOperationBoxes = new javax.swing.JPanel();
        pnlOperationDetailAlwaysVisible = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        pnlPatientPersonalInfo = new javax.swing.JPanel();
        lblFundDiagStatic = new javax.swing.JLabel();
        lblMortalityAssignedTo = new javax.swing.JLabel();
        lblPatientLocalId = new javax.swing.JLabel();
        lblDeath = new javax.swing.JLabel();
        lblBirth = new javax.swing.JLabel();
        lastname = new javax.swing.JTextField();
        gender_name = new javax.swing.JTextField();
        date_of_birth = new javax.swing.JTextField();
        patient_local_id = new javax.swing.JTextField();
        date_of_death = new javax.swing.JTextField();
        lblFundDiag = new javax.swing.JTextField();
        mortality_assigned_to = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        btnEditPatient = new javax.swing.JButton();
        btnDeletePatient = new javax.swing.JButton();

        setName(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Main.Patients_Management")); // NOI18N
        setPreferredSize(new java.awt.Dimension(737, 560));
        setLayout(new java.awt.BorderLayout());

        pnlPatientsList.setBorder(javax.swing.BorderFactory.createTitledBorder(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListPatients.list_of_patients"))); // NOI18N
        pnlPatientsList.setPreferredSize(new java.awt.Dimension(180, 400));
        pnlPatientsList.setLayout(new java.awt.BorderLayout());

        // This list and every other list here show a vertical scrollbar permanently, which keeps
        // the viewport width the same whether or not the rows overflow.
        jspPatientList.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jspPatientList.setViewportView(tblPatientList);

        pnlPatientsList.add(jspPatientList, java.awt.BorderLayout.CENTER);

        // In java.awt.Font, style 0 is plain and 1 is bold; throughout the form, captions are
        // plain and displayed values are bold.
        btnAddPatient.setFont(new java.awt.Font("Dialog", 0, 12));
        // Icons are loaded from the classpath; getResource returns null for a missing image, and
        // the ImageIcon constructor fails on a null URL while the form is being built.
        btnAddPatient.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnAddPatient.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListPatients.Add_Patient")); // NOI18N
        btnAddPatient.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnAddPatient.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddPatientActionPerformed(evt);
            }
        });

        pnlPatientListButtons.add(btnAddPatient);

        pnlPatientsList.add(pnlPatientListButtons, java.awt.BorderLayout.SOUTH);

        pnlFindPatients.setLayout(new java.awt.BorderLayout());

        // Placeholder caption; fillTotalNumberOfPatients later replaces it with the same caption
        // followed by a space and the count.
        lblTotalNumberOfPatients.setFont(new java.awt.Font("Dialog", 0, 12));
        lblTotalNumberOfPatients.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListPatients.Total_no._of_patients:")); // NOI18N
        pnlFindPatients.add(lblTotalNumberOfPatients, java.awt.BorderLayout.NORTH);

        jPanel21.setLayout(new java.awt.BorderLayout());

        txtFindPatient.setFont(new java.awt.Font("Dialog", 0, 10));
        // The tooltip describes searching with Enter, but the document listener also searches on
        // every edit; Enter additionally reloads the patient panels.
        txtFindPatient.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListPatients.Type_first_few_letters_of_patient's_last_name_and_press_ENTER")); // NOI18N
        txtFindPatient.setPreferredSize(new java.awt.Dimension(40, 17));
        txtFindPatient.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFindPatientActionPerformed(evt);
            }
        });
        // Focus loss is handled only to release updateLock.
        txtFindPatient.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFindPatientFocusLost(evt);
            }
        });

        jPanel21.add(txtFindPatient, java.awt.BorderLayout.CENTER);

        lblSearch.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/system-search.png"))); // NOI18N
        jPanel21.add(lblSearch, java.awt.BorderLayout.WEST);

        pnlFindPatients.add(jPanel21, java.awt.BorderLayout.CENTER);

        jPanel20.setLayout(new java.awt.BorderLayout());

        cmbPatientListDisplaySwitcher.setFont(new java.awt.Font("Dialog", 0, 12));
        // Fires both when the user picks a mode and when initPatientListDisplayModeChooser selects
        // the first item.
        cmbPatientListDisplaySwitcher.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbPatientListDisplaySwitcherActionPerformed(evt);
            }
        });

        jPanel20.add(cmbPatientListDisplaySwitcher, java.awt.BorderLayout.CENTER);

        pnlFindPatients.add(jPanel20, java.awt.BorderLayout.SOUTH);

        pnlPatientsList.add(pnlFindPatients, java.awt.BorderLayout.NORTH);

        // The patient list takes the WEST region; the patient panel added last takes CENTER and
        // all remaining width.
        add(pnlPatientsList, java.awt.BorderLayout.WEST);

        pnlPatient.setLayout(new java.awt.BorderLayout());

        // Zero rows and one column: the patient boxes, the admission and operations block, and the
        // operation panel are stacked as three equal-height rows.
        pnlPatientChildren.setLayout(new java.awt.GridLayout(0, 1));

        pnlPatientBoxes.setLayout(new java.awt.BorderLayout());

        pnlPatientAdmissions.setBorder(javax.swing.BorderFactory.createTitledBorder(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListAdmissions.list_of_admissions"))); // NOI18N
        pnlPatientAdmissions.setPreferredSize(new java.awt.Dimension(150, 55));
        pnlPatientAdmissions.setLayout(new java.awt.BorderLayout());

        jScrollPane6.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane6.setPreferredSize(new java.awt.Dimension(120, 50));

        jScrollPane6.setViewportView(tblAdmissionList);

        pnlPatientAdmissions.add(jScrollPane6, java.awt.BorderLayout.CENTER);

        pnlAdmissionsButtons.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        pnlAdmissionsButtons.setLayout(new java.awt.GridBagLayout());

        jPanel12.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnAdmissionAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnAdmissionAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnAdmissionAdd.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListAdmissions.Add_admission")); // NOI18N
        // Starts disabled; refreshPatient enables it, together with diagnosis add, NCA add and
        // status-post add, once a patient is selected.
        btnAdmissionAdd.setEnabled(false);
        btnAdmissionAdd.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnAdmissionAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdmissionAddActionPerformed(evt);
            }
        });

        jPanel12.add(btnAdmissionAdd);

        btnAdmissionEdit.setFont(new java.awt.Font("Dialog", 0, 10));
        btnAdmissionEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/edit.png")));
        btnAdmissionEdit.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListAdmissions.Edit_admission")); // NOI18N
        // Edit and delete start disabled; refreshAdmission enables them together with operation
        // add when an admission is selected.
        btnAdmissionEdit.setEnabled(false);
        btnAdmissionEdit.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnAdmissionEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdmissionEditActionPerformed(evt);
            }
        });

        jPanel12.add(btnAdmissionEdit);

        btnAdmissionDelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnAdmissionDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnAdmissionDelete.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListAdmissions.Delete_admission")); // NOI18N
        btnAdmissionDelete.setEnabled(false);
        btnAdmissionDelete.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnAdmissionDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdmissionDeleteActionPerformed(evt);
            }
        });

        jPanel12.add(btnAdmissionDelete);

        pnlAdmissionsButtons.add(jPanel12, new java.awt.GridBagConstraints());

        pnlPatientAdmissions.add(pnlAdmissionsButtons, java.awt.BorderLayout.EAST);

        pnlPatientBoxes.add(pnlPatientAdmissions, java.awt.BorderLayout.WEST);

        tpnPatientsFactors.setFont(new java.awt.Font("Dialog", 0, 12));

        pnlPatientDiagnoses.setLayout(new java.awt.BorderLayout());

        jScrollPane5.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane5.setPreferredSize(new java.awt.Dimension(3, 50));

        jScrollPane5.setViewportView(tblDiagnosisList);

        pnlPatientDiagnoses.add(jScrollPane5, java.awt.BorderLayout.CENTER);

        pnlDiagnosesButtons.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        pnlDiagnosesButtons.setLayout(new java.awt.GridBagLayout());

        jPanel11.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnDiagnosisAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnDiagnosisAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnDiagnosisAdd.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditDiagnoses.Add_diagnosis")); // NOI18N
        btnDiagnosisAdd.setEnabled(false);
        btnDiagnosisAdd.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnDiagnosisAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDiagnosisAddActionPerformed(evt);
            }
        });

        jPanel11.add(btnDiagnosisAdd);

        btnDiagnosisDelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnDiagnosisDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnDiagnosisDelete.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditDiagnoses.Delete_diagnosis")); // NOI18N
        // Delete and the two move buttons start disabled; valueChanged turns them on for a
        // diagnosis selection according to the selected row's position.
        btnDiagnosisDelete.setEnabled(false);
        btnDiagnosisDelete.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnDiagnosisDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDiagnosisDeleteActionPerformed(evt);
            }
        });

        jPanel11.add(btnDiagnosisDelete);

        btnDiagnosisMoveUp.setFont(new java.awt.Font("Dialog", 0, 10));
        btnDiagnosisMoveUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/go-up.png")));
        btnDiagnosisMoveUp.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditDiagnoses.Move_Diagnosis_Up")); // NOI18N
        btnDiagnosisMoveUp.setEnabled(false);
        btnDiagnosisMoveUp.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnDiagnosisMoveUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDiagnosisMoveUpActionPerformed(evt);
            }
        });

        jPanel11.add(btnDiagnosisMoveUp);

        btnDiagnosisMoveDown.setFont(new java.awt.Font("Dialog", 0, 10));
        btnDiagnosisMoveDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/go-down.png")));
        btnDiagnosisMoveDown.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditDiagnoses.Move_Diagnosis_Down")); // NOI18N
        btnDiagnosisMoveDown.setEnabled(false);
        btnDiagnosisMoveDown.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnDiagnosisMoveDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDiagnosisMoveDownActionPerformed(evt);
            }
        });

        jPanel11.add(btnDiagnosisMoveDown);

        pnlDiagnosesButtons.add(jPanel11, new java.awt.GridBagConstraints());

        pnlPatientDiagnoses.add(pnlDiagnosesButtons, java.awt.BorderLayout.EAST);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        // fillPatientData shows the diagnosis with priority 1 as the fundamental diagnosis in the
        // header; the move buttons change the order this caption refers to.
        jLabel2.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditDiagnoses.Diagnosis_on_the_top_is_the_Fundamental_Diagnosis")); // NOI18N
        pnlPatientDiagnoses.add(jLabel2, java.awt.BorderLayout.NORTH);

        tpnPatientsFactors.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditDiagnoses.Diagnoses"), pnlPatientDiagnoses); // NOI18N

        pnlStatusPost.setLayout(new java.awt.BorderLayout());

        jPanel23.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        jPanel23.setLayout(new java.awt.GridBagLayout());

        jPanel24.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnStatusPostAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnStatusPostAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        // Status-post buttons are fixed at 24 by 22 pixels with narrow margins. Add is enabled by
        // refreshPatient; delete is enabled by a non-empty status-post selection in valueChanged.
        btnStatusPostAdd.setEnabled(false);
        btnStatusPostAdd.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnStatusPostAdd.setMaximumSize(new java.awt.Dimension(24, 22));
        btnStatusPostAdd.setMinimumSize(new java.awt.Dimension(24, 22));
        btnStatusPostAdd.setPreferredSize(new java.awt.Dimension(24, 22));
        btnStatusPostAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStatusPostAddActionPerformed(evt);
            }
        });

        jPanel24.add(btnStatusPostAdd);

        btnStatusPostDelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnStatusPostDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnStatusPostDelete.setEnabled(false);
        btnStatusPostDelete.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnStatusPostDelete.setMaximumSize(new java.awt.Dimension(24, 22));
        btnStatusPostDelete.setMinimumSize(new java.awt.Dimension(24, 22));
        btnStatusPostDelete.setPreferredSize(new java.awt.Dimension(24, 22));
        btnStatusPostDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStatusPostDeleteActionPerformed(evt);
            }
        });

        jPanel24.add(btnStatusPostDelete);

        jPanel23.add(jPanel24, new java.awt.GridBagConstraints());

        pnlStatusPost.add(jPanel23, java.awt.BorderLayout.EAST);

        jScrollPane10.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jScrollPane10.setViewportView(tblStatusPostList);

        pnlStatusPost.add(jScrollPane10, java.awt.BorderLayout.CENTER);

        tpnPatientsFactors.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditStatusPost.status_post"), pnlStatusPost); // NOI18N

        pnlPatientNCA.setLayout(new java.awt.BorderLayout());

        jScrollPane7.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane7.setFont(new java.awt.Font("Dialog", 0, 10));
        jScrollPane7.setPreferredSize(new java.awt.Dimension(3, 50));

        jScrollPane7.setViewportView(tblNCAList);

        pnlPatientNCA.add(jScrollPane7, java.awt.BorderLayout.CENTER);

        pnlNCAButtons.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        pnlNCAButtons.setLayout(new java.awt.GridBagLayout());

        jPanel14.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnNCAAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnNCAAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnNCAAdd.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditNca.Add_NCA")); // NOI18N
        btnNCAAdd.setEnabled(false);
        btnNCAAdd.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnNCAAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNCAAddActionPerformed(evt);
            }
        });

        jPanel14.add(btnNCAAdd);

        btnNCADelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnNCADelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnNCADelete.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditNca.Delete_NCA")); // NOI18N
        btnNCADelete.setEnabled(false);
        btnNCADelete.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnNCADelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNCADeleteActionPerformed(evt);
            }
        });

        jPanel14.add(btnNCADelete);

        pnlNCAButtons.add(jPanel14, new java.awt.GridBagConstraints());

        pnlPatientNCA.add(pnlNCAButtons, java.awt.BorderLayout.EAST);

        tpnPatientsFactors.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditNca.NCA"), pnlPatientNCA); // NOI18N

        pnlPatientBoxes.add(tpnPatientsFactors, java.awt.BorderLayout.CENTER);

        pnlPatientChildren.add(pnlPatientBoxes);

        jPanel4.setLayout(new java.awt.BorderLayout());

        // Admission dates occupy one row of four cells: caption at column 0, value at 1, caption
        // at 2, value at 3. The first caption keeps relative placement, which lands at column 0
        // because it is added first.
        pnlAdmissionDetail.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 0, 1, 0));
        pnlAdmissionDetail.setLayout(new java.awt.GridBagLayout());

        lblDateOfAdmission.setFont(new java.awt.Font("Dialog", 0, 12));
        lblDateOfAdmission.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.Date_of_admission:")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        pnlAdmissionDetail.add(lblDateOfAdmission, gridBagConstraints);

        lblDateOfDischarge.setFont(new java.awt.Font("Dialog", 0, 12));
        lblDateOfDischarge.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.Date_of_discharge:")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 2);
        pnlAdmissionDetail.add(lblDateOfDischarge, gridBagConstraints);

        date_of_admission.setFont(new java.awt.Font("Dialog", 0, 12));
        // A fixed preferred width of 100 keeps the cell widths steady as dates are set and
        // cleared.
        date_of_admission.setPreferredSize(new java.awt.Dimension(100, 15));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        pnlAdmissionDetail.add(date_of_admission, gridBagConstraints);

        date_of_discharge.setFont(new java.awt.Font("Dialog", 0, 12));
        date_of_discharge.setPreferredSize(new java.awt.Dimension(100, 15));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        pnlAdmissionDetail.add(date_of_discharge, gridBagConstraints);

        jPanel4.add(pnlAdmissionDetail, java.awt.BorderLayout.NORTH);

        pnlAdmissionOperationsList.setBorder(javax.swing.BorderFactory.createTitledBorder(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListOperations.list_of_operations"))); // NOI18N
        pnlAdmissionOperationsList.setLayout(new java.awt.BorderLayout());

        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setPreferredSize(new java.awt.Dimension(3, 50));

        jScrollPane2.setViewportView(tblOperationList);

        pnlAdmissionOperationsList.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel5.setLayout(new java.awt.GridBagLayout());

        pnlAdmissionOperationsList.add(jPanel5, java.awt.BorderLayout.EAST);

        pnlOperationsButtons.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        pnlOperationsButtons.setLayout(new java.awt.GridBagLayout());

        jPanel13.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnOperationAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnOperationAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnOperationAdd.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListOperations.Add_operation")); // NOI18N
        // Operation add, edit and delete start disabled; refreshAdmission enables add, and
        // refreshOperation enables edit and delete.
        btnOperationAdd.setEnabled(false);
        btnOperationAdd.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnOperationAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOperationAddActionPerformed(evt);
            }
        });

        jPanel13.add(btnOperationAdd);

        btnOperationEdit.setFont(new java.awt.Font("Dialog", 0, 10));
        btnOperationEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/edit.png")));
        btnOperationEdit.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListOperations.Edit_operation")); // NOI18N
        btnOperationEdit.setEnabled(false);
        btnOperationEdit.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnOperationEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOperationEditActionPerformed(evt);
            }
        });

        jPanel13.add(btnOperationEdit);

        btnOperationDelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnOperationDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnOperationDelete.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListOperations.Delete_operation")); // NOI18N
        btnOperationDelete.setEnabled(false);
        btnOperationDelete.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnOperationDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOperationDeleteActionPerformed(evt);
            }
        });

        jPanel13.add(btnOperationDelete);

        pnlOperationsButtons.add(jPanel13, new java.awt.GridBagConstraints());

        pnlAdmissionOperationsList.add(pnlOperationsButtons, java.awt.BorderLayout.EAST);

        jPanel4.add(pnlAdmissionOperationsList, java.awt.BorderLayout.CENTER);

        pnlPatientChildren.add(jPanel4);

        pnlOperation.setBorder(javax.swing.BorderFactory.createTitledBorder(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperation.selected_operation"))); // NOI18N
        pnlOperation.setPreferredSize(new java.awt.Dimension(563, 200));
        pnlOperation.setLayout(new java.awt.BorderLayout());

        operationTabbedPane.setFont(new java.awt.Font("Dialog", 0, 12));

        pnlOperationDetailTab.setFont(new java.awt.Font("Dialog", 0, 10));
        // Operation details use a six-column grid of caption/value pairs. Columns 0-1 hold
        // surgeon, case category and minimally invasive surgery in rows 0, 1 and 3, leaving row 2
        // empty there. Columns 2-3 hold IPPV, CPB, AoX and circulatory arrest times in rows 0 to
        // 3. Columns 4-5 hold date of surgery, ICU discharge, weight and height.
        pnlOperationDetailTab.setLayout(new java.awt.GridBagLayout());

        lbl_casecategory.setFont(new java.awt.Font("Dialog", 0, 12));
        lbl_casecategory.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lbl_casecategory.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.operation_type")); // NOI18N
        lbl_casecategory.setPreferredSize(new java.awt.Dimension(100, 15));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lbl_casecategory, gridBagConstraints);

        casecategory_name.setFont(new java.awt.Font("Dialog", 1, 12));
        casecategory_name.setMaximumSize(new java.awt.Dimension(100, 13));
        casecategory_name.setMinimumSize(new java.awt.Dimension(100, 13));
        casecategory_name.setPreferredSize(new java.awt.Dimension(100, 13));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(casecategory_name, gridBagConstraints);

        lblMinInvasSurg.setFont(new java.awt.Font("Dialog", 0, 12));
        lblMinInvasSurg.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Min._invas._surg.")); // NOI18N
        lblMinInvasSurg.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Minimally_Invasive_Surgery")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lblMinInvasSurg, gridBagConstraints);

        min_inv_surg.setFont(new java.awt.Font("Dialog", 1, 12));
        min_inv_surg.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        min_inv_surg.setMaximumSize(new java.awt.Dimension(100, 13));
        min_inv_surg.setMinimumSize(new java.awt.Dimension(100, 13));
        min_inv_surg.setPreferredSize(new java.awt.Dimension(100, 13));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(min_inv_surg, gridBagConstraints);

        lblIPPV.setFont(new java.awt.Font("Dialog", 0, 12));
        lblIPPV.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.IPPV")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lblIPPV, gridBagConstraints);

        ippv.setFont(new java.awt.Font("Dialog", 1, 12));
        ippv.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        ippv.setPreferredSize(new java.awt.Dimension(90, 13));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(ippv, gridBagConstraints);

        lblCPBTime.setFont(new java.awt.Font("Dialog", 0, 12));
        lblCPBTime.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.CPB_Time")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lblCPBTime, gridBagConstraints);

        cpb_time.setFont(new java.awt.Font("Dialog", 1, 12));
        cpb_time.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        cpb_time.setPreferredSize(new java.awt.Dimension(90, 13));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(cpb_time, gridBagConstraints);

        lbl_AOX.setFont(new java.awt.Font("Dialog", 0, 12));
        lbl_AOX.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.AoX_Time")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lbl_AOX, gridBagConstraints);

        aox_time.setFont(new java.awt.Font("Dialog", 1, 12));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(aox_time, gridBagConstraints);

        lblCardiacArrest.setFont(new java.awt.Font("Dialog", 0, 12));
        lblCardiacArrest.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Circ._Arr._T.")); // NOI18N
        lblCardiacArrest.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Circulatory_Arrest_Time")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lblCardiacArrest, gridBagConstraints);

        c_arrest_time.setFont(new java.awt.Font("Dialog", 1, 12));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(c_arrest_time, gridBagConstraints);

        lblHeight.setFont(new java.awt.Font("Dialog", 0, 12));
        lblHeight.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Height")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lblHeight, gridBagConstraints);

        height.setFont(new java.awt.Font("Dialog", 1, 12));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(height, gridBagConstraints);

        weight.setFont(new java.awt.Font("Dialog", 1, 12));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(weight, gridBagConstraints);

        lblDateOfSurgery.setFont(new java.awt.Font("Dialog", 0, 12));
        lblDateOfSurgery.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Date_of_Surgery")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lblDateOfSurgery, gridBagConstraints);

        lblICUDischarge.setFont(new java.awt.Font("Dialog", 0, 12));
        lblICUDischarge.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.ICU_discharge")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lblICUDischarge, gridBagConstraints);

        date_of_surgery.setFont(new java.awt.Font("Dialog", 1, 12));
        date_of_surgery.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        date_of_surgery.setMaximumSize(new java.awt.Dimension(90, 13));
        date_of_surgery.setMinimumSize(new java.awt.Dimension(80, 13));
        date_of_surgery.setPreferredSize(new java.awt.Dimension(80, 13));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(date_of_surgery, gridBagConstraints);

        lblWeight.setFont(new java.awt.Font("Dialog", 0, 12));
        lblWeight.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Weight")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lblWeight, gridBagConstraints);

        icu_discharge.setFont(new java.awt.Font("Dialog", 1, 12));
        icu_discharge.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        icu_discharge.setMaximumSize(new java.awt.Dimension(80, 13));
        icu_discharge.setMinimumSize(new java.awt.Dimension(80, 13));
        icu_discharge.setPreferredSize(new java.awt.Dimension(80, 13));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(icu_discharge, gridBagConstraints);

        lbSurgeon.setFont(new java.awt.Font("Dialog", 0, 12));
        lbSurgeon.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Surgeon")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlOperationDetailTab.add(lbSurgeon, gridBagConstraints);

        surgeon_name.setFont(new java.awt.Font("Dialog", 1, 12));
        surgeon_name.setMaximumSize(new java.awt.Dimension(100, 13));
        surgeon_name.setMinimumSize(new java.awt.Dimension(100, 13));
        surgeon_name.setPreferredSize(new java.awt.Dimension(100, 13));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        // surgeon_name keeps relative gridx and gridy, so it is placed right after the previously
        // added component, lbSurgeon at column 0 of row 0, which puts it at column 1 of row 0.
        pnlOperationDetailTab.add(surgeon_name, gridBagConstraints);

        operationTabbedPane.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewOperationDetail.Detail"), pnlOperationDetailTab); // NOI18N

        pnlOperationProcedures.setLayout(new java.awt.BorderLayout());

        scrollProcs.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollProcs.setPreferredSize(new java.awt.Dimension(3, 50));
        // The scroll pane has no view yet; refreshProcList installs either the procedure viewer or
        // an empty panel.
        pnlOperationProcedures.add(scrollProcs, java.awt.BorderLayout.CENTER);

        jPanel6.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        jPanel6.setLayout(new java.awt.GridBagLayout());

        jPanel15.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnProcedureAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnProcedureAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnProcedureAdd.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditProcedures.Add_procedure")); // NOI18N
        // Unlike the other child buttons, procedure add is not disabled here, so it starts
        // enabled; refreshOperation later sets it with the other operation buttons.
        btnProcedureAdd.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnProcedureAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcedureAddActionPerformed(evt);
            }
        });

        jPanel15.add(btnProcedureAdd);

        jPanel6.add(jPanel15, new java.awt.GridBagConstraints());

        pnlOperationProcedures.add(jPanel6, java.awt.BorderLayout.EAST);

        operationTabbedPane.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditProcedures.Procedures"), pnlOperationProcedures); // NOI18N

        pnlOperationComplications.setLayout(new java.awt.BorderLayout());

        jPanel18.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        jPanel18.setLayout(new java.awt.GridBagLayout());

        jPanel3.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnComplicationAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnComplicationAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnComplicationAdd.setEnabled(false);
        btnComplicationAdd.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnComplicationAdd.setMaximumSize(new java.awt.Dimension(24, 22));
        btnComplicationAdd.setMinimumSize(new java.awt.Dimension(24, 22));
        btnComplicationAdd.setPreferredSize(new java.awt.Dimension(24, 22));
        btnComplicationAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnComplicationAddActionPerformed(evt);
            }
        });

        jPanel3.add(btnComplicationAdd);

        btnComplicationDelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnComplicationDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnComplicationDelete.setEnabled(false);
        btnComplicationDelete.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnComplicationDelete.setMaximumSize(new java.awt.Dimension(24, 22));
        btnComplicationDelete.setMinimumSize(new java.awt.Dimension(24, 22));
        btnComplicationDelete.setPreferredSize(new java.awt.Dimension(24, 22));
        btnComplicationDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnComplicationDeleteActionPerformed(evt);
            }
        });

        jPanel3.add(btnComplicationDelete);

        jPanel18.add(jPanel3, new java.awt.GridBagConstraints());

        pnlOperationComplications.add(jPanel18, java.awt.BorderLayout.EAST);

        jPanel19.setLayout(new java.awt.BorderLayout());

        jScrollPane8.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jScrollPane8.setViewportView(tblComplicationList);

        jPanel19.add(jScrollPane8, java.awt.BorderLayout.CENTER);

        pnlOperationComplications.add(jPanel19, java.awt.BorderLayout.CENTER);

        operationTabbedPane.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditComplications.Complications"), pnlOperationComplications); // NOI18N

        pnlOperationGPRF.setLayout(new java.awt.BorderLayout());

        jScrollPane4.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane4.setPreferredSize(new java.awt.Dimension(3, 50));

        jScrollPane4.setViewportView(tblGPRFList);

        pnlOperationGPRF.add(jScrollPane4, java.awt.BorderLayout.CENTER);

        jPanel7.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        jPanel7.setLayout(new java.awt.GridBagLayout());

        jPanel16.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnGPRFAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnGPRFAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnGPRFAdd.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditGprf.Add_GPRF_to_the_operation")); // NOI18N
        btnGPRFAdd.setEnabled(false);
        btnGPRFAdd.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnGPRFAdd.setMaximumSize(new java.awt.Dimension(24, 22));
        btnGPRFAdd.setMinimumSize(new java.awt.Dimension(24, 22));
        btnGPRFAdd.setPreferredSize(new java.awt.Dimension(24, 22));
        btnGPRFAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGPRFAddActionPerformed(evt);
            }
        });

        jPanel16.add(btnGPRFAdd);

        btnGPRFDelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnGPRFDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnGPRFDelete.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditGprf.Delete_GPRF_from_operation")); // NOI18N
        btnGPRFDelete.setEnabled(false);
        btnGPRFDelete.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnGPRFDelete.setMaximumSize(new java.awt.Dimension(24, 22));
        btnGPRFDelete.setMinimumSize(new java.awt.Dimension(24, 22));
        btnGPRFDelete.setPreferredSize(new java.awt.Dimension(24, 22));
        btnGPRFDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGPRFDeleteActionPerformed(evt);
            }
        });

        jPanel16.add(btnGPRFDelete);

        jPanel7.add(jPanel16, new java.awt.GridBagConstraints());

        pnlOperationGPRF.add(jPanel7, java.awt.BorderLayout.EAST);

        operationTabbedPane.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditGprf.GPRF"), pnlOperationGPRF); // NOI18N

        pnlAAE.setFont(new java.awt.Font("Dialog", 0, 10));
        pnlAAE.setLayout(new java.awt.BorderLayout());

        jScrollPane9.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jScrollPane9.setViewportView(tblAAEList);

        pnlAAE.add(jScrollPane9, java.awt.BorderLayout.CENTER);

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel2.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnAAEAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnAAEAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        btnAAEAdd.setEnabled(false);
        btnAAEAdd.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnAAEAdd.setMaximumSize(new java.awt.Dimension(24, 22));
        btnAAEAdd.setMinimumSize(new java.awt.Dimension(24, 22));
        btnAAEAdd.setPreferredSize(new java.awt.Dimension(24, 22));
        btnAAEAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAAEAddActionPerformed(evt);
            }
        });

        jPanel2.add(btnAAEAdd);

        btnAAEDelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnAAEDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnAAEDelete.setEnabled(false);
        btnAAEDelete.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnAAEDelete.setMaximumSize(new java.awt.Dimension(24, 22));
        btnAAEDelete.setMinimumSize(new java.awt.Dimension(24, 22));
        btnAAEDelete.setPreferredSize(new java.awt.Dimension(24, 22));
        btnAAEDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAAEDeleteActionPerformed(evt);
            }
        });

        jPanel2.add(btnAAEDelete);

        jPanel1.add(jPanel2, new java.awt.GridBagConstraints());

        pnlAAE.add(jPanel1, java.awt.BorderLayout.EAST);

        operationTabbedPane.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditAae.TabTitle"), pnlAAE); // NOI18N

        pnlParticipates.setLayout(new java.awt.BorderLayout());

        jPanel17.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        jPanel17.setLayout(new java.awt.GridBagLayout());

        jPanel22.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        btnParticipateAdd.setFont(new java.awt.Font("Dialog", 0, 10));
        btnParticipateAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-add.png")));
        // Participant buttons start disabled; add follows the operation selection through
        // refreshOperation, and delete follows the participant selection in valueChanged.
        btnParticipateAdd.setEnabled(false);
        btnParticipateAdd.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnParticipateAdd.setMaximumSize(new java.awt.Dimension(24, 22));
        btnParticipateAdd.setMinimumSize(new java.awt.Dimension(24, 22));
        btnParticipateAdd.setPreferredSize(new java.awt.Dimension(24, 22));
        btnParticipateAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnParticipateAddActionPerformed(evt);
            }
        });

        jPanel22.add(btnParticipateAdd);

        btnParticipateDelete.setFont(new java.awt.Font("Dialog", 0, 10));
        btnParticipateDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnParticipateDelete.setEnabled(false);
        btnParticipateDelete.setMargin(new java.awt.Insets(0, 2, 0, 2));
        btnParticipateDelete.setMaximumSize(new java.awt.Dimension(24, 22));
        btnParticipateDelete.setMinimumSize(new java.awt.Dimension(24, 22));
        btnParticipateDelete.setPreferredSize(new java.awt.Dimension(24, 22));
        btnParticipateDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnParticipateDeleteActionPerformed(evt);
            }
        });

        jPanel22.add(btnParticipateDelete);

        jPanel17.add(jPanel22, new java.awt.GridBagConstraints());

        pnlParticipates.add(jPanel17, java.awt.BorderLayout.EAST);

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jScrollPane1.setViewportView(tblParticipatesList);

        pnlParticipates.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        operationTabbedPane.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditParticipates.TabTitle"), pnlParticipates); // NOI18N

        pnlValidation.setLayout(new java.awt.BorderLayout());

        validationOuterPanel.setLayout(new java.awt.BorderLayout());

        pnlValidation.add(validationOuterPanel, java.awt.BorderLayout.CENTER);

        // Validation is the last operation tab, and its background is the one
        // setValidationTabColor changes. The tab is found by component, so moving it does not
        // break the recolouring.
        operationTabbedPane.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListValidation.TabTitle"), pnlValidation); // NOI18N

        pnlOperation.add(operationTabbedPane, java.awt.BorderLayout.CENTER);

        pnlOperationBoxes.setLayout(new javax.swing.BoxLayout(pnlOperationBoxes, javax.swing.BoxLayout.Y_AXIS));

        pnlOperationDetailAlwaysVisible.setLayout(new java.awt.GridBagLayout());
        pnlOperationBoxes.add(pnlOperationDetailAlwaysVisible);

        pnlOperation.add(pnlOperationBoxes, java.awt.BorderLayout.NORTH);

        pnlPatientChildren.add(pnlOperation);

        pnlPatient.add(pnlPatientChildren, java.awt.BorderLayout.CENTER);

        jPanel8.setLayout(new java.awt.BorderLayout());

        pnlPatientPersonalInfo.setBorder(javax.swing.BorderFactory.createTitledBorder(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.personal_information"))); // NOI18N
        pnlPatientPersonalInfo.setPreferredSize(new java.awt.Dimension(567, 110));

        lblFundDiagStatic.setFont(new java.awt.Font("Dialog", 0, 12));
        lblFundDiagStatic.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.FundDiag")); // NOI18N

        lblMortalityAssignedTo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblMortalityAssignedTo.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.PriProc")); // NOI18N

        lblPatientLocalId.setFont(new java.awt.Font("Dialog", 0, 12));
        lblPatientLocalId.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Patient_Local_ID")); // NOI18N

        lblDeath.setFont(new java.awt.Font("Dialog", 0, 12));
        lblDeath.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Patient.Date_of_death")); // NOI18N

        lblBirth.setFont(new java.awt.Font("Dialog", 0, 12));
        lblBirth.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.Birth")); // NOI18N

        // The personal fields are read-only, borderless text fields: they look like labels, yet
        // their text can still be selected and copied.
        lastname.setEditable(false);
        lastname.setFont(new java.awt.Font("Dialog", 1, 14));
        lastname.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Each field shows its own name as placeholder text until clearPatientData empties it or
        // the patient loader fills it.
        lastname.setText("lastname");
        lastname.setBorder(null);

        gender_name.setEditable(false);
        gender_name.setFont(new java.awt.Font("Dialog", 1, 12));
        gender_name.setText("gender_name");
        gender_name.setBorder(null);

        date_of_birth.setEditable(false);
        date_of_birth.setFont(new java.awt.Font("Dialog", 1, 12));
        date_of_birth.setText("date_of_birth");
        date_of_birth.setBorder(null);

        patient_local_id.setEditable(false);
        patient_local_id.setFont(new java.awt.Font("Dialog", 1, 12));
        patient_local_id.setText("patient_local_id");
        patient_local_id.setBorder(null);

        date_of_death.setEditable(false);
        date_of_death.setFont(new java.awt.Font("Dialog", 1, 12));
        date_of_death.setText("date_of_death");
        date_of_death.setBorder(null);

        lblFundDiag.setEditable(false);
        lblFundDiag.setFont(new java.awt.Font("Dialog", 1, 12));
        lblFundDiag.setText("fund_diag");
        lblFundDiag.setBorder(null);

        mortality_assigned_to.setEditable(false);
        mortality_assigned_to.setFont(new java.awt.Font("Dialog", 1, 12));
        mortality_assigned_to.setText("mortality_assigned_to");
        mortality_assigned_to.setBorder(null);

        // Horizontally, the full-width name sits on top. Below it, local ID, fundamental diagnosis
        // and mortality assignment are on the left, paired with gender, birth and death on the
        // right. Each value field has a default width (523, 281, 187 or 113) and can grow up to
        // Short.MAX_VALUE.
        org.jdesktop.layout.GroupLayout pnlPatientPersonalInfoLayout = new org.jdesktop.layout.GroupLayout(pnlPatientPersonalInfo);
        pnlPatientPersonalInfo.setLayout(pnlPatientPersonalInfoLayout);
        pnlPatientPersonalInfoLayout.setHorizontalGroup(
            pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlPatientPersonalInfoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lastname, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
                    .add(pnlPatientPersonalInfoLayout.createSequentialGroup()
                        .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlPatientPersonalInfoLayout.createSequentialGroup()
                                .add(lblPatientLocalId)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(patient_local_id, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlPatientPersonalInfoLayout.createSequentialGroup()
                                .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(lblFundDiagStatic)
                                    .add(lblMortalityAssignedTo))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lblFundDiag, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, mortality_assigned_to, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE))
                                .add(23, 23, 23)
                                .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(lblBirth)
                                    .add(lblDeath))))
                        .add(12, 12, 12)
                        .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(gender_name, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                            .add(date_of_birth, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                            .add(date_of_death, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically, the name row is followed by three baseline-aligned rows; the flexible gap
        // before the second of those rows takes up any extra height.
        pnlPatientPersonalInfoLayout.setVerticalGroup(
            pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlPatientPersonalInfoLayout.createSequentialGroup()
                .add(lastname, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblPatientLocalId)
                    .add(gender_name, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(patient_local_id, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblFundDiagStatic)
                    .add(date_of_birth, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBirth)
                    .add(lblFundDiag, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlPatientPersonalInfoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblMortalityAssignedTo)
                    .add(date_of_death, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblDeath)
                    .add(mortality_assigned_to, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel8.add(pnlPatientPersonalInfo, java.awt.BorderLayout.CENTER);

        jPanel9.setLayout(new java.awt.GridBagLayout());

        jPanel10.setMaximumSize(null);
        jPanel10.setLayout(new java.awt.GridLayout(1, 0, 2, 2));

        btnEditPatient.setFont(new java.awt.Font("Dialog", 0, 12));
        btnEditPatient.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/edit.png")));
        btnEditPatient.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.Edit_patient")); // NOI18N
        btnEditPatient.setToolTipText("Edit patient");
        // Patient edit and delete start disabled; refreshPatient enables both when a patient is
        // selected.
        btnEditPatient.setEnabled(false);
        btnEditPatient.setMargin(new java.awt.Insets(1, 3, 1, 3));
        btnEditPatient.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditPatientActionPerformed(evt);
            }
        });

        jPanel10.add(btnEditPatient);

        btnDeletePatient.setFont(new java.awt.Font("Dialog", 0, 12));
        btnDeletePatient.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
        btnDeletePatient.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.Delete_Patient")); // NOI18N
        btnDeletePatient.setEnabled(false);
        btnDeletePatient.setMargin(new java.awt.Insets(0, 1, 0, 1));
        btnDeletePatient.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeletePatientActionPerformed(evt);
            }
        });

        jPanel10.add(btnDeletePatient);

        jPanel9.add(jPanel10, new java.awt.GridBagConstraints());

        jPanel8.add(jPanel9, java.awt.BorderLayout.SOUTH);

        pnlPatient.add(jPanel8, java.awt.BorderLayout.NORTH);

        add(pnlPatient, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Leaving the search field ends search mode, so later clicks in the patient list reload the
     * patient panels again.
     */
    private void txtFindPatientFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFindPatientFocusLost
        if (updateLock) {
            updateLock = false;
        }
    }//GEN-LAST:event_txtFindPatientFocusLost

    /**
     * Deletes the selected participant after confirmation, then revalidates the patient and
     * reloads the operation, which gives the participant list a fresh query. On a database error a
     * non-critical error with a fixed code is shown and no reload happens.
     */
    private void btnParticipateDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnParticipateDeleteActionPerformed
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditParticipates.You_are_going_to_delete_selected_participate._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            try {
                // The cast relies on the ParticipateIDCreator registered in init.
                ParticipateID participateID = (ParticipateID) tblParticipatesList.getDBRowID();
                ParticipateModel participateModel = new ParticipateModel(participateID);
                participateModel.delete();
                validateCurrentPatient();
                refreshOperation();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError("PF_1406", EcdbcMsg.getSQLExceptionMessages(e));
            }
        }
    }//GEN-LAST:event_btnParticipateDeleteActionPerformed

    /**
     * Opens a modal dialog to add a participant to the selected operation. setVisible blocks until
     * the dialog closes, and only a dialog that reports changed data triggers revalidation and the
     * operation reload.
     */
    private void btnParticipateAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnParticipateAddActionPerformed
        try {
            OperationID operationID = (OperationID) tblOperationList.getDBRowID();
            EditDialog dlg = new EditDialog(mainForm, true);
            ParticipateModel participateModel = new ParticipateModel(operationID);
            ParticipateAddForm form = new ParticipateAddForm(participateModel);
            dlg.setEditForm(form);
            dlg.setPatientVCard(patientVCard);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                validateCurrentPatient();
                refreshOperation();
            }
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_1399", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }//GEN-LAST:event_btnParticipateAddActionPerformed

    /**
     * Switches the patient list between the name query and the local-ID query while keeping the
     * same patient selected. The selected patient's ID is read first, because the new query
     * replaces the rows; afterwards findPatient looks that ID up again. A failure to read the ID
     * is printed, and the list then switches without reselecting.
     */
    private void cmbPatientListDisplaySwitcherActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbPatientListDisplaySwitcherActionPerformed
        PatientID patientID = null;
        try {
            if (tblPatientList.getSelectedRow() != -1) {
                patientID = (PatientID)tblPatientList.getDBRowID();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        final int index = cmbPatientListDisplaySwitcher.getSelectedIndex();
        // getSelectedIndex is -1 when the combo has no selection, and the query is then left
        // unchanged. Index 1, for example, maps to LOCAL_ID and loads the local-ID query.
        if(index >= 0) {
            final PatientListDisplayMode mode = PatientListDisplayMode.values()[index];
            switch(mode) {
                case LOCAL_ID:
                    tblPatientList.setSQL(PatientListTableModel.getLocalIDSQL(), PatientListTableModel.getColumnCount());
                 break;                
                case NAME:
                    tblPatientList.setSQL(PatientListTableModel.getNamesSQL(), PatientListTableModel.getColumnCount());
                 break;
                default:
                    //nothing to do here
            }                  
        }
        
        if(patientID != null) tblPatientList.findPatient(patientID);
    }//GEN-LAST:event_cmbPatientListDisplaySwitcherActionPerformed

    /**
     * Complication delete follows the same confirm, delete, revalidate and reload-operation
     * sequence as participants, with the row ID built by OperationFactorIDCreator.
     */
    private void btnComplicationDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnComplicationDeleteActionPerformed
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditComplications.You_are_going_to_delete_selected_complication._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            try {
                OperationFactorID complicationID = (OperationFactorID) tblComplicationList.getDBRowID();
                OperationFactorModel complicationModel = new OperationFactorModel(complicationID);
                complicationModel.delete();
                validateCurrentPatient();
                refreshOperation();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError("PF_1448", EcdbcMsg.getSQLExceptionMessages(e));
            }
        }
    }//GEN-LAST:event_btnComplicationDeleteActionPerformed

    /**
     * Complications, GPRF and AAE are all operation factors; each add button passes its Factor
     * constant to addOperationFactor, which opens the shared factor dialog.
     */
    private void btnComplicationAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnComplicationAddActionPerformed
        addOperationFactor(Factor.COMPLICATION);
    }//GEN-LAST:event_btnComplicationAddActionPerformed

    private void btnGPRFDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGPRFDeleteActionPerformed
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditGprf.You_are_going_to_delete_selected_GPRF._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            try {
                OperationFactorID gprfID = (OperationFactorID) tblGPRFList.getDBRowID();
                OperationFactorModel gprfModel = new OperationFactorModel(gprfID);
                gprfModel.delete();
                validateCurrentPatient();
                refreshOperation();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError(mainForm, "PF_1554", EcdbcMsg.getSQLExceptionMessages(e));
            }
        }
    }//GEN-LAST:event_btnGPRFDeleteActionPerformed

    private void btnGPRFAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGPRFAddActionPerformed
        addOperationFactor(Factor.GPRF);
    }//GEN-LAST:event_btnGPRFAddActionPerformed

    /**
     * Serves both adding, with proc null, and editing. The ProcEditor receives the current
     * procedure dictionary, the PSF dictionary and currentOperVer, all taken from the last
     * operation whose details finished loading. The dialog hosts the editor panel in an anonymous
     * EditForm, and when it reports changed data the admission is reloaded.
     */
    private void addOrEditProcedure(Proc proc) {
        EditDialog dlg = new EditDialog(mainForm, true);
        dlg.setPatientVCard(patientVCard);
        final ProcEditor editor = new ProcEditor(srvProc, dictProc, dictPsf, proc, currentOperVer);
        JPanel pnl = editor.panel();
        dlg.setEditForm(new EditForm("Edit procedure") {
            {
                setLayout(new BorderLayout());
                add(pnl, BorderLayout.CENTER);
            }
            // Writes the editor's procedure into the current operation. It reports success to the
            // dialog even when no operation is current and nothing was written. Without a chosen
            // procedure it refuses the save and the dialog stays open.
            @Override public boolean saveData(FieldHighLighter fieldHighLighter) {
                if (editor.getProc() == null) return false;
                if (currentOperationId != null) {
                   srvProc.addOrUpdateProc(
                      editor.getProc(), currentOperationId.getHospitalCode(), currentOperationId.getOperationNo()
                   );
                }
                return true;
            }
        });
        // The size is set before setVisible, because the modal dialog blocks there until it is
        // closed.
        dlg.setSize(800, 700);
        dlg.setVisible(true);
        if (dlg.isDataChanged()) {
           refreshAdmission();
        }
    }

    private void btnProcedureAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcedureAddActionPerformed
        addOrEditProcedure(null);
    }//GEN-LAST:event_btnProcedureAddActionPerformed

    /**
     * Deletes the selected operation, together with the related data the prompt warns about, then
     * reloads the admission, which requeries the operation list.
     */
    private void btnOperationDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOperationDeleteActionPerformed
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListOperations.You_are_going_to_delete_selected_operation_and_all_related_data._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            try {
                OperationID operationID = (OperationID) tblOperationList.getDBRowID();
                OperationModel operationModel = new OperationModel(operationID);
                operationModel.delete();
                refreshAdmission();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError(mainForm, "PF_1759", EcdbcMsg.getSQLExceptionMessages(e));
            }
        }
    }//GEN-LAST:event_btnOperationDeleteActionPerformed

    /**
     * Edits the selected operation; OperationEditForm also receives the dialog itself. After a
     * change the patient is revalidated and the admission reloaded, so the operation list is
     * queried again.
     */
    private void btnOperationEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOperationEditActionPerformed
        try {
            OperationID operationID = (OperationID) tblOperationList.getDBRowID();
            EditDialog dlg = new EditDialog(mainForm, true);
            OperationModel operationModel = new OperationModel(operationID);
            OperationEditForm form = new OperationEditForm(operationModel, dlg);
            dlg.setPatientVCard(patientVCard);
            dlg.setEditForm(form);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                validateCurrentPatient();
                refreshAdmission();
            }
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_1698", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }//GEN-LAST:event_btnOperationEditActionPerformed

    /**
     * Edits the selected admission; a change reloads the whole patient, since the admission list
     * belongs to the patient level.
     */
    private void btnAdmissionEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdmissionEditActionPerformed
        try {
            AdmissionID admissionID = (AdmissionID) tblAdmissionList.getDBRowID();
            EditDialog dlg = new EditDialog(mainForm, true);
            AdmissionModel admissionModel = new AdmissionModel(admissionID);
            AdmissionEditForm form = new AdmissionEditForm(admissionModel);
            dlg.setPatientVCard(patientVCard);
            dlg.setEditForm(form);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                validateCurrentPatient();
                refreshPatient();
            }
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_1721", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }//GEN-LAST:event_btnAdmissionEditActionPerformed

    /**
     * Edits the selected patient. After a change the same ID is passed to fillPatientData to
     * reload this patient's panels, and the revalidation step requeries the list with its
     * selection kept.
     */
    private void btnEditPatientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditPatientActionPerformed
        try {
            PatientID patientID = (PatientID) tblPatientList.getDBRowID();
            PatientModel patientModel = new PatientModel(patientID);
            EditDialog dlg = new EditDialog(mainForm, true);
            PatientEditForm form = new PatientEditForm(patientModel);
            dlg.setPatientVCard(patientVCard);
            dlg.setEditForm(form);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                validateCurrentPatient();
                fillPatientData(patientID);
            }
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_1668", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }//GEN-LAST:event_btnEditPatientActionPerformed

    /**
     * SurgeonCheck gates operation creation: when it fails, an error dialog asks for a surgeon to
     * be added and no operation dialog opens. Otherwise a new OperationModel tied to the selected
     * admission is edited, and a saved operation triggers revalidation and an admission reload.
     */
    private void btnOperationAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOperationAddActionPerformed
        if (!SurgeonCheck.check()) {
            JOptionPane.showMessageDialog(this,
                i18n.getString("ListOperations.MustAddSurgeon"),
                i18n.getString("Dialog.Error"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            AdmissionID admissionID = (AdmissionID) tblAdmissionList.getDBRowID();
            EditDialog dlg = new EditDialog(mainForm, true);
            OperationModel operationModel = new OperationModel(admissionID);
            OperationEditForm form = new OperationEditForm(operationModel, dlg);
            dlg.setPatientVCard(patientVCard);
            dlg.setEditForm(form);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                validateCurrentPatient();
                refreshAdmission();
            }
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_1764", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }//GEN-LAST:event_btnOperationAddActionPerformed

    /**
     * NCA delete: confirm, delete the patient factor row, revalidate, then reload the patient,
     * because NCA entries belong to the patient rather than to an operation.
     */
    private void btnNCADeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNCADeleteActionPerformed
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditNca.You_are_going_to_delete_selected_NCA._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            try {
                PatientFactorID ncaID = (PatientFactorID) tblNCAList.getDBRowID();
                PatientFactorModel ncaModel = new PatientFactorModel(ncaID);
                ncaModel.delete();
                validateCurrentPatient();
                refreshPatient();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError(mainForm, "PF_1790", EcdbcMsg.getSQLExceptionMessages(e));
            }
        }
    }//GEN-LAST:event_btnNCADeleteActionPerformed

    private void btnNCAAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNCAAddActionPerformed
        addPatientFactor(Factor.NCA);
    }//GEN-LAST:event_btnNCAAddActionPerformed

    /**
     * Moves the selected diagnosis one place down. valueChanged disables this button on the last
     * row; the patient reload afterwards requeries the list and the priority-1 query behind the
     * header.
     */
    private void btnDiagnosisMoveDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDiagnosisMoveDownActionPerformed
        try {
            PatientFactorID diagnosisID = (PatientFactorID) tblDiagnosisList.getDBRowID();
            PatientFactorModel diagnosisModel = new PatientFactorModel(diagnosisID);
            diagnosisModel.moveDown();
            validateCurrentPatient();
            refreshPatient();
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_1873", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }//GEN-LAST:event_btnDiagnosisMoveDownActionPerformed

    /**
     * Mirror of move down; valueChanged disables it on the first row, and it reports the same
     * error code as move down.
     */
    private void btnDiagnosisMoveUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDiagnosisMoveUpActionPerformed
        try {
            PatientFactorID diagnosisID = (PatientFactorID) tblDiagnosisList.getDBRowID();
            PatientFactorModel diagnosisModel = new PatientFactorModel(diagnosisID);
            diagnosisModel.moveUp();
            validateCurrentPatient();
            refreshPatient();
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_1873", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }//GEN-LAST:event_btnDiagnosisMoveUpActionPerformed

    /**
     * Diagnosis delete: confirm, delete, revalidate, reload the patient.
     */
    private void btnDiagnosisDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDiagnosisDeleteActionPerformed
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditDiagnoses.You_are_going_to_delete_selected_diagnosis._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            try {
                PatientFactorID diagnosisID = (PatientFactorID) tblDiagnosisList.getDBRowID();
                PatientFactorModel diagnosisModel = new PatientFactorModel(diagnosisID);
                diagnosisModel.delete();
                validateCurrentPatient();
                refreshPatient();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError(mainForm, "PF_1922", EcdbcMsg.getSQLExceptionMessages(e));
            }
        }
    }//GEN-LAST:event_btnDiagnosisDeleteActionPerformed

    private void btnDiagnosisAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDiagnosisAddActionPerformed
        addPatientFactor(Factor.DIAGNOSIS);
    }//GEN-LAST:event_btnDiagnosisAddActionPerformed

    /**
     * Removes the admission together with the related data the prompt warns about, then
     * revalidates and reloads the patient so the admission list is requeried.
     */
    private void btnAdmissionDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdmissionDeleteActionPerformed
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListAdmissions.You_are_going_to_delete_selected_admission_and_all_related_data._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            try {
                AdmissionID admissionID = (AdmissionID) tblAdmissionList.getDBRowID();
                AdmissionModel admissionModel = new AdmissionModel(admissionID);
                admissionModel.delete();
                validateCurrentPatient();
                refreshPatient();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError("PF_1988", EcdbcMsg.getSQLExceptionMessages(e));
            }
        }
    }//GEN-LAST:event_btnAdmissionDeleteActionPerformed

    /**
     * Creates an admission for the selected patient and reloads the patient when the dialog saved
     * one. No revalidation runs here, and an SQL error shows only the exception message.
     */
    private void btnAdmissionAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdmissionAddActionPerformed
        try {
            PatientID patientID = (PatientID)tblPatientList.getDBRowID();
            EditDialog            dlg            = new EditDialog(mainForm, true);
            AdmissionModel        admissionModel = new AdmissionModel(patientID);
            AdmissionEditForm     form           = new AdmissionEditForm(admissionModel);
            dlg.setPatientVCard(patientVCard);
            dlg.setEditForm(form);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                refreshPatient();
            }
        } catch(SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_2004", e.getMessage());
        }
    }//GEN-LAST:event_btnAdmissionAddActionPerformed

    /**
     * Deletes the selected patient and the related data the prompt warns about, then requeries the
     * patient list.
     */
    private void btnDeletePatientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeletePatientActionPerformed
        int answer = JOptionPane.showConfirmDialog(this,
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.You_are_going_to_delete_selected_patient_and_all_related_data._Proceed?"),
                L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);

        if (answer == JOptionPane.YES_OPTION) {
            try {
                PatientID patientID = (PatientID) tblPatientList.getDBRowID();
                PatientModel patientModel = new PatientModel(patientID);
                patientModel.delete();
                tblPatientList.requery();
            } catch (SQLException e) {
                EcdbcMsg.nonCriticalError("PF_2247", EcdbcMsg.getSQLExceptionMessages(e));
            }
        }
    }//GEN-LAST:event_btnDeletePatientActionPerformed

    
    /**
     * Adds a patient, requeries the list, and searches for the new entry using the text the
     * current display mode shows. In name mode (index 0) the search string is the last name, a
     * space and the first name. In local-ID mode it is the local ID; when that is empty, the combo
     * is first switched back to name mode and the name is used.
     */
    private void btnAddPatientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddPatientActionPerformed
        try {
            EditDialog        dlg          = new EditDialog(mainForm, true);
            PatientModel      patientModel = new PatientModel();
            PatientEditForm   form         = new PatientEditForm(patientModel);
            dlg.setEditForm(form);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                if (dlg.isDataChanged())             
                {
                    tblPatientList.requery();
                    String patient_name = "";
                    if (cmbPatientListDisplaySwitcher.getSelectedIndex() == 0)
                    {
                        patient_name = patientModel.getLastName() + " " + patientModel.getFirstName();
                    }
                    else
                    {
                        if (patientModel.getPatientLocalId().equals(""))
                        {
                            // Switching the combo fires its handler, which reloads the list with
                            // the name query before the search below runs.
                            cmbPatientListDisplaySwitcher.setSelectedIndex(0);
                            patient_name = patientModel.getLastName() + " " + patientModel.getFirstName();
                        }
                        else
                            patient_name = patientModel.getPatientLocalId();
                    }
                    tblPatientList.findPatient(patient_name);
                }
            }
        }catch(SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_2116", e.getMessage());
        }
    }//GEN-LAST:event_btnAddPatientActionPerformed

    /**
     * Enter in the search field. It searches only when updateLock was clear, since while the lock
     * is set the document listener has already searched for the same text. Either way the lock is
     * released, and refreshPatient loads whichever patient is now selected, catching up on the
     * selection events ignored while typing.
     */
    private void txtFindPatientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtFindPatientActionPerformed
        if (!updateLock) {
            updateLock = true;
            tblPatientList.findPatient(txtFindPatient.getText());
        }
        updateLock = false;
        refreshPatient();
    }//GEN-LAST:event_txtFindPatientActionPerformed

    private void btnAAEAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAAEAddActionPerformed
        addOperationFactor(Factor.AAE);
    }//GEN-LAST:event_btnAAEAddActionPerformed

    /**
     * AAE delete checks for a selected row before prompting, so with no selection nothing happens;
     * the rest follows the operation-factor pattern.
     */
    private void btnAAEDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAAEDeleteActionPerformed
        if(tblAAEList.getSelectedRow() != -1) {
            int answer = JOptionPane.showConfirmDialog(this,
                i18n.getString("EditAae.You_are_going_to_delete_selected_Anesthesia_Adverse_Event._Proceed?"),
                i18n.getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
               try
               {
                   OperationFactorID aaeID = (OperationFactorID)tblAAEList.getDBRowID();
                   OperationFactorModel aaeModel = new OperationFactorModel(aaeID);
                   aaeModel.delete();
                   validateCurrentPatient();
                   refreshOperation();
               } catch(SQLException e) {
                   EcdbcMsg.nonCriticalError(mainForm, "PF_1554", EcdbcMsg.getSQLExceptionMessages(e));
               }
            }
        }
    }//GEN-LAST:event_btnAAEDeleteActionPerformed

    private void btnStatusPostAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStatusPostAddActionPerformed
        addPatientFactor(Factor.STATUS_POST);
    }//GEN-LAST:event_btnStatusPostAddActionPerformed

    /**
     * Same guard and sequence for status-post entries, but it reloads the patient, because these
     * entries belong to the patient.
     */
    private void btnStatusPostDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStatusPostDeleteActionPerformed
        if(tblStatusPostList.getSelectedRow() != -1) {
            int answer = JOptionPane.showConfirmDialog(this,
                i18n.getString("EditStatusPost.You_are_going_to_delete_selected_Status_Post._Proceed?"),
                i18n.getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {               
                try
                {
                    PatientFactorID statusPostID = (PatientFactorID)tblStatusPostList.getDBRowID();
                    PatientFactorModel statusPostModel = new PatientFactorModel(statusPostID);
                    statusPostModel.delete();
                    validateCurrentPatient();
                    refreshPatient();
                } catch(SQLException e) {
                    EcdbcMsg.nonCriticalError(mainForm, "PF_2170", EcdbcMsg.getSQLExceptionMessages(e));
                }
            }
        }
    }//GEN-LAST:event_btnStatusPostDeleteActionPerformed

/**
 * Single entry point for selection changes in all ten tables, dispatched by comparing the event
 * source with each field. The patient, admission and operation lists trigger the matching refresh;
 * the other tables only set their delete or move buttons. Nothing happens while updateLock is set.
 */
public void valueChanged(DBTableSelectionEvent evt) {
        if (!this.updateLock) {
            DBTable dbTable = (DBTable)evt.getSource();
            if (dbTable == this.tblPatientList) {
                refreshPatient();
            } else if (dbTable == this.tblAdmissionList) {
                refreshAdmission();
            } else if (dbTable == this.tblOperationList) {
                refreshOperation();
            } else if (dbTable == this.tblDiagnosisList) {
                // Example with three diagnoses: row 0 enables delete and move down, row 2 (maxRow)
                // enables delete and move up, and row 1 enables all three. With a single diagnosis
                // the row-count test fails and all three are disabled, just as when no row is
                // selected.
                int selectedRow = evt.getRow();
                int maxRow = this.tblDiagnosisList.getRowCount() - 1;
                if (dbTable.getRowCount() > 1 && selectedRow != -1) {
                    if (selectedRow == 0) {
                        this.btnDiagnosisDelete.setEnabled(true);
                        this.btnDiagnosisMoveUp.setEnabled(false);
                        this.btnDiagnosisMoveDown.setEnabled(true);
                    } else if (selectedRow == maxRow) {
                        this.btnDiagnosisDelete.setEnabled(true);
                        this.btnDiagnosisMoveUp.setEnabled(true);
                        this.btnDiagnosisMoveDown.setEnabled(false);
                    } else {
                        this.btnDiagnosisDelete.setEnabled(true);
                        this.btnDiagnosisMoveUp.setEnabled(true);
                        this.btnDiagnosisMoveDown.setEnabled(true);
                    }
                } else {
                    this.btnDiagnosisDelete.setEnabled(false);
                    this.btnDiagnosisMoveUp.setEnabled(false);
                    this.btnDiagnosisMoveDown.setEnabled(false);
                }
            } else if (dbTable == this.tblNCAList) {
                if (evt.isSelectionEmpty()) {
                    this.btnNCADelete.setEnabled(false);
                } else {
                    this.btnNCADelete.setEnabled(true);
                }
            } else if (dbTable == this.tblGPRFList) {
                if (evt.isSelectionEmpty()) {
                    this.btnGPRFDelete.setEnabled(false);
                } else {
                    this.btnGPRFDelete.setEnabled(true);
                }
            } else if (dbTable == this.tblAAEList) {
                // AAE and status-post tie their delete buttons to a non-empty selection, the same
                // rule as the longer branches around them.
                this.btnAAEDelete.setEnabled(!evt.isSelectionEmpty());
            } else if (dbTable == this.tblStatusPostList) {
                this.btnStatusPostDelete.setEnabled(!evt.isSelectionEmpty());
            } else if (dbTable == this.tblComplicationList) {
                if (evt.isSelectionEmpty()) {
                    this.btnComplicationDelete.setEnabled(false);
                } else {
                    this.btnComplicationDelete.setEnabled(true);
                }
            } else if (dbTable == this.tblParticipatesList) {
                if (evt.isSelectionEmpty()) {
                    this.btnParticipateDelete.setEnabled(false);
                } else {
                    this.btnParticipateDelete.setEnabled(true);
                }
            }

        }
    }

    /**
     * Picks the saved default or the pale red for the Validation tab; the tab's index is looked up
     * on each call.
     */
    private void setValidationTabColor(boolean valid) {
        operationTabbedPane.setBackgroundAt(operationTabbedPane.indexOfComponent(pnlValidation), valid ? validNormal : validHigh);
    }

    /**
     * Clears the four operation child tables at once, then blanks the detail labels, the
     * validation results and the tab colour on the event thread. The procedure view is left alone
     * here; refreshOperation or the next fillOperationData replaces it.
     */
    private void clearOperationData() {       
        tblGPRFList.clearSQL();
        tblAAEList.clearSQL();
        tblComplicationList.clearSQL();
        tblParticipatesList.clearSQL();
        // invokeLater defers the blanking until the current event has been processed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                casecategory_name.setText(null);
                min_inv_surg.setText(null);
                ippv.setText(null);
                cpb_time.setText(null);
                aox_time.setText(null);
                c_arrest_time.setText(null);
                date_of_surgery.setText(null);
                icu_discharge.setText(null);
                weight.setText(null);
                height.setText(null);
                surgeon_name.setText(null);         
                validationResultsPanel_.clear();
                setValidationTabColor(true);
            }         
        });

    }

    /**
     * Loads one operation's details. The worker reads the operation row and its surgeon and runs
     * the validator on a background thread, keeping the results in its own fields. done then
     * copies them to the labels, resolves the data version, replaces the procedure dictionary and
     * list, and shows the validation result. The four factor tables get their SQL on the calling
     * thread right after execute, without waiting for the worker.
     */
    private void fillOperationData(final OperationID id) {
        new SwingWorker<Boolean, Boolean>() {
            // Both statements take the hospital code and the operation number as parameters 1 and
            // 2, bound below with setObject.
            String sqlData = "select casecategory_name, min_inv_surg, ippv, cpb_time, aox_time, c_arrest_time, date_of_surgery, icu_discharge, weight, height, data_version from operation where operation.hospital_code = ? and operation.operation_no = ?";
            // The surgeon comes from a join on hospital code with surgeon_code equal to
            // staff_code; with no matching staff row, surgeonName stays null and the label is
            // blank.
            String sqlSurgeon = "select first_name, last_name from operation, staff where operation.hospital_code = staff.hospital_code and operation.surgeon_code = staff.staff_code and operation.hospital_code = ? and operation.operation_no = ?";
            String casecategoryName;
            String minInvSurg;
            String ippvValue;
            String cpbTime;
            String aoxTime;
            String cArrestTime;
            String dateOfSurgery;
            String icuDischarge;
            String weightValue;
            String heightValue;
            String surgeonName;
            String verId;
            
            // Starts as an empty result, so done has something to show when there is no validator
            // or validation throws.
            private ValidationResult validationResult_ = new ValidationResult();


            @Override protected Boolean doInBackground() {
                // The main window is locked for the background step and unlocked at its end,
                // before done runs.
                mainForm.lockGUI(true);
                try {
                    Connection conn = EcdbcDataSource.getInstance().getConnection();
                    try {
                        PreparedStatement stat = conn.prepareStatement(sqlData);
                        stat.setObject(1, id.getHospitalCode());
                        stat.setObject(2, id.getOperationNo());
                        ResultSet rs = stat.executeQuery();
                        // When no row matches the ID, every field stays null and done blanks the
                        // labels.
                        if (rs.next()) {
                            casecategoryName = rs.getString("casecategory_name");
                            // Worked case: a stored "t" gives the localised Yes and any other
                            // value gives No. wasNull then refers to the min_inv_surg read just
                            // made, so an SQL NULL becomes null, a blank label, instead of No.
                            if ("t".equals(rs.getString("min_inv_surg"))) {
                                minInvSurg = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Yes");
                            } else {
                                minInvSurg = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("No");
                            }
                            if (rs.wasNull()) minInvSurg = null;
                            // Same pattern for the numeric fields: a NULL column concatenates to
                            // the text "null hrs.", and the wasNull check right after replaces it
                            // with null. Units are appended as hours for IPPV, min. for CPB, AoX
                            // and circulatory arrest, and cm for height.
                            ippvValue = rs.getString("ippv") + " " + L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("hrs.");
                            if (rs.wasNull()) ippvValue = null;
                            cpbTime = rs.getString("cpb_time") + " min.";
                            if (rs.wasNull()) cpbTime = null;
                            aoxTime = rs.getString("aox_time") + " min.";
                            if (rs.wasNull()) aoxTime = null;
                            cArrestTime = rs.getString("c_arrest_time") + " min.";
                            if (rs.wasNull()) cArrestTime = null;
                            dateOfSurgery = rs.getString("date_of_surgery");
                            icuDischarge = rs.getString("icu_discharge");
                            // getDouble returns 0 for NULL, so wasNull is what tells a missing
                            // weight from "0.0 kg"; a stored 72.5 shows as "72.5 kg".
                            weightValue = Double.toString(rs.getDouble("weight")) + " kg";
                            if (rs.wasNull()) weightValue = null;
                            heightValue = rs.getString("height") + " cm";
                            if (rs.wasNull()) heightValue = null;
                            // The data version ID is kept as text; done resolves it with
                            // DataVersionFeatures.findById.
                            verId = rs.getString("data_version");
                        }
                        rs.close();
                        stat = conn.prepareStatement(sqlSurgeon);
                        stat.setObject(1, id.getHospitalCode());
                        stat.setObject(2, id.getOperationNo());
                        rs = stat.executeQuery();
                        if (rs.next()) {
                            // Shown as the last name, a space, then the first name.
                            surgeonName = rs.getString("last_name") + " "+  rs.getString("first_name");
                        }
                        rs.close();
                    } catch (SQLException e) {
                        EcdbcMsg.nonCriticalError("PF_2204", EcdbcMsg.getSQLExceptionMessages(e));
                    } finally {
                        conn.close();
                    }
                } catch (SQLException e) {
                    EcdbcMsg.nonCriticalError("PF_2210", EcdbcMsg.getSQLExceptionMessages(e));
                }
                
                // Validation runs after the connection is closed and needs only the operation ID;
                // a failure is printed and the empty result is kept.
                if ( null != operationValidator) {
                      try {      
                          validationResult_ = operationValidator.validateOperation(id);  
                      } catch (SQLException ex) {
                            ex.printStackTrace();
                      }                   
                }
                
                mainForm.lockGUI(false);
                return true;
            }

            // Runs on the event thread after the background step, so all Swing updates for the
            // operation's details happen here.
            @Override protected void done() {
                casecategory_name.setText(casecategoryName);
                min_inv_surg.setText(minInvSurg);
                ippv.setText(ippvValue);
                cpb_time.setText(cpbTime);
                aox_time.setText(aoxTime);
                c_arrest_time.setText(cArrestTime);
                date_of_surgery.setText(dateOfSurgery);
                icu_discharge.setText(icuDischarge);
                weight.setText(weightValue);
                height.setText(heightValue);               
                surgeon_name.setText(surgeonName);
                // The version resolved here becomes currentOperVer and selects the procedure
                // dictionary, so this operation's procedures are shown and edited with its own
                // version's dictionary.
                DataVersionFeatures ver = DataVersionFeatures.findById(verId);
                currentOperVer = ver;
                dictProc       = srvProc.procDict(ver);
                // The procedure query runs here on the event thread after dictProc is replaced,
                // since the new viewer takes dictProc when it is built.
                refreshProcList(true,
                    srvProc.procsOfOper(id.getHospitalCode(), id.getOperationNo())
                );
                // Shows the result and turns the Validation tab pale red when the operation is not
                // valid.
                validationResultsPanel_.showValidationResult(id, validationResult_);
                setValidationTabColor(validationResult_.isOperationValid());
            }            
        }.execute();
        // The factor tables need only the ID, so they are queried independently of the worker and
        // may fill before the detail labels do.
        tblGPRFList.setSQL(GPRFListTableModel.getSQL(id), GPRFListTableModel.getColumnCount());
        tblAAEList.setSQL(AAEListTableModel.getSQL(id), AAEListTableModel.getColumnCount());
        tblComplicationList.setSQL(ComplicationListTableModel.getSQL(id), ComplicationListTableModel.getColumnCount());
        tblParticipatesList.setSQL(ParticipateListTableModel.getSQL(id), ParticipateListTableModel.getColumnCount());
    }

    /**
     * Clears the operation list at once and blanks the two admission dates on the event thread.
     */
    private void clearAdmissionData() {
        tblOperationList.clearSQL();
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                date_of_admission.setText(null);
                date_of_discharge.setText(null);
            }
        });
    }

    /**
     * Reads the admission's two dates on a worker thread and shows them in done. Meanwhile the
     * operation list receives the query for this admission, and its first row is selected when it
     * has any.
     */
    private void fillAdmissionData(final AdmissionID admissionID) {
        // load from DB in the background
        new SwingWorker<Boolean, Boolean>() {
            String dateOfAdmission;
            String dateOfDischarge;

            @Override protected Boolean doInBackground() {
                mainForm.lockGUI(true);
                // Parameters are the hospital code and the admission number.
                String sqlAdmission = "select date_of_admission, date_of_discharge from admission where hospital_code = ? and admission_no = ?";
                try {
                    Connection conn = EcdbcDataSource.getInstance().getConnection();
                    try {
                        PreparedStatement stat = conn.prepareStatement(sqlAdmission);
                        stat.setObject(1, admissionID.getHospitalCode());
                        stat.setObject(2, admissionID.getAdmissionNo());
                        ResultSet rs = stat.executeQuery();
                        // When no row matches, both dates stay null and the labels are blank.
                        if (rs.next()) {
                            dateOfAdmission = rs.getString("date_of_admission");
                            dateOfDischarge = rs.getString("date_of_discharge");
                        }
                        rs.close();
                        stat.close();
                    } catch (SQLException e) {
                         EcdbcMsg.nonCriticalError("PF_2267", EcdbcMsg.getSQLExceptionMessages(e));
                    } finally {
                        conn.close();
                    }
                } catch (SQLException e) {
                    EcdbcMsg.nonCriticalError(mainForm, "PF_2452", EcdbcMsg.getSQLExceptionMessages(e));
                }
                mainForm.lockGUI(false);
                return true;
            }

            @Override protected void done() {
                date_of_admission.setText(dateOfAdmission);
                date_of_discharge.setText(dateOfDischarge);
            }
        }.execute();
        // The row count is read right after setSQL, and the first operation is selected through
        // the selection model when there is at least one.
        tblOperationList.setSQL(OperationListTableModel.getSQL(admissionID), OperationListTableModel.getColumnCount());
        if (tblOperationList.getRowCount() > 0) {
            tblOperationList.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /**
     * Blanks the personal fields on the event thread, detaches the shared header from any patient,
     * clears the four patient tables, then clears the admission level, which empties the operation
     * list.
     */
    private void clearPatientData() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                lastname.setText("");
                gender_name.setText("");
                date_of_birth.setText("");
                date_of_death.setText("");
                lblFundDiag.setText("");
                mortality_assigned_to.setText("");
                patient_local_id.setText("");
            }
        });
        patientVCard.setPatientID(null);
        tblAdmissionList.clearSQL();
        tblDiagnosisList.clearSQL();
        tblNCAList.clearSQL();
        tblStatusPostList.clearSQL();
        clearAdmissionData();
    }
    
    /**
     * Revalidates the selected patient, then requeries the patient list keeping its selected row,
     * with the requery bracketed by setSelectionLock(true) and setSelectionLock(false). Without a
     * validator nothing runs, and SQL errors are only printed.
     */
    private void validateCurrentPatient() {
        if (null != operationValidator) {
           try { 
              operationValidator.validatePatient(
                 (PatientID) tblPatientList.getDBRowID()
              );
              tblPatientList.setSelectionLock(true);
              tblPatientList.requeryKeepSelection();
              tblPatientList.setSelectionLock(false);
           } catch (SQLException ex) {
                 ex.printStackTrace();
           }
        }
    }

    /**
     * Points the shared header at this patient. A worker thread then reads name, gender, dates,
     * local ID, fundamental diagnosis and mortality assignment, and done writes them. The
     * admission, diagnosis, NCA and status-post tables are queried right away, and the first
     * admission is selected when there is one.
     */
    private void fillPatientData(final PatientID id) {
        patientVCard.setPatientID(id);
        // load from DB in the background
        new SwingWorker<Boolean, Boolean>() {
            String fullName;
            String genderName;
            String dateOfBirth;
            String dateOfDeath;
            String patientLocalID;
            String fundDiag;
            String mortalityAssignedTo;

            @Override protected Boolean doInBackground() {
                mainForm.lockGUI(true);
                // Basic personal data, keyed by hospital code and patient number as parameters 1
                // and 2.
                String sqlInfo = "select last_name, first_name, gender_name, date_of_birth, date_of_death, patient_local_id from patient where hospital_code = ? and patient_no = ?";
                // The fundamental diagnosis is the patient factor with priority 1; without one,
                // fundDiag stays null and the field is blank.
                String sqlDiagnosis = "select factor_name from patient_factor, factor where patient_factor.factor_code = factor.factor_code and hospital_code = ? and patient_no = ? and priority = 1";
                // Mortality assignment joins the patient's primary operation (pri_operation_no) to
                // that operation's priority-1 operation factor, giving the surgery date and the
                // factor name.
                String sqlMortality = "select date_of_surgery, factor_name from patient, operation, operation_factor, factor where patient.hospital_code = operation.hospital_code and patient.pri_operation_no = operation.operation_no and operation.hospital_code = operation_factor.hospital_code and operation.operation_no = operation_factor.operation_no and operation_factor.factor_code = factor.factor_code and operation_factor.priority = 1 and patient.hospital_code = ? and patient.patient_no = ?";
                try {
                    Connection conn = EcdbcDataSource.getInstance().getConnection();
                    try {
                        PreparedStatement stat = conn.prepareStatement(sqlInfo);
                        stat.setObject(1, id.getHospitalCode());
                        stat.setObject(2, id.getPatientNo());
                        ResultSet rs = stat.executeQuery();
                        if (rs.next()) {
                            // The full name, first name first, for the large centred field.
                            fullName = rs.getString("first_name") + " " + rs.getString("last_name");
                            // gender_name is used as a key into the dictionaries bundle, so the
                            // translated text is shown rather than the stored value. A gender that
                            // is not a key, or none, is shown as stored.
                            String gender = rs.getString("gender_name");
                            ResourceBundle dictionaries = L10n.getBundle("pl/jaldano/ecdbc/lang/dictionaries");
                            genderName = gender == null || !dictionaries.containsKey(gender) ? gender : dictionaries.getString(gender);
                            dateOfBirth = rs.getString("date_of_birth");
                            dateOfDeath = rs.getString("date_of_death");
                            patientLocalID = rs.getString("patient_local_id");
                        }
                        rs.close();
                        stat = conn.prepareStatement(sqlDiagnosis);
                        stat.setObject(1, id.getHospitalCode());
                        stat.setObject(2, id.getPatientNo());
                        rs = stat.executeQuery();
                        if (rs.next()) {
                            fundDiag = rs.getString("factor_name");
                        }
                        rs.close();
                        stat = conn.prepareStatement(sqlMortality);
                        stat.setObject(1, id.getHospitalCode());
                        stat.setObject(2, id.getPatientNo());
                        rs = stat.executeQuery();
                        if (rs.next()) {
                            // Shown as the date of surgery, a comma and space, then the factor
                            // name. When no row matches, for example because no primary operation
                            // is set, the localised prompt to assign an outcome is shown instead.
                            mortalityAssignedTo = rs.getString("date_of_surgery") + ", " + rs.getString("factor_name");
                        } else {
                            mortalityAssignedTo = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ViewPatient.Please_assign_outcome");
                        }
                        rs.close();
                    } catch (SQLException e) {
                        // Query errors and connection errors carry different codes; in both cases
                        // the lock is released and done still runs with whatever fields were read.
                        EcdbcMsg.nonCriticalError("PF_2617", EcdbcMsg.getSQLExceptionMessages(e));
                    } finally {
                        conn.close();
                    }
                } catch (SQLException e) {
                    EcdbcMsg.nonCriticalError("PF_2621", EcdbcMsg.getSQLExceptionMessages(e));
                }
                mainForm.lockGUI(false);
                return true;
            }

            @Override protected void done() {
                lastname.setText(fullName);
                gender_name.setText(genderName);
                date_of_birth.setText(dateOfBirth);
                date_of_death.setText(dateOfDeath);
                patient_local_id.setText(patientLocalID);
                // The fundamental diagnosis and the mortality text each pass through
                // StringTrimmer.trim with their target field before display; the returned text is
                // stored back into the worker field and shown.
                StringTrimmer st = new StringTrimmer();
                fundDiag = st.trim(lblFundDiag, fundDiag);
                lblFundDiag.setText(fundDiag);
                mortalityAssignedTo = st.trim(mortality_assigned_to, mortalityAssignedTo);
                mortality_assigned_to.setText(mortalityAssignedTo);
            }
        }.execute();
        // The sub-tables are queried on the calling thread while the worker runs; the first
        // admission is selected when the list has rows.
        tblAdmissionList.setSQL(AdmissionListTableModel.getSQL(id), AdmissionListTableModel.getColumnCount());
        if (tblAdmissionList.getRowCount() > 0) {
            tblAdmissionList.getSelectionModel().setSelectionInterval(0, 0);
        }

        tblDiagnosisList.setSQL(DiagnosisListTableModel.getSQL(id), DiagnosisListTableModel.getColumnCount());

        tblNCAList.setSQL(NCAListTableModel.getSQL(id), NCAListTableModel.getColumnCount());

        tblStatusPostList.setSQL(StatusPostListTableModel.getSQL(id), StatusPostListTableModel.getColumnCount());
    }

    /**
     * Counts every patient in the database, independent of the search text, on a worker thread and
     * shows the count after the caption. On failure nr stays empty and only the caption is shown.
     */
    private void fillTotalNumberOfPatients() {
        new SwingWorker<Boolean, Boolean>() {
            String sql = "select count(*) as nr from patient";
            String nr = "";

            @Override protected Boolean doInBackground() {
                mainForm.lockGUI(true);
                try {
                    Connection conn = EcdbcDataSource.getInstance().getConnection();
                    try {
                        Statement stat = conn.createStatement();
                        ResultSet rs = stat.executeQuery(sql);
                        if (rs.next()) {
                            nr = rs.getString("nr");
                        }
                        rs.close();
                        stat.close();
                    } catch (SQLException e) {
                        EcdbcMsg.nonCriticalError("PF_2413", EcdbcMsg.getSQLExceptionMessages(e));
                    } finally {
                        conn.close();
                    }
                } catch (SQLException e) {
                    EcdbcMsg.nonCriticalError("PF_2419", EcdbcMsg.getSQLExceptionMessages(e));
                }
                mainForm.lockGUI(false);
                return true;
            }

            @Override protected void done() {
                // For example, a count of 42 shows as the caption, a space and 42.
                lblTotalNumberOfPatients.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("ListPatients.Total_no._of_patients:") + " " + nr);
            }
        }.execute();
    }

    /**
     * Runs on patient-list selection changes and after patient-level edits. It starts the count,
     * clears everything below the patient, then fills from the selected ID if there is one. The
     * six patient-level buttons are switched together on the event thread; if reading the ID
     * throws, the error is reported and the buttons keep their previous state.
     */
    public void refreshPatient() {
        fillTotalNumberOfPatients();
        clearPatientData();
        // Assigned exactly once on each path, so the anonymous Runnable below can capture it as
        // effectively final.
        boolean state;
        try {
            if (!tblPatientList.getSelectionModel().isSelectionEmpty()) {
                fillPatientData((PatientID)tblPatientList.getDBRowID());
                state = true;
            } else
                state = false;
            // The button updates are queued on the event thread and run after the current event
            // has been processed.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    btnDeletePatient.setEnabled(state);
                    btnEditPatient.setEnabled(state);
                    btnAdmissionAdd.setEnabled(state);
                    btnDiagnosisAdd.setEnabled(state);
                    btnNCAAdd.setEnabled(state);
                    btnStatusPostAdd.setEnabled(state);
                }
            });
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_2634", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    /**
     * Admission-level counterpart: clears the dates and the operation list, reloads from the
     * selected admission if there is one, and sets admission edit, admission delete and operation
     * add to match the selection.
     */
    public void refreshAdmission() {
        clearAdmissionData();
        try {
            boolean          state;
            if (!tblAdmissionList.getSelectionModel().isSelectionEmpty()) {
                fillAdmissionData((AdmissionID)tblAdmissionList.getDBRowID());
                state = true;
            } else
                state = false;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    btnAdmissionEdit.setEnabled(state);
                    btnAdmissionDelete.setEnabled(state);
                    btnOperationAdd.setEnabled(state);
                }
            });
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_2491", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    /**
     * Operation-level counterpart that also maintains currentOperationId. With a selection it
     * records the ID and loads the details; without one it clears the ID and the procedure view,
     * so procedure saves and deletes do not target the previous operation. The seven operation
     * buttons follow the selection.
     */
    public void refreshOperation() {
        clearOperationData();
        boolean state;
        try {
            if (!tblOperationList.getSelectionModel().isSelectionEmpty()) {
               currentOperationId = (OperationID) tblOperationList.getDBRowID();
               fillOperationData(currentOperationId);
               state = true;
            } else {
               currentOperationId = null;
               // The list argument is ignored when enabled is false; an empty immutable list is
               // passed.
               refreshProcList(false, List.of());
               state = false; 
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    btnOperationEdit.setEnabled(state);
                    btnOperationDelete.setEnabled(state);
                    btnProcedureAdd.setEnabled(state);
                    btnComplicationAdd.setEnabled(state);
                    btnGPRFAdd.setEnabled(state);
                    btnAAEAdd.setEnabled(state);
                    btnParticipateAdd.setEnabled(state);
                }
            });
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_2678", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    /**
     * Adds a factor of the given type to the selected operation. Factor.isValid is asked first,
     * with a model built for that operation; when it refuses, a message about the data version is
     * shown and nothing else happens. Saved data triggers revalidation and an operation reload.
     */
    public void addOperationFactor(Factor factorType) {
        try {
            OperationID              operationID = (OperationID)tblOperationList.getDBRowID();
            if (!Factor.isValid(new OperationModel(operationID), factorType)) {
                 JOptionPane.showMessageDialog(mainForm, "Available in data version 2010 only.");
                return;
            }
            
            EditDialog               dlg = new EditDialog(mainForm, true);
            OperationFactorModel     operationFactorModel = new OperationFactorModel(operationID);
            FactorAddForm            form = new FactorAddForm(operationFactorModel, factorType);
            dlg.setEditForm(form);
            dlg.setPatientVCard(patientVCard);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                validateCurrentPatient();
                refreshOperation();
            }
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_2866", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    /**
     * Patient-level counterpart for diagnoses, NCA and status-post entries. It has no version
     * check, and a save reloads the whole patient.
     */
    public void addPatientFactor(Factor factorType) {
        try {
            PatientID patientID = (PatientID)tblPatientList.getDBRowID();
            EditDialog               dlg = new EditDialog(mainForm, true);
            PatientFactorModel patientFactorModel = new PatientFactorModel(patientID);
            FactorAddForm            form = new FactorAddForm(patientFactorModel, factorType);
            dlg.setEditForm(form);
            dlg.setPatientVCard(patientVCard);
            dlg.setVisible(true);
            if (dlg.isDataChanged()) {
                validateCurrentPatient();
                refreshPatient();
            }
        } catch (SQLException e) {
            EcdbcMsg.nonCriticalError(mainForm, "PF_2787", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    /**
     * Attribute changes are handled exactly like insertions and removals.
     */
    public void changedUpdate(DocumentEvent documentEvent) {
        updateLock = true;
        tblPatientList.findPatient(txtFindPatient.getText());
    }

    /**
     * Each insertion sets updateLock and runs findPatient with the text so far; typing three
     * letters runs three searches. Selection changes caused by these searches are ignored until
     * Enter or focus loss releases the lock.
     */
    public void insertUpdate(DocumentEvent documentEvent) {
        updateLock = true;
        tblPatientList.findPatient(txtFindPatient.getText());
    }

    /**
     * Deletions search as well; clearing the field searches for the empty string.
     */
    public void removeUpdate(DocumentEvent documentEvent) {
        updateLock = true;
        tblPatientList.findPatient(txtFindPatient.getText());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel aox_time;
    /**
     * After initComponents sets their starting state, these buttons are enabled and disabled only
     * by refreshPatient, refreshAdmission, refreshOperation and valueChanged.
     */
    private javax.swing.JButton btnAAEAdd;
    private javax.swing.JButton btnAAEDelete;
    private javax.swing.JButton btnAddPatient;
    private javax.swing.JButton btnAdmissionAdd;
    private javax.swing.JButton btnAdmissionDelete;
    private javax.swing.JButton btnAdmissionEdit;
    private javax.swing.JButton btnComplicationAdd;
    private javax.swing.JButton btnComplicationDelete;
    private javax.swing.JButton btnDeletePatient;
    private javax.swing.JButton btnDiagnosisAdd;
    private javax.swing.JButton btnDiagnosisDelete;
    private javax.swing.JButton btnDiagnosisMoveDown;
    private javax.swing.JButton btnDiagnosisMoveUp;
    private javax.swing.JButton btnEditPatient;
    private javax.swing.JButton btnGPRFAdd;
    private javax.swing.JButton btnGPRFDelete;
    private javax.swing.JButton btnNCAAdd;
    private javax.swing.JButton btnNCADelete;
    private javax.swing.JButton btnOperationAdd;
    private javax.swing.JButton btnOperationDelete;
    private javax.swing.JButton btnOperationEdit;
    private javax.swing.JButton btnParticipateAdd;
    private javax.swing.JButton btnParticipateDelete;
    private javax.swing.JButton btnProcedureAdd;
    private javax.swing.JButton btnStatusPostAdd;
    private javax.swing.JButton btnStatusPostDelete;
    private javax.swing.JLabel c_arrest_time;
    private javax.swing.JLabel casecategory_name;
    /**
     * Declared with the raw JComboBox type, although initComponents creates a JComboBox<String>;
     * its items are the localised mode labels in enum order.
     */
    private javax.swing.JComboBox cmbPatientListDisplaySwitcher;
    private javax.swing.JLabel cpb_time;
    private javax.swing.JLabel date_of_admission;
    private javax.swing.JTextField date_of_birth;
    private javax.swing.JTextField date_of_death;
    private javax.swing.JLabel date_of_discharge;
    private javax.swing.JLabel date_of_surgery;
    private javax.swing.JTextField gender_name;
    private javax.swing.JLabel height;
    private javax.swing.JLabel icu_discharge;
    private javax.swing.JLabel ippv;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JPanel jPanel23;
    private javax.swing.JPanel jPanel24;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane10;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JScrollPane jScrollPane7;
    private javax.swing.JScrollPane jScrollPane8;
    private javax.swing.JScrollPane jScrollPane9;
    private javax.swing.JScrollPane jspPatientList;
    private javax.swing.JTextField lastname;
    private javax.swing.JLabel lbSurgeon;
    private javax.swing.JLabel lblBirth;
    private javax.swing.JLabel lblCPBTime;
    private javax.swing.JLabel lblCardiacArrest;
    private javax.swing.JLabel lblDateOfAdmission;
    private javax.swing.JLabel lblDateOfDischarge;
    private javax.swing.JLabel lblDateOfSurgery;
    private javax.swing.JLabel lblDeath;
    /**
     * Read-only text field showing the patient's priority-1 diagnosis, trimmed through
     * StringTrimmer.
     */
    private javax.swing.JTextField lblFundDiag;
    private javax.swing.JLabel lblFundDiagStatic;
    private javax.swing.JLabel lblHeight;
    private javax.swing.JLabel lblICUDischarge;
    private javax.swing.JLabel lblIPPV;
    private javax.swing.JLabel lblMinInvasSurg;
    private javax.swing.JLabel lblPatientLocalId;
    private javax.swing.JLabel lblSearch;
    private javax.swing.JLabel lblTotalNumberOfPatients;
    private javax.swing.JLabel lblWeight;
    private javax.swing.JLabel lbl_AOX;
    private javax.swing.JLabel lbl_casecategory;
    private javax.swing.JLabel lblMortalityAssignedTo;
    private javax.swing.JLabel min_inv_surg;
    /**
     * Read-only text field showing the primary operation's surgery date and priority-1 factor, or
     * the prompt to assign an outcome.
     */
    private javax.swing.JTextField mortality_assigned_to;
    private javax.swing.JTabbedPane operationTabbedPane;
    private javax.swing.JTextField patient_local_id;
    private javax.swing.JPanel pnlAAE;
    private javax.swing.JPanel pnlAdmissionDetail;
    private javax.swing.JPanel pnlAdmissionOperationsList;
    private javax.swing.JPanel pnlAdmissionsButtons;
    private javax.swing.JPanel pnlDiagnosesButtons;
    private javax.swing.JPanel pnlFindPatients;
    private javax.swing.JPanel pnlNCAButtons;
    private javax.swing.JPanel pnlOperation;
    private javax.swing.JPanel pnlOperationBoxes;
    private javax.swing.JPanel pnlOperationComplications;
    private javax.swing.JPanel pnlOperationDetailAlwaysVisible;
    private javax.swing.JPanel pnlOperationDetailTab;
    private javax.swing.JPanel pnlOperationGPRF;
    private javax.swing.JPanel pnlOperationProcedures;
    private javax.swing.JPanel pnlOperationsButtons;
    private javax.swing.JPanel pnlParticipates;
    private javax.swing.JPanel pnlPatient;
    private javax.swing.JPanel pnlPatientAdmissions;
    private javax.swing.JPanel pnlPatientBoxes;
    private javax.swing.JPanel pnlPatientChildren;
    private javax.swing.JPanel pnlPatientDiagnoses;
    private javax.swing.JPanel pnlPatientListButtons;
    private javax.swing.JPanel pnlPatientNCA;
    private javax.swing.JPanel pnlPatientPersonalInfo;
    private javax.swing.JPanel pnlPatientsList;
    private javax.swing.JPanel pnlStatusPost;
    /**
     * Found with indexOfComponent each time the Validation tab is recoloured.
     */
    private javax.swing.JPanel pnlValidation;
    /**
     * refreshProcList swaps its view between a ProcListViewer and an empty panel.
     */
    private javax.swing.JScrollPane scrollProcs;
    private javax.swing.JLabel surgeon_name;
    /**
     * The factor and participant lists are plain DBTables whose row IDs come from the creators set
     * in init.
     */
    private DBTable tblAAEList;
    private DBTable tblAdmissionList;
    private DBTable tblComplicationList;
    private DBTable tblDiagnosisList;
    private DBTable tblGPRFList;
    private DBTable tblNCAList;
    private OperationListTable tblOperationList;
    private DBTable tblParticipatesList;
    private PatientListTable tblPatientList;
    private DBTable tblStatusPostList;
    private javax.swing.JTabbedPane tpnPatientsFactors;
    /**
     * Search field wired three ways: a document listener that searches live, an action listener
     * for Enter, and a focus listener that releases updateLock.
     */
    private javax.swing.JTextField txtFindPatient;
    private javax.swing.JPanel validationOuterPanel;
    private javax.swing.JLabel weight;
    // End of variables declaration//GEN-END:variables

}
