/*
 * Holds the two key values of an operation row, given to the constructor or set later after the
 * no-argument one. No equals is defined, so two instances with the same values still compare
 * unequal.
 */
package pl.jaldano.ecdbc.forms.operation;

import pl.jaldano.ecdbc.forms.db.DBRowID;

/**
 * Operation row identifier: hospital code and operation number.
 */
public class OperationID implements DBRowID {

	private String hospitalCode;
	private int operationNo;

	public OperationID() {
	}

	public OperationID(String hospitalCode, int operationNo) {
		this.hospitalCode = hospitalCode;
		this.operationNo = operationNo;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public int getOperationNo() {
		return operationNo;
	}

	public void setOperationNo(int operationNo) {
		this.operationNo = operationNo;
	}
}
