/*
 * Key of a patient row which, unlike AdmissionID and OperationID, compares by value;
 * PatientListTable depends on this when it finds a patient's row by calling equals on the keys.
 */
package pl.jaldano.ecdbc.forms.patient;

import java.util.Objects;

import pl.jaldano.ecdbc.forms.db.DBRowID;

/**
 * Patient row identifier: hospital code and patient number.
 */
public class PatientID implements DBRowID {

	private String hospitalCode;
	private int patientNo;

	public PatientID() {
	}

	public PatientID(String hospitalCode, int patientNo) {
		this.hospitalCode = hospitalCode;
		this.patientNo = patientNo;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public int getPatientNo() {
		return patientNo;
	}

	public void setPatientNo(int patientNo) {
		this.patientNo = patientNo;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (object instanceof PatientID) {
			PatientID other = (PatientID) object;
			// Equal when the numbers match and the codes are equal, two null codes counting as
			// equal.
			return patientNo == other.patientNo && Objects.equals(hospitalCode, other.hospitalCode);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys hash alike and work as
		// map keys.
		return Objects.hash(hospitalCode, patientNo);
	}
}
