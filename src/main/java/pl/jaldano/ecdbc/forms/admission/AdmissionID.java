/*
 * Holds the two key values of an admission row, given to the constructor or set later after the
 * no-argument one. No equals is defined, so two instances with the same values still compare
 * unequal.
 */
package pl.jaldano.ecdbc.forms.admission;

import pl.jaldano.ecdbc.forms.db.DBRowID;

/**
 * Admission row identifier: hospital code and admission number.
 */
public class AdmissionID implements DBRowID {

	private String hospitalCode;
	private int admissionNo;

	public AdmissionID() {
	}

	public AdmissionID(String hospitalCode, int admissionNo) {
		this.hospitalCode = hospitalCode;
		this.admissionNo = admissionNo;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public int getAdmissionNo() {
		return admissionNo;
	}

	public void setAdmissionNo(int admissionNo) {
		this.admissionNo = admissionNo;
	}
}
