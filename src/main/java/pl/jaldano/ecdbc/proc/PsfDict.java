/*
 * Indexes PSF definitions by code and, through ProcPsfMap, lists the definitions that belong to a
 * procedure.
 */
package pl.jaldano.ecdbc.proc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public final class PsfDict {
    private final List<PsfDef> defs;
    private final ProcPsfMap procPsfMap;
    private final Map<PsfDef.PsfCode, PsfDef> psfByCode;

    public PsfDict(List<PsfDef> defs, ProcPsfMap procPsfMap) {
        this.defs = Collections.unmodifiableList(new ArrayList<>(defs));
        this.procPsfMap = procPsfMap;
        // Collectors.toMap throws IllegalStateException if two definitions share a code.
        psfByCode = defs
                .stream()
                .collect(Collectors.toMap(x -> x.stsCode(), x -> x));
    }

    /**
     * Order follows psfCodesOfProc; a code with no definition gives a null entry.
     */
    public List<PsfDef> defsOfProc(ProcDef.ProcCode procCode) {
        return procPsfMap
                .psfCodesOfProc(procCode)
                .stream()
                .map(x -> psfByCode.get(x))
                .collect(Collectors.toList());
    }

    public Optional<PsfDef> find(PsfDef.PsfCode code) {
        // Scans the list instead of psfByCode, giving the same result since both hold the same
        // definitions.
        return defs.stream().filter(x -> x.stsCode().equals(code)).findAny();
    }

    public interface ProcPsfMap {
        List<PsfDef.PsfCode> psfCodesOfProc(ProcDef.ProcCode procCode);
    }
}
