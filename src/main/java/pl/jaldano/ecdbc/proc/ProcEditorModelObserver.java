/*
 * Callbacks through which ProcEditorModel pushes its group, procedure, description, primary flag
 * and PSF state to one view.
 */
package pl.jaldano.ecdbc.proc;

import java.util.List;

interface ProcEditorModelObserver {
    void descChanged(String desc);
    void groupsChanged(List<String> groups, String selected);
    void primaryChanged(Boolean primary);
    void procsChanged(List<ProcDef> currentProcs, List<ProcDef> obsoleteProcs, ProcDef selected);
    void psfChoiceChanged(PsfDef psf, PsfDef.PsfChoice choice);
    void psfsChanged(List<PsfDef> psfs);
}
