/*
 * Swing form that creates or edits one operation record held in an OperationModel, laid out as
 * three tabs whose titles come from the resource bundle. The full constructor builds the widgets,
 * attaches database-backed combo models, fills the lists of tissue widgets and, for a record that
 * already has an id, copies model values into the widgets through refreshForm. Two handlers react
 * to user input: one opens a nested dialog to change the operation category, the other enables or
 * clears the tissue tab according to the Yes/No choice. saveData checks every field, highlighting
 * each problem through the FieldHighLighter, and only when all checks pass copies the widgets back
 * with refreshModel and calls store on the model. The combo models, the tissue widget lists and
 * the date format are set up once in the constructor and then shared by the handlers, refreshForm,
 * refreshModel and saveData.
 */
package pl.jaldano.ecdbc.forms.operation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.MaskFormatter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.jaldano.ecdbc.DataVersionFeatures;
import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.forms.ColorSpinner;
import pl.jaldano.ecdbc.forms.EditDialog;
import pl.jaldano.ecdbc.forms.EditForm;
import pl.jaldano.ecdbc.forms.FieldHighLighter;
import pl.jaldano.ecdbc.forms.casecategory.Casecategory;
import pl.jaldano.ecdbc.forms.casecategory.CasecategoryForm;
import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;
import pl.jaldano.ecdbc.forms.db.ThreeState;
import pl.jaldano.ecdbc.forms.db.YesNoComboBoxModel;

/**
 * Edit form placed inside an EditDialog; the dialog calls saveData with its highlighter, and a
 * false result leaves the entered data in the widgets for correction.
 */
public class OperationEditForm extends EditForm {

    /**
     * Dialog that hosts this form; its owner becomes the parent of the nested category dialog, and
     * the category handler then replaces this field with that nested dialog.
     */
    private EditDialog editDialog;
    /**
     * Record being edited: refreshForm reads from it, refreshModel writes into it and saveData
     * stores it. A null operation id marks a new record.
     */
    private OperationModel operationModel;
    /**
     * Mask shared by both date fields and passed to their constructors in initComponents; it stays
     * null in the no-argument constructor or if the mask cannot be built.
     */
    private MaskFormatter dateFormatter = null;
    /**
     * Parser for the text of both date fields, using the pattern from the "date_format" property.
     * It is set non-lenient, so a day past the month's end makes parse return null instead of
     * rolling into the next month.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Bundle for the dialog titles and validation messages; initComponents looks up the same
     * bundle path again for each label.
     */
    private ResourceBundle i18n = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
    /**
     * Combo models kept in fields so refreshForm and refreshModel can call setValue and getValue
     * on them directly instead of going through the combo's getModel.
     */
    private DBComboBoxModel cpl_type_nameModel;
    private DBComboBoxModel cpl_del_route_nameModel;
    private DBComboBoxModel temp_mon_site_nameModel;
    /**
     * Yes/No model for the implanted tissue choice; refreshModel reads its getValue into the
     * record and the tissue handler compares its selected item with "Yes".
     */
    private YesNoComboBoxModel impl_biol_tissueModel;
    /**
     * Rebuilt on every call of its getter; the constructor calls that getter once, so this field
     * and the model inside ibt_details_name are the same object.
     */
    private DBComboBoxModel ibt_name_detailsModel;
    private DBComboBoxModel ibt_decell_nameModel;
    private DBComboBoxModel ibt_cross_nameModel;
    private DBComboBoxModel ibt_appl_nameModel;
    /**
     * The nine tissue checkboxes, enabled, disabled and cleared together by
     * impl_biol_tissueActionPerformed; filled only in the full constructor.
     */
    private ArrayList<JCheckBox> ibtChecks;
    /**
     * The four tissue combos; besides being toggled with the checkboxes, each must have a
     * selection in saveData whenever the tissue choice is "Yes".
     */
    private ArrayList<JComboBox> ibtCombos;
    private JTextField aox_time;
    private JCheckBox blood_products_refused;
    private JButton btnOperationTypeEdit;
    private JTextField c_arrest_time;
    private JTextField c_perf_flow_rate;
    private JTextField c_perf_temp;
    private JTextField c_perf_time;
    private JCheckBox c_perf_util;
    /**
     * Read-only text showing the operation category; it changes only through the edit button, must
     * not be empty on save and decides the cpb_time rule in saveData.
     */
    private JTextField casecategoryName;
    private JTextArea comment;
    private JTextField cpb_time;
    private JComboBox cpl_del_route_name;
    private JComboBox cpl_type_name;
    private JFormattedTextField date_of_surgery;
    private JTextField height;
    private JCheckBox ibt_adapt_eng;
    private JComboBox ibt_appl_name;
    private JComboBox ibt_cross_name;
    private JComboBox ibt_decell_name;
    private JComboBox ibt_details_name;
    private JCheckBox ibt_dtx_calc_block;
    private JCheckBox ibt_dtx_ga_res_rm;
    private JCheckBox ibt_ss_antibiotics;
    private JCheckBox ibt_ss_non_ga_soln;
    private JCheckBox ibt_ss_non_toxic;
    private JCheckBox ibt_ss_other;
    private JCheckBox ibt_ss_room_temp;
    private JCheckBox ibt_ss_temp_ctrl;
    private JFormattedTextField icu_discharge;
    private JComboBox impl_biol_tissue;
    /**
     * Label whose enabled state is the stored flag itself: refreshForm and the category handler
     * enable it, refreshModel reads isEnabled back into the record.
     */
    private JLabel inter_card;
    private JTextField ippv;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JTabbedPane jtpDataSets;
    private JLabel lblBloodProductRefused;
    private JLabel lblCPerfTemp;
    private JLabel lblCPerfTime;
    private JLabel lblCPerfUtil;
    private JLabel lblCasecategoryName;
    private JLabel lblCperfFlowRate;
    private JLabel lblCplDelRoute;
    private JLabel lblCplType;
    private JLabel lblDataVersion;
    private JLabel lblDateOfSurgery;
    private JLabel lblICUDischarge;
    private JLabel lblLowestCoreTemp;
    private JLabel lblNirsCerebralMetrics;
    private JLabel lblNumberPriorOps;
    private JLabel lblOrTime;
    private JLabel lblPriorHospDetail;
    private JLabel lblPriorOperHospName;
    private JLabel lblProcedureLocation;
    private JLabel lblStsTime;
    private JLabel lblSurgeon;
    private JLabel lblTee;
    private JLabel lblTempMonSite;
    private JTextField lowest_core_temp;
    private JLabel min_inv_surg;
    /**
     * The blank-text checkboxes on the optional tab carry no caption; the label beside each one in
     * the layout carries the text.
     */
    private JCheckBox nirs_cerebral_metrics;
    private JCheckBox no_icu_admission;
    private JTextField or_time;
    private JPanel pnlBasic;
    private JPanel pnlBiolTissue;
    private JPanel pnlOptional;
    private JTextField prior_oper_hosp_detail;
    private JTextField prior_oper_hosp_name;
    /**
     * Spinner for the number of prior operations; its model is created in initComponents with 0 as
     * both start value and minimum.
     */
    private ColorSpinner prior_oper_num;
    private JComboBox procedure_location_name;
    private JComboBox status_at_30_days;
    private JTextField sts_time;
    private JComboBox surgeon_name;
    private JCheckBox tee;
    private JComboBox temp_mon_site_name;
    private JTextField weight;

    /**
     * Builds the widgets only, under the "New_operation" title; no database models, date format,
     * tissue lists or no-ICU listener are set up, and all of these stay null.
     */
    public OperationEditForm() {
        setTitle(i18n.getString("New_operation"));
        initComponents();
    }

