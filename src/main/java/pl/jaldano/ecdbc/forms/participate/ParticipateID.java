/*
 * Built empty and filled through setters, each part null until set. It stores the OperationID and
 * StaffID objects it is given, so later changes to those objects show through this key too. No
 * equals is defined, so instances compare by identity.
 */
package pl.jaldano.ecdbc.forms.participate;

import pl.jaldano.ecdbc.forms.db.DBRowID;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.staff.StaffID;

/**
 * Participation row identifier: operation, staff member and role.
 */
public class ParticipateID implements DBRowID {

	private OperationID operationID;
	private StaffID staffID;
	private String staffRoleName;

	public OperationID getOperationID() {
		return operationID;
	}

	public void setOperationID(OperationID operationID) {
		this.operationID = operationID;
	}

	public StaffID getStaffID() {
		return staffID;
	}

	public void setStaffID(StaffID staffID) {
		this.staffID = staffID;
	}

	public String getStaffRoleName() {
		return staffRoleName;
	}

	public void setStaffRoleName(String staffRoleName) {
		this.staffRoleName = staffRoleName;
	}
}
