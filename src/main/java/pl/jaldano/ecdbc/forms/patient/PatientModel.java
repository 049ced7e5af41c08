/*
 * Loads, saves and deletes one patient row for a form, holding its columns as plain fields. An
 * instance with a null patientID stands for a new patient: store() then inserts the row under the
 * data source's hospital code. With an ID, store() updates the row and restore() reads it back
 * through the setters. getSQL() assembles the statement text from the field values and binds only
 * the key columns as parameters. delete() removes the patient together with dependent admission,
 * operation and factor rows in one transaction. Each instance opens its own connection in init(),
 * and dispose() closes it.
 */
package pl.jaldano.ecdbc.forms.patient;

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
import pl.jaldano.ecdbc.forms.db.DBEntityModel;
import pl.jaldano.ecdbc.forms.db.DBField;
import pl.jaldano.ecdbc.forms.db.DBString;
import pl.jaldano.ecdbc.forms.operation.OperationID;

public class PatientModel implements DBEntityModel {
	
	private PatientID patientID;
	private DBString lastName;
	private DBString firstName;
	private DBString genderName;
	private Date dateOfBirth;
	private boolean antenatalDiagnosis;
	private Date dateOfDeath;
	/**
	 * Set only when pri_operation_no holds a value; restore() gives it the patient's hospital
	 * code.
	 */
	private OperationID priOperationID = null;
	private Integer gestationalAge = null;
	private DBString patientLocalId = null;
	private Date dateOfLFU = null;
	private DBString lFUNYHAClassName;
	private boolean postRheumaticHeartDisease;
	/**
	 * Replaced by the stored data_version in restore(); a new patient keeps the default, and
	 * store() writes its id.
	 */
	private DataVersionFeatures dataVersion = DataVersionFeatures.getDefault();
	
	private Connection conn;
	private ResultSet rs;
	private Statement stat;
	/**
	 * Dates are written into the SQL as quoted literals in this yyyy-MM-dd form.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * A new patient: nothing is read, and store() will insert.
	 */
	public PatientModel() throws SQLException{	
		this.patientID = null;
		init();
	}
	
	/**
	 * Reads the patient at once; if no row matches, the fields stay empty.
	 */
	public PatientModel(PatientID patientID) throws SQLException{
		this.patientID = patientID;
		init();
		try{
			restore();
		}
		catch(SQLException | RuntimeException e){
			// The caller gets no model to dispose, so the connection is released here.
			dispose();
			throw e;
		}
	}	

	/**
	 * When inserting, getSQL() places one ? for hospital_code. When updating, it places two in the
	 * where clause, hospital_code and then patient_no. Both match the arguments passed here, and
	 * no patient_no column is written on insert.
	 */
	public void store() throws SQLException {
		if(patientID==null){
			executeUpdate(getSQL(), EcdbcDataSource.getInstance().getHospitalCode());
		}
		else{
			executeUpdate(getSQL(), patientID.getHospitalCode(), patientID.getPatientNo());
		}
	}

	/**
	 * Binds the parameters in order to the ? placeholders from index 1; the caller closes the
	 * statement.
	 */
	private PreparedStatement prepare(String sql, Object... parameters) throws SQLException{
		PreparedStatement ps = conn.prepareStatement(sql);
		for(int i = 0; i < parameters.length; i++){
			ps.setObject(i + 1, parameters[i]);
		}
		return ps;
	}

	private void executeUpdate(String sql, Object... parameters) throws SQLException{
		PreparedStatement ps = prepare(sql, parameters);
		try{
			ps.executeUpdate();
		}
		finally{
			ps.close();
		}
	}

