package pl.jaldano.ecdbc.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.Collectors;

import pl.jaldano.ecdbc.domain.Adm;
import pl.jaldano.ecdbc.domain.Oper;
import pl.jaldano.ecdbc.domain.Pat;
import pl.jaldano.ecdbc.domain.PropDef;
import pl.jaldano.ecdbc.domain.PropDefs;
import pl.jaldano.ecdbc.domain.PropSet;
import pl.jaldano.ecdbc.domain.def.AbstractCollPropDefVisitor;

/**
 * Patient builder
 *
 * Builds a patient incrementally while several consecutive rows of SQL result
 * are being added.
 *
 */
class PatBuilder {
    private final PropDefs PatProps;
    private final PropDefs AdmProps;
    private final PropDefs OperProps;

    // Current entry of patient data
    private Optional<String> curPatHosp = Optional.empty();
    private OptionalInt curPatNo = OptionalInt.empty();
    private PropSet curPatProps;
    private FactorsBuilder curPatFactors;
    private List<Adm> curAdms;

    // Zero or more admissions of a patient
    private OptionalInt curAdmNo = OptionalInt.empty();
    private PropSet curAdmProps;
    private List<Oper> curOpers;

    // An admission has zero or more operations
    private OptionalInt curOperNo = OptionalInt.empty();
    private PropSet curOperProps;
    private FactorsBuilder curOperFactors;
    private Set<String> curParticipatesCodes;
    private List<Oper.Participate> curParticipates;
    private Set<String> curBrokenRulesCodes;
    private List<Oper.BrokenRule> curBrokenRules;

    /**
     * Create a patient builder.
     *
     * You must instantiate a dedicated builder to match a polymorphic SQL select
     * on all essential tables. These required property data definitions determine
     * names, types and properties of those columns in SQL select that describe patient,
     * admission record, and particular procedure.
     *
     * @param pat Patient data definitions
     * @param adm Admission data definitions
     * @param oper Operation data definitions
     */
    public PatBuilder(PropDefs pat, PropDefs adm, PropDefs oper)
    {
        PatProps = pat;
        AdmProps = adm;
        OperProps = oper;
    }

    /**
     * Append a row from SQL result to patient entries
     * @param rs SQL result set
     * @return Completed patient at the change of appended row result
     */
    public Optional<Pat> appendRow(ResultSet rs) throws SQLException {
        // A new reader is made for every row, so each row is read from its first column no matter
        // where the last row stopped.
        ResultSetReader row = new ResultSetReader(rs);
        return processPat(row);
    }

    /**
     * Close patient.
     *
     * May only be called after processing all rows
     * @return Completed patient, if any
     */
    public Optional<Pat> close() {
        // Must be called after the last row, because the final patient is only returned when a
        // later row has a different number.
        return closeCurPat();
    }

    /**
     * Process patient data
     * @return Completed patient, if any
     */
    Optional<Pat> processPat(ResultSetReader r) throws SQLException {
        Optional<Pat> fullPat = Optional.empty();
        // The columns are read strictly in the getSelectPAOString order: patient, patient factor,
        // admission, operation, then operation extras.
        Optional<String> maybeHosp = r.nextString();
        OptionalInt maybeNo = r.nextInt();
        if (maybeNo.isPresent()) {
            // The joins repeat a patient across many rows. Repeated rows skip the simple columns,
            // which is still needed to keep the reader on the factor columns.
            if (maybeNo.equals(curPatNo) && maybeHosp.equals(curPatHosp)) {
                skipSimpleProps(PatProps, r);
                updatePatFactor(r);
            }
            else {
                // A new patient number or hospital closes the previous patient, including its open
                // admission and operation, and returns it.
                fullPat = closeCurPat();
                curPatHosp = maybeHosp;
                curPatNo = maybeNo;
                curPatProps = ORM.readSimpleProps(PatProps, r);
                curPatFactors = new FactorsBuilder();
                updatePatFactor(r);
                curAdms = new ArrayList<>();
            }
            processAdm(r);
        }
        return fullPat;
    }

    /**
     * Closes from the inside out: operation, then admission, then patient, so every nested list is
     * complete before Pat is built.
     */
    Optional<Pat> closeCurPat() {
        if (curPatNo.isPresent()) {
            closeCurAdm();
            addFactorsToProps(PatProps, curPatFactors, curPatProps);
            Pat x = new Pat(curPatNo.getAsInt(), curPatProps, curAdms);
            curPatNo = OptionalInt.empty();
            return Optional.of(x);
        }
        else {
            return Optional.empty();
        }
    }

