/*
 * Restores one hospital's staff and patients from an XML exchange document into a repository that
 * already has a hospital and no patients. The static entry point builds a one-shot importer. It
 * checks the database, parses the stream with dom4j, compares the root version attribute with the
 * program version, then imports staff before patients. Each patient is read as a tree of
 * admissions and operations, and every level's properties are filled through PropDefs visitors for
 * simple values and factor collections. A failed check stops the run with observer.failed and a
 * summary failure, while a bad record only increases a counter.
 */
package pl.jaldano.ecdbc.export;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.domain.Adm;
import pl.jaldano.ecdbc.domain.FactorDict;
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
import pl.jaldano.ecdbc.domain.def.ExportDef;

final class XmlImporter {
  /**
   * Callbacks come in the order beginPreparations, beginStaff, beginPatients, finished. When a
   * check or the parse fails, failed is called instead and nothing after it follows. Per-record
   * problems never reach the observer.
   */
  public static interface ProgressObserver {
    public void beginPreparations();

    public void beginStaff();
    public void beginPatients();

    public void finished();
    public void failed(String cause);
  }

  /**
   * Filled only by the importer through its private methods. failure stays null unless a
   * pre-import check or the parse failed, which is exactly what successful tests.
   */
  public static final class Summary {
    private String failure;

    private int insStaff = 0;
    private int failStaff = 0;

    private int insPat = 0;
    private int failPat = 0;
    private int insAdm = 0;
    private int insOper = 0;

    public boolean successful() {
      return failure == null;
    }

    public String failure() {
      return failure;
    }

    public int insertedStaff() {
      return insStaff;
    }

    public int insertedPats() {
      return insPat;
    }

    private void fail(String cause) {
      failure = cause;
    }

    private void insertStaff() {
      insStaff++;
    }

    private void failStaff() {
      failStaff++;
    }

    private void insertPat() {
      insPat++;
    }

    private void failPat() {
      failPat++;
    }

    private void insertAdm() {
      insAdm++;
    }

    private void failAdm() {
      // Failed admissions are not counted
    }

    private void insertOper() {
      insOper++;
    }

    private void failOper() {
      // Failed operations are not counted
    }

    private Summary() {}
  }

  /**
   * Property dates must look like 2020-03-15; any other form makes visitDate reject the value, so
   * the property stays unset.
   */
  private final DateTimeFormatter dateFormatter = DateTimeFormatter.ISO_LOCAL_DATE;

  /**
   * Runs synchronously and returns the summary even when the import was refused. Callers read
   * successful() and failure() to learn whether a check or the parse stopped it.
   */
  public static Summary importFromStream(Repository repo,
                                         ProgressObserver observer,
                                         InputStream in) {
    XmlImporter x = new XmlImporter(repo, observer);
    x.importFrom(in);
    return x.summary;
  }

  private final Summary summary = new Summary();

  private final Repository repo;
  private final ProgressObserver observer;

  private XmlImporter(Repository repo, ProgressObserver observer) {
    this.repo = repo;
    this.observer = observer;
  }

  /**
   * The observer hears about the failure before the summary records it. Each caller returns right
   * after, so only one failure is ever recorded.
   */
  private void fail(String cause) {
    observer.failed(cause);
    summary.fail(cause);
  }

  private void importFrom(InputStream in) {
    observer.beginPreparations();

    // The hospital comes from the repository, not from the file; its code picks the one Hospital
    // element that gets imported.
    var maybeHosp = this.repo.hospital();
    if (maybeHosp.isEmpty()) {
      fail("No hospital in database!");
      return;
    }
    var hosp = maybeHosp.get();

    // Patients are inserted with the numbers found in the file, so any database that already holds
    // patients is refused.
    var patCount = this.repo.countPats();
    if (patCount > 0) {
      fail("Database is not empty!");
      return;
    }

    SAXReader reader = new SAXReader();
    Document document;
    try {
      // External entities and DTDs are never resolved from the import file
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      document = reader.read(in);
    } catch (DocumentException | SAXException ex) {
      fail(ex.getLocalizedMessage());
      return;
    }

    // The root must carry a version attribute equal to ProgramVersion. A missing root or attribute
    // yields null, which never equals it, and the message then shows null.
    var programVersion = L10n.getBundle("pl.jaldano.ecdbc.MainProperties").getString("ProgramVersion");
    var rootElem = (Element)document.selectSingleNode("/CardiacDataExchange");
    var exportVersion = rootElem == null ? null : rootElem.attributeValue("version");
    if (!programVersion.equals(exportVersion)) {
      fail("Backup file version (" + exportVersion + ") does not match " +
           "program version (" + programVersion + ")");
      return;
    }

    // Other hospitals in the file are ignored; only the element matching our code is read.
    var hospital = getHospitalNode(hosp.code(), document);
    if (hospital == null) {
      fail("There's no data for our hospital in the import file.");
      return;
    }

    importHospital(hosp.code(), hospital);
    // The restored rows keep their numbers, so the next generated ones must come after them.
    this.repo.restartIdentities();

    observer.finished();
  }