	/**
	 * Needs a non-null patientID. Text columns go into the DBString wrappers that init() creates.
	 */
	public void restore() throws SQLException {
		String sql = "select * from patient where "
			+ "hospital_code = ? and "
			+ "patient_no = ?";
		
		PreparedStatement ps = prepare(sql, patientID.getHospitalCode(), patientID.getPatientNo());
		rs = ps.executeQuery();
		if(rs.next()){
			setLastName(rs.getString("last_name"));
			setFirstName(rs.getString("first_name"));
			setGenderName(rs.getString("gender_name"));
			setDateOfBirth(rs.getDate("date_of_birth"));
			setPatientLocalId(rs.getString("patient_local_id"));
			// Flags are stored as the text 't' or 'f'; any other value reads as false.
			if(rs.getString("antenatal_diagnosis").equals("t")){
				setAntenatalDiagnosis(true);
			}
			else{
				setAntenatalDiagnosis(false);
			}
			setDateOfDeath(rs.getDate("date_of_death"));

			// wasNull() tells SQL NULL apart from a stored 0, so a missing age stays null.
			setGestationalAge(new Integer(rs.getInt("gestational_age")));
			if(rs.wasNull()){
				setGestationalAge(null);
			}
			
			OperationID operationID = new OperationID(); 
			operationID.setOperationNo(rs.getInt("pri_operation_no"));
			// An operation ID is kept only when the column holds a value, and it takes the
			// patient's hospital code.
			if(!rs.wasNull())								
				operationID.setHospitalCode(patientID.getHospitalCode());
			else
				operationID = null;
			setPriOperationID(operationID);
			
			setDateOfLFU(rs.getDate("date_of_lfu"));
			setLFUNYHAClassName(rs.getString("lfu_nyha_class_name"));
			
			if(rs.getString("post_rheumatic_heart_disease").equals("t")){
				setPostRheumaticHeartDisease(true);
			}
			else{
				setPostRheumaticHeartDisease(false);
			}			
			// Maps the stored version string to its features through findById.
			setDataVersion(rs.getString("data_version"));
		}
		rs.close();
		ps.close();
	}

	public void delete() throws SQLException {
		int patient_no = patientID.getPatientNo();
		String hospital_code = patientID.getHospitalCode();
		
		String sqlDeletePatient = "delete from patient where hospital_code = ? and patient_no = ?";
		
		String sqlDeletePatientFactor = "delete from patient_factor where hospital_code = ? and patient_no = ?";
		
		String sqlDeleteAdmission = "delete from admission where hospital_code = ? and patient_no = ?";
		
		String sqlDeleteOperation = "delete from operation " +
			"where hospital_code = ? and admission_no in (" +
			"select admission_no from admission " +
			"where hospital_code = ? and patient_no = ?)";
		
		String sqlDeleteOperationFactor = "delete from operation_factor " +
			"where hospital_code = ? and operation_no in (" +
			"select operation_no from operation, admission " +
			"where operation.hospital_code = admission.hospital_code and "+ 
			"operation.admission_no = admission.admission_no and "+
			"admission.hospital_code = ? and admission.patient_no = ?)";
		
		String sqlDeleteParticipates = "delete from participates where hospital_code = ? and operation_no in ("+
			"select operation_no from operation, admission "+
			"where operation.hospital_code = admission.hospital_code and "+
			"operation.admission_no = admission.admission_no and "+
			"admission.hospital_code = ? and admission.patient_no = ?)";
		
		String sqlClearPriProcedure = "update patient set pri_procedure_code = null, pri_operation_no = null "+
			"where hospital_code = ? and patient_no = ?";
		
		// All seven statements share one transaction and are committed together.
		conn.setAutoCommit(false);
		try{
			// The patient's primary operation reference is cleared first, before the operations it
			// points to are deleted.
			executeUpdate(sqlClearPriProcedure, hospital_code, patient_no);
			// participates and operation_factor find their rows through operation joined with
			// admission, so they are deleted before those tables are emptied. Each statement takes
			// the hospital code twice, once for the outer filter and once for the subquery.
			executeUpdate(sqlDeleteParticipates, hospital_code, hospital_code, patient_no);
			executeUpdate(sqlDeleteOperationFactor, hospital_code, hospital_code, patient_no);
			// Operations are found through admission_no, so they are deleted before the
			// admissions.
			executeUpdate(sqlDeleteOperation, hospital_code, hospital_code, patient_no);
			executeUpdate(sqlDeleteAdmission, hospital_code, patient_no);
			executeUpdate(sqlDeletePatientFactor, hospital_code, patient_no);
			// The patient row goes last, after every row keyed to it.
			executeUpdate(sqlDeletePatient, hospital_code, patient_no);
		}
		catch(SQLException e){
			// A failed statement takes back the ones before it.
			conn.rollback();
			conn.setAutoCommit(true);
			throw e;
		}
		conn.commit();
		conn.setAutoCommit(true);
	}	
	
