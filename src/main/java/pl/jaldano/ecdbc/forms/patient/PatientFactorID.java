package pl.jaldano.ecdbc.forms.patient;

import java.util.Objects;

import pl.jaldano.ecdbc.forms.db.DBRowID;

/**
 * Identyfikator wiersza czynnika ryzyka pacjenta
 *
 */
public class PatientFactorID implements DBRowID {
	
	/** Identyfikator pacjenta. */
	private PatientID patientID;
	/** Kod czynnika ryzyka. */
	private String factorCode;
	
	/** pobierz identyfikator pacjenta */
	public PatientID getPatientID() {
		return patientID;
	}
	/** ustaw identyfikator pacjenta */
	public void setPatientID(PatientID patientID) {
		this.patientID = patientID;
		}
	/** pobierz kod czynnika ryzyka*/
	public String getFactorCode() {
		return factorCode;
	}
	/** ustaw kod czynnika ryzyka */
	public void setFactorCode(String factorCode) {
		this.factorCode = factorCode;
	}
	/**
	 * Sprawdź równość identyfikatora pacjenta i kodu czynnika ryzyka
	 * z identyfikatorem podanym jako argument 
	 */
	@Override
	public boolean equals(Object object) {
		// The same instance is always equal, and no fields are read.
		if (this == object) return true;
		if (object instanceof PatientFactorID) {
			PatientFactorID patientFactorID = (PatientFactorID)object;
			// Both the patient ID and the factor code must match. This object's fields are
			// dereferenced, so both must be non-null; patient equality rests on PatientID.equals.
			return (patientID.equals(patientFactorID.getPatientID()) &&
					factorCode.equals(patientFactorID.getFactorCode()));
		}
		else return false;
	}

	/** Equal IDs give equal hash codes, from the same two fields that equals compares. */
	@Override
	public int hashCode() {
		return Objects.hash(patientID, factorCode);
	}
}
