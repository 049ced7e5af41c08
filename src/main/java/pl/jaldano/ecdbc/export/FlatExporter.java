/*
 * Flattens every patient, with its admissions and operations, into one two-dimensional table
 * passed to a TabularDataBuilder. It writes a header row of column tags first, then one row per
 * operation, per admission without operations, or per patient without admissions. The constructor
 * filters the patient, admission and operation property lists once, and the header and every row
 * walk those same lists in the same order, which keeps each row as wide as the header. Cell values
 * come from visitors chosen by each property's kind, and factor codes are turned into labels
 * through the repository's dictionaries.
 */
package pl.jaldano.ecdbc.export;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import pl.jaldano.ecdbc.domain.Adm;
import pl.jaldano.ecdbc.domain.Factor;
import pl.jaldano.ecdbc.domain.Oper;
import pl.jaldano.ecdbc.domain.Pat;
import pl.jaldano.ecdbc.domain.PropDef;
import pl.jaldano.ecdbc.domain.PropDefs;
import pl.jaldano.ecdbc.domain.PropSet;
import pl.jaldano.ecdbc.domain.Repository;
import pl.jaldano.ecdbc.domain.def.AbstractCollPropDefVisitor;
import pl.jaldano.ecdbc.domain.def.AbstractSimplePropDefVisitor;
import pl.jaldano.ecdbc.domain.def.DictRef;

/**
 * Exportuje bazę danych do postaci płaskiego tabelarycznego formatu.
 * <p>
 * Format: każdy rzeczywisty wiersz zawiera łącznie wszystkie atrybuty pacjenta,
 * przyjęcia i operacji. Tabela po wyeksportowaniu NIE JEST zapisywana do pliku,
 * lecz w postaci tabelarycznej danych przekazywana do interfejsu
 * {@link TabularDataBuilder}.
 */
final class FlatExporter {

    /**
     * Callbacks fire in this order during export: beginCountingPatients, beginFetchingPatients,
     * then beginWritingPatients once before the first patient is written, finishedPatient after
     * each patient with its 1-based index and the total, and finally finished.
     */
    public static interface ProgressLog {
        public void beginCountingPatients();

        public void beginFetchingPatients();

        public void beginWritingPatients();

        public void finishedPatient(int patient, int totalPatients);

        public void finished();
    }

    private final Repository repo;
    private final ProgressLog progressLog;
    private final boolean anonymous;
    /**
     * These lists are fixed at construction, so the column set depends on the anonymous flag given
     * to the constructor.
     */
    private final PropDefs PatProps;
    private final PropDefs AdmProps;
    private final PropDefs OperProps;

    public FlatExporter(Repository repo, ProgressLog progressLog, boolean anonymous) {
        this.repo = repo;
        this.progressLog = progressLog;
        this.anonymous = anonymous;

        PatProps = filterExportable(Pat.PROPS);
        AdmProps = filterExportable(Adm.PROPS);
        OperProps = filterExportable(Oper.PROPS);
    }

    /**
     * Keeps only properties that carry export settings and, in anonymous mode, only those marked
     * anonymous-safe, preserving the input order.
     */
    private PropDefs filterExportable(PropDefs in) {
        return new PropDefs(in.all().stream()
                .filter(p -> p.export().isPresent())
                .filter(p -> anonymous ? p.export().get().isAnonymousSafe() : true)
                .collect(Collectors.toUnmodifiableList())
        );
    }

    /**
     * Eksportuje wszystkich pacjentów z bazy danych, wraz z przyjęciami i
     * operacjami, do postaci tabelarycznej (dwuwymiarowej).
     *
     * @param builder wypełniane wartościami
     */
    public void export(TabularDataBuilder builder) {
        addHead(builder);

        progressLog.beginCountingPatients();
        int n = repo.countPats();

        // The lambda needs a counter it can change. The counter is 0 only before the first patient
        // finishes, which is how the first patient is detected.
        AtomicInteger i = new AtomicInteger();
        progressLog.beginFetchingPatients();

        repo.forEachPat(pat -> {
            if (i.get() == 0) {
                progressLog.beginWritingPatients();
            }
            // For example, a patient with two admissions, the first with three operations and the
            // second with none, yields four rows, and each of them repeats the patient's columns.
            if (pat.admissions().isEmpty()) {
                exportPAO(builder, pat, Optional.empty(), Optional.empty());
            } else {
                for (Adm adm : pat.admissions()) {
                    if (adm.operations().isEmpty()) {
                        exportPAO(builder, pat, Optional.of(adm), Optional.empty());
                    } else {
                        for (Oper oper : adm.operations()) {
                            exportPAO(builder, pat, Optional.of(adm), Optional.of(oper));
                        }
                    }
                }
            }
            progressLog.finishedPatient(i.incrementAndGet(), n);
        });
        progressLog.finished();
    }

