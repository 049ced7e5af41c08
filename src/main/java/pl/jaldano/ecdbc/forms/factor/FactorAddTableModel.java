/*
 * Loads the factors a patient or an operation can still receive and exposes them as a one-column
 * table of names. Each owner constructor records the class, the optional group, the data version
 * list, the owner's key and a subquery of codes the owner already has. init then runs one query.
 * It keeps factors of that class, and of that group when one is given, that appear in any listed
 * data version and are not yet attached, sorted by name. Each row keeps its code and definition
 * for getCode and getDescription.
 */
package pl.jaldano.ecdbc.forms.factor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.jaldano.ecdbc.forms.db.JdbcTemplate;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.patient.PatientID;

public class FactorAddTableModel extends AbstractTableModel {

	/**
	 * One result row; the table shows only factorName, while the code and definition serve saving
	 * and the description text.
	 */
	private class Row {
		private String factorCode;
		private String factorName;
		private String factorDefinition;

		public Row() {
		}

		public Row(String factorCode, String factorName, String factorDefinition) {
			this.factorCode = factorCode;
			this.factorName = factorName;
			this.factorDefinition = factorDefinition;
		}

		public String getFactorCode() {
			return factorCode;
		}

		public void setFactorCode(String factorCode) {
			this.factorCode = factorCode;
		}

		public String getFactorName() {
			return factorName;
		}

		public void setFactorName(String factorName) {
			this.factorName = factorName;
		}

		public String getFactorDefinition() {
			return factorDefinition;
		}

		public void setFactorDefinition(String factorDefinition) {
			this.factorDefinition = factorDefinition;
		}
	}

	/**
	 * sqlExclude is a subquery with two placeholders, bound in init to excludeHospitalCode and
	 * excludeOwnerNo.
	 */
	String sqlExclude;
	String factorClass;
	String factorGroup;
	String dataVersion;
	private Object excludeHospitalCode;
	private Object excludeOwnerNo;
	private List<Row> data = new ArrayList<Row>();

	/**
	 * Leaves the row list empty; no query is run.
	 */
	public FactorAddTableModel() throws SQLException {
	}

	public FactorAddTableModel(PatientID patientID, String factorClass,
			String factorGroup, String dataVersion) throws SQLException {
		this.factorClass = factorClass;
		this.factorGroup = factorGroup;
		this.dataVersion = dataVersion;
		this.excludeHospitalCode = patientID.getHospitalCode();
		this.excludeOwnerNo = patientID.getPatientNo();
		sqlExclude = "(" + "select factor_code from patient_factor "
				+ "where hospital_code = ? " + "and patient_no = ?) ";
		init();
	}

	public FactorAddTableModel(OperationID operationID, String factorClass,
			String factorGroup, String dataVersion) throws SQLException {
		this.factorClass = factorClass;
		this.factorGroup = factorGroup;
		this.dataVersion = dataVersion;
		this.excludeHospitalCode = operationID.getHospitalCode();
		this.excludeOwnerNo = operationID.getOperationNo();
		sqlExclude = "("
				+ "select factor_code from operation_factor "
				+ "where hospital_code = ? "
				+ "and operation_no = ?) ";
		init();
	}

	private void init() throws SQLException {
		// An empty group string is treated as no group, so both the group filter and its
		// placeholder are left out.
		if ("".equals(factorGroup)) {
			factorGroup = null;
		}
		String sqlGroup = "";
		if (factorGroup != null) {
			sqlGroup = "and factor_group_name = ? ";
		}
		// dataVersion is inserted as a ready-made IN list, while the class, group and owner key go
		// through placeholders.
		final String sql = "select factor_code, factor_name, factor_desc "
				+ "from factor " + "where exists (" + "select * from "
				+ "factor_data_version "
				+ "where factor_code = factor.factor_code "
				+ "and data_version in " + this.dataVersion + ") "
				+ "and factor_class_name = ? " + sqlGroup
				+ "and factor_code not in " + sqlExclude + "order by "
				+ "factor_name";
		new JdbcTemplate() {
			protected void process() throws SQLException {
				PreparedStatement ps = conn.prepareStatement(sql);
				stat = ps;
				// Placeholders are bound in their order in the SQL: class, then group only when
				// filtering, then the two exclusion keys. Without a group, the hospital code goes
				// to index 2; with one, to index 3.
				int index = 1;
				ps.setString(index++, factorClass);
				if (factorGroup != null) {
					ps.setString(index++, factorGroup);
				}
				ps.setObject(index++, excludeHospitalCode);
				ps.setObject(index++, excludeOwnerNo);
				rs = ps.executeQuery();
				while (rs.next()) {
					data.add(new Row(rs.getString("factor_code"), rs
							.getString("factor_name"), rs
							.getString("factor_desc")));
				}
			}
		}.execute();
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return 1;
	}

	/**
	 * columnIndex is ignored because the model has a single column.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return data.get(rowIndex).getFactorName();
	}

	/**
	 * A missing definition becomes an empty string, so a factor named X with no definition gives
	 * "X" followed by two line breaks.
	 */
	public String getDescription(int rowIndex) {
		String description = data.get(rowIndex).getFactorDefinition();
		if (description == null)
			description = "";
		return data.get(rowIndex).getFactorName() + "\n\n" + description;
	}

	public String getCode(int rowIndex) {
		return data.get(rowIndex).getFactorCode();
	}
}