	/**
	 * Builds an insert when patientID is null and an update otherwise. Values are written as SQL
	 * literals: quoted text from DBString, quoted yyyy-MM-dd dates, 't' or 'f' flags, and the word
	 * null for missing values.
	 */
	private String getSQL(){
		ArrayList<DBField> fields = new ArrayList<DBField>();
		if(patientID==null){
			fields.add(new DBField("hospital_code",
					"?"));
		}
		fields.add(new DBField("last_name", lastName.getQuotedString()));
		fields.add(new DBField("first_name", firstName.getQuotedString()));
		fields.add(new DBField("gender_name", genderName.getQuotedString()));
		
		if(antenatalDiagnosis)
			fields.add(new DBField("antenatal_diagnosis", "'t'"));
		else
			fields.add(new DBField("antenatal_diagnosis", "'f'"));
		
		if(dateOfBirth!=null)			
			fields.add(new DBField("date_of_birth", "'"+dateFormat.format(dateOfBirth)+"'"));
		else
			fields.add(new DBField("date_of_birth", "null"));
		
		if(dateOfDeath!=null)
			fields.add(new DBField("date_of_death", "'"+dateFormat.format(dateOfDeath)+"'"));
		else
			fields.add(new DBField("date_of_death", "null"));
		

		// With a primary operation only its number is written, and pri_procedure_code is left as
		// stored; without one, both columns are cleared.
		if(priOperationID!=null){
			fields.add(new DBField("pri_operation_no",
					String.valueOf(priOperationID.getOperationNo())));
		}
		else{
			fields.add(new DBField("pri_procedure_code", "null"));
			fields.add(new DBField("pri_operation_no", "null"));
		}
		
		if(gestationalAge!=null){
			fields.add(new DBField("gestational_age", gestationalAge.toString()));
		}
		else{
			fields.add(new DBField("gestational_age", "null"));
		}
		
		fields.add(new DBField("patient_local_id", patientLocalId.getQuotedString()));		

		if(dateOfLFU!=null){
			fields.add(new DBField("date_of_lfu",
					"'"+dateFormat.format(dateOfLFU)+"'"));	
		}
		else{
			fields.add(new DBField("date_of_lfu", "null"));
		}		
		fields.add(new DBField("lfu_nyha_class_name", lFUNYHAClassName.getQuotedString()));		

		if(postRheumaticHeartDisease)
			fields.add(new DBField("post_rheumatic_heart_disease", "'t'"));
		else
			fields.add(new DBField("post_rheumatic_heart_disease", "'f'"));		
		
		
		fields.add(new DBField("data_version", DBString.quoteString(dataVersion.id())));
		
		
		String result = null;
		if(patientID==null){
			ListIterator<DBField> it = fields.listIterator();
			DBField currentField = it.next();
			String names = currentField.getName();
			String values = currentField.getValue();
			while(it.hasNext()){
				currentField = it.next();
				names += ", "+currentField.getName();
				values += ", "+currentField.getValue();
			}
			// For example: insert into patient (hospital_code, last_name, ...) values (?, 'quoted
			// last name', ...), where the single ? takes the hospital code.
			result = "insert into patient ("+names+") values ("+values+")";
		}
		else{
			ListIterator<DBField> it = fields.listIterator();
			DBField currentField = it.next();
			String newValues = currentField.getName()+" = "+currentField.getValue();			
			while(it.hasNext()){
				currentField = it.next();
				newValues += ", "+currentField.getName()+" = "+currentField.getValue();
			}
			// The where clause supplies the two placeholders of the update.
			result = "update patient set "+newValues+" where "+
					"hospital_code = ? and "+
					"patient_no = ?";
			
		}
		return result;
	}	
	