    void updatePatFactor(ResultSetReader r) throws SQLException {
        Optional<String> maybeCode = r.nextString();
        if (maybeCode.isPresent()) {
            OptionalInt prio = r.nextInt();
            curPatFactors.append(maybeCode.get(), prio);
        }
        else {
            // With no factor code, the priority column is skipped so that the admission number is
            // read from the right place.
            r.skip(1);
        }
    }

    /**
     * Process admission data
     *
     * Must be called as a continuation of patient processing
     */
    void processAdm(ResultSetReader r) throws SQLException {
        // A null admission number means the patient has no admissions, so the rest of the row is
        // ignored.
        OptionalInt maybeAdmNo = r.nextInt();
        if (maybeAdmNo.isPresent()) {
            // Grouping works only if all rows of one admission are next to each other, which the
            // ORDER BY ensures.
            if (maybeAdmNo.equals(curAdmNo)) {
                skipSimpleProps(AdmProps, r);
            }
            else {
                closeCurAdm();
                curAdmNo = maybeAdmNo;
                curAdmProps = ORM.readSimpleProps(AdmProps, r);
                curOpers = new ArrayList<>();
            }
            processOper(r);
        }
    }

    void closeCurAdm() {
        curAdmNo.ifPresent(no -> {
            closeCurOper();
            Adm x = new Adm(no, curAdmProps, curOpers);
            curAdms.add(x);
            curAdmNo = OptionalInt.empty();
        });
    }

    /**
     * Process procedure data
     *
     * Must be called as a continuation of admission/patient processing
     */
    void processOper(ResultSetReader r) throws SQLException {
        OptionalInt maybeOperNo = r.nextInt();
        if (maybeOperNo.isPresent()) {
            // A repeated operation only adds factors, participants and broken rules that have not
            // been seen yet.
            if (maybeOperNo.equals(curOperNo)) {
                skipSimpleProps(OperProps, r);
                updateOperExt(r);
            }
            else {
                closeCurOper();
                curOperNo = maybeOperNo;
                curOperProps = ORM.readSimpleProps(OperProps, r);
                curOperFactors = new FactorsBuilder();
                curParticipatesCodes = new HashSet<>();
                curParticipates = new ArrayList<>();
                curBrokenRulesCodes = new HashSet<>();
                curBrokenRules = new ArrayList<>();
                updateOperExt(r);
            }
        }
    }

    void closeCurOper() {
        curOperNo.ifPresent(no -> {
            addFactorsToProps(OperProps, curOperFactors, curOperProps);
            Oper oper = new Oper(no, curOperProps, curParticipates, curBrokenRules);
            curOpers.add(oper);
            curOperNo = OptionalInt.empty();
        });
    }

    /**
     * Process subsidiary procedure data
     */
    void updateOperExt(ResultSetReader r) throws SQLException {
        updateOperFactor(r);
        updateParticipates(r);
        updateBrokenRules(r);
    }

    void updateOperFactor(ResultSetReader r) throws SQLException {
        Optional<String> maybeCode = r.nextString();
        if (maybeCode.isPresent()) {
            OptionalInt prio = r.nextInt();
            OptionalDouble value = r.nextDouble();
            curOperFactors.append(maybeCode.get(), prio, value);
        }
        else {
            // Skips the priority and value columns when no operation factor is present.
            r.skip(2);
        }
    }

    void updateParticipates(ResultSetReader r) throws SQLException {
        Optional<String> maybeCode = r.nextString();
        Optional<String> maybeRole = r.nextString();
        // Participants are deduplicated by staff code, and the first role seen wins. A code whose
        // role is null is not recorded, so a later row can still add it.
        maybeCode.ifPresent(code -> {
            if (!curParticipatesCodes.contains(code)) {
                maybeRole.ifPresent(role -> {
                    Oper.Participate x = new Oper.Participate(code, role);
                    curParticipatesCodes.add(code);
                    curParticipates.add(x);
                });
            }
        });
    }

    void updateBrokenRules(ResultSetReader r) throws SQLException {
        Optional<String> maybeRule = r.nextString();
        Optional<Boolean> maybeIgnored = r.nextBoolean();
        // Broken rules are deduplicated by rule name in the same way. A null ignored flag leaves
        // the rule out for now.
        maybeRule.ifPresent(code -> {
            if (!curBrokenRulesCodes.contains(code)) {
                maybeIgnored.ifPresent(ign -> {
                    Oper.BrokenRule x = new Oper.BrokenRule(code, ign);
                    curBrokenRulesCodes.add(code);
                    curBrokenRules.add(x);
                });
            }
        });
    }

