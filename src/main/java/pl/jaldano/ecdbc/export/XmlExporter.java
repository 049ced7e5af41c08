/*
 * Serialises the hospital, its staff and all patients with their admissions and operations into
 * one XML document. The document is built in memory with dom4j and then pretty-printed to the
 * given stream. Element nesting follows the data: the root holds Hospitals, the single hospital
 * holds its details, Staff and Patients, each patient holds details, factor collections and
 * Admissions, and each admission holds Operations. One anonymous flag, set at the start of each
 * export call, is read by the writer methods to drop properties not marked anonymous-safe and to
 * omit factor names.
 */
package pl.jaldano.ecdbc.export;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.domain.Adm;
import pl.jaldano.ecdbc.domain.FactorDict;
import pl.jaldano.ecdbc.domain.Hosp;
import pl.jaldano.ecdbc.domain.Oper;
import pl.jaldano.ecdbc.domain.Pat;
import pl.jaldano.ecdbc.domain.PropDef;
import pl.jaldano.ecdbc.domain.PropDefs;
import pl.jaldano.ecdbc.domain.PropSet;
import pl.jaldano.ecdbc.domain.Repository;
import pl.jaldano.ecdbc.domain.Staff;
import pl.jaldano.ecdbc.domain.def.AbstractCollPropDefVisitor;
import pl.jaldano.ecdbc.domain.def.AbstractSimplePropDefCallableVisitor;
import pl.jaldano.ecdbc.domain.def.DictRef;

/**
 * Exports entire database to an XML cardiacDataExchange file.
 */
final class XmlExporter {

    /**
     * Format daty ISO (yyyy-MM-dd).
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ISO_LOCAL_DATE;

    /**
     * Callback order during one export: beginStaff, beginCountingPatients, beginFetchingPatients,
     * then beginWritingPatients just before the first patient, finishedPatient after each patient
     * with its 1-based index and the total, and finished once the XML has been written to the
     * stream.
     */
    public static interface ProgressLog {

        public void beginStaff();

        public void beginCountingPatients();

        public void beginFetchingPatients();

        public void beginWritingPatients();

        public void finishedPatient(int patient, int totalPatients);

        public void finished();

    }

    private final Repository repo;
    private final ProgressLog progressLog;
    /**
     * Not final because each export call sets it before any element is created. The property and
     * factor writers all read it while the document is being built.
     */
    private boolean anonymous;

    public XmlExporter(Repository repo, ProgressLog progress) {
        this.repo = repo;
        this.progressLog = progress;
    }

    public void export(OutputStream out) throws IOException {
        export(false, out);
    }

    public void exportAnonymous(OutputStream out) throws IOException {
        export(true, out);
    }

    /**
     * The whole tree is created before writing starts, so nothing reaches the stream if building
     * the document throws.
     */
    private void export(boolean anonymous, OutputStream out) throws IOException {
        this.anonymous = anonymous;
        XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
        writer.write(createDocument());
        progressLog.finished();
    }

    private Document createDocument() throws IOException {
        Optional<Hosp> maybeHosp = repo.hospital();
        // Export requires a hospital record, since its code labels the Hospital element; without
        // one an IOException is raised before any element exists.
        if (maybeHosp.isEmpty()) {
            throw new IOException("There's a serious problem with your installation!\n"
                    + "Contact your administrator!\n"
                    + "The problem is: no hospital found");
        }
        Hosp h = maybeHosp.get();

        Document doc = DocumentHelper.createDocument();
        // The version comes from the program resource bundle, and the date is the current day in
        // java.sql.Date's yyyy-mm-dd form.
        Element root = doc.addElement("CardiacDataExchange")
                .addAttribute("version", L10n.getBundle("pl.jaldano.ecdbc.MainProperties").getString("ProgramVersion"))
                .addAttribute("date", new Date(System.currentTimeMillis()).toString());
        if (anonymous) {
            // Only anonymous exports carry the export number taken from the program properties.
            root.addAttribute("ExportNumber", EcdbcProperties.getProperty("export_no"));
        }
        Element hospitals = root.addElement("Hospitals");
        Element hospital = hospitals.addElement("Hospital")
                .addAttribute("code", h.code());

        Element details = hospital.addElement("HospitalDetails");
        appendProps(details, Hosp.PROPS, h.propData());

        progressLog.beginStaff();
        addStaff(hospital);

        addPatients(hospital);
        return doc;
    }