	public boolean isPatientLocalIDUnique(String patientLocalID){
		return true;
	}
	
	public boolean isPatientNameUnique(String firstName, String lastName){
		return true;
	}
	
	/**
	 * The DBString fields are created here because the setters write into them, so restore()
	 * relies on this running first.
	 */
	private void init() throws SQLException{
		conn = EcdbcDataSource.getInstance().getConnection();
		stat = conn.createStatement();
		lastName = new DBString();
		firstName = new DBString();
		genderName = new DBString();
		patientLocalId = new DBString();
		lFUNYHAClassName = new DBString();
	}

	public PatientID getPatientID() {
		return patientID;
	}

	public void setPatientID(PatientID patientID) {
		this.patientID = patientID;
	}

	public String getLastName() {
		return lastName.getString();
	}

	public void setLastName(String lastName) {
		this.lastName.setString(lastName);
	}

	public String getFirstName() {
		return firstName.getString();
	}

	public void setFirstName(String firstName) {
		this.firstName.setString(firstName);
	}

	public String getGenderName() {
		return genderName.getString();
	}

	public void setGenderName(String genderName) {
		this.genderName.setString(genderName);
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public boolean isAntenatalDiagnosis() {
		return antenatalDiagnosis;
	}

	public void setAntenatalDiagnosis(boolean antenatalDiagnosis) {
		this.antenatalDiagnosis = antenatalDiagnosis;
	}

	public Date getDateOfDeath() {
		return dateOfDeath;
	}

	public void setDateOfDeath(Date dateOfDeath) {
		this.dateOfDeath = dateOfDeath;
	}

	public Integer getGestationalAge() {
		return gestationalAge;
	}

	public void setGestationalAge(Integer gestationalAge) {
		this.gestationalAge = gestationalAge;
	}

	public OperationID getPriOperationID() {
		return priOperationID;
	}

	public void setPriOperationID(OperationID priOperationID) {
		this.priOperationID = priOperationID;
	}

	public String getPatientLocalId() {
		return patientLocalId.getString();
	}

	public void setPatientLocalId(String patientLocalId) {
		this.patientLocalId.setString(patientLocalId);
	}

	public Date getDateOfLFU() {
		return dateOfLFU;
	}

	public void setDateOfLFU(Date dateOfLastFollowUp) {
		this.dateOfLFU = dateOfLastFollowUp;
	}	

	public String getLFUNYHAClassName() {
		return lFUNYHAClassName.getString();
	}

	public void setLFUNYHAClassName(String lFUNYHAClassName) {
		this.lFUNYHAClassName.setString(lFUNYHAClassName);
	}
	
	/**
	 * Closes the result set, the statement and the connection; the patientID constructor also
	 * calls this when restore() fails.
	 */
	public void dispose() throws SQLException {
		if(rs!=null)
			rs.close();
		if(stat!=null)
			stat.close();
		if(conn!=null)
			conn.close();
	}

	public boolean isPostRheumaticHeartDisease() {
		return postRheumaticHeartDisease;
	}

	public void setPostRheumaticHeartDisease(boolean postRheumaticHeartDisease) {
		this.postRheumaticHeartDisease = postRheumaticHeartDisease;
	}

	
	public DataVersionFeatures getDataVersionFeatures() {
		return dataVersion;
	}

	/**
	 * Private: the version is taken only from a stored row.
	 */
	private void setDataVersion(String dataVersion) {
		this.dataVersion = DataVersionFeatures.findById(dataVersion);		
	}

}
