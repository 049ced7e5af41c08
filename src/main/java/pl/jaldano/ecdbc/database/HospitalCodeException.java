package pl.jaldano.ecdbc.database;

/**
 * Thrown when the hospital code in the database is missing, ambiguous or invalid.
 */
public class HospitalCodeException extends Exception {

	public enum Code {
		MISSING, AMBIGUOUS, INVALID
	}

	private final Code code;

	public HospitalCodeException(Code code) {
		super(code.name());
		this.code = code;
	}

	public Code getCode() {
		return code;
	}
}
