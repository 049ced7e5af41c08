/*
 * Pairs a required PSF code with a selected choice code; the choice is not null-checked, so it may
 * be absent.
 */
package pl.jaldano.ecdbc.proc;

import java.util.Objects;

import pl.jaldano.ecdbc.proc.PsfDef.PsfChoiceCode;
import pl.jaldano.ecdbc.proc.PsfDef.PsfCode;

public final class PsfVal {

    private final PsfCode psf;
    private final PsfChoiceCode choice;

    public PsfVal(PsfCode psf, PsfChoiceCode choice) {
        this.psf = Objects.requireNonNull(psf);
        this.choice = choice;
    }

    public PsfChoiceCode choice() {
        return choice;
    }

    public PsfCode psf() {
        return psf;
    }
}