    /**
     * Add factors to patient/procedure
     *
     * Transfers factors kept by a FactorsBuilder to appropriate collection
     * entries of the PropSet for a patient/procedure. The factor code prefix
     * decides which collection a factor goes to.
     */
    void addFactorsToProps(PropDefs ps, FactorsBuilder fs, PropSet vs) {
        // Each collection property gets the codes that start with its factor code prefix, in the
        // order they were first seen.
        for (PropDef p : ps.collection()) {
            List<String> xs = fs.listCodesWithPrefix(p.factorCodePrefix());
            AbstractCollPropDefVisitor visitor = new AbstractCollPropDefVisitor() {
                @Override
                public void visitDiagList(PropDef p) { vs.setDiagList(p, xs); }
                @Override
                public void visitProcList(PropDef p) { vs.setProcList(p, xs); }
                @Override
                public void visitFactorSet(PropDef p) { vs.setFactorSet(p, xs); }
            };
            p.accept(visitor);
        }
    }

    /**
     * Skip simple properties
     * @param ps Property definitions
     */
    void skipSimpleProps(PropDefs ps, ResultSetReader r) {
        r.skip(ps.simple().size());
    }

    /**
     * Get required SQL SELECT for this polymorphic build.
     * @return List of columns in the SELECT must be exactly expected by this setup
     */
    public String getSelectPAOString() {
        StringBuilder sql = new StringBuilder();
        // Column list must match the order in which this builder reads the row
        sql.append("select p.hospital_code, p.patient_no, ")
           .append(ORM.listOfPrefixedProps("p", PatProps)).append(", ")
           .append("fp.factor_code, fp.priority, ")
           .append("a.admission_no, ")
           .append(ORM.listOfPrefixedProps("a", AdmProps)).append(", ")
           .append("o.operation_no, ")
           .append(ORM.listOfPrefixedProps("o", OperProps)).append(", ")
           .append("fo.factor_code, fo.priority, fo.value, ")
           .append("os.staff_code, os.staff_role_name, ")
           .append("v.rule_name, v.ignored ")
           .append(" from patient p")
           .append(" left outer join admission a on (p.hospital_code = a.hospital_code and p.patient_no = a.patient_no)")
           .append(" left outer join operation o on (a.hospital_code = o.hospital_code and a.admission_no = o.admission_no)")
           .append(" left outer join patient_factor fp on (p.hospital_code = fp.hospital_code and p.patient_no = fp.patient_no)")
           .append(" left outer join operation_factor fo on (o.hospital_code = fo.hospital_code and o.operation_no = fo.operation_no)")
           .append(" left outer join participates os on (o.hospital_code = os.hospital_code and o.operation_no = os.operation_no)")
           .append(" left outer join validation v on (o.hospital_code = v.hospital_code and o.operation_no = v.operation_no)");
        // Ordering by patient number and hospital, then admission and operation numbers keeps each
        // entity's rows together, which the change detection above relies on. The priority
        // ordering sets the order of the factor lists.
        sql.append(" order by ")
           .append("p.patient_no, p.hospital_code, a.date_of_admission, a.admission_no, o.date_of_surgery, o.operation_no, ")
           .append("fp.priority, fp.factor_code, fo.priority, fo.factor_code");
        return sql.toString();
    }

    static final class Factor {
        final String code;
        final OptionalInt priority;
        final OptionalDouble value;

        public Factor(String code, OptionalInt priority, OptionalDouble value) {
            this.code = code;
            this.priority = priority;
            this.value = value;
        }

        public Factor(String code, OptionalInt priority) {
            this(code, priority, OptionalDouble.empty());
        }
    }

    /**
     * Consecutively builds a list of entry factors
     *
     * Maintains a list of unique factors
     */
    static final class FactorsBuilder {
        private final Set<String> knownCodes = new HashSet<>();
        private final List<Factor> factors = new ArrayList<>();

        public void append(String code, OptionalInt priority) {
            append(code, priority, OptionalDouble.empty());
        }

        /**
         * Only the first occurrence of a code is kept, because the joins repeat each factor on
         * many rows.
         */
        public void append(String code, OptionalInt priority, OptionalDouble value) {
            if (!knownCodes.contains(code)) {
                knownCodes.add(code);
                factors.add(new Factor(code, priority, value));
            }
        }

        /**
         * For example, codes "D1", "P2", "D3" with prefix "D" give ["D1", "D3"]. The list can't be
         * modified.
         */
        public List<String> listCodesWithPrefix(String pre) {
            return factors.stream()
                .filter(f -> f.code.startsWith(pre))
                .map(f -> f.code)
                .collect(Collectors.toUnmodifiableList());
        }
    }
}
