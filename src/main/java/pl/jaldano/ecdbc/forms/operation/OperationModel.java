package pl.jaldano.ecdbc.forms.operation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import pl.jaldano.ecdbc.DataVersionFeatures;
import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.admission.AdmissionID;
import pl.jaldano.ecdbc.forms.db.DBEntityModel;
import pl.jaldano.ecdbc.forms.db.DBField;
import pl.jaldano.ecdbc.forms.db.DBString;
import pl.jaldano.ecdbc.forms.db.ThreeState;
import pl.jaldano.ecdbc.forms.ibt.IbtModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;

/**
 * Class that represents operation related data.
 */
public class OperationModel
        implements DBEntityModel {

    /**
     * Null until the record exists in the database. store() and getSQL() choose between insert and
     * update on this field alone.
     */
    private OperationID operationID;
    private AdmissionID admissionID;
    private PatientID patientID;
    private DBString casecategoryName = new DBString();
    private boolean minInvSurg;
    private boolean intervCard;
    private Date dateOfSurgery;
    private Date icuDischarge;
    private boolean noIcuAdmission;
    private DBString surgeonCode = new DBString();
    private Double weight = null;
    private Integer height = null;
    private DBString statusAt30Days= new DBString();
    private Integer priorOperNum = null;
    private DBString priorOperHospName = new DBString();
    private DBString priorOperHospDetail = new DBString();
    private Integer cpbTime = null;
    private Integer ippv = null;
    private Integer aoxTime = null;
    private Integer cArrestTime = null;
    private DBString comment = new DBString();
    private DBString procedureLocationName = new DBString();
    private DBString tempMonSiteName = new DBString();
    private Integer lowestCoreTemp = null;
    private boolean cPerfUtil;
    private Integer cPerfTime;
    private Integer cPerfFlowRate;
    private Integer cPerfTemp;
    private DBString cplTypeName = new DBString();
    private DBString cplDelRouteName = new DBString();
    private Integer orTime;
    private Integer stsTime;
    private boolean nirsCerebralMetrics;
    private boolean bloodProductsRefused;
    private boolean tee;
    private ThreeState implBiolTissue;
    private DBString ibtCode = new DBString();
    private boolean ibtAdaptEng;
    private DBString ibtDecellName = new DBString();
    private DBString ibtCrossName = new DBString();
    private boolean ibtDtxGaResRm;
    private boolean ibtDtxCalcBlock;
    private boolean ibtSsNonGaSoln;
    private boolean ibtSsNonToxic;
    private boolean ibtSsAntbiotics;
    private boolean ibtSsTempCtrl;
    private boolean ibtSsRoomTemp;
    private boolean ibtSsOther;
    private DBString ibtApplName = new DBString();

    /**
     * Built only by restore() from ibt_code, and null for a new model.
     */
    private IbtModel ibtModel = null;

    private Connection conn;
    private ResultSet rs;
    private Statement stat;

    /**
     * Per-instance format used only for the date literals in getSQL().
     */
    private SimpleDateFormat dateFormat;

    /**
     * Replaced by the version found on the row in restore() and written back by store().
     */
    private DataVersionFeatures dataVersionFeatures = DataVersionFeatures.getDefault();

    /**
     * Constructs new operation model by given admission ID.
     * @param admissionID admission ID which is reference to new operation
     * @throws java.sql.SQLException on SQL error
     */
    public OperationModel(AdmissionID admissionID) throws SQLException {
        // Leaving operationID null marks this model as a new record, so store() inserts a row for
        // this admission. Flags start false, numbers and dates null, and the strings as new
        // DBString objects.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.admissionID = admissionID;
        init();
    }

    /**
     * Constructs operation model by given operation ID.
     * @param operationID operation ID of selected operation
     * @throws java.sql.SQLException on SQL error
     */
    public OperationModel(OperationID operationID) throws SQLException {
        // init() must come before restore(), which reads through the connection init() opens.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.operationID = operationID;
        init();
        try {
            restore();
        } catch (SQLException | RuntimeException e) {
            // The caller gets no model to dispose, so the connection is released here.
            dispose();
            throw e;
        }
   }

    @Override
    public void store() throws SQLException {
        // The generated SQL holds exactly one "?". It is the hospital_code value when inserting
        // and the hospital condition in the where clause when updating, so parameter 1 is always
        // the hospital code.
        PreparedStatement ps = conn.prepareStatement(getSQL());
        try {
            // Without an operation ID the record is new and its hospital comes from the admission.
            // operationID is not assigned here after an insert, so the model keeps taking the
            // insert path until setOperationID is called.
            if (operationID == null)
                ps.setString(1, admissionID.getHospitalCode());
            else
                ps.setString(1, operationID.getHospitalCode());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Loads one operation joined with its admission, which supplies the patient number. The
     * hospital code is bound, while the operation number is placed in the SQL text. When no row
     * matches, every field keeps its current value and no error is raised. Requires operationID
     * and the connection opened by init().
     */
    @Override
    final public void restore() throws SQLException {
        String sql =
                "select * from operation, admission " +
                "where operation.hospital_code = admission.hospital_code " +
                "and operation.admission_no = admission.admission_no " +
                "and operation.hospital_code = ? " +
                "and operation.operation_no = " +
                    operationID.getOperationNo();
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, operationID.getHospitalCode());
        // rs is kept in a field so dispose() can also close it; it is closed here once the row is
        // read.
        rs = ps.executeQuery();
        if (rs.next()) {
            // Admission and patient IDs take the hospital code of the operation, since the two
            // tables are joined on it.
            setAdmissionID(new AdmissionID(operationID.getHospitalCode(),
                rs.getInt("admission_no")));
            setPatientID(new PatientID(
                operationID.getHospitalCode(), rs.getInt("patient_no")));

            setCasecategoryName(rs.getString("casecategory_name"));

            // Flag columns hold 't' or 'f', and any other text reads as false. These columns must
            // not be null here, because equals is called on the returned string.
            if (rs.getString("min_inv_surg").equals("t"))
                setMinInvSurg(true);
            else
                setMinInvSurg(false);

            if (rs.getString("interv_card").equals("t"))
                setIntervCard(true);
            else
                setIntervCard(false);

            setDateOfSurgery(rs.getDate("date_of_surgery"));
            setIcuDischarge(rs.getDate("icu_discharge"));
            setNoIcuAdmission(rs.getString("no_icu_admission").equals("t"));
            setSurgeonCode(rs.getString("surgeon_code"));
            // getDouble and getInt return 0 for an SQL NULL, so wasNull is checked straight after
            // each read to turn that 0 back into null. wasNull refers only to the last column
            // read, so no other column may be read between the two calls.
            setWeight(new Double(rs.getDouble("weight")));
            if (rs.wasNull())
                setWeight(null);

            setHeight(new Integer(rs.getInt("height")));
            if (rs.wasNull())
                setHeight(null);
            setStatusAt30Days(rs.getString("status_at_30_days"));
            setPriorOperNum(new Integer(rs.getInt("prior_oper_num")));
            if (rs.wasNull())
                setPriorOperNum(null);

            setPriorOperHospName(rs.getString("prior_oper_hospital_name"));
            setPriorOperHospDetail(rs.getString("prior_oper_hospital_detail"));
            setCpbTime(new Integer(rs.getInt("cpb_time")));
            if (rs.wasNull())
                setCpbTime(null);

            setIppv(new Integer(rs.getInt("ippv")));
            if (rs.wasNull())
                setIppv(null);
            setAoxTime(new Integer(rs.getInt("aox_time")));
            if (rs.wasNull())
                setAoxTime(null);
            setCArrestTime(new Integer(rs.getInt("c_arrest_time")));
            if (rs.wasNull())
                setCArrestTime(null);

            setComment(rs.getString("comment"));
            setProcedureLocationName(rs.getString("procedure_location_name"));
            setTempMonSiteName(rs.getString("temp_mon_site_name"));
            // The int is boxed by the setter, and wasNull then replaces a 0 that stood for NULL.
            setLowestCoreTemp(rs.getInt("lowest_core_temp"));
            if (rs.wasNull())
                setLowestCoreTemp(null);

            setcPerfUtil(rs.getString("c_perf_util").equals("t"));

            setcPerfTime(new Integer(rs.getInt("c_perf_time")));
            if (rs.wasNull())
                setcPerfTime(null);
            setcPerfFlowRate(new Integer(rs.getInt("c_perf_flow_rate")));
            if (rs.wasNull())
                setcPerfFlowRate(null);
            setcPerfTemp(new Integer(rs.getInt("c_perf_temp")));
            if (rs.wasNull())
                setcPerfTemp(null);

            setCplTypeName(rs.getString("cpl_type_name"));
            setCplDelRouteName(rs.getString("cpl_del_route_name"));
            setOrTime(new Integer(rs.getInt("or_time")));
            if (rs.wasNull())
                setOrTime(null);

            // Same rule as the other numbers: the 0 from getInt becomes null when the column was
            // NULL.
            setStsTime(rs.getInt("sts_time"));
            if (rs.wasNull())
                setStsTime(null);

            setNirsCerebralMetrics(rs.getString("nirs_cerebral_metrics")
                .equals("t"));
            setBloodProductsRefused(rs.getString("blood_products_refused")
                .equals("t"));
            setTee(rs.getString("tee").equals("t"));
            // Reading the version here also decides what store() writes back into data_version.
            setDataVersion(rs.getString("data_version"));
            setImplBiolTissue(
                    ThreeState.fromString(rs.getString("impl_biol_tissue")));
            setIbtCode(rs.getString("ibt_code"));
            setIbtAdaptEng(rs.getString("ibt_adapt_eng").equals("t"));
            setIbtDecellName(rs.getString("ibt_decell_name"));
            setIbtCrossName(rs.getString("ibt_cross_name"));
            setIbtDtxGaResRm(rs.getString("ibt_dtx_ga_res_rm").equals("t"));
            setIbtDtxCalcBlock(rs.getString("ibt_dtx_calc_block").equals("t"));
            setIbtSsNonGaSoln(rs.getString("ibt_ss_non_ga_soln").equals("t"));
            setIbtSsNonToxic(rs.getString("ibt_ss_non_toxic").equals("t"));
            setIbtSsAntbiotics(rs.getString("ibt_ss_antibiotics").equals("t"));
            setIbtSsTempCtrl(rs.getString("ibt_ss_temp_ctrl").equals("t"));
            setIbtSsRoomTemp(rs.getString("ibt_ss_room_temp").equals("t"));
            setIbtSsOther(rs.getString("ibt_ss_other").equals("t"));
            setIbtApplName(rs.getString("ibt_appl_name"));

            // ibtModel is built only here, from the code just read. setIbtCode alone neither
            // creates nor refreshes it.
            if (!"".equals(getIbtCode()))
                ibtModel = new IbtModel(getIbtCode());
        }
        rs.close();
        ps.close();
    }

    /**
     * Creates SQL expression for storing operation data.
     * @return SQL <code>String</code> with expression required for storing
     * data from this application to database.
     */
    private String getSQL() {
        ArrayList<DBField> fields = new ArrayList<DBField>();

        // Only a new record writes its keys. hospital_code is the "?" bound in store(), and
        // admission_no is written as a plain number, so admission 15 gives 15. An update never
        // changes which admission the operation belongs to.
        if (operationID == null) {
            fields.add(new DBField("hospital_code", "?"));
            fields.add(new DBField("admission_no",
                new Integer(admissionID.getAdmissionNo()).toString()));
        }
        // Every value below is a ready SQL literal rather than a bind parameter. Strings come
        // quoted from DBString, flags come as 't' or 'f', and missing numbers and dates come as
        // the keyword null.
        fields.add(new DBField("casecategory_name",
            casecategoryName.getQuotedString()));
        if (minInvSurg)
            fields.add(new DBField("min_inv_surg", "'t'"));
        else
            fields.add(new DBField("min_inv_surg", "'f'"));
        if (intervCard)
            fields.add(new DBField("interv_card", "'t'"));
        else
            fields.add(new DBField("interv_card", "'f'"));

        // Only the date part is written, as 'yyyy-MM-dd' in quotes, and any time of day on the
        // Date is dropped.
        if (dateOfSurgery != null)
            fields.add(new DBField("date_of_surgery",
                "'" + dateFormat.format(dateOfSurgery) + "'"));
        else
            fields.add(new DBField("date_of_surgery", "null"));

        if (icuDischarge != null)
            fields.add(new DBField("icu_discharge",
                "'" + dateFormat.format(icuDischarge) + "'"));
        else
            fields.add(new DBField("icu_discharge", "null"));

        fields.add(new DBField("no_icu_admission",
            noIcuAdmission ? "'t'" : "'f'"));

        fields.add(new DBField("surgeon_code", surgeonCode.getQuotedString()));
        // Numbers are written with toString, so a Double weight of 72.5 becomes 72.5 and an
        // Integer height of 180 becomes 180.
        if (weight != null)
            fields.add(new DBField("weight", weight.toString()));
        else
            fields.add(new DBField("weight", "null"));
        if (height != null)
            fields.add(new DBField("height", height.toString()));
        else
            fields.add(new DBField("height", "null"));

        fields.add(new DBField("status_at_30_days",
            statusAt30Days.getQuotedString()));

        if (priorOperNum != null)
            fields.add(new DBField("prior_oper_num", priorOperNum.toString()));
        else
            fields.add(new DBField("prior_oper_num", "null"));

        fields.add(new DBField("prior_oper_hospital_name",
           priorOperHospName.getQuotedString()));
        fields.add(new DBField("prior_oper_hospital_detail",
            priorOperHospDetail.getQuotedString()));

        if (cpbTime != null)
            fields.add(new DBField("cpb_time", cpbTime.toString()));
        else
            fields.add(new DBField("cpb_time", "null"));

        if (ippv != null)
            fields.add(new DBField("ippv", ippv.toString()));
        else
            fields.add(new DBField("ippv", "null"));

        if (aoxTime != null)
            fields.add(new DBField("aox_time", aoxTime.toString()));
        else
            fields.add(new DBField("aox_time", "null"));

        if (cArrestTime != null)
            fields.add(new DBField("c_arrest_time", cArrestTime.toString()));
        else
            fields.add(new DBField("c_arrest_time", "null"));

        fields.add(new DBField("comment", comment.getQuotedString()));
        fields.add(new DBField("procedure_location_name",
            procedureLocationName.getQuotedString()));
        fields.add(new DBField("temp_mon_site_name",
            tempMonSiteName.getQuotedString()));

        if (lowestCoreTemp != null)
            fields.add(new DBField("lowest_core_temp",
                lowestCoreTemp.toString()));
        else
            fields.add(new DBField("lowest_core_temp", "null"));

        // Cerebral perfusion values follow the same rules: the flag as 't' or 'f', and each number
        // as its digits or null.
        fields.add(new DBField("c_perf_util", cPerfUtil ? "'t'" : "'f'"));
        fields.add(new DBField("c_perf_time",
            cPerfTime != null ? cPerfTime.toString() : "null"));
        fields.add(new DBField("c_perf_flow_rate",
            cPerfFlowRate != null ? cPerfFlowRate.toString() : "null"));
        fields.add(new DBField("c_perf_temp",
            cPerfTemp != null ? cPerfTemp.toString() : "null"));

        fields.add(new DBField("cpl_type_name",
            cplTypeName.getQuotedString()));
        fields.add(new DBField("cpl_del_route_name",
            cplDelRouteName.getQuotedString()));

        fields.add(new DBField("or_time",
            (orTime != null) ? orTime.toString() : null));
        fields.add(new DBField("sts_time",
            (stsTime != null) ? stsTime.toString() : null));
        fields.add(new DBField("nirs_cerebral_metrics",
            (nirsCerebralMetrics) ? "'t'" : "'f'"));
        fields.add(new DBField("blood_products_refused",
            (bloodProductsRefused) ? "'t'" : "'f'"));
        fields.add(new DBField("tee",
            (tee) ? "'t'" : "'f'"));
        // The version written is the one restore() read from the row, or the default for a new
        // record, so saving keeps the version of an existing row.
        fields.add(new DBField("data_version",
                DBString.quoteString(dataVersionFeatures.id())));
        // implBiolTissue starts as null, and only restore() or setImplBiolTissue assign it, so it
        // must be set before store() is called on a new record.
        fields.add(new DBField("impl_biol_tissue",
                implBiolTissue.getQuotedRepr()));
        fields.add(new DBField("ibt_code", ibtCode.getQuotedString()));
        fields.add(new DBField("ibt_adapt_eng",
                ibtAdaptEng ? "'t'" : "'f'"));
        fields.add(new DBField("ibt_decell_name",
                ibtDecellName.getQuotedString()));
        fields.add(new DBField("ibt_cross_name",
                ibtCrossName.getQuotedString()));
        fields.add(new DBField("ibt_dtx_ga_res_rm",
                ibtDtxGaResRm ? "'t'" : "'f'"));
        fields.add(new DBField("ibt_dtx_calc_block",
                ibtDtxCalcBlock ? "'t'" : "'f'"));
        fields.add(new DBField("ibt_ss_non_ga_soln",
                ibtSsNonGaSoln? "'t'" : "'f'"));
        fields.add(new DBField("ibt_ss_non_toxic",
                ibtSsNonToxic ? "'t'" : "'f'"));
        fields.add(new DBField("ibt_ss_antibiotics",
                ibtSsAntbiotics ? "'t'" : "'f'"));
        fields.add(new DBField("ibt_ss_temp_ctrl",
                ibtSsTempCtrl ? "'t'" : "'f'"));
        fields.add(new DBField("ibt_ss_room_temp",
                ibtSsRoomTemp ? "'t'" : "'f'"));
        fields.add(new DBField("ibt_ss_other",
                ibtSsOther ? "'t'" : "'f'"));
        fields.add(new DBField("ibt_appl_name",
                ibtApplName.getQuotedString()));

        // The insert and update branches build the same field list into different statement forms.
        String result = null;
        if (operationID == null) {
            // The list always holds over thirty fields, so taking the first element before hasNext
            // is checked cannot fail. Names and values are joined in the same order, e.g.
            // "hospital_code, admission_no, ..." against "?, 15, ...".
            ListIterator<DBField> it = fields.listIterator();
            DBField currentField = it.next();
            String names = currentField.getName();
            String values = currentField.getValue();
            while (it.hasNext()) {
                currentField = it.next();
                names = names + ", " + currentField.getName();
                values = values + ", " + currentField.getValue();
            }
            result = "insert into operation (" + names + ")" + " values " + "("
                + values + ")";
        } else {
            // For an existing record each field becomes "name = value" and the keys are left out.
            // The where clause limits the update to one row by hospital code and operation number.
            ListIterator<DBField> it = fields.listIterator();
            DBField currentField = it.next();
            String newValues = currentField.getName() + " = " +
                    currentField.getValue();
            while (it.hasNext()) {
                currentField = it.next();
                newValues = newValues + ", " + currentField.getName() + " = " +
                        currentField.getValue();
            }
            // The operation number goes into the text, while the hospital code stays the single
            // bound parameter.
            result =
                "update operation " +
                "set " + newValues + " " +
                "where hospital_code = ? and " +
                    "operation_no = " + operationID.getOperationNo();
        }
        return result;
    }

    /**
     * Initializes database connection and other needed resources.
     * Called from all constructors.
     * @throws java.sql.SQLException on SQL error
     */
    private void init() throws SQLException {
        // The connection is held for the whole life of the model and is released only by
        // dispose().
        conn = EcdbcDataSource.getInstance().getConnection();
        stat = conn.createStatement();
    }

    @Override
    public void delete() throws SQLException {
        String sqlUpdateOutcome = "update patient " +
                "set pri_operation_no = null " +
                "where hospital_code = ? and " +
                "pri_operation_no = " + operationID.getOperationNo();
        String sqlDeleteOperation = "delete from operation " +
                "where hospital_code = ? and " +
                "operation_no = " + operationID.getOperationNo();
        String sqlDeleteOperationFactor = "delete from operation_factor " +
                "where hospital_code = ? and " +
                "operation_no = " + operationID.getOperationNo();
        String sqlDeleteParticipates = "delete from participates " +
                "where hospital_code = ? and " +
                "operation_no = " + operationID.getOperationNo();
        // The four statements commit together, and the commit runs only after all of them succeed.
        // The patient reference and the operation_factor and participates rows are handled before
        // the operation row itself is deleted.
        conn.setAutoCommit(false);
        try {
            // Patients whose pri_operation_no points at this operation keep their row but lose the
            // reference.
            executeForHospital(sqlUpdateOutcome);
            executeForHospital(sqlDeleteOperationFactor);
            executeForHospital(sqlDeleteParticipates);
            executeForHospital(sqlDeleteOperation);
        } catch (SQLException e) {
            // A failed statement takes back the ones before it.
            conn.rollback();
            conn.setAutoCommit(true);
            throw e;
        }
        conn.commit();
        conn.setAutoCommit(true);
    }

    /**
     * Runs one statement whose only parameter is the hospital code of this operation. The
     * operation number is already in the SQL text.
     */
    private void executeForHospital(String sql) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            ps.setString(1, operationID.getHospitalCode());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Closes the result set left by the last restore(), then the statement and the connection from
     * init(). The model cannot read or write after this.
     */
    @Override
    public void dispose() throws SQLException {
        if (rs != null) rs.close();
        if (stat != null) stat.close();
        if (conn != null) conn.close();
    }

    /**
     * Gets operation ID.
     * @return operation ID
     */
    public OperationID getOperationID() {
        return operationID;
    }

    /**
     * Sets operation ID.
     * @param operationID operation ID
     */

    public void setOperationID(OperationID operationID) {
        // A non-null ID makes the next store() update that operation instead of inserting a new
        // one.
        this.operationID = operationID;
    }

    /**
     * Gets admission ID.
     * @return admission ID
     */
    public AdmissionID getAdmissionID() {
        return admissionID;
    }

    /**
     * Sets admission ID.
     * @param admissionID admission ID
     */
    public void setAdmissionID(AdmissionID admissionID) {
        this.admissionID = admissionID;
    }

    /**
     * Gets case category name.
     * @return case category name
     */
    public String getCasecategoryName() {
        return casecategoryName.getString();
    }

    /**
     * Sets case category name.
     * @param casecategoryName case category name
     */
    public void setCasecategoryName(String casecategoryName) {
        this.casecategoryName.setString(casecategoryName);
    }

    /**
     * Checks state of mininvsurg indication
     * @return true when set
     */
    public boolean isMinInvSurg() {
        return minInvSurg;
    }

    /**
     * Sets state of mininvsurg indication
     * @param minInvSurg true when set
     */
    public void setMinInvSurg(boolean minInvSurg) {
        this.minInvSurg = minInvSurg;
    }

    /**
     * Checks state of interventional cardiology indication
     * @return true when set
     */
    public boolean isIntervCard() {
        return intervCard;
    }

    /**
     * Sets state of interventional cardiology indication
     * @param intervCard true when set
     */
    public void setIntervCard(boolean intervCard) {
        this.intervCard = intervCard;
    }

    /**
     * Gets date of surgery.
     * @return date of surgery
     */
    public Date getDateOfSurgery() {
        return dateOfSurgery;
    }

    /**
     * Sets date of surgery.
     * @param dateOfSurgery date of surgery
     */
    public void setDateOfSurgery(Date dateOfSurgery) {
        this.dateOfSurgery = dateOfSurgery;
    }

    /**
     * Gets date of ICU discharge
     * @return date of ICU discharge
     */
    public Date getIcuDischarge() {
        return icuDischarge;
    }

    /**
     * Sets date of ICU discharge
     * @param icuDischarge date of ICU discharge
     */
    public void setIcuDischarge(Date icuDischarge) {
        this.icuDischarge = icuDischarge;
    }

    /**
     * Checks if patient was not admitted to ICU.
     * @return capability of not being admitted to ICU
     */
    public boolean getNoIcuAdmission() {
        // Returns true when the patient was not admitted to ICU.
        return noIcuAdmission;
    }

    /**
     * Sets capability of not being admitted to ICU.
     * @param noIcuAdmission capability of not being admitted to ICU
     */
    public void setNoIcuAdmission(boolean noIcuAdmission) {
        this.noIcuAdmission = noIcuAdmission;
    }

    /**
     * Gets surgeon code.
     * @return surgeon code
     */
    public String getSurgeonCode() {
        return surgeonCode.getString();
    }

    /**
     * Sets surgeon code.
     * @param surgeonCode surgeon code
     */
    public void setSurgeonCode(String surgeonCode) {
        this.surgeonCode.setString(surgeonCode);
    }

    /**
     * Gets status at 30 days.
     * @return status at 30 days
     */
    public String getStatusAt30Days() {
        return statusAt30Days.getString();
    }

    /**
     * Sets status at 30 days.
     * @param statusAt30Days status at 30 days
     */
    public void setStatusAt30Days(String statusAt30Days) {
        this.statusAt30Days.setString(statusAt30Days);
    }

    /**
     * Gets hospital name
     * @return hospital name
     */
    public String getPriorOperHospName() {
        return priorOperHospName.getString();
    }

    /**
     * Sets hospital name
     * @param priorOperHospName hospital name
     */
    public void setPriorOperHospName(String priorOperHospName) {
        this.priorOperHospName.setString(priorOperHospName);
    }

    /**
     * Gets hospital details.
     * @return hospital details
     */
    public String getPriorOperHospDetail() {
        return priorOperHospDetail.getString();
    }

    /**
     * Sets hospital details.
     * @param priorOperHospDetail hospital details
     */
    public void setPriorOperHospDetail(String priorOperHospDetail) {
        this.priorOperHospDetail.setString(priorOperHospDetail);
    }

    /**
     * Gets comment.
     * @return comment
     */
    public String getComment() {
        return comment.getString();
    }

    /**
     * Sets comment.
     * @param comment comment
     */
    public void setComment(String comment) {
        this.comment.setString(comment);
    }

    /**
     * Gets patient ID.
     * @return patient ID
     */
    public PatientID getPatientID() {
        return patientID;
    }

    /**
     * Sets patient ID.
     * @param patientID patient ID
     */
    public void setPatientID(PatientID patientID) {
        this.patientID = patientID;
    }

    /**
     * Gets weight.
     * @return weight or null when value should not be set
     */
    public Double getWeight() {
        return weight;
    }

    /**
     * Sets weight.
     * @param weight weight or null if value should not be set
     */
    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Gets height.
     * @return height or null when value should not be set
     */
    public Integer getHeight() {
        return height;
    }

    /**
     * Sets height.
     * @param height height or null when value should not be set
     */
    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * Gets prior operation number or null if value should not be set.
     * @return prior operation number
     */
    public Integer getPriorOperNum() {
        return priorOperNum;
    }

    /**
     * Sets prior operation number.
     * @param priorOperNum prior operation number or null if value should
     * not be set
     */
    public void setPriorOperNum(Integer priorOperNum) {
        this.priorOperNum = priorOperNum;
    }

    /**
     * Gets summarized cardio-pulmonary bypass time or null if value should
     * not be set.
     * @return time or null if value should not be set
     */
    public Integer getCpbTime() {
        return cpbTime;
    }
    /**
     * Sets summarized cardio-pulmonary bypass time or null if value should
     * not be set.
     * @param cpbTime time or null if value should not be set
     */
    public void setCpbTime(Integer cpbTime) {
        this.cpbTime = cpbTime;
    }

    /**
     * Gets IPPV time or null if value should not be set.
     * @return IPPV time
     */
    public Integer getIppv() {
        return ippv;
    }

    /**
     * Sets IPPV time or null if value should not be set.
     * @param ippv IPPV time or null when value should not be set
     */
    public void setIppv(Integer ippv) {
        this.ippv = ippv;
    }

    /**
     * Gets aXO time or null if value should not be set.
     * @return aXO time
     */
    public Integer getAoxTime() {
        return aoxTime;
    }

    /**
     * Sets aXO time or null if value should not be set.
     * @param aoxTime aXO time or null if value should not be set
     */
    public void setAoxTime(Integer aoxTime) {
        this.aoxTime = aoxTime;
    }

    /**
     * Gets cardio-plegic arrest time or null if value should not be set.
     * @return cardio-plegic arrest time or null if value should not be set
     */
    public Integer getCArrestTime() {
        return cArrestTime;
    }

    /**
     * Sets cardio-plegic arrest time or null if value should not be set.
     * @param cArrestTime cardio-plegic arrest time or null if value should not
     * be set
     */
    public void setCArrestTime(Integer cArrestTime) {
        this.cArrestTime = cArrestTime;
    }

    /**
     * Gets procedure location name.
     * @return procedure location name
     */
    public String getProcedureLocationName() {
        return procedureLocationName.getString();
    }

    /**
     * Sets procedure location name.
     * @param procedureLocation procedure location name
     */
    public void setProcedureLocationName(String procedureLocation) {
        this.procedureLocationName.setString(procedureLocation);
    }

    /**
     * Gets state of cPerfUtil flag.
     * @return state of cPerfUtil flag
     */
    public boolean iscPerfUtil() {
        return cPerfUtil;
    }

    /**
     * Sets state of cPerfUtil flag.
     * @param cPerfUtil state of cPerfUtil flag
     */
    public void setcPerfUtil(boolean cPerfUtil) {
        this.cPerfUtil = cPerfUtil;
    }

    /**
     * Gets cPerfTime or null if value should not be set.
     * @return cPerfTime or null if value should not be set
     */
    public Integer getcPerfTime() {
        return cPerfTime;
    }

    /**
     * Sets cPerfTime or null if value should not be set.
     * @param cPerfTime cPerfTime or null if value should not be set
     */
    public void setcPerfTime(Integer cPerfTime) {
        this.cPerfTime = cPerfTime;
    }

    /**
     * Gets cPerfFlowRate or null if value should not be set.
     * @return cPerfFlowRate or null if value should not be set
     */
    public Integer getcPerfFlowRate() {
        return cPerfFlowRate;
    }

    /**
     * Sets cPerfFlowRate or null if value should not be set.
     * @param cPerfFlowRate cPerfFlowRate
     */
    public void setcPerfFlowRate(Integer cPerfFlowRate) {
        this.cPerfFlowRate = cPerfFlowRate;
    }

    /**
     * Gets cPerfTemp or null if value should not be set.
     * @return cPerfTemp or null if value should not be set
     */
    public Integer getcPerfTemp() {
        return cPerfTemp;
    }

    /**
     * Sets cPerfTemp or null if value should not be set.
     * @param cPerfTemp cPerfTemp or null if value should not be set
     */
    public void setcPerfTemp(Integer cPerfTemp) {
        this.cPerfTemp = cPerfTemp;
    }

    /**
     * Gets type of cardioplegic solution type name.
     * @return cardioplegic solution type name
     */
    public String getCplTypeName() {
        return cplTypeName.getString();
    }

    /**
     * Sets type of cardioplegic solution type name.
     * @param cplTypeName cardioplegic solution type name
     */
    public void setCplTypeName(String cplTypeName) {
        this.cplTypeName.setString(cplTypeName);
    }

    /**
     * Gets cardioplegic solution delivery route name.
     * @return cardioplegic solution delivery route name
     */
    public String getCplDelRouteName() {
        return cplDelRouteName.getString();
    }

    /**
     * Sets cardioplegic solution delivery route name.
     * @param cplDelRouteName cardioplegic solution delivery route name
     */
    public void setCplDelRouteName(String cplDelRouteName) {
        this.cplDelRouteName.setString(cplDelRouteName);
    }

    /**
     * Gets OR time or null if value should not be set.
     * @return OR time
     */
    public Integer getOrTime() {
        return this.orTime;
    }

    /**
     * Sets OR time or null if value should not be set.
     * @param orTime OR time
     */
    public void setOrTime(Integer orTime) {
        this.orTime = orTime;
    }

    /**
     * Gets STS time (STS events reporting) or null if value should not be set.
     * @return STS time (STS events reporting) or null if not set
     */
    public Integer getStsTime() {
        return this.stsTime;
    }

    /**
     * Sets STS time (STS events reporting) or null if value should not be set.
     * @param stsTime STS time (STS events reporting)
     */
    public void setStsTime(Integer stsTime) {
        this.stsTime = stsTime;
    }

    /**
     * Gets the state of NIRS cerebral metrics indication.
     * @return State of NIRS cerebral metrics indication.
     */
    public boolean isNirsCerebralMetrics() {
        return this.nirsCerebralMetrics;
    }

    /**
     * Sets the state of NIRS cerebral metrics indication.
     * @param nirsCerebralMetrics State of NIRS cerebral metrics indication.
     */
    public void setNirsCerebralMetrics(boolean nirsCerebralMetrics) {
        this.nirsCerebralMetrics = nirsCerebralMetrics;
    }

    /**
     * Gets the state of blood products refusal indication.
     * @return True when blood products were refused by patient/proxy.
     */
    public boolean isBloodProductsRefused() {
        return this.bloodProductsRefused;
    }

    /**
     * Sets the state of blood products refusal indication.
     * @param bloodProductsRefused True when blood products were refused by
     * patient/proxy.
     */
    public void setBloodProductsRefused(boolean bloodProductsRefused) {
        this.bloodProductsRefused = bloodProductsRefused;
    }

    /**
     * Gets the state of use of transoesophageal echocardiography.
     * @return the use of transoesophageal echocardiography state
     */
    public boolean isTee() {
        return this.tee;
    }

    /**
     * Sets the state of use of transoesophageal echocardiography.
     * @param tee the use of transoesophageal echocardiography state
     */
    public void setTee(boolean tee) {
        this.tee = tee;
    }

    /**
     * Gets data version features of operation database record.
     * @return data version features of operation database record
     */
    public DataVersionFeatures getDataVersionFeatures() {
        return dataVersionFeatures;
    }

    /**
     * Sets data version of operation database record.
     * @param dataVersion data version of operation database record
     */
    private void setDataVersion(String dataVersion) {
        // Maps the data_version text read by restore() to its features through findById. It is
        // called only from restore().
        this.dataVersionFeatures = DataVersionFeatures.findById(dataVersion);
    }

    /**
     * Gets temperature monitoring site name.
     * @return temperature monitoring site name
     */
    public String getTempMonSiteName() {
        return tempMonSiteName.getString();
    }

    /**
     * Sets temperature monitoring site name.
     * @param tempMonSiteName temperature monitoring site name
     */
    public void setTempMonSiteName(String tempMonSiteName) {
        this.tempMonSiteName.setString(tempMonSiteName);
    }

    /**
     * Gets lowest Core Temerature.
     * @return lowest Core Temerature
     */
    public Integer getLowestCoreTemp() {
        return this.lowestCoreTemp;
    }

    /**
     * Sets lowest Core Temerature.
     * @param lowCoreTemp core temerature
     */
    public void setLowestCoreTemp(Integer lowCoreTemp) {
        this.lowestCoreTemp = lowCoreTemp;
    }

    /**
     * Gets implantable biological tissue code - reference to <code>ibt</code>
     * table.
     * @return implantable biological tissue code.
     */
    public String getIbtCode() {
        return ibtCode.getString();
    }

    /**
     * Sets implantable biological tissue code - reference to <code>ibt</code>
     * table.
     * @param ibtCode implantable biological tissue code
     */
    public void setIbtCode(String ibtCode) {
        this.ibtCode.setString(ibtCode);
    }

    /**
     * Gets model of implantable biological tissue.
     * @return implantable biological tissue
     */
    public IbtModel getIbtModel() {
        // Null unless restore() read an ibt_code other than the empty string.
        return this.ibtModel;
    }

    /**
     * Checks capability of adaptive engineering.
     * @return capability of adaptive engineering
     */
    public boolean isIbtAdaptEng() {
        return this.ibtAdaptEng;
    }

    /**
     * Sets capability of adaptive engineering.
     * @param ibtAdaptEng capability of adaptive engineering
     */
    public void setIbtAdaptEng(boolean ibtAdaptEng) {
        this.ibtAdaptEng = ibtAdaptEng;
    }

    /**
     * Gets implantable biological tissue decellularization method name.
     * @return implantable biological tissue decellularization method name
     */
    public String getIbtDecellName() {
        return ibtDecellName.getString();
    }

    /**
     * Sets implantable biological tissue decellularization method name.
     * @param ibtDecellName implantable biological tissue decellularization
     * method name.
     */
    public void setIbtDecellName(String ibtDecellName) {
        this.ibtDecellName.setString(ibtDecellName);
    }

    /**
     * Gets implantable biological tissue cross-linking method name.
     * @return implantable biological tissue cross-linking method name
     */
    public String getIbtCrossName() {
        return ibtCrossName.getString();
    }

    /**
     * Sets implantable biological tissue cross-linking method name.
     * @param ibtCrossName implantable biological tissue cross-linking
     * method name
     */
    public void setIbtCrossName(String ibtCrossName) {
        this.ibtCrossName.setString(ibtCrossName);
    }

    /**
     * Gets implantable biological tissue applied name.
     * @return applied name
     */
    public String getIbtApplName() {
        return this.ibtApplName.getString();
    }

    /**
     * Sets implantable biological tissue applied name.
     * @param ibtApplName applied name
     */
    public void setIbtApplName(String ibtApplName) {
        this.ibtApplName.setString(ibtApplName);
    }

    /**
     * Checks if implantable biological tissue is processed before use
     * and include removing GA residuals during processing.
     * @return true when implantable biological tissue is processed before use
     * and include removing GA residuals during processing
     */
    public boolean isIbtDtxGaResRm() {
        return ibtDtxGaResRm;
    }

    /**
     * Sets indication of factor that implantable biological tissue is
     * processed before use and include removing GA residuals during processing.
     * @param ibtDtxGaResRm true when implantable biological tissue is processed
     * before use and include removing GA residuals during processing
     */
    public void setIbtDtxGaResRm(boolean ibtDtxGaResRm) {
        this.ibtDtxGaResRm = ibtDtxGaResRm;
    }

    public boolean isIbtDtxCalcBlock() {
        return ibtDtxCalcBlock;
    }

    public void setIbtDtxCalcBlock(boolean ibtDtxCalcBlock) {
        this.ibtDtxCalcBlock = ibtDtxCalcBlock;
    }

    public boolean isIbtSsNonGaSoln() {
        return ibtSsNonGaSoln;
    }

    public void setIbtSsNonGaSoln(boolean ibtSsNonGaSoln) {
        this.ibtSsNonGaSoln = ibtSsNonGaSoln;
    }

    public boolean isIbtSsNonToxic() {
        return ibtSsNonToxic;
    }

    public void setIbtSsNonToxic(boolean ibtSsNonToxic) {
        this.ibtSsNonToxic = ibtSsNonToxic;
    }

    public boolean isIbtSsAntbiotics() {
        return ibtSsAntbiotics;
    }

    public void setIbtSsAntbiotics(boolean ibtSsAntbiotics) {
        this.ibtSsAntbiotics = ibtSsAntbiotics;
    }

    public boolean isIbtSsTempCtrl() {
        return ibtSsTempCtrl;
    }

    public void setIbtSsTempCtrl(boolean ibtSsTempCtrl) {
        this.ibtSsTempCtrl = ibtSsTempCtrl;
    }

    public boolean isIbtSsRoomTemp() {
        return ibtSsRoomTemp;
    }

    public void setIbtSsRoomTemp(boolean ibtSsRoomTemp) {
        this.ibtSsRoomTemp = ibtSsRoomTemp;
    }

    public boolean isIbtSsOther() {
        return ibtSsOther;
    }

    public void setIbtSsOther(boolean ibtSsOther) {
        this.ibtSsOther = ibtSsOther;
    }

    /**
     * Null until restore() or setImplBiolTissue assigns it, and store() needs it set.
     */
    public ThreeState getImplBiolTissue() {
        return implBiolTissue;
    }

    public void setImplBiolTissue(ThreeState implBiolTissue) {
        this.implBiolTissue = implBiolTissue;
    }
    
}
