/*
 * Staff key of a hospital code and a staff code, both set through setters and null until set;
 * instances compare by identity.
 */
package pl.jaldano.ecdbc.forms.staff;

import pl.jaldano.ecdbc.forms.db.DBRowID;

/**
 * Staff row identifier: hospital code and staff code.
 */
public class StaffID implements DBRowID {

	private String hospitalCode;
	private String staffCode;

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getStaffCode() {
		return staffCode;
	}

	public void setStaffCode(String staffCode) {
		this.staffCode = staffCode;
	}
}