    /** Creates new form OperationEditForm */
    public OperationEditForm(OperationModel operationModel, EditDialog editDialog) throws SQLException {
        this.operationModel = operationModel;
        this.editDialog = editDialog;
        // A null operation id means the record has not been stored yet, which chooses between the
        // add and edit titles here and decides later whether refreshForm runs.
        if (operationModel.getOperationID() == null) {
            setTitle(i18n.getString("EditOperation.Add"));
        } else {
            setTitle(i18n.getString("EditOperation.Edit"));
        }
        dateFormat = new SimpleDateFormat(EcdbcProperties.getProperty("date_format"));
        // Non-lenient parsing is what lets saveData report impossible dates: parse returns null
        // and the field is highlighted as an invalid date.
        dateFormat.setLenient(false);
        try {
            // In a MaskFormatter pattern each '#' accepts one digit, so the field takes four
            // digits, two digits and two digits with fixed hyphens between them.
            dateFormatter = new MaskFormatter("####-##-##");
        } catch (ParseException e) {
            // On failure the stack trace is printed and dateFormatter stays null, so the date
            // fields are built with no mask.
            e.printStackTrace();
        }

        // Must come after dateFormatter is created, because initComponents hands that formatter to
        // both date fields, and before the setModel calls below, which need the combos it creates.
        initComponents();
        // Each getter runs a dictionary query; status, surgeon and procedure location models are
        // not kept in fields and are later reached through the combo's getModel.
        status_at_30_days.setModel(getStatus_at_30_daysModel());
        surgeon_name.setModel(getSurgeon_nameModel());
        procedure_location_name.setModel(getProcedure_location_nameModel());
        cpl_type_name.setModel(getCpl_type_nameModel());
        cpl_del_route_name.setModel(getCpl_del_route_nameModel());
        temp_mon_site_name.setModel(getTemp_mon_site_nameModel());
        // With COMMIT, leaving a date field commits text that parses and otherwise keeps the typed
        // text instead of reverting it, so saveData still sees a bad entry and can highlight it.
        date_of_surgery.setFocusLostBehavior(JFormattedTextField.COMMIT);
        icu_discharge.setFocusLostBehavior(JFormattedTextField.COMMIT);
        // Ticking "no ICU admission" empties and disables the ICU discharge field; unticking only
        // re-enables it and does not bring back the earlier text.
        no_icu_admission.addActionListener(evt -> {
            boolean sel = no_icu_admission.isSelected();
            if (sel) {
            	icu_discharge.setText(null);
            }
            icu_discharge.setEnabled(!sel);
        });
        // The Yes/No model is attached after initComponents registered the action listener, so
        // selection changes on this model reach impl_biol_tissueActionPerformed.
        impl_biol_tissue.setModel(getImpl_biol_tissueModel());
        ibt_details_name.setModel(getIbt_details_nameModel());
        ibt_decell_name.setModel(getIbt_decell_nameModel());
        ibt_cross_name.setModel(getIbt_cross_nameModel());
        ibt_appl_name.setModel(getIbt_appl_nameModel());
        // The order of the two lists does not matter to the handler or to saveData; both walk
        // every element the same way.
        ibtCombos = new ArrayList<JComboBox>();
        ibtCombos.add(ibt_appl_name);
        ibtCombos.add(ibt_cross_name);
        ibtCombos.add(ibt_decell_name);
        ibtCombos.add(ibt_details_name);
        ibtChecks = new ArrayList<JCheckBox>();
        ibtChecks.add(ibt_adapt_eng);
        ibtChecks.add(ibt_dtx_calc_block);
        ibtChecks.add(ibt_dtx_ga_res_rm);
        ibtChecks.add(ibt_ss_antibiotics);
        ibtChecks.add(ibt_ss_non_ga_soln);
        ibtChecks.add(ibt_ss_non_toxic);
        ibtChecks.add(ibt_ss_other);
        ibtChecks.add(ibt_ss_room_temp);
        ibtChecks.add(ibt_ss_temp_ctrl);
        // Existing records are loaded into the widgets; new records only get the default data
        // version label, which replaces the fixed text written in initComponents.
        if (operationModel.getOperationID() != null) {
            refreshForm();
        } else {
            lblDataVersion.setText("data version: " + DataVersionFeatures.getDefault().label());
        }
    }

