package pl.jaldano.ecdbc.proc;

import java.util.Objects;

/**
 * A code value; two codes are equal when they are of the same class and hold the same value.
 */
public abstract class CodeBase {

	private final String code;

	protected CodeBase(String code) {
		this.code = code;
	}

	public String get() {
		return code;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(code, ((CodeBase) o).code);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), code);
	}

	@Override
	public String toString() {
		return code;
	}
}