    /**
     * Column order must match exportPAO exactly: PatientNo, patient simple then collection
     * properties, AdmissionNo, admission simple properties only, OperationNo, then operation
     * simple then collection properties. For example, 3+1 patient, 2 admission and 4+2 operation
     * properties give 1+4+1+2+1+6 = 15 columns.
     */
    void addHead(TabularDataBuilder b) {
        b.openHead();
        b.appendString("PatientNo");
        addHeadProps(b, PatProps.simple());
        addHeadProps(b, PatProps.collection());

        b.appendString("AdmissionNo");
        addHeadProps(b, AdmProps.simple());

        b.appendString("OperationNo");
        addHeadProps(b, OperProps.simple());
        addHeadProps(b, OperProps.collection());
        b.closeHead();
    }

    /**
     * The call to get() relies on the constructor's filter having kept only properties with export
     * settings.
     */
    void addHeadProps(TabularDataBuilder b, List<PropDef> ps) {
        ps.stream().map(p -> p.export().get().tagName()).forEach(b::appendString);
    }

    void exportPAO(TabularDataBuilder builder, Pat pat, Optional<Adm> maybeAdm, Optional<Oper> maybeOper) {
        builder.openRow();

        builder.appendInt(pat.patNo());
        appendSimpleProps(builder, PatProps.simple(), pat.propData());
        appendColProps(builder, PatProps.collection(), pat.propData());

        // An absent admission fills its number column plus one cell per simple admission property,
        // so 2 admission properties give 3 empty cells.
        maybeAdm.ifPresentOrElse(adm -> {
            builder.appendInt(adm.admNo());
            appendSimpleProps(builder, AdmProps.simple(), adm.propData());
        }, () -> appendEmptyColumns(builder, 1 + AdmProps.simple().size()));

        // An absent operation counts OperProps.all() rather than simple(), because a present
        // operation also writes collection columns.
        maybeOper.ifPresentOrElse(oper -> {
            builder.appendInt(oper.operNo());
            appendSimpleProps(builder, OperProps.simple(), oper.propData());
            appendColProps(builder, OperProps.collection(), oper.propData());
        }, () -> appendEmptyColumns(builder, 1 + OperProps.all().size()));

        builder.closeRow();
    }

    void appendEmptyColumns(TabularDataBuilder builder, int n) {
        for (int i = 0; i < n; ++i) {
            builder.appendEmpty();
        }
    }

    void appendSimpleProps(TabularDataBuilder builder, List<PropDef> ps, PropSet data) {
        ps.forEach(p -> appendSimpleProp(builder, p, data));
    }

    /**
     * Each property yields exactly one cell: either the typed value for its kind or, when the
     * PropSet lacks it, one empty cell, so a missing value never shifts later columns.
     */
    void appendSimpleProp(TabularDataBuilder builder, PropDef p, PropSet data) {
        var visitor = new AbstractSimplePropDefVisitor() {
            @Override
            public void visitBool(PropDef p) {
                builder.appendBoolean(data.getBool(p));
            }

            @Override
            public void visitChoice(PropDef p, DictRef dict) {
                builder.appendString(data.getChoice(p));
            }

            @Override
            public void visitComment(PropDef p) {
                builder.appendMultilineString(data.getComment(p));
            }

            @Override
            public void visitDate(PropDef p) {
                builder.appendDate(data.getDate(p));
            }

            @Override
            public void visitInt(PropDef p) {
                builder.appendInt(data.getInt(p));
            }

            @Override
            public void visitDouble(PropDef p) {
                builder.appendDouble(data.getReal(p));
            }

            @Override
            public void visitString(PropDef p) {
                builder.appendString(data.getText(p));
            }

            @Override
            public void visitRefInt(PropDef p) {
                builder.appendInt(data.getRefInt(p));
            }
        };

        if (data.contains(p)) {
            p.accept(visitor);
        } else {
            builder.appendEmpty();
        }
    }

    void appendColProps(TabularDataBuilder builder, List<PropDef> ps, PropSet data) {
        ps.forEach(p -> appendColProp(builder, p, data));
    }

    /**
     * Each collection property becomes a single cell holding the whole list, with factor codes
     * translated to labels first.
     */
    void appendColProp(TabularDataBuilder builder, PropDef p, PropSet data) {
        var visitor = new AbstractCollPropDefVisitor() {
            @Override
            public void visitDiagList(PropDef p) {
                var codes = data.getDiagList(p);
                builder.appendCollection(factorCodesToLabels(p, codes));
            }

            @Override
            public void visitProcList(PropDef p) {
                var codes = data.getProcList(p);
                builder.appendCollection(factorCodesToLabels(p, codes));
            }

            @Override
            public void visitFactorSet(PropDef p) {
                var codes = data.getFactorSet(p);
                builder.appendCollection(factorCodesToLabels(p, codes));
            }
        };

        if (data.contains(p)) {
            p.accept(visitor);
        } else {
            builder.appendEmpty();
        }
    }

    /**
     * Looks up the dictionary registered under the property id. A code with a matching factor
     * becomes its label, an unknown code is kept as is, and with no dictionary the list is
     * returned unchanged. For example, codes [A, Z] where only A has the label "Foo" give [Foo,
     * Z].
     */
    List<String> factorCodesToLabels(PropDef p, List<String> codes) {
        return repo.factorDict(p.id())
                .map(dict -> codes.stream()
                        .map(c -> dict.findByCode(c).map(Factor::label).orElse(c))
                        .collect(Collectors.toList()))
                .orElse(codes);
    }
}