    /**
     * Writes simple properties as child elements, skipping properties without export settings,
     * properties that are not anonymous-safe in anonymous mode, and values absent from data.
     * Properties sharing a group name go under one group element, created on first use and reused
     * through the map.
     */
    private void appendProps(Element root, PropDefs ps, PropSet data) {
        Map<String, Element> groupRoots = new HashMap<>();
        for (var p : ps.simple()) {
            if (p.export().isEmpty()) {
                continue;
            }
            var exp = p.export().get();

            if (anonymous && !exp.isAnonymousSafe()) {
                continue;
            }

            Element parent = root;
            if (exp.group() != null) {
                parent = groupRoots.computeIfAbsent(exp.group(), group -> root.addElement(group));
            }

            Optional<String> maybeText = asText(p, data);
            if (maybeText.isPresent()) {
                String txt = maybeText.get();
                Element child = parent.addElement(exp.tagName());
                child.addText(txt);
            }
        }
    }

    /**
     * Renders one value as text by property kind: booleans as yes or no, dates as yyyy-MM-dd, and
     * numbers via String.valueOf. Line breaks in comments become the two characters backslash and
     * n, so "a\nb" stays on one line. Values missing from data give empty, which appendProps
     * treats as no element.
     */
    private Optional<String> asText(PropDef p, PropSet data) {
        var visitor = new AbstractSimplePropDefCallableVisitor<Optional<String>>(Optional.empty()) {
            @Override
            public Optional<String> visitBool(PropDef p) {
                return Optional.of(data.getBool(p) ? "yes" : "no");
            }

            @Override
            public Optional<String> visitChoice(PropDef p, DictRef dict) {
                return Optional.of(data.getChoice(p));
            }

            @Override
            public Optional<String> visitComment(PropDef p) {
                return Optional.of(data.getComment(p).replace("\n", "\\n"));
            }

            @Override
            public Optional<String> visitDate(PropDef p) {
                return Optional.of(data.getDate(p).format(dateFormatter));
            }

            @Override
            public Optional<String> visitInt(PropDef p) {
                return Optional.of(String.valueOf(data.getInt(p)));
            }

            @Override
            public Optional<String> visitDouble(PropDef p) {
                return Optional.of(String.valueOf(data.getReal(p)));
            }

            @Override
            public Optional<String> visitString(PropDef p) {
                return Optional.of(data.getText(p));
            }

            @Override
            public Optional<String> visitRefInt(PropDef p) {
                return Optional.of(String.valueOf(data.getRefInt(p)));
            }

        };

        return data.contains(p) ? p.accept(visitor) : Optional.empty();
    }

    /**
     * Patients are counted first so each finishedPatient call can report i of n. The
     * lambda-updatable counter is 0 only before the first patient, which triggers
     * beginWritingPatients.
     */
    private void addPatients(Element hospital) throws IOException {
        progressLog.beginCountingPatients();
        int n = repo.countPats();

        Element patients = hospital.addElement("Patients");
        AtomicInteger i = new AtomicInteger();

        progressLog.beginFetchingPatients();
        repo.forEachPat(pat -> {
            if (i.get() == 0) {
                progressLog.beginWritingPatients();
            }

            Element patient = patients.addElement("Patient")
                    .addAttribute("patient_no", String.valueOf(pat.patNo()));

            Element details = patient.addElement("PatientDetails");
            appendProps(details, Pat.PROPS, pat.propData());
            // Collection properties become direct children of Patient, after the details element
            // and before the admissions.
            addFactors(patient, Pat.PROPS, pat.propData());

            addAdmissions(patient, pat.admissions());

            progressLog.finishedPatient(i.incrementAndGet(), n);
        });
    }

    /**
     * The Admissions wrapper is added even for an empty list, so every Patient element has one;
     * Operations, OtherStaff and BrokenValidationRules follow the same rule.
     */
    private void addAdmissions(Element patient, List<Adm> adms) {
        Element admissions = patient.addElement("Admissions");

        for (Adm adm : adms) {
            Element admission = admissions.addElement("Admission")
                    .addAttribute("admission_no", String.valueOf(adm.admNo()));

            Element details = admission.addElement("AdmissionDetails");
            appendProps(details, Adm.PROPS, adm.propData());

            addOperations(admission, adm.operations());
        }
    }

