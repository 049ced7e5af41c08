/*
 * Pairs a PSF definition with the choice resolved from a code: a null code means no choice, and a
 * code the definition does not offer throws IllegalArgumentException naming both codes.
 */
package pl.jaldano.ecdbc.proc;

import java.util.Objects;
import java.util.Optional;

public final class Psf {
    private final PsfDef def;
    private final PsfDef.PsfChoice choice;

    public Psf(PsfDef def, PsfDef.PsfChoiceCode choiceCode) {
        this.def = Objects.requireNonNull(def);
        if (choiceCode == null) {
            choice = null;
        } else {
            Optional<PsfDef.PsfChoice> x = def.choices().find(choiceCode);
            if (x.isEmpty()) {
                throw new IllegalArgumentException("Invalid psf choice code: " + def.stsCode() + "." + choiceCode);
            }
            choice = x.get();
        }
    }

    public PsfDef.PsfChoice choice() {
        return choice;
    }

    public PsfDef def() {
        return def;
    }
}