  /**
   * Staff go first because the codes actually inserted are handed on to the patient import.
   */
  private void importHospital(String hospCode, Node hospital) {
    observer.beginStaff();
    var staffCodes = importStaffMembers(hospCode, hospital);

    observer.beginPatients();
    importPatients(hospCode, staffCodes, hospital);
  }

  /**
   * A code already inserted counts as a failure. A code only enters the set when the repository
   * accepts the insert, so after a rejected insert of X a later X is tried again. For members A,
   * A, B with both inserts succeeding: two inserted, one failed.
   */
  private Set<String> importStaffMembers(String hospCode, Node hospitalNode) {
    Set<String> codes = new HashSet<>();

    this.forEachStaffMember(hospitalNode, (staff) -> {
      String c = staff.code();
      if (codes.contains(c)) {
        summary.failStaff();
      } else {
        var maybeIns = this.repo.insertStaff(hospCode, staff);
        maybeIns.ifPresentOrElse(ins -> {
          codes.add(c);
          summary.insertStaff();
        }, () -> summary.failStaff());
      }
    });

    return codes;
  }

  /**
   * With no Staff element nothing happens. Members whose code fails Staff.isCodeValid are counted
   * as failed and never reach f.
   */
  private void forEachStaffMember(Node hospitalNode, Consumer<Staff> f) {
    Node staffNode = hospitalNode.selectSingleNode("Staff");
    if (staffNode instanceof Element) {
      Element staffElem = (Element) staffNode;

      Iterator i = staffElem.elementIterator("Member");
      while (i.hasNext()) {
        Element member = (Element) i.next();

        String code = member.attributeValue("staff_code");
        if (Staff.isCodeValid(code)) {
          PropSet props = this.readSimpleProps(member, Staff.PROPS);
          Staff staff = new Staff(code, props);
          f.accept(staff);
        } else {
          summary.failStaff();
        }
      }
    }
  }

  /**
   * Same duplicate rule as staff, keyed by patient number. A number is only remembered after the
   * repository accepts the patient.
   */
  private void importPatients(String hospCode, Set<String> staffCodes, Node hospitalNode) {
    Set<Integer> nos = new HashSet<>();

    this.forEachPat(hospitalNode, (pat) -> {
      int no = pat.patNo();
      if (nos.contains(no)) {
        summary.failPat();
      } else {
        // The staff codes are available here so patient data can be checked against the staff
        // actually inserted.
        var vpat = this.validatePat(pat, staffCodes);
        var maybeIns = this.repo.insertPat(hospCode, vpat);
        maybeIns.ifPresentOrElse(ins -> {
          nos.add(no);
          summary.insertPat();
        }, () -> summary.failPat());
      }
    });
  }

  private Pat validatePat(Pat pat, Set<String> staffCodes) {
    return pat;
  }

  /**
   * A Patient without a parseable patient_no counts as a failed patient. All admissions are
   * collected before f runs, so each patient is handed over together with its whole admission
   * tree.
   */
  private void forEachPat(Node root, Consumer<Pat> f) {
    Node listNode = root.selectSingleNode("Patients");
    if (listNode instanceof Element) {
      Element listElem = (Element) listNode;

      Iterator i = listElem.elementIterator("Patient");
      while (i.hasNext()) {
        Element elem = (Element) i.next();

        OptionalInt maybeNo = intAttribute(elem, "patient_no");
        maybeNo.ifPresentOrElse(no -> {
          PropSet props = readProps(elem, "PatientDetails", Pat.PROPS);

          List<Adm> adms = new ArrayList<>();
          forEachAdm(elem, adms::add);

          Pat x = new Pat(no, props, adms);

          f.accept(x);
        }, () -> summary.failPat());
      }
    }
  }