    private void addOperations(Element root, List<Oper> opers) {
        Element operations = root.addElement("Operations");

        for (Oper oper : opers) {
            Element operation = operations.addElement("Operation")
                    .addAttribute("operation_no", String.valueOf(oper.operNo()));

            Element details = operation.addElement("OperationDetails");
            appendProps(details, Oper.PROPS, oper.propData());

            // An operation's children come in this order: details, OtherStaff, factor collections,
            // then BrokenValidationRules.
            addParticipates(operation, oper.participates());
            addFactors(operation, Oper.PROPS, oper.propData());
            addBrokenValidationRules(operation, oper.brokenRules());
        }
    }

    private void addParticipates(Element root, List<Oper.Participate> participates) {
        Element otherStaff = root.addElement("OtherStaff");
        for (var p : participates) {
            Element member = otherStaff.addElement("Member")
                    .addAttribute("staff_code", p.code());
            member.addElement("Role").addText(p.role());
        }
    }

    private void addBrokenValidationRules(Element root, List<Oper.BrokenRule> rules) {
        Element brokenRules = root.addElement("BrokenValidationRules");
        for (Oper.BrokenRule r : rules) {
            Element rule = brokenRules.addElement("BrokenValidationRule");
            rule.addAttribute("rule_name", r.rule());
            // The ignored flag is written as yes or no, the same form asText uses for booleans.
            rule.addAttribute("ignored", r.ignored() ? "yes" : "no");
        }
    }

    /**
     * Adds all the collection (factor_list, factor_set) tags for given data.
     */
    private void addFactors(Element root, PropDefs ps, PropSet data) {
        for (PropDef p : ps.collection()) {
            if (p.export().isEmpty()) {
                continue;
            }

            var exp = p.export().get();
            if (anonymous && !exp.isAnonymousSafe()) {
                continue;
            }

            // The collection element is written for every exported property; when data has no
            // value it stays empty.
            Element xs = root.addElement(exp.tagName());

            if (data.contains(p)) {
                var visitor = new AbstractCollPropDefVisitor() {
                    @Override
                    public void visitDiagList(PropDef p) {
                        addFactorList(xs, p, data.getDiagList(p));
                    }

                    @Override
                    public void visitProcList(PropDef p) {
                        addFactorList(xs, p, data.getProcList(p));
                    }

                    @Override
                    public void visitFactorSet(PropDef p) {
                        addFactorSet(xs, p, data.getFactorSet(p));
                    }
                };

                p.accept(visitor);
            }
        }
    }

    /**
     * Writes one element per code, taking the element tag and code attribute names from the
     * property's export settings. It expects a dictionary under the property id, and outside
     * anonymous mode it adds a Name child with the factor label when the code is found.
     */
    private void addFactorSet(Element root, PropDef p, List<String> codes) {
        FactorDict dict = repo.factorDict(p.id()).get();
        var exp = p.export().get();

        for (String c : codes) {
            Element x = root.addElement(exp.elemTag())
                    .addAttribute(exp.elemCode(), c);
            if (!anonymous) {
                dict.findByCode(c).ifPresent(f -> x.addElement("Name").addText(f.label()));
            }
        }
    }

    private void addFactorList(Element root, PropDef p, List<String> codes) {
        FactorDict dict = repo.factorDict(p.id()).get();
        var exp = p.export().get();

        // Priority follows list position starting at 1, so codes [A, B, C] get priorities 1, 2 and
        // 3.
        int i = 1;
        for (String c : codes) {
            Element x = root.addElement(exp.elemTag())
                    .addAttribute(exp.elemCode(), c)
                    .addAttribute("priority", String.valueOf(i));
            if (!anonymous) {
                dict.findByCode(c).ifPresent(f -> x.addElement("Name").addText(f.label()));
            }
            i++;
        }
    }

    /**
     * Each staff member becomes a Member element keyed by staff_code, with its simple properties
     * as children, filtered the same way as the other entities.
     */
    private void addStaff(Element hospital) {
        Element root = hospital.addElement("Staff");
        repo.forEachStaff(s -> {
            Element x = root.addElement("Member")
                    .addAttribute("staff_code", s.code());
            appendProps(x, Staff.PROPS, s.propData());
        });
    }
}
