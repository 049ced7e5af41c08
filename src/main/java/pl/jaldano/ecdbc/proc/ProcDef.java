/*
 * Describes one dictionary procedure: code, group, name and description. The raw code is wrapped
 * in ProcCode, a null group or name throws, and desc is stored unchecked.
 */
package pl.jaldano.ecdbc.proc;

import java.util.Objects;

public final class ProcDef {

	public static final class ProcCode extends CodeBase {

		public ProcCode(String code) {
			super(code);
		}
	}

	private final ProcCode code;
	private final String desc;
	private final String group;
	private final String name;

	public ProcDef(String code, String group, String name, String desc) {
		this.code = new ProcCode(code);
		this.desc = desc;
		this.group = Objects.requireNonNull(group);
		this.name = Objects.requireNonNull(name);
	}

	public ProcCode code() {
		return code;
	}

	public String desc() {
		return desc;
	}

	public String group() {
		return group;
	}

	public String name() {
		return name;
	}
}
