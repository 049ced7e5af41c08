/*
 * Immutable definition of a PSF: an index, a code, a label and its ordered list of choices. Codes
 * for PSFs and for choices are separate CodeBase subclasses, so one cannot be passed where the
 * other is expected.
 */
package pl.jaldano.ecdbc.proc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class PsfDef {
    private final int stsIdx;
    private final PsfCode stsCode;
    private final String label;
    private final PsfChoices choices;

    public PsfDef(int stsIdx, String stsCode, String label, PsfChoices choices) {
        // A null choices or label throws NullPointerException at construction.
        this.choices = Objects.requireNonNull(choices);
        this.label = Objects.requireNonNull(label);
        this.stsCode = new PsfCode(stsCode);
        this.stsIdx = stsIdx;
    }

    public PsfChoices choices() {
        return choices;
    }

    public String label() {
        return label;
    }

    public PsfCode stsCode() {
        return stsCode;
    }

    public int stsIdx() {
        return stsIdx;
    }

    public static final class PsfChoice {
        private final PsfChoiceCode code;
        private final String label;

        public PsfChoice(String code, String label) {
            this.code = new PsfChoiceCode(code);
            this.label = Objects.requireNonNull(label);
        }

        public PsfChoiceCode code() {
            return code;
        }

        public String label() {
            return label;
        }
    }

    public static final class PsfChoiceCode extends CodeBase {
        public PsfChoiceCode(String code) {
            super(code);
        }
    }

    public static final class PsfChoices {
        private final List<PsfChoice> choices;

        public PsfChoices(List<PsfChoice> choices) {
            // The list is copied before wrapping, so later changes to the caller's list do not
            // show here.
            this.choices = Collections.unmodifiableList(new ArrayList<>(choices));
        }

        public List<PsfChoice> choices() {
            return choices;
        }

        public Optional<PsfChoice> find(PsfChoiceCode code) {
            // A linear scan by code equality; if two choices share a code, which one is returned
            // is unspecified.
            return choices.stream().filter(x -> x.code().equals(code)).findAny();
        }
    }

    public static final class PsfCode extends CodeBase {
        public PsfCode(String code) {
            super(code);
        }
    }
}
