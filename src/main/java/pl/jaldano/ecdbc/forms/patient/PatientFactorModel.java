/*
 * Holds one patient_factor row, keyed by hospital code, patient number and factor code, together
 * with its priority, which is the row's position among the patient's factors. Each instance opens
 * its own connection in init(), and init() also loads the patient's highest diagnosis priority.
 * The key-based constructor then reads the row's priority through restore(). store() inserts on
 * its first call and updates after that; delete() closes the gap left in the priorities; moveUp()
 * and moveDown() swap the row with its neighbour, and each of these refreshes state afterwards.
 * dispose() closes the connection when the model is no longer needed.
 */
package pl.jaldano.ecdbc.forms.patient;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ListIterator;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.db.DBEntityModel;
import pl.jaldano.ecdbc.forms.db.DBField;
import pl.jaldano.ecdbc.forms.db.JdbcTemplate;

public class PatientFactorModel implements DBEntityModel {

	private PatientFactorID patientFactorID;
	private Integer priority;
	/**
	 * Largest priority among this patient's diagnosis-class factors, reloaded after init, store
	 * and delete. It is 0 when the patient has none, because max() then yields SQL NULL and getInt
	 * returns 0.
	 */
	private int maxDiagnosisPriority;
	/**
	 * True until the row has been inserted; store() uses it to choose between insert and update.
	 */
	private boolean newPatientFactor;
	
	private Connection conn;
	private Statement stat;
	private ResultSet rs;
	
	/**
	 * For a factor not yet stored only the patient is known, and store() reads the factor code
	 * from getPatientFactorID(), so the code is set there first.
	 */
	public PatientFactorModel(PatientID patientID) throws SQLException{
		this.patientFactorID = new PatientFactorID();
		this.patientFactorID.setPatientID(patientID);
		newPatientFactor = true;
		init();
	}
	
	public PatientFactorModel(PatientFactorID patientFactorID) throws SQLException {
		this.patientFactorID = patientFactorID;
		newPatientFactor = false;
		init();
		restore();
	}
	
	/**
	 * An already open connection or statement is reused, so a repeated call opens nothing new.
	 */
	private void init() throws SQLException{
		if(conn==null){
			conn = EcdbcDataSource.getInstance().getConnection();
		}
		if(stat==null){
			stat = conn.createStatement();
		}
		restoreMaxDiagnosisPriority();
	}
	
	private void restoreMaxDiagnosisPriority() throws SQLException{
		String hospitalCode = patientFactorID.getPatientID().getHospitalCode();
		int patientNo = patientFactorID.getPatientID().getPatientNo();
		String sql = "select max(priority) as maxd from patient_factor, factor where "
				+"patient_factor.factor_code = factor.factor_code and "
				+"factor_class_name = 'diagnosis' and "
				+"hospital_code = ? and "
				+"patient_no = ?";
		PreparedStatement ps = prepare(sql, hospitalCode, patientNo);
		try{
			rs = ps.executeQuery();
			if(rs.next()){
				maxDiagnosisPriority = rs.getInt("maxd");
			}
			rs.close();
		}
		finally{
			ps.close();
		}
		
	}
	
	private String getWhereSQL(){
		String whereSQL = " hospital_code = ? and "
				+ "patient_no = ? and "
				+ "factor_code = ? ";
		return whereSQL;
	}

	private Object[] getWhereParameters(){
		String hospitalCode = patientFactorID.getPatientID().getHospitalCode();
		int patientNo = patientFactorID.getPatientID().getPatientNo();
		String factorCode = patientFactorID.getFactorCode();
		return new Object[]{hospitalCode, patientNo, factorCode};
	}

