/*
 * Immutable record of one procedure in an edited case: its code, a primary flag and its factor
 * values. A null code throws, and List.copyOf takes an unmodifiable copy of psfs.
 */
package pl.jaldano.ecdbc.proc;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class Proc {

	private final ProcDef.ProcCode code;
	private final boolean primary;
	private final List<PsfVal> psfs;

	public Proc(ProcDef.ProcCode code, boolean primary, Collection<PsfVal> psfs) {
		this.code = Objects.requireNonNull(code);
		this.primary = primary;
		this.psfs = List.copyOf(psfs);
	}

	public ProcDef.ProcCode code() {
		return code;
	}

	public boolean primary() {
		return primary;
	}

	public Collection<PsfVal> psfs() {
		return psfs;
	}
}
