/*
 * Holds the procedure dictionary in memory. It keeps read-only copies of the current and obsolete
 * definitions, the sorted distinct groups of current ones only, and a map from code to definition
 * across both lists.
 */
package pl.jaldano.ecdbc.proc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ProcDict {

	private final List<String> groups;
	private final List<ProcDef> currentDefs;
	private final List<ProcDef> obsoleteDefs;
	private final Map<ProcDef.ProcCode, ProcDef> defByCode;

	public ProcDict(List<ProcDef> currentDefs, List<ProcDef> obsoleteDefs) {
		this.currentDefs = Collections.unmodifiableList(new ArrayList<>(currentDefs));
		this.groups = currentDefs.stream().map(x -> x.group()).distinct().sorted().collect(Collectors.toList());
		this.obsoleteDefs = Collections.unmodifiableList(new ArrayList<>(obsoleteDefs));
		// Collectors.toMap throws IllegalStateException when two definitions in either list have
		// equal codes, so codes must be unique across both.
		this.defByCode = Stream.concat(currentDefs.stream(), obsoleteDefs.stream()).collect(Collectors.toMap(x -> x.code(), x -> x));
	}

	public ProcDef defOf(ProcDef.ProcCode code) {
		return this.defByCode.get(code);
	}

	public List<ProcDef> currentDefs() {
		return currentDefs;
	}

	public List<ProcDef> obsoleteDefs() {
		return obsoleteDefs;
	}

	/**
	 * A null group means no filter and returns all current definitions. Obsolete definitions are
	 * never included in the result.
	 */
	public List<ProcDef> defsOfGroup(String group) {
		if (group == null) {
			return currentDefs;
		}
		return currentDefs.stream().filter(x -> group.equals(x.group())).collect(Collectors.toList());
	}

	public List<String> groups() {
		return groups;
	}
}