    /**
     * Creates every widget, sets fonts, sizes, mnemonics and bundle texts, lays the fields out in
     * three GroupLayout panels and adds them as tabs of jtpDataSets in the centre of a
     * BorderLayout. Tab order matters: the tissue panel is index 1, which the tissue handler
     * selects.
     */
    private void initComponents() {

        jtpDataSets = new JTabbedPane();
        pnlBasic = new JPanel();
        lblDateOfSurgery = new JLabel();
        // Both date fields receive dateFormatter here, so it has to be set before this method
        // runs; with a null formatter the fields accept free text.
        date_of_surgery = new JFormattedTextField(dateFormatter);
        lblICUDischarge = new JLabel();
        lblNumberPriorOps = new JLabel();
        prior_oper_num = new ColorSpinner();
        prior_oper_hosp_name = new JTextField();
        lblPriorOperHospName = new JLabel();
        lblPriorHospDetail = new JLabel();
        prior_oper_hosp_detail = new JTextField();
        // The same MaskFormatter instance as the surgery date field, giving both dates the same
        // mask.
        icu_discharge = new JFormattedTextField(dateFormatter);
        lblSurgeon = new JLabel();
        surgeon_name = new JComboBox<>();
        jLabel1 = new JLabel();
        weight = new JTextField();
        jLabel2 = new JLabel();
        height = new JTextField();
        jLabel3 = new JLabel();
        status_at_30_days = new JComboBox<>();
        jLabel7 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel8 = new JLabel();
        ippv = new JTextField();
        lblCasecategoryName = new JLabel();
        inter_card = new JLabel();
        min_inv_surg = new JLabel();
        btnOperationTypeEdit = new JButton();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        comment = new JTextArea();
        lblDataVersion = new JLabel();
        casecategoryName = new JTextField();
        cpb_time = new JTextField();
        aox_time = new JTextField();
        c_arrest_time = new JTextField();
        jLabel5 = new JLabel();
        impl_biol_tissue = new JComboBox<>();
        no_icu_admission = new JCheckBox();
        pnlBiolTissue = new JPanel();
        jLabel6 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        ibt_details_name = new JComboBox<>();
        jLabel14 = new JLabel();
        ibt_decell_name = new JComboBox<>();
        jLabel15 = new JLabel();
        ibt_cross_name = new JComboBox<>();
        jLabel16 = new JLabel();
        ibt_appl_name = new JComboBox<>();
        jLabel17 = new JLabel();
        ibt_adapt_eng = new JCheckBox();
        ibt_dtx_ga_res_rm = new JCheckBox();
        ibt_dtx_calc_block = new JCheckBox();
        ibt_ss_non_ga_soln = new JCheckBox();
        ibt_ss_non_toxic = new JCheckBox();
        ibt_ss_antibiotics = new JCheckBox();
        ibt_ss_temp_ctrl = new JCheckBox();
        ibt_ss_room_temp = new JCheckBox();
        ibt_ss_other = new JCheckBox();
        pnlOptional = new JPanel();
        lblProcedureLocation = new JLabel();
        procedure_location_name = new JComboBox<>();
        c_perf_util = new JCheckBox();
        lblCPerfUtil = new JLabel();
        lblCPerfTime = new JLabel();
        lblCperfFlowRate = new JLabel();
        lblCPerfTemp = new JLabel();
        lblCplType = new JLabel();
        cpl_type_name = new JComboBox<>();
        lblCplDelRoute = new JLabel();
        cpl_del_route_name = new JComboBox<>();
        lblOrTime = new JLabel();
        lblStsTime = new JLabel();
        nirs_cerebral_metrics = new JCheckBox();
        lblNirsCerebralMetrics = new JLabel();
        lblBloodProductRefused = new JLabel();
        blood_products_refused = new JCheckBox();
        lblTee = new JLabel();
        tee = new JCheckBox();
        lblTempMonSite = new JLabel();
        temp_mon_site_name = new JComboBox<>();
        lblLowestCoreTemp = new JLabel();
        lowest_core_temp = new JTextField();
        c_perf_time = new JTextField();
        c_perf_flow_rate = new JTextField();
        c_perf_temp = new JTextField();
        or_time = new JTextField();
        sts_time = new JTextField();

        // BorderLayout with a single CENTER child lets the tabbed pane take all space the dialog
        // gives the form.
        setLayout(new BorderLayout());
        pnlBasic.setPreferredSize(new Dimension(300, 300));
        lblDateOfSurgery.setDisplayedMnemonic('d');
        // Font style 0 is Font.PLAIN; every label and field in this method uses plain 12-point
        // Dialog unless set otherwise.
        lblDateOfSurgery.setFont(new Font("Dialog", 0, 12));
        // setLabelFor plus the mnemonic lets Alt with the letter move focus to the linked field;
        // only labels with setLabelFor get this.
        lblDateOfSurgery.setLabelFor(date_of_surgery);
        lblDateOfSurgery.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Date_of_surgery"));
        date_of_surgery.setPreferredSize(new Dimension(250, 19));
        lblICUDischarge.setDisplayedMnemonic('i');
        lblICUDischarge.setFont(new Font("Dialog", 0, 12));
        lblICUDischarge.setLabelFor(icu_discharge);
        lblICUDischarge.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.ICU_Discharge"));
        lblNumberPriorOps.setFont(new Font("Dialog", 0, 12));
        lblNumberPriorOps.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Number_of_prior_operations"));
        // Start 0, minimum 0, no maximum, step 1: the spinner cannot go negative and its value is
        // always an Integer, which refreshModel casts directly.
        prior_oper_num.setModel(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(1)));
        prior_oper_num.setFont(new Font("Dialog", 0, 12));
        prior_oper_num.setMinimumSize(new Dimension(40, 20));
        prior_oper_num.setPreferredSize(new Dimension(250, 20));
        prior_oper_hosp_name.setPreferredSize(new Dimension(250, 19));
        lblPriorOperHospName.setFont(new Font("Dialog", 0, 12));
        lblPriorOperHospName.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Prior_oper._hospital_name"));
        lblPriorHospDetail.setFont(new Font("Dialog", 0, 12));
        lblPriorHospDetail.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Prior_oper._hospital_detail"));
        prior_oper_hosp_detail.setPreferredSize(new Dimension(250, 19));
        icu_discharge.setPreferredSize(new Dimension(250, 19));
        lblSurgeon.setDisplayedMnemonic('s');
        lblSurgeon.setFont(new Font("Dialog", 0, 12));
        lblSurgeon.setLabelFor(surgeon_name);
        lblSurgeon.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Surgeon"));
        surgeon_name.setFont(new Font("Dialog", 0, 12));
        surgeon_name.setPreferredSize(new Dimension(250, 24));
        jLabel1.setDisplayedMnemonic('w');
        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Weight"));
        weight.setPreferredSize(new Dimension(250, 19));
        jLabel2.setDisplayedMnemonic('h');
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Height"));
        height.setPreferredSize(new Dimension(250, 19));
        jLabel3.setFont(new Font("Dialog", 0, 12));
        jLabel3.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Status_at_30_days"));
        status_at_30_days.setFont(new Font("Dialog", 0, 12));
        status_at_30_days.setPreferredSize(new Dimension(250, 24));
        jLabel7.setFont(new Font("Dialog", 0, 12));
        jLabel7.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.CPB_Time_(minutes)"));
        jLabel9.setFont(new Font("Dialog", 0, 12));
        jLabel9.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.AoX_Time_(minutes)"));
        jLabel10.setFont(new Font("Dialog", 0, 12));
        jLabel10.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Circulatory_arrest_time_(minutes)"));
        jLabel8.setFont(new Font("Dialog", 0, 12));
        jLabel8.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.IPPV_(hours)"));
        ippv.setPreferredSize(new Dimension(250, 19));
        lblCasecategoryName.setFont(new Font("Dialog", 0, 12));
        lblCasecategoryName.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.operation_type"));
        inter_card.setFont(new Font("Dialog", 0, 12));
        inter_card.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Interventional_Cardiology"));
        // The two category flags are shown as bordered labels that start disabled; being enabled
        // means the flag is set for the chosen category.
        inter_card.setBorder(BorderFactory.createEtchedBorder());
        inter_card.setEnabled(false);
        min_inv_surg.setFont(new Font("Dialog", 0, 12));
        min_inv_surg.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Minimally_Invasive_Surgery"));
        min_inv_surg.setBorder(BorderFactory.createEtchedBorder());
        min_inv_surg.setEnabled(false);
        btnOperationTypeEdit.setFont(new Font("Dialog", 0, 10));
        // The icon is loaded from the classpath relative to this class, so the image must ship in
        // the same jar under that path.
        btnOperationTypeEdit.setIcon(new ImageIcon(this.getClass().getResource("/pl/jaldano/ecdbc/images/edit.png")));
        btnOperationTypeEdit.setToolTipText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Edit_operation"));
        btnOperationTypeEdit.setMargin(new Insets(0, 1, 0, 1));
        // Delegates to btnOperationTypeEditActionPerformed, which opens the nested category
        // dialog.
        btnOperationTypeEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOperationTypeEditActionPerformed(evt);
            }
        });
        jLabel4.setFont(new Font("Dialog", 0, 12));
        jLabel4.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Comment"));
        // Line and word wrapping keep long comments inside the scroll pane width instead of
        // scrolling sideways.
        comment.setColumns(20);
        comment.setLineWrap(true);
        comment.setRows(5);
        comment.setWrapStyleWord(true);
        jScrollPane1.setViewportView(comment);
        lblDataVersion.setFont(new Font("Dialog", 0, 12));
        // Always replaced in the constructor, by the default label for new records or by
        // refreshForm for stored ones.
        lblDataVersion.setText("data version: 2010");
        // Not editable because the category must come from the nested dialog, which also updates
        // the flag labels and the record together.
        casecategoryName.setEditable(false);
        cpb_time.setPreferredSize(new Dimension(250, 19));
        aox_time.setPreferredSize(new Dimension(250, 19));
        c_arrest_time.setPreferredSize(new Dimension(250, 19));
        jLabel5.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.Ibt"));
        // Fires both on user selection and when refreshForm sets the Yes/No item, so the tissue
        // widgets follow the loaded record as well.
        impl_biol_tissue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                impl_biol_tissueActionPerformed(evt);
            }
        });
        no_icu_admission.setFont(new Font("Dialog", 0, 12));
        ResourceBundle bundle = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
        no_icu_admission.setText(bundle.getString("EditOperation.No_ICU_admission"));
        // Horizontal group: a column of trailing-aligned labels, a preferred gap, then a column of
        // fields; the inner non-resizable parallel group stretches those fields to one shared
        // width.
        GroupLayout pnlBasicLayout = new GroupLayout(pnlBasic);
        pnlBasic.setLayout(pnlBasicLayout);
        pnlBasicLayout.setHorizontalGroup(
            pnlBasicLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBasicLayout.createSequentialGroup()
                .add(pnlBasicLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBasicLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel7)
                            .add(jLabel3)
                            .add(jLabel2)
                            .add(jLabel1)
                            .add(lblSurgeon)
                            .add(lblICUDischarge)
                            .add(lblDateOfSurgery)
                            .add(jLabel9)
                            .add(jLabel10)
                            .add(jLabel8)
                            .add(lblNumberPriorOps)
                            .add(lblPriorOperHospName)
                            .add(lblPriorHospDetail)
                            .add(jLabel4)
                            .add(jLabel5))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(c_arrest_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(aox_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(cpb_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(pnlBasicLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(jScrollPane1)
                                .add(prior_oper_hosp_detail, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(prior_oper_hosp_name, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(prior_oper_num, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(ippv, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(status_at_30_days, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(height, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(weight, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(surgeon_name, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(icu_discharge, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(date_of_surgery, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(impl_biol_tissue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(no_icu_admission)))
                    .add(pnlBasicLayout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(lblCasecategoryName)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlBasicLayout.createSequentialGroup()
                                .add(pnlBasicLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(min_inv_surg, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(inter_card, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED, 208, Short.MAX_VALUE)
                                .add(btnOperationTypeEdit))
                            .add(casecategoryName, GroupLayout.PREFERRED_SIZE, 395, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(48, GroupLayout.PREFERRED_SIZE))
            .add(GroupLayout.TRAILING, pnlBasicLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(lblDataVersion)
                .addContainerGap())
        );
        // Vertical group: each label and field pair is baseline-aligned in its own row, with the
        // category row and the two flag labels above the date fields and the tissue row and
        // version label at the bottom.
        pnlBasicLayout.setVerticalGroup(
            pnlBasicLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBasicLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCasecategoryName)
                    .add(casecategoryName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBasicLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBasicLayout.createSequentialGroup()
                        .add(inter_card)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(min_inv_surg)
                        .add(10, 10, 10)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblDateOfSurgery)
                            .add(date_of_surgery, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblICUDischarge)
                            .add(icu_discharge, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(3, 3, 3)
                        .add(no_icu_admission)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblSurgeon)
                            .add(surgeon_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(weight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel2)
                            .add(height, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel3)
                            .add(status_at_30_days, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel7)
                            .add(cpb_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel9)
                            .add(aox_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel10)
                            .add(c_arrest_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel8)
                            .add(ippv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblNumberPriorOps)
                            .add(prior_oper_num, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblPriorOperHospName)
                            .add(prior_oper_hosp_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblPriorHospDetail)
                            .add(prior_oper_hosp_detail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBasicLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel4)
                            .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(btnOperationTypeEdit))
                .add(17, 17, 17)
                .add(pnlBasicLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(impl_biol_tissue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, Short.MAX_VALUE)
                .add(lblDataVersion)
                .addContainerGap())
        );
        // First tab, index 0, holds the basic operation data.
        jtpDataSets.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperation.basic"), pnlBasic);
        // Turning off input verification for this panel means moving focus into it does not first
        // run the verifier of the component losing focus.
        pnlBiolTissue.setVerifyInputWhenFocusTarget(false);
        jLabel6.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.Source"));
        jLabel12.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.StorageSterilisation"));
        jLabel13.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.Application"));
        jLabel14.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.Decellularization"));
        jLabel15.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.Crosslinking"));
        jLabel16.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.Detoxification"));
        jLabel17.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.Adapt"));
        // A single space keeps the checkbox caption empty; jLabel17 beside it carries the visible
        // text.
        ibt_adapt_eng.setText(" ");
        ibt_dtx_ga_res_rm.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.GaResidueRemoval"));
        ibt_dtx_calc_block.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.BlockingCalcium"));
        ibt_ss_non_ga_soln.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.NonGaSolution"));
        ibt_ss_non_toxic.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.NonToxic"));
        ibt_ss_antibiotics.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.Antibiotics"));
        ibt_ss_temp_ctrl.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.TemperatureControlled"));
        ibt_ss_room_temp.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.RoomTemperature"));
        ibt_ss_other.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.Other"));
        // Same two-column pattern as the basic panel: trailing labels on the left and tissue
        // combos and checkboxes on the right, with the detox and storage checkboxes stacked under
        // their section labels.
        GroupLayout pnlBiolTissueLayout = new GroupLayout(pnlBiolTissue);
        pnlBiolTissue.setLayout(pnlBiolTissueLayout);
        pnlBiolTissueLayout.setHorizontalGroup(
            pnlBiolTissueLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBiolTissueLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBiolTissueLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel6)
                    .add(jLabel14)
                    .add(jLabel15)
                    .add(jLabel16)
                    .add(jLabel12)
                    .add(jLabel17)
                    .add(jLabel13))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBiolTissueLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ibt_decell_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(ibt_cross_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(ibt_adapt_eng)
                    .add(ibt_dtx_ga_res_rm)
                    .add(ibt_dtx_calc_block)
                    .add(ibt_ss_non_ga_soln)
                    .add(ibt_ss_non_toxic)
                    .add(ibt_ss_antibiotics)
                    .add(ibt_ss_temp_ctrl)
                    .add(ibt_ss_room_temp)
                    .add(ibt_ss_other)
                    .add(ibt_appl_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(ibt_details_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(196, Short.MAX_VALUE))
        );
        pnlBiolTissueLayout.setVerticalGroup(
            pnlBiolTissueLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBiolTissueLayout.createSequentialGroup()
                .add(41, 41, 41)
                .add(pnlBiolTissueLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(ibt_details_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(22, 22, 22)
                .add(pnlBiolTissueLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(ibt_adapt_eng))
                .add(20, 20, 20)
                .add(pnlBiolTissueLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel14)
                    .add(ibt_decell_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(pnlBiolTissueLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(ibt_cross_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jLabel16)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ibt_dtx_ga_res_rm)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ibt_dtx_calc_block)
                .add(21, 21, 21)
                .add(jLabel12)
                .add(3, 3, 3)
                .add(ibt_ss_non_ga_soln)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ibt_ss_non_toxic)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ibt_ss_antibiotics)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ibt_ss_temp_ctrl)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ibt_ss_room_temp)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ibt_ss_other)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBiolTissueLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel13)
                    .add(ibt_appl_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(76, 76, 76))
        );
        // Second tab, index 1; impl_biol_tissueActionPerformed switches to this index when the
        // user picks "Yes".
        jtpDataSets.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditIbt.TabTitle"), pnlBiolTissue);
        lblProcedureLocation.setFont(new Font("Dialog", 0, 12));
        lblProcedureLocation.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.procedure_location"));
        procedure_location_name.setFont(new Font("Dialog", 0, 12));
        procedure_location_name.setPreferredSize(new Dimension(250, 22));
        c_perf_util.setFont(new Font("Dialog", 0, 12));
        c_perf_util.setText(" ");
        lblCPerfUtil.setFont(new Font("Dialog", 0, 12));
        lblCPerfUtil.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.cerebral_perfusion_utilized"));
        lblCPerfTime.setFont(new Font("Dialog", 0, 12));
        lblCPerfTime.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.cerebral_perfusion_time_minutes"));
        lblCperfFlowRate.setFont(new Font("Dialog", 0, 12));
        lblCperfFlowRate.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.cerebral_perfusion_flow_rate"));
        lblCPerfTemp.setFont(new Font("Dialog", 0, 12));
        lblCPerfTemp.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.cerebral_perfusion_temp"));
        lblCplType.setFont(new Font("Dialog", 0, 12));
        lblCplType.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.cardioplegia_type"));
        cpl_type_name.setFont(new Font("Dialog", 0, 12));
        cpl_type_name.setPreferredSize(new Dimension(250, 22));
        lblCplDelRoute.setFont(new Font("Dialog", 0, 12));
        lblCplDelRoute.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.delivery_route_of_cardioplegia"));
        cpl_del_route_name.setFont(new Font("Dialog", 0, 12));
        cpl_del_route_name.setPreferredSize(new Dimension(250, 22));
        lblOrTime.setFont(new Font("Dialog", 0, 12));
        lblOrTime.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.operating_root_time_min"));
        lblStsTime.setFont(new Font("Dialog", 0, 12));
        lblStsTime.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.skin_to_skin_time_min"));
        nirs_cerebral_metrics.setFont(new Font("Dialog", 0, 12));
        nirs_cerebral_metrics.setText(" ");
        lblNirsCerebralMetrics.setFont(new Font("Dialog", 0, 12));
        lblNirsCerebralMetrics.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.nirs_cerebral_metrics"));
        lblBloodProductRefused.setFont(new Font("Dialog", 0, 12));
        lblBloodProductRefused.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.blood_products_refused"));
        blood_products_refused.setFont(new Font("Dialog", 0, 12));
        blood_products_refused.setText(" ");
        lblTee.setFont(new Font("Dialog", 0, 12));
        lblTee.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.transesophageal_echocardiography"));
        tee.setFont(new Font("Dialog", 0, 12));
        tee.setText(" ");
        lblTempMonSite.setFont(new Font("Dialog", 0, 12));
        lblTempMonSite.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.temperature_monitoring_site"));
        temp_mon_site_name.setFont(new Font("Dialog", 0, 12));
        temp_mon_site_name.setPreferredSize(new Dimension(250, 22));
        lblLowestCoreTemp.setFont(new Font("Dialog", 0, 12));
        lblLowestCoreTemp.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.lowest_core_temp"));
        lowest_core_temp.setPreferredSize(new Dimension(250, 19));
        c_perf_time.setPreferredSize(new Dimension(250, 19));
        c_perf_flow_rate.setPreferredSize(new Dimension(250, 19));
        c_perf_temp.setPreferredSize(new Dimension(250, 19));
        or_time.setPreferredSize(new Dimension(250, 19));
        sts_time.setPreferredSize(new Dimension(250, 19));
        // Labels in one trailing column; the fields form three sub-columns with slightly different
        // left offsets for combos, checkboxes and numeric fields.
        GroupLayout pnlOptionalLayout = new GroupLayout(pnlOptional);
        pnlOptional.setLayout(pnlOptionalLayout);
        pnlOptionalLayout.setHorizontalGroup(
            pnlOptionalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOptionalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblProcedureLocation)
                    .add(lblTempMonSite)
                    .add(lblLowestCoreTemp)
                    .add(lblCPerfUtil)
                    .add(lblTee)
                    .add(lblBloodProductRefused)
                    .add(lblStsTime)
                    .add(lblOrTime)
                    .add(lblCplDelRoute)
                    .add(lblCplType)
                    .add(lblCPerfTemp)
                    .add(lblCperfFlowRate)
                    .add(lblCPerfTime)
                    .add(lblNirsCerebralMetrics))
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlOptionalLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlOptionalLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(temp_mon_site_name, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(lowest_core_temp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(procedure_location_name, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(pnlOptionalLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(pnlOptionalLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(blood_products_refused)
                            .add(tee)
                            .add(nirs_cerebral_metrics)))
                    .add(pnlOptionalLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(c_perf_util))
                    .add(pnlOptionalLayout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(pnlOptionalLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(c_perf_time, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(c_perf_flow_rate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(c_perf_temp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(cpl_del_route_name, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(or_time, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(sts_time, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(cpl_type_name, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap(49, Short.MAX_VALUE))
        );
        pnlOptionalLayout.setVerticalGroup(
            pnlOptionalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOptionalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblProcedureLocation)
                    .add(procedure_location_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblTempMonSite)
                    .add(temp_mon_site_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblLowestCoreTemp)
                    .add(lowest_core_temp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCPerfUtil)
                    .add(c_perf_util))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCPerfTime)
                    .add(c_perf_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCperfFlowRate)
                    .add(c_perf_flow_rate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCPerfTemp)
                    .add(c_perf_temp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCplType)
                    .add(cpl_type_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCplDelRoute)
                    .add(cpl_del_route_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblOrTime)
                    .add(or_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblStsTime)
                    .add(sts_time, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblNirsCerebralMetrics)
                    .add(nirs_cerebral_metrics))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblBloodProductRefused)
                    .add(blood_products_refused))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOptionalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblTee)
                    .add(tee))
                .addContainerGap(269, Short.MAX_VALUE))
        );
        // Third tab, index 2, for the optional extended fields.
        jtpDataSets.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationExt.optional"), pnlOptional);
        add(jtpDataSets, BorderLayout.CENTER);
    }

    /**
     * Copies the record's category name, two flags and data version features into a Casecategory,
     * shows a modal CasecategoryForm on it and, if that dialog reports changed data, writes the
     * edited category back to both the widgets and operationModel at once rather than waiting for
     * saveData.
     */
    private void btnOperationTypeEditActionPerformed(ActionEvent evt) {
        try {
            Casecategory casecategory = new Casecategory();
            casecategory.setCasecategoryName(operationModel.getCasecategoryName());
            casecategory.setIntervCard(operationModel.isIntervCard());
            casecategory.setMinInvSurg(operationModel.isMinInvSurg());
            casecategory.setDataVersionFeatures(operationModel.getDataVersionFeatures());
            // The owner is cast to Frame, so the hosting dialog must belong to a Frame. Assigning
            // the new dialog to editDialog keeps the same Frame as owner for any later click.
            editDialog = new EditDialog((Frame) editDialog.getOwner(), true);
            CasecategoryForm casecategoryForm = new CasecategoryForm(casecategory);
            editDialog.setEditForm(casecategoryForm);
            // Modal, so this call returns only after the user closes the category dialog;
            // isDataChanged is read afterwards.
            editDialog.setVisible(true);
            if (editDialog.isDataChanged()) {
                casecategoryName.setText(casecategory.getCasecategoryName());
                operationModel.setCasecategoryName(casecategory.getCasecategoryName());
                min_inv_surg.setEnabled(casecategory.isMinInvSurg());
                operationModel.setMinInvSurg(casecategory.isMinInvSurg());
                // When the data version does not support the interventional flag, it is forced off
                // in both the label and the record, whatever the category dialog returned.
                if (operationModel.getDataVersionFeatures().supportsCaseCategoryIntervCard()) {
                    inter_card.setEnabled(casecategory.isIntervCard());
                    operationModel.setIntervCard(casecategory.isIntervCard());
                } else {
                    inter_card.setEnabled(false);
                    operationModel.setIntervCard(false);
                }
            }
        } catch (SQLException e) {
            // Any SQLException from building the category form is shown as a non-critical error
            // with code OEF_791 and the category widgets are left unchanged.
            EcdbcMsg.nonCriticalError("OEF_791", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    /**
     * Keeps the tissue tab in step with the Yes/No choice. With no selection (index -1) nothing
     * happens. "Yes" enables all tissue widgets; any other item clears and disables them, for
     * example switching from Yes to No sets the four combos to index -1 and unticks the nine
     * checkboxes, so refreshModel then stores nulls and false.
     */
    private void impl_biol_tissueActionPerformed(ActionEvent evt) {
        if (impl_biol_tissue.getSelectedIndex() != -1) {
            if ("Yes".equals(impl_biol_tissue.getModel().getSelectedItem())) {
                // The modifier mask comes from the input event that caused the selection; only a
                // non-zero mask switches to the tissue tab, so a zero-modifier selection change
                // leaves the current tab in place.
                if (evt.getModifiers() != 0) {
                    jtpDataSets.setSelectedIndex(1);
                }
                for (JComboBox field : ibtCombos) {
                    field.setEnabled(true);
                }
                for (JCheckBox field : ibtChecks) {
                    field.setEnabled(true);
                }
            } else {
                // Clearing before disabling ensures no earlier tissue choice stays hidden in a
                // disabled widget and gets saved.
                for (JComboBox field : ibtCombos) {
                    field.setSelectedIndex(-1);
                    field.setEnabled(false);
                }
                for (JCheckBox field : ibtChecks) {
                    field.setSelected(false);
                    field.setEnabled(false);
                }
            }
        }
    }

    /**
     * Selects the status name twice, so value and displayed text are the same text; sorted by
     * name.
     */
    private DBComboBoxModel getStatus_at_30_daysModel() throws SQLException {
        String sql = "select status_at_30_days_name, status_at_30_days_name from dict_status_at_30_days order by status_at_30_days_name";
        return new DBComboBoxModel(sql);
    }

    /**
     * Offers staff whose role is either of the two listed role names, with staff_code first and a
     * display name made of last and first name joined by a space, sorted by that name.
     */
    private DBComboBoxModel getSurgeon_nameModel() throws SQLException {
        String sql = "select staff_code, last_name || ' ' || first_name as name from staff where staff_role_name = 'Surgeon' or staff_role_name ='Interventional Cardiologist' order by name";
        return new DBComboBoxModel(sql);
    }

    /**
     * A fresh model on each call with no caching and no ORDER BY, so the rows come in whatever
     * order the database returns.
     */
    private DBComboBoxModel getProcedure_location_nameModel() throws SQLException {
        String sql = "select procedure_location_name, procedure_location_name from dict_procedure_location";
        return new DBComboBoxModel(sql);
    }

    /**
     * Built on the first call and reused after that; the constructor calls it once, and
     * refreshForm later uses the cached field directly.
     */
    private DBComboBoxModel getCpl_type_nameModel() throws SQLException {
        if (cpl_type_nameModel == null) {
            String sql = "select cpl_type_name, cpl_type_name from dict_cpl_type";
            cpl_type_nameModel = new DBComboBoxModel(sql);
        }
        return cpl_type_nameModel;
    }

    private DBComboBoxModel getCpl_del_route_nameModel() throws SQLException {
        if (cpl_del_route_nameModel == null) {
            String sql = "select cpl_del_route_name, cpl_del_route_name from dict_cpl_del_route";
            cpl_del_route_nameModel = new DBComboBoxModel(sql);
        }
        return cpl_del_route_nameModel;
    }

    private DBComboBoxModel getTemp_mon_site_nameModel() throws SQLException {
        if (temp_mon_site_nameModel == null) {
            String sql = "select temp_mon_site_name, temp_mon_site_name from dict_temp_mon_site";
            temp_mon_site_nameModel = new DBComboBoxModel(sql);
        }
        return temp_mon_site_nameModel;
    }

    /**
     * No query here; the lazily built Yes/No model lives in a field because refreshModel reads its
     * value directly.
     */
    private YesNoComboBoxModel getImpl_biol_tissueModel() {
        if (impl_biol_tissueModel == null) {
            impl_biol_tissueModel = new YesNoComboBoxModel();
        }
        return impl_biol_tissueModel;
    }

    /**
     * Unlike the other tissue getters this always builds a new model and overwrites the field;
     * rows are sorted by ibt_code and show name and details joined by " - ".
     */
    private DBComboBoxModel getIbt_details_nameModel() throws SQLException {
        String sql = "select ibt_code, ibt_name || ' - ' || ibt_details_name from dict_ibt_details order by ibt_code";
        ibt_name_detailsModel = new DBComboBoxModel(sql);
        return ibt_name_detailsModel;
    }

    /**
     * The three tissue dictionaries are sorted by their ord column rather than by name, so the
     * list order is set in the database.
     */
    private DBComboBoxModel getIbt_decell_nameModel() throws SQLException {
        if (ibt_decell_nameModel == null) {
            String sql = "select ibt_decell_name, ibt_decell_name from dict_ibt_decell order by ord";
            ibt_decell_nameModel = new DBComboBoxModel(sql);
        }
        return ibt_decell_nameModel;
    }

    private DBComboBoxModel getIbt_cross_nameModel() throws SQLException {
        if (ibt_cross_nameModel == null) {
            String sql = "select ibt_cross_name, ibt_cross_name from dict_ibt_cross order by ord";
            ibt_cross_nameModel = new DBComboBoxModel(sql);
        }
        return ibt_cross_nameModel;
    }

    private DBComboBoxModel getIbt_appl_nameModel() throws SQLException {
        if (ibt_appl_nameModel == null) {
            String sql = "select ibt_appl_name, ibt_appl_name from dict_ibt_appl order by ord";
            ibt_appl_nameModel = new DBComboBoxModel(sql);
        }
        return ibt_appl_nameModel;
    }

    /**
     * Copies every widget into operationModel. It runs only after saveData has passed, and each
     * numeric conversion relies on that check having rejected non-numeric text, because new
     * Integer or new Double would otherwise throw NumberFormatException here.
     */
    private void refreshModel() {
        // The category flags are read from the labels' enabled state, the only place the form
        // holds them.
        operationModel.setIntervCard(inter_card.isEnabled());
        operationModel.setMinInvSurg(min_inv_surg.isEnabled());
        // Empty text stores null; otherwise the text is parsed from position 0 with the
        // non-lenient format, which also yields null for text that does not form a valid date.
        if (date_of_surgery.getText().equals("")) {
            operationModel.setDateOfSurgery(null);
        } else {
            operationModel.setDateOfSurgery(dateFormat.parse(date_of_surgery.getText(), new ParsePosition(0)));
        }
        if (icu_discharge.getText().equals("")) {
            operationModel.setIcuDischarge(null);
        } else {
            operationModel.setIcuDischarge(dateFormat.parse(icu_discharge.getText(), new ParsePosition(0)));
        }
        operationModel.setNoIcuAdmission(no_icu_admission.isSelected());
        operationModel.setSurgeonCode(((DBComboBoxModel) surgeon_name.getModel()).getValue());
        operationModel.setStatusAt30Days(((DBComboBoxModel) status_at_30_days.getModel()).getValue());
        if (!weight.getText().equals("")) {
            // A decimal comma becomes a dot and is written back into the field, so "72,5" shows as
            // "72.5" and is stored as 72.5.
            weight.setText(weight.getText().replace(',', '.'));
            operationModel.setWeight(new Double(weight.getText()));
        } else {
            operationModel.setWeight(null);
        }
        if (!height.getText().equals("")) {
            operationModel.setHeight(new Integer(height.getText()));
        } else {
            operationModel.setHeight(null);
        }
        // The cast holds because the spinner's SpinnerNumberModel was created with Integer values.
        operationModel.setPriorOperNum((Integer) prior_oper_num.getValue());
        // cpb_time counts as empty while the field is disabled, so the record gets null in that
        // case.
        if (cpb_time.isEnabled() && !cpb_time.getText().equals("")) {
            operationModel.setCpbTime(new Integer(cpb_time.getText()));
        } else {
            operationModel.setCpbTime(null);
        }
        if (!ippv.getText().equals("")) {
            operationModel.setIppv(new Integer(ippv.getText()));
        } else {
            operationModel.setIppv(null);
        }
        if (!aox_time.getText().equals("")) {
            operationModel.setAoxTime(new Integer(aox_time.getText()));
        } else {
            operationModel.setAoxTime(null);
        }
        if (!c_arrest_time.getText().equals("")) {
            operationModel.setCArrestTime(new Integer(c_arrest_time.getText()));
        } else {
            operationModel.setCArrestTime(null);
        }
        operationModel.setPriorOperHospName(prior_oper_hosp_name.getText());
        operationModel.setPriorOperHospDetail(prior_oper_hosp_detail.getText());
        operationModel.setComment(comment.getText());
        // Procedure location, cpl type and cpl delivery route are written only when selected; with
        // no selection the record keeps whatever value it held before, unlike the tissue combos,
        // which write null.
        if (procedure_location_name.getSelectedIndex() != -1) {
            operationModel.setProcedureLocationName(((DBComboBoxModel) procedure_location_name.getModel()).getValue());
        }
        operationModel.setCasecategoryName(casecategoryName.getText());
        // Read without a selection check, so whatever getValue returns for an empty selection is
        // stored.
        operationModel.setTempMonSiteName(((DBComboBoxModel) temp_mon_site_name.getModel()).getValue());
        if (!lowest_core_temp.getText().equals("")) {
            operationModel.setLowestCoreTemp(new Integer(lowest_core_temp.getText()));
        } else {
            operationModel.setLowestCoreTemp(null);
        }
        operationModel.setcPerfUtil(c_perf_util.isSelected());
        if (!c_perf_time.getText().equals("")) {
            operationModel.setcPerfTime(new Integer(c_perf_time.getText()));
        } else {
            operationModel.setcPerfTime(null);
        }
        if (!c_perf_flow_rate.getText().equals("")) {
            operationModel.setcPerfFlowRate(new Integer(c_perf_flow_rate.getText()));
        } else {
            operationModel.setcPerfFlowRate(null);
        }
        if (!c_perf_temp.getText().equals("")) {
            operationModel.setcPerfTemp(new Integer(c_perf_temp.getText()));
        } else {
            operationModel.setcPerfTemp(null);
        }
        if (cpl_type_name.getSelectedIndex() != -1) {
            operationModel.setCplTypeName(((DBComboBoxModel) cpl_type_name.getModel()).getValue());
        }
        if (cpl_del_route_name.getSelectedIndex() != -1) {
            operationModel.setCplDelRouteName(((DBComboBoxModel) cpl_del_route_name.getModel()).getValue());
        }
        if (!or_time.getText().equals("")) {
            operationModel.setOrTime(new Integer(or_time.getText()));
        } else {
            operationModel.setOrTime(null);
        }
        if (!sts_time.getText().equals("")) {
            operationModel.setStsTime(new Integer(sts_time.getText()));
        } else {
            operationModel.setStsTime(null);
        }
        operationModel.setNirsCerebralMetrics(nirs_cerebral_metrics.isSelected());
        operationModel.setBloodProductsRefused(blood_products_refused.isSelected());
        operationModel.setTee(tee.isSelected());
        // saveData has already required a selection, so this check only guards direct calls.
        if (impl_biol_tissue.getSelectedIndex() != -1) {
            operationModel.setImplBiolTissue(impl_biol_tissueModel.getValue());
        }
        // Each tissue combo stores null when cleared, matching the clearing done by the tissue
        // handler when the answer is not "Yes".
        if (ibt_details_name.getSelectedIndex() != -1) {
            operationModel.setIbtCode(((DBComboBoxModel) ibt_details_name.getModel()).getValue());
        } else {
            operationModel.setIbtCode(null);
        }
        operationModel.setIbtAdaptEng(ibt_adapt_eng.isSelected());
        if (ibt_decell_name.getSelectedIndex() != -1) {
            operationModel.setIbtDecellName(ibt_decell_nameModel.getValue());
        } else {
            operationModel.setIbtDecellName(null);
        }
        if (ibt_cross_name.getSelectedIndex() != -1) {
            operationModel.setIbtCrossName(ibt_cross_nameModel.getValue());
        } else {
            operationModel.setIbtCrossName(null);
        }
        operationModel.setIbtDtxGaResRm(ibt_dtx_ga_res_rm.isSelected());
        operationModel.setIbtDtxCalcBlock(ibt_dtx_calc_block.isSelected());
        operationModel.setIbtSsNonGaSoln(ibt_ss_non_ga_soln.isSelected());
        operationModel.setIbtSsNonToxic(ibt_ss_non_toxic.isSelected());
        operationModel.setIbtSsAntbiotics(ibt_ss_antibiotics.isSelected());
        operationModel.setIbtSsTempCtrl(ibt_ss_temp_ctrl.isSelected());
        operationModel.setIbtSsRoomTemp(ibt_ss_room_temp.isSelected());
        operationModel.setIbtSsOther(ibt_ss_other.isSelected());
        if (ibt_appl_name.getSelectedIndex() != -1) {
            operationModel.setIbtApplName(ibt_appl_nameModel.getValue());
        } else {
            operationModel.setIbtApplName(null);
        }

    }

    /**
     * Copies operationModel into the widgets; the constructor calls it only for stored records,
     * after all combo models and tissue lists exist, because several lines call the cached model
     * fields directly.
     */
    private void refreshForm() {
        lblDataVersion.setText("data version: " + operationModel.getDataVersionFeatures().label());
        inter_card.setEnabled(operationModel.isIntervCard());
        min_inv_surg.setEnabled(operationModel.isMinInvSurg());
        date_of_surgery.setValue(operationModel.getDateOfSurgery());
        icu_discharge.setValue(operationModel.getIcuDischarge());
        no_icu_admission.setSelected(operationModel.getNoIcuAdmission());
        // Keeps the discharge field in the same state the no-ICU listener would give it, since
        // setSelected does not fire that listener.
        icu_discharge.setEnabled(!operationModel.getNoIcuAdmission());
        ((DBComboBoxModel) surgeon_name.getModel()).setValue(operationModel.getSurgeonCode());
        ((DBComboBoxModel) status_at_30_days.getModel()).setValue(operationModel.getStatusAt30Days());
        // A null number clears the field, so an empty field later maps back to null in
        // refreshModel.
        if (operationModel.getWeight() != null) {
            weight.setText(operationModel.getWeight().toString());
        } else {
            weight.setText(null);
        }
        if (operationModel.getHeight() != null) {
            height.setText(operationModel.getHeight().toString());
        } else {
            height.setText(null);
        }
        // A null count shows as 0, the spinner's minimum, so saving such a record afterwards
        // stores 0 rather than null.
        if (operationModel.getPriorOperNum() != null) {
            prior_oper_num.setValue(operationModel.getPriorOperNum());
        } else {
            prior_oper_num.setValue(0);
        }
        prior_oper_hosp_name.setText(operationModel.getPriorOperHospName());
        prior_oper_hosp_detail.setText(operationModel.getPriorOperHospDetail());
        if (operationModel.getCpbTime() != null) {
            cpb_time.setText(operationModel.getCpbTime().toString());
        } else {
            cpb_time.setText(null);
        }
        if (operationModel.getIppv() != null) {
            ippv.setText(operationModel.getIppv().toString());
        } else {
            ippv.setText(null);
        }
        if (operationModel.getAoxTime() != null) {
            aox_time.setText(operationModel.getAoxTime().toString());
        } else {
            aox_time.setText(null);
        }
        if (operationModel.getCArrestTime() != null) {
            c_arrest_time.setText(operationModel.getCArrestTime().toString());
        } else {
            c_arrest_time.setText(null);
        }
        comment.setText(operationModel.getComment());

        // Procedure location and temperature site are set only when the record has a value;
        // otherwise the combo keeps its initial state.
        if (operationModel.getProcedureLocationName() != null) {
            ((DBComboBoxModel) procedure_location_name.getModel()).setValue(operationModel.getProcedureLocationName());
        }
        casecategoryName.setText(operationModel.getCasecategoryName());
        if (operationModel.getTempMonSiteName() != null) {
            ((DBComboBoxModel) temp_mon_site_name.getModel()).setValue(operationModel.getTempMonSiteName());
        }
        lowest_core_temp.setText(operationModel.getLowestCoreTemp() != null ? operationModel.getLowestCoreTemp().toString() : null);
        c_perf_util.setSelected(operationModel.iscPerfUtil());
        c_perf_time.setText(operationModel.getcPerfTime() != null ? operationModel.getcPerfTime().toString() : null);
        c_perf_flow_rate.setText(operationModel.getcPerfFlowRate() != null ? operationModel.getcPerfFlowRate().toString() : null);
        c_perf_temp.setText(operationModel.getcPerfTemp() != null ? operationModel.getcPerfTemp().toString() : null);
        // The cpl models are set directly even when the record holds null.
        cpl_type_nameModel.setValue(operationModel.getCplTypeName());
        cpl_del_route_nameModel.setValue(operationModel.getCplDelRouteName());
        or_time.setText(operationModel.getOrTime() != null ? operationModel.getOrTime().toString() : null);
        sts_time.setText(operationModel.getStsTime() != null ? operationModel.getStsTime().toString() : null);
        nirs_cerebral_metrics.setSelected(operationModel.isNirsCerebralMetrics());
        blood_products_refused.setSelected(operationModel.isBloodProductsRefused());
        tee.setSelected(operationModel.isTee());
        // TRUE selects "Yes" and FALSE selects "No"; any other ThreeState leaves the choice empty,
        // so saveData will demand an answer. Each selection runs the tissue handler, which enables
        // or clears the tissue widgets.
        if (operationModel.getImplBiolTissue() == ThreeState.TRUE) {
            impl_biol_tissue.getModel().setSelectedItem("Yes");
        }
        if (operationModel.getImplBiolTissue() == ThreeState.FALSE) {
            impl_biol_tissue.getModel().setSelectedItem("No");
        }
        // The tissue values below are set after the Yes/No selection, so the clearing done by the
        // "No" branch happens first and the record's stored tissue values then overwrite it.
        if (operationModel.getIbtModel() != null) {
            ibt_name_detailsModel.setValue(operationModel.getIbtCode());
        }
        ibt_adapt_eng.setSelected(operationModel.isIbtAdaptEng());
        ibt_decell_nameModel.setValue(operationModel.getIbtDecellName());
        ibt_cross_nameModel.setValue(operationModel.getIbtCrossName());
        ibt_dtx_ga_res_rm.setSelected(operationModel.isIbtDtxGaResRm());
        ibt_dtx_calc_block.setSelected(operationModel.isIbtDtxCalcBlock());
        ibt_ss_non_ga_soln.setSelected(operationModel.isIbtSsNonGaSoln());
        ibt_ss_non_toxic.setSelected(operationModel.isIbtSsNonToxic());
        ibt_ss_antibiotics.setSelected(operationModel.isIbtSsAntbiotics());
        ibt_ss_temp_ctrl.setSelected(operationModel.isIbtSsTempCtrl());
        ibt_ss_room_temp.setSelected(operationModel.isIbtSsRoomTemp());
        ibt_ss_other.setSelected(operationModel.isIbtSsOther());
        ibt_appl_nameModel.setValue(operationModel.getIbtApplName());
    }

    /** Save current data to database */
    @Override
    public boolean saveData(FieldHighLighter fieldHighLighter) {
        boolean success = true;
        fieldHighLighter.unHighLight(impl_biol_tissue);
        // The Yes/No choice is required; with "Yes" each of the four tissue combos must also have
        // a selection, and each missing one is highlighted separately.
        if (impl_biol_tissue.getSelectedIndex() == -1) {
            fieldHighLighter.highLight(impl_biol_tissue);
            success = false;
        } else {
            if ("Yes".equals(impl_biol_tissue.getModel().getSelectedItem())) {
                for (JComboBox field : ibtCombos) {
                    fieldHighLighter.unHighLight(field);
                    if (field.getSelectedIndex() == -1) {
                        fieldHighLighter.highLight(field);
                        success = false;
                    }
                }
            }
        }

        fieldHighLighter.unHighLight(casecategoryName);
        if (casecategoryName.getText().equals("")) {
            fieldHighLighter.highLight(casecategoryName);
            success = false;
        }
        // Parsed before the blank check so the result can be reused for the ICU discharge
        // comparison below; it is null for blank or invalid text.
        Date dateOfSurgery = dateFormat.parse(date_of_surgery.getText(), new ParsePosition(0));
        fieldHighLighter.unHighLight(date_of_surgery);
        // An untouched masked field shows its placeholders, four spaces, a hyphen, two spaces, a
        // hyphen and two spaces, which counts as missing rather than invalid.
        if (date_of_surgery.getText().equals("    -  -  ")) {
            fieldHighLighter.highLight(date_of_surgery);
            success = false;
        } else if (dateOfSurgery == null) {
            fieldHighLighter.highLight(date_of_surgery, i18n.getString("invalid_date"));
            success = false;
        }
        fieldHighLighter.unHighLight(surgeon_name);
        if (surgeon_name.getSelectedIndex() == -1) {
            fieldHighLighter.highLight(surgeon_name);
            success = false;
        }
        fieldHighLighter.unHighLight(weight);
        // Weight is required, accepts a decimal comma and must be below 300: 299.9 passes, 300 is
        // highlighted with the under-300 message.
        if (weight.getText().equals("")) {
            fieldHighLighter.highLight(weight);
            success = false;
        } else {
            try {
                Double weightValue = Double.parseDouble(weight.getText().replace(',', '.'));
                if (weightValue >= 300) {
                    fieldHighLighter.highLight(weight, i18n.getString("ValidateOperation.Weight_must_be_under_300kg"));
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(weight, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(height);
        // Height is optional but must be a whole number; "172.5" is highlighted as an invalid
        // number.
        if (!height.getText().equals("")) {
            try {
                Integer.parseInt(height.getText());
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(height, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(ippv);
        // The optional integer fields below all follow one pattern: empty passes, non-numeric text
        // shows "invalid_number", and a value outside the inclusive range shows the range message.
        // For ippv the range is 0 to 8760.
        if (!ippv.getText().equals("")) {
            try {
                int ippvValue = Integer.parseInt(ippv.getText());
                if (ippvValue < 0 || ippvValue > 8760) {
                    fieldHighLighter.highLight(ippv, i18n.getString("acceptable_range") + " 0 - 8760");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(ippv, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(aox_time);
        if (!aox_time.getText().equals("")) {
            try {
                int aox_timeValue = Integer.parseInt(aox_time.getText());
                // AoX time must lie in 0 to 600 inclusive.
                if (aox_timeValue < 0 || aox_timeValue > 600) {
                    fieldHighLighter.highLight(aox_time, i18n.getString("acceptable_range") + " 0 - 600");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(aox_time, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(c_arrest_time);
        if (!c_arrest_time.getText().equals("")) {
            try {
                int c_arrest_timeValue = Integer.parseInt(c_arrest_time.getText());
                // Circulatory arrest time must lie in 0 to 100 inclusive.
                if (c_arrest_timeValue < 0 || c_arrest_timeValue > 100) {
                    fieldHighLighter.highLight(c_arrest_time, i18n.getString("acceptable_range") + " 0 - 100");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(c_arrest_time, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(status_at_30_days);
        if (status_at_30_days.getSelectedIndex() == -1) {
            fieldHighLighter.highLight(status_at_30_days);
            success = false;
        }
        // ICU discharge is optional: blank mask text skips the check. Otherwise it must parse, and
        // when the surgery date also parsed it may not be earlier; the same day passes because
        // before is strict.
        Date icuDischarge = dateFormat.parse(icu_discharge.getText(), new ParsePosition(0));
        fieldHighLighter.unHighLight(icu_discharge);
        if (!icu_discharge.getText().equals("    -  -  ")) {
            if (icuDischarge == null) {
                fieldHighLighter.highLight(icu_discharge, i18n.getString("invalid_date"));
                success = false;
            } else if (dateOfSurgery != null && icuDischarge.before(dateOfSurgery)) {
                fieldHighLighter.highLight(icu_discharge, i18n.getString("ValidateOperation.must_not_be_prior_to_date_of_surgery"));
                success = false;
            }
        }

        fieldHighLighter.unHighLight(cpb_time);
        // Exact, case-sensitive match on the category text. For either listed category cpb_time is
        // required and must lie in 2 to 999, so "1" gets the range message. For any other category
        // it must be empty or exactly "0", so "00" or "5" is highlighted.
        if (casecategoryName.getText().equals("CPB") ||
                casecategoryName.getText().equals("VAD Operation Done With CPB")) {
            if (cpb_time.getText().equals("")) {
                fieldHighLighter.highLight(cpb_time, i18n.getString("ValidateOperation.must_be_greater_than_2_if_operation_type_CPB_is_selected"));
                success = false;
            } else {
                try {
                    int cpb_timeValue = Integer.parseInt(cpb_time.getText());
                    if (cpb_timeValue < 2 || cpb_timeValue > 999) {
                        fieldHighLighter.highLight(cpb_time, i18n.getString("acceptable_range") + " 2 - 999");
                        success = false;
                    }
                } catch (NumberFormatException e) {
                    fieldHighLighter.highLight(cpb_time, i18n.getString("invalid_number"));
                    success = false;
                }
            }
        } else {
            if (!cpb_time.getText().equals("") && !cpb_time.getText().equals("0")) {
                fieldHighLighter.highLight(cpb_time, i18n.getString("ValidateOperation.must_be_empty_if_operation_type_is_not_CPB"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(lowest_core_temp);
        // The check accepts 1 to 37 inclusive, so an entry of 0 is highlighted.
        if (!lowest_core_temp.getText().equals("")) {
            try {
                int lowest_core_tempValue = Integer.parseInt(lowest_core_temp.getText());
                if (lowest_core_tempValue < 1 || lowest_core_tempValue > 37) {
                    fieldHighLighter.highLight(lowest_core_temp, i18n.getString("acceptable_range") + " 0 - 37");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(lowest_core_temp, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(c_perf_time);
        // Cerebral perfusion time and flow rate must each lie in 0 to 999; perfusion temperature
        // below must lie in 0 to 37.
        if (!c_perf_time.getText().equals("")) {
            try {
                int c_perf_timeValue = Integer.parseInt(c_perf_time.getText());
                if (c_perf_timeValue < 0 || c_perf_timeValue > 999) {
                    fieldHighLighter.highLight(c_perf_time, i18n.getString("acceptable_range") + " 0 - 999");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(c_perf_time, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(c_perf_flow_rate);
        if (!c_perf_flow_rate.getText().equals("")) {
            try {
                int c_perf_flow_rateValue = Integer.parseInt(c_perf_flow_rate.getText());
                if (c_perf_flow_rateValue < 0 || c_perf_flow_rateValue > 999) {
                    fieldHighLighter.highLight(c_perf_flow_rate, i18n.getString("acceptable_range") + " 0 - 999");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(c_perf_flow_rate, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(c_perf_temp);
        if (!c_perf_temp.getText().equals("")) {
            try {
                int c_perf_tempValue = Integer.parseInt(c_perf_temp.getText());
                if (c_perf_tempValue < 0 || c_perf_tempValue > 37) {
                    fieldHighLighter.highLight(c_perf_temp, i18n.getString("acceptable_range") + " 0 - 37");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(c_perf_temp, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(or_time);
        // OR time and the following sts_time share the range 0 to 1500.
        if (!or_time.getText().equals("")) {
            try {
                int or_timeValue = Integer.parseInt(or_time.getText());
                if (or_timeValue < 0 || or_timeValue > 1500) {
                    fieldHighLighter.highLight(or_time, i18n.getString("acceptable_range") + " 0 - 1500");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(or_time, i18n.getString("invalid_number"));
                success = false;
            }
        }
        fieldHighLighter.unHighLight(sts_time);
        if (!sts_time.getText().equals("")) {
            try {
                int sts_timeValue = Integer.parseInt(sts_time.getText());
                if (sts_timeValue < 0 || sts_timeValue > 1500) {
                    fieldHighLighter.highLight(sts_time, i18n.getString("acceptable_range") + " 0 - 1500");
                    success = false;
                }
            } catch (NumberFormatException e) {
                fieldHighLighter.highLight(sts_time, i18n.getString("invalid_number"));
                success = false;
            }
        }
        // The record is changed only here, after every check passed; refreshModel runs before
        // store, so if store fails operationModel already holds the form values.
        if (success) {
            refreshModel();
            try {
                operationModel.store();
            } catch (SQLException e) {
                success = false;
                // A database error makes the method return false and is shown as a non-critical
                // error with code OEF_sD_642.
                EcdbcMsg.nonCriticalError("OEF_sD_642", e.getMessage());
            }
        }
        return success;
    }


}
