/*
 * Lists the factor kinds, each pairing the class name matched against factor_class_name in queries
 * with a display label. It also decides, from an operation's data version features, whether a kind
 * may be used.
 */
package pl.jaldano.ecdbc.forms.factor;

import pl.jaldano.ecdbc.forms.operation.OperationModel;

public enum Factor {
	COMPLICATION("complication", "complication"),
	AAE("aae", "anesthesia adverse event"),
	GPRF("gprf", "gprf"),
	PROCEDURE("procedure", "procedure"),
	STATUS_POST("status post", "status post"),
	DIAGNOSIS("diagnosis", "diagnosis"),
	NCA("nca", "nca");
	
	private final String className;
	private final String label;
	
	private Factor(String className, String label) {
		this.className = className;
		this.label = label;
	}

	public String getClassName() {
		return className;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Only AAE and STATUS_POST depend on the operation's data version features; every other kind
	 * returns true whatever the version.
	 */
	public static Boolean isValid(OperationModel operationModel, Factor factor) {
		switch (factor) {
		case AAE:
			return operationModel.getDataVersionFeatures().supportsAae();
		case STATUS_POST:
			return operationModel.getDataVersionFeatures().supportsStatusPost();
		default:
			return true;
		}
	}
}