  /**
   * An admission without a parseable number is dropped, because failAdm counts nothing. The
   * patient is still built with the remaining admissions.
   */
  private void forEachAdm(Node root, Consumer<Adm> f) {
    Node listNode = root.selectSingleNode("Admissions");
    if (listNode instanceof Element) {
      Element listElem = (Element) listNode;

      Iterator i = listElem.elementIterator("Admission");
      while (i.hasNext()) {
        Element elem = (Element) i.next();

        OptionalInt maybeNo = intAttribute(elem, "admission_no");
        maybeNo.ifPresentOrElse(no -> {
          PropSet props = readProps(elem, "AdmissionDetails", Adm.PROPS);

          List<Oper> opers = new ArrayList<>();
          forEachOper(elem, opers::add);

          Adm x = new Adm(no, props, opers);

          f.accept(x);
        }, () -> summary.failAdm());
      }
    }
  }

  /**
   * An operation without a parseable number is dropped, because failOper counts nothing. The
   * admission keeps its other operations.
   */
  private void forEachOper(Node root, Consumer<Oper> f) {
    Node listNode = root.selectSingleNode("Operations");
    if (listNode instanceof Element) {
      Element listElem = (Element) listNode;

      Iterator i = listElem.elementIterator("Operation");
      while (i.hasNext()) {
        Element elem = (Element) i.next();

        OptionalInt maybeNo = intAttribute(elem, "operation_no");
        maybeNo.ifPresentOrElse(no -> {
          PropSet props = readProps(elem, "OperationDetails", Oper.PROPS);

          List<Oper.BrokenRule> brokenRules = this.readBrokenValidationRules(elem);
          List<Oper.Participate> particips = this.readParticipates(elem);

          Oper x = new Oper(no, props, particips, brokenRules);

          f.accept(x);
        }, () -> summary.failOper());
      }
    }
  }

  /**
   * ignored is true only for the exact text yes; no, Yes or a missing attribute all give false.
   * Rules lacking rule_name are skipped.
   */
  private List<Oper.BrokenRule> readBrokenValidationRules(Element root) {
    List<Oper.BrokenRule> rules = new ArrayList<>();

    List elems = root.selectNodes("BrokenValidationRules/BrokenValidationRule");
    for (Object node : elems) {
      Element elem = (Element) node;

      String name = elem.attributeValue("rule_name");
      boolean ignored = "yes".equals(elem.attributeValue("ignored"));

      if (name == null) {
        continue;
      }

      rules.add(new Oper.BrokenRule(name, ignored));
    }

    return rules;
  }

  /**
   * Each OtherStaff Member needs both a staff_code attribute and a Role child. If either is
   * missing the entry is skipped, and codes are not checked against the imported staff here.
   */
  private List<Oper.Participate> readParticipates(Element root) {
    List<Oper.Participate> parts = new ArrayList<>();

    List elems = root.selectNodes("OtherStaff/Member");
    for (Object node : elems) {
      Element elem = (Element) node;

      String code = elem.attributeValue("staff_code");
      String role = elem.elementText("Role");

      if ((code == null) || (role == null)) {
        continue;
      }

      parts.add(new Oper.Participate(code, role));
    }

    return parts;
  }

  /**
   * Turns a missing or unparseable attribute into an empty result instead of an exception. For
   * example, "12" gives 12 and "-3" gives -3, while " 12" and "12a" give empty because
   * Integer.parseInt rejects them.
   */
  private OptionalInt intAttribute(Element elem, String attr) {
    String noS = elem.attributeValue(attr);
    if (noS == null) {
      return OptionalInt.empty();
    }
    try {
      int no = Integer.parseInt(noS);
      return OptionalInt.of(no);
    } catch (NumberFormatException ignored) {
      return OptionalInt.empty();
    }
  }

