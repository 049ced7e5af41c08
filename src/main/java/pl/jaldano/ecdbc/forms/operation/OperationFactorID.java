/*
 * Pairs an operation's key with a factor code, both set through setters and null until set; no
 * equals is defined, so instances compare by identity.
 */
package pl.jaldano.ecdbc.forms.operation;

import pl.jaldano.ecdbc.forms.db.DBRowID;

/**
 * Operation factor row identifier: operation and factor code.
 */
public class OperationFactorID implements DBRowID {

	private OperationID operationID;
	private String factorCode;

	public OperationID getOperationID() {
		return operationID;
	}

	public void setOperationID(OperationID operationID) {
		this.operationID = operationID;
	}

	public String getFactorCode() {
		return factorCode;
	}

	public void setFactorCode(String factorCode) {
		this.factorCode = factorCode;
	}
}