	/**
	 * Binds the parameters in order to the ? placeholders, starting at JDBC index 1; the caller
	 * closes the returned statement.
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
	
	@Override
	public void store() throws SQLException {
		ArrayList<DBField> fields = new ArrayList<DBField>();
		
		String hospitalCode = patientFactorID.getPatientID().getHospitalCode();
		String factorCode = patientFactorID.getFactorCode();
		// A new row writes its key: patient_no goes in as a literal number, and the two text
		// columns as placeholders that are bound later.
		if(newPatientFactor){
			int patientNo = patientFactorID.getPatientID().getPatientNo();
			fields.add(new DBField("hospital_code", "?"));
			fields.add(new DBField("patient_no", String.valueOf(patientNo)));
			fields.add(new DBField("factor_code", "?"));
		}
		// A diagnosis without a priority is placed at the end. For example, a maximum of 2 gives
		// priority 3, and a first diagnosis gets 1.
		if(priority==null && isDiagnosis()){
			priority = getMaxDiagnosisPriority()+1;
		}
		// An insert leaves the column out while priority is still null, but an update always sets
		// it.
		if(priority!=null || !newPatientFactor){
			fields.add(new DBField("priority", String.valueOf(priority)));
		}
		String sql = null;
		if(newPatientFactor){
			ListIterator<DBField> it= fields.listIterator();
			DBField currentField = it.next();
			String names = currentField.getName();
			String values = currentField.getValue();
			while(it.hasNext()){
				currentField = it.next();
				names += ", "+currentField.getName();
				values += ", "+currentField.getValue();
			}
			// For example, with patient 7 and priority 3 this gives: insert into patient_factor
			// (hospital_code, patient_no, factor_code, priority) values (?, 7, ?, 3).
			sql = "insert into patient_factor ("+names+") values ("+values+")";
		}
		else{
			// Here the list holds only the priority field, written as null when priority is unset.
			ListIterator<DBField> it = fields.listIterator();
			DBField currentField = it.next();
			String newValues = currentField.getName()+" = "+currentField.getValue();			
			while(it.hasNext()){
				currentField = it.next();
				newValues += ", "+currentField.getName()+" = "+currentField.getValue();
			}
			sql = "update patient_factor set "+newValues+" where "+getWhereSQL();
		}
		if(newPatientFactor){
			// The two placeholders are hospital_code and then factor_code, in the order they
			// appear in the field list.
			executeUpdate(sql, hospitalCode, factorCode);
			// Stored now, so a further store() updates this row.
			newPatientFactor = false;
		}
		else{
			executeUpdate(sql, getWhereParameters());
		}
		// Refreshes the maximum so that a later store() or moveDown() sees this row's priority.
		restoreMaxDiagnosisPriority();
	}

	@Override
	public void restore() throws SQLException {
		String sql = "select priority from patient_factor where "+getWhereSQL();
		PreparedStatement ps = prepare(sql, getWhereParameters());
		try{
			rs = ps.executeQuery();
			if(rs.next()){
				// getInt gives 0 for SQL NULL, so wasNull() is checked to keep an unset priority
				// as null. If no row matches, priority keeps its earlier value.
				setPriority(new Integer(rs.getInt("priority")));
				if(rs.wasNull())
					setPriority(null);
			}
			rs.close();
		}
		finally{
			ps.close();
		}
	}

	@Override
	public void delete() throws SQLException{
		String hospitalCode = patientFactorID.getPatientID().getHospitalCode();
		int patientNo = patientFactorID.getPatientID().getPatientNo();
		String sqlDelete = "delete from patient_factor where "+getWhereSQL();
		// The delete and the renumbering run as one transaction. For example, removing priority 2
		// turns the rows at 3 and 4 into 2 and 3; this applies to every factor of the patient
		// above that priority, whatever its class.
		conn.setAutoCommit(false);
		executeUpdate(sqlDelete, getWhereParameters());
		if(priority!=null){
			String sqlUpdate = "update patient_factor set priority = priority - 1 where "+
					" hospital_code = ? and "+
					" patient_no = ? and "+
					" priority > "+priority.intValue();
			executeUpdate(sqlUpdate, hospitalCode, patientNo);
		}
		conn.commit();
		conn.setAutoCommit(true);
		restoreMaxDiagnosisPriority();
	}

	public void moveUp() throws SQLException {
		if(priority==null)
			return;
		if(priority.intValue()>1){
			String hospitalCode = patientFactorID.getPatientID().getHospitalCode();
			int patientNo = patientFactorID.getPatientID().getPatientNo();
			int newPriority = priority.intValue()-1;
			String sqlUp = "update patient_factor set priority = priority - 1 where "+getWhereSQL();
			String sqlDown = "update patient_factor set priority = priority + 1 where "+
					" hospital_code = ? and "+
					" patient_no = ? and "+
					" priority = "+newPriority;
			conn.setAutoCommit(false);
			// The neighbour at newPriority is shifted first, while this row still holds its old
			// priority and so is not matched. If the key update ran first, both rows would equal
			// newPriority and both would then be shifted. For example, at priority 3 the row at 2
			// becomes 3, and then this row becomes 2.
			executeUpdate(sqlDown, hospitalCode, patientNo);
			executeUpdate(sqlUp, getWhereParameters());
			conn.commit();
			conn.setAutoCommit(true);
			// Reloads the new priority from the row.
			restore();		
		}
	}

	public void moveDown() throws SQLException {
		if(priority==null)
			return;
		// The upper bound is the diagnosis maximum read at the last init, store or delete.
		if(priority.intValue()<maxDiagnosisPriority){
			String hospitalCode = patientFactorID.getPatientID().getHospitalCode();
			int patientNo = patientFactorID.getPatientID().getPatientNo();
			int newPriority = priority.intValue()+1;
			String sqlDown = "update patient_factor set priority = priority + 1 where "+
					getWhereSQL();
			String sqlUp = "update patient_factor set priority = priority - 1 where "+
					" hospital_code = ? and "+
					" patient_no = ? and "+
					" priority = "+newPriority;
			conn.setAutoCommit(false);
			// Mirrors moveUp. For example, at priority 2 with a maximum of 4, the row at 3 becomes
			// 2 first, and then this row becomes 3.
			executeUpdate(sqlUp, hospitalCode, patientNo);
			executeUpdate(sqlDown, getWhereParameters());
			conn.commit();
			conn.setAutoCommit(true);
			restore();
		}
	}

	/**
	 * Looks up the factor's class; if there is no factor row the builder stays empty and the
	 * result is false.
	 */
	public boolean isDiagnosis() {
		final String sql = "select factor_class_name from factor where factor_code = ?";
		final String code = patientFactorID.getFactorCode();
		final StringBuilder factorClassName = new StringBuilder();
		new JdbcTemplate(){
			@Override
			protected void process() throws SQLException {
				PreparedStatement ps = conn.prepareStatement(sql);
				stat = ps;
				ps.setString(1, code);
				rs = ps.executeQuery();
				if(rs.next())
					factorClassName.append(rs.getString("factor_class_name"));					
			}
		}.execute();
		return factorClassName.toString().equals("diagnosis");
	}

	public PatientFactorID getPatientFactorID() {
		return patientFactorID;
	}

	public void setPatientFactorID(PatientFactorID patientFactorID) {
		this.patientFactorID = patientFactorID;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public int getMaxDiagnosisPriority() {
		return maxDiagnosisPriority;
	}

	@Override
	public void dispose() throws SQLException {
		if(rs!=null)
			rs.close();
		if(stat!=null)
			stat.close();
		if(conn!=null)
			conn.close();
	}

}
