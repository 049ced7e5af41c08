/*
 * Holds the state of a single procedure being edited, namely the chosen group, the chosen
 * procedure definition, the primary flag and the PSF choices keyed by PSF code, and reports
 * changes to one observer. setProc loads an existing entry, initObserver pushes the whole state,
 * the userSelected methods change parts of it and republish what depends on them, and procSnapshot
 * turns the state back into a Proc. subscribe must come before any userSelected call other than
 * those for primary and PSF choice, since the others call the observer without a null check.
 */
package pl.jaldano.ecdbc.proc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProcEditorModel {
    private final ProcDict dictProc;
    private final PsfDict dictPsf;
    /**
     * Not cleared when the procedure changes, so a choice for a PSF code shared by two procedures
     * carries over; procSnapshot filters out codes the current procedure lacks.
     */
    private final Map<PsfDef.PsfCode, PsfDef.PsfChoice> selectedChoices = new HashMap<>();
    private ProcEditorModelObserver observer;
    private String selectedGroup;
    private ProcDef selectedProc;
    private Boolean primary;

    public ProcEditorModel(ProcDict dictProc, PsfDict dictPsf) {
        this.dictProc = dictProc;
        this.dictPsf = dictPsf;
    }

    public void initObserver() {
        if (observer == null) {
            return;
        }
        observer.groupsChanged(dictProc.groups(), selectedGroup);
        observer.procsChanged(visibleProcsCurrent(), visibleProcsObsolete(), selectedProc);
        observer.primaryChanged(primary);
        observer.descChanged(currentDesc());
        publishCurrentPsf();
    }

    private String currentDesc() {
        if (selectedProc == null) {
            return null;
        }
        ProcDef def = selectedProc;
        // A missing name or description becomes empty, so name "A" with no description gives
        // "A\n\n".
        return (def.name() == null ? "" : def.name())
                + "\n\n"
                + (def.desc() == null ? "" : def.desc());
    }

    public Proc procSnapshot() {
        if (selectedProc == null) {
            return null;
        }
        ArrayList<PsfVal> psfs = new ArrayList<>();
        // Walks the procedure's PSF definitions in dictionary order, so stored choices belonging
        // to other procedures are left out; a null primary is saved as false.
        for (PsfDef defPsf : dictPsf.defsOfProc(selectedProc.code())) {
            PsfDef.PsfChoice choice = selectedChoices.get(defPsf.stsCode());
            if (choice != null) {
                psfs.add(new PsfVal(defPsf.stsCode(), choice.code()));
            }
        }
        return new Proc(selectedProc.code(), Boolean.TRUE.equals(primary), psfs);
    }

    private void publishCurrentPsf() {
        List<PsfDef> psfs = visiblePsfs();
        observer.psfsChanged(psfs);
        for (PsfDef x : psfs) {
            observer.psfChoiceChanged(x, selectedChoices.get(x.stsCode()));
        }
    }

    public void setProc(Proc proc) {
        if (proc != null) {
            // Clearing the group makes the lists show every current and obsolete procedure, so the
            // loaded one can be found among them.
            selectedGroup = null;
            selectedProc = dictProc.defOf(proc.code());
            primary = proc.primary();
            selectedChoices.clear();
            for (PsfVal psf : proc.psfs()) {
                // Values whose PSF code or choice code is not in the dictionary are dropped
                // without error.
                dictPsf.find(psf.psf()).ifPresent(
                        defPsf -> defPsf
                                .choices()
                                .find(psf.choice())
                                .ifPresent(x -> selectedChoices.put(defPsf.stsCode(), x))
                );
            }
        }
    }

    private List<ProcDef> visibleProcsCurrent() {
        return selectedGroup == null
                ? dictProc.currentDefs()
                : dictProc.defsOfGroup(selectedGroup);
    }

    private List<ProcDef> visibleProcsObsolete() {
        // Obsolete procedures appear only in the ungrouped view.
        return selectedGroup == null
                ? dictProc.obsoleteDefs()
                : List.of();
    }

    private List<PsfDef> visiblePsfs() {
        return selectedProc == null
                ? List.of()
                : dictPsf.defsOfProc(selectedProc.code());
    }

    public void userSelectedGroup(String group) {
        selectedGroup = group;
        ArrayList<ProcDef> ps = new ArrayList<>(visibleProcsCurrent());
        ps.addAll(visibleProcsObsolete());
        // The selection survives if no procedure was chosen or its code is among the group's
        // current or obsolete procedures; otherwise procedure, description, primary flag and PSF
        // list are reset and republished.
        boolean keepCurProc = selectedProc == null || ps.stream().anyMatch(x -> x.code().equals(selectedProc.code()));
        if (!keepCurProc) {
            selectedProc = null;
        }
        observer.procsChanged(visibleProcsCurrent(), visibleProcsObsolete(), selectedProc);
        if (!keepCurProc) {
            observer.descChanged(currentDesc());
            primary = null;
            observer.primaryChanged(primary);
            publishCurrentPsf();
        }
    }

    public void userSelectedPrimary(Boolean value) {
        primary = value;
    }

    public void userSelectedProc(ProcDef p) {
        selectedProc = p;
        observer.descChanged(currentDesc());
        // Primary resets on each new procedure, while PSF choices stay in the map and are shown
        // again for any of the new procedure's PSFs that share a code.
        primary = null;
        observer.primaryChanged(primary);
        publishCurrentPsf();
    }

    public void userSelectedPsfChoice(PsfDef psf, PsfDef.PsfChoice choice) {
        if (choice == null) {
            selectedChoices.remove(psf.stsCode());
        } else {
            selectedChoices.put(psf.stsCode(), choice);
        }
    }

    public void subscribe(ProcEditorModelObserver observer) {
        if (this.observer != null) {
            throw new IllegalStateException("ProcEditorModel is designed to work with only one observer");
        }
        this.observer = observer;
    }
}