  /**
   * Simple values come from the details child, but collections are read from the record element
   * itself. A missing details child therefore still lets factors be set on an otherwise empty
   * PropSet.
   */
  private PropSet readProps(Element root, String detailsTag, PropDefs ps) {
    var details = root.selectSingleNode(detailsTag);
    var data = details == null ? new PropSet() : readSimpleProps(details, ps);
    setFactors(root, ps, data);
    return data;
  }

  private PropSet readSimpleProps(Node root, PropDefs ps) {
    PropSet data = new PropSet();
    for (PropDef p : ps.simple()) {
      setSimpleProp(root, p, data);
    }
    return data;
  }

  /**
   * Every simple property needs an export definition, because get() throws on an empty one. A
   * group names an intermediate child element that is searched instead of root.
   */
  private void setSimpleProp(Node root, PropDef p, PropSet data) {
    String group = p.export().get().group();
    if (group != null) {
      Node gNode = root.selectSingleNode(group);
      // A missing group is silently ignored
      if (gNode != null) {
        setSimplePropIgnoringGroup(gNode, p, data);
      }
    } else {
      setSimplePropIgnoringGroup(root, p, data);
    }
  }

  private void setSimplePropIgnoringGroup(Node root, PropDef p, PropSet data) {
    // The tag name is evaluated as an XPath relative to root, and its text is the candidate value.
    var x = root.valueOf(p.export().get().tagName());

    if (x == null) {
      return;
    }

    // Surrounding whitespace is dropped first, so blank text leaves the property unset rather than
    // storing an empty value.
    x = x.strip();
    if (x.isBlank()) {
      return;
    }

    // The result of fromString is not used, so text it rejects simply leaves the property unset.
    fromString(this.repo, p, data, x);
  }

  /**
   * @return True if read text is a valid and acceptable value of given property;
   * false otherwise.
   */
  private boolean fromString(Repository repo,
                             PropDef p,
                             PropSet data,
                             String text) {
    // Property kinds this visitor does not override fall back to FALSE and set nothing.
    var visitor = new AbstractSimplePropDefCallableVisitor<Boolean>(Boolean.FALSE) {
      @Override
      public Boolean visitBool(PropDef p) {
        // Only lowercase yes and no are accepted; Yes or true return false.
        if (text.equals("yes")) {
          data.setBool(p, Optional.of(Boolean.TRUE));
          return true;
        } else if (text.equals("no")) {
          data.setBool(p, Optional.of(Boolean.FALSE));
          return true;
        } else {
          return false;
        }
      }

      @Override
      public Boolean visitChoice(PropDef p, DictRef dict) {
        // Choice text is stored as given, without looking it up in the referenced dictionary.
        data.setChoice(p, Optional.of(text));
        return true;
      }

      @Override
      public Boolean visitComment(PropDef p) {
        // The two-character sequence backslash-n is turned back into a real line break, so a\nb in
        // the file becomes two lines.
        data.setComment(p, Optional.of(text.replace("\\n", "\n")));
        return true;
      }

      @Override
      public Boolean visitDate(PropDef p) {
        try {
          LocalDate x = LocalDate.parse(text, dateFormatter);
          data.setDate(p, Optional.of(x));
        } catch (DateTimeParseException ignored) {
          return false;
        }
        return true;
      }

      @Override
      public Boolean visitInt(PropDef p) {
        try {
          int x = Integer.parseInt(text);
          data.setInt(p, OptionalInt.of(x));
          return true;
        } catch (NumberFormatException ignored) {
          return false;
        }
      }

      @Override
      public Boolean visitDouble(PropDef p) {
        // Double.parseDouble also accepts forms such as 1e3, which becomes 1000.0.
        try {
          double x = Double.parseDouble(text);
          data.setReal(p, OptionalDouble.of(x));
          return true;
        } catch (NumberFormatException ignored) {
          return false;
        }
      }

      @Override
      public Boolean visitString(PropDef p) {
        data.setText(p, Optional.of(text));
        return true;
      }

      @Override
      public Boolean visitRefInt(PropDef p) {
        try {
          int x = Integer.parseInt(text);
          data.setRefInt(p, OptionalInt.of(x));
          return true;
        } catch (NumberFormatException ignored) {
          return false;
        }
      }
    };
    return p.accept(visitor);
  }

  /**
   * Only non-empty results are stored, so an absent collection element, or one whose every entry
   * was rejected, leaves the property unset.
   */
  private void setFactors(Element root, PropDefs ps, PropSet data) {
    var visitor = new AbstractCollPropDefVisitor() {
      @Override
      public void visitDiagList(PropDef p) {
        var xs = XmlImporter.this.readFactorList(root, p);
        if (!xs.isEmpty()) {
          data.setDiagList(p, xs);
        }
      }

      @Override
      public void visitProcList(PropDef p) {
        var xs = XmlImporter.this.readFactorList(root, p);
        if (!xs.isEmpty()) {
          data.setProcList(p, xs);
        }
      }

      @Override
      public void visitFactorSet(PropDef p) {
        var xs = XmlImporter.this.readFactorSet(root, p);
        if (!xs.isEmpty()) {
          data.setFactorSet(p, xs);
        }
      }
    };
    for (PropDef p : ps.collection()) {
      p.accept(visitor);
    }
  }

  /**
   * Keeps the file order and does not remove repeated codes. Entries without the code attribute,
   * or with codes missing from the property's dictionary, are skipped.
   */
  private List<String> readFactorSet(Element root, PropDef p) {
    ExportDef exp = p.export().get();

    Element collNode = (Element) root.selectSingleNode(exp.tagName());
    if (collNode == null) {
      // Missing node -> no factors set.
      return List.of();
    }

    // A factor dictionary must exist for every collection property read here, because get() throws
    // otherwise.
    FactorDict dict = this.repo.factorDict(p.id()).get();

    ArrayList<String> xs = new ArrayList<>();
    Iterator i = collNode.elementIterator(exp.elemTag());
    while (i.hasNext()) {
      Element elem = (Element) i.next();

      String code = elem.attributeValue(exp.elemCode());
      if (code == null) {
        // Broken element, ignored
        continue;
      }

      if (dict.findByCode(code).isEmpty()) {
        // Unknown code, ignored
        continue;
      }

      xs.add(code);
    }

    return xs;
  }

  /**
   * Builds an ordered list. Each accepted element needs a known code and an integer priority
   * attribute, and the first code seen for a priority wins. For example, A at 2, B at 1 and C at 2
   * give [B, A].
   */
  private List<String> readFactorList(Element root, PropDef p) {
    ExportDef exp = p.export().get();

    Element collNode = (Element) root.selectSingleNode(exp.tagName());
    if (collNode == null) {
      // Missing node -> no factors set.
      return List.of();
    }

    FactorDict dict = this.repo.factorDict(p.id()).get();

    // Codes keyed by their priority
    HashMap<Integer, String> byPrio = new HashMap<>();

    Iterator i = collNode.elementIterator(exp.elemTag());
    while (i.hasNext()) {
      Element elem = (Element) i.next();

      String code = elem.attributeValue(exp.elemCode());
      if (code == null) {
        // Broken element, ignored
        continue;
      }

      if (dict.findByCode(code).isEmpty()) {
        // Unknown code, ignored
        continue;
      }

      // An element without a priority cannot be placed in the order, so it is dropped.
      String prioS = elem.attributeValue("priority");
      if (prioS == null) {
        continue;
      }

      try {
        int prio = Integer.parseInt(prioS);
        if (byPrio.containsKey(prio)) {
          // Every value needs unique priority!
          continue;
        }

        byPrio.put(prio, code);
      } catch (NumberFormatException ignored) {
        // ignored, see above 'continue'
      }
    }

    // Code will be returned ordered by its priority ascending
    var prios = new ArrayList<>(byPrio.keySet());
    // Gaps in priorities do not matter: priorities 5 and 10 just become the first and second
    // positions.
    Collections.sort(prios);

    var xs = new ArrayList<String>(prios.size());
    for (Integer prio : prios) {
      xs.add(byPrio.get(prio));
    }

    return xs;
  }

  /**
   * Returns the Hospital element whose code attribute equals hospCode, or null when none matches,
   * which importFrom treats as a failure.
   */
  private Node getHospitalNode(String hospCode, Document document) {
    return document.selectSingleNode("/CardiacDataExchange/Hospitals/Hospital[@code='" + hospCode + "']");
  }
}
