/*
 * Tests the export and restore jobs in a fixed order on one shared database. The @BeforeAll method
 * stores a surgeon, two patients, two admissions and three operations through the form models.
 * Tests 1 to 4 read that data back through the anonymous XML, CSV zip and Excel exporters and the
 * all-data validator. From test 5 on, each test first calls TestDatabase.createWithHospital, so
 * the shared repository matches the fixture only until test 5 has written its backup. Every
 * progress listener the jobs need is a do-nothing proxy from quiet.
 */
package pl.jaldano.ecdbc.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.TestDatabase;
import pl.jaldano.ecdbc.database.SqlRepository;
import pl.jaldano.ecdbc.forms.admission.AdmissionID;
import pl.jaldano.ecdbc.forms.admission.AdmissionModel;
import pl.jaldano.ecdbc.forms.db.ThreeState;
import pl.jaldano.ecdbc.forms.operation.OperationFactorModel;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.operation.OperationModel;
import pl.jaldano.ecdbc.forms.participate.ParticipateModel;
import pl.jaldano.ecdbc.forms.patient.PatientFactorModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;
import pl.jaldano.ecdbc.forms.patient.PatientModel;
import pl.jaldano.ecdbc.forms.staff.StaffID;
import pl.jaldano.ecdbc.forms.staff.StaffModel;
import pl.jaldano.ecdbc.proc.Proc;
import pl.jaldano.ecdbc.proc.ProcDef;
import pl.jaldano.ecdbc.proc.ProcService;
import pl.jaldano.ecdbc.validation.ValidateAllData;

/**
 * The Tools and Data Export jobs through the parts Exporters joins, on a database whose records
 * were stored through the forms' models. The restore tests come last: each makes a new database.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExportersTest {

    /**
     * Built only after every fixture record is stored. Tests 1 to 5 reuse it, and test 5 uses it
     * to write its backup before the database is replaced.
     */
    private static SqlRepository repo;
    /**
     * Shared so that operation can name the same staff member as participant. Its hospital and
     * staff codes are set once, in setup.
     */
    private static final StaffID surgeon = new StaffID();

    @BeforeAll
    static void twoPatientsWithThreeOperations() throws Exception {
        // Every record below is stored under hospital ABC, which this call creates.
        TestDatabase.createWithHospital();
        StaffModel staff = new StaffModel();
        surgeon.setHospitalCode("ABC");
        surgeon.setStaffCode("S1");
        staff.setStaffID(surgeon);
        staff.setFirstName("Sam");
        staff.setLastName("Cutter");
        staff.setStaffRoleName("Surgeon");
        // Stores staff code S1, the surgeon code that operation gives every operation.
        staff.store();
        staff.dispose();

        // Numbers come out in store order: admission 1 holds operations 1 (complete) and 2 (bare),
        // and admission 2 holds operation 3 (complete). Test 3 checks exactly this.
        AdmissionID first = admission(patient("Anna", "Alpha"));
        operation(first, true);
        operation(first, false);
        operation(admission(patient("Ben", "Beta")), true);
        repo = new SqlRepository();
    }

    @Test
    @Order(1)
    void theAnonymousExportLeavesOutTheNamesAndCarriesTheExportNumber() throws Exception {
        // The value set here must reappear as the ExportNumber attribute of the anonymous file.
        EcdbcProperties.setProperty("export_no", "7");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XmlExporter(repo, quiet(XmlExporter.ProgressLog.class)).exportAnonymous(out);
        String xml = out.toString(StandardCharsets.UTF_8);

        assertTrue(xml.contains("ExportNumber=\"7\""));
        // Diagnosis codes and priorities are kept in the anonymous file, as attributes.
        assertTrue(xml.contains("<Diagnosis diagnosis_code=\"DI001\" priority=\"1\"/>"));
        // Passing each string as the message makes a failure name the value that leaked.
        for (String personal : List.of("Anna", "Alpha", "Sam", "Cutter", "<Name>Ventricular", "<Comment>"))
            assertFalse(xml.contains(personal), personal);
    }

    @Test
    @Order(2)
    void theCsvZipHoldsEachTablesRows() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The try closes the zip, so every entry is finished before its bytes are read back.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            new CsvExporter().export(zip);
        }
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                // Each entry is named after its table plus ".csv".
                String table = e.getName().replace(".csv", "");
                entries.add(table);
                // split drops trailing empty strings, so a final newline does not add a line.
                String[] lines = new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("\n");
                // factor is counted whole; every other table is counted for hospital ABC only.
                String rows = table.equals("factor")
                        ? TestDatabase.value("select count(*) from factor")
                        : TestDatabase.value("select count(*) from " + table + " where hospital_code = ?", "ABC");
                // One line is the header. For example, a patient entry with 2 rows must have 3
                // lines.
                assertEquals(Integer.parseInt(rows), lines.length - 1, table);
            }
        }
        // One entry for each name in CsvExporter.tables, plus the extra factor entry.
        assertEquals(CsvExporter.tables.size() + 1, entries.size());
        assertTrue(entries.contains("factor"));
    }

    @Test
    @Order(3)
    void theWorkbookHoldsOneRowPerOperationWithItsPatientAndAdmission() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the builder finishes the workbook before XSSFWorkbook parses the bytes.
        try (ExcelBuilder excel = new ExcelBuilder(out)) {
            new FlatExporter(repo, quiet(FlatExporter.ProgressLog.class), false).export(excel);
        }
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            Sheet sheet = wb.getSheetAt(0);
            List<String> head = new ArrayList<>();
            // Columns are found by their header text, so the check does not depend on column
            // order.
            sheet.getRow(0).forEach(c -> head.add(c.getStringCellValue()));
            List<String> rows = new ArrayList<>();
            // Row 0 is the header. Numeric cells come back as doubles, so they are cast to int to
            // give "1" rather than "1.0".
            for (Row r : sheet) {
                if (r.getRowNum() > 0)
                    rows.add(r.getCell(head.indexOf("FirstName")).getStringCellValue() + " "
                            + (int) r.getCell(head.indexOf("AdmissionNo")).getNumericCellValue() + "/"
                            + (int) r.getCell(head.indexOf("OperationNo")).getNumericCellValue());
            }
            // Exactly one row per operation, in operation order, each carrying its patient's first
            // name and admission number.
            assertEquals(List.of("Anna 1/1", "Anna 1/2", "Ben 2/3"), rows);
        }
    }

    @Test
    @Order(4)
    void validatingAllDataSetsEveryOperationsValidFlag() throws Exception {
        // Storing through the models leaves the flag unset on all three operations.
        assertEquals("3", TestDatabase.value("select count(*) from operation where valid is null"));

        new ValidateAllData().validate();

        // The flag reads back as "t" or "f". The two complete operations pass and the bare
        // operation 2 does not.
        assertEquals(List.of("t", "f", "t"), List.of(valid(1), valid(2), valid(3)));
    }

    @Test
    @Order(5)
    void aBackupRestoredIntoAnEmptyDatabaseGivesBackItsRecordsAndNewOnesCanBeAdded() throws Exception {
        // The backup is a gzip file in the user's home folder, opened again further down for the
        // comparison.
        File backup = new File(System.getProperty("user.home"), "backup.xml.gz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(backup))) {
            new XmlExporter(repo, quiet(XmlExporter.ProgressLog.class)).export(out);
        }

        // Replaces the fixture database. The restore goes through a new repository on the empty
        // database.
        TestDatabase.createWithHospital();
        SqlRepository restored = new SqlRepository();
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(backup))) {
            // importFromStream reports through its Summary rather than by throwing, so success is
            // asserted on that.
            assertTrue(XmlImporter.importFromStream(restored, quiet(XmlImporter.ProgressObserver.class), in).successful());
        }
        // Written again from the restored database (through forEachStaff and forEachPat): the same file.
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        new XmlExporter(restored, quiet(XmlExporter.ProgressLog.class)).export(again);
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(backup))) {
            // Every date attribute is cut from both texts, so only the records have to match.
            String date = " date=\"[-0-9]*\"";
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll(date, ""),
                    again.toString(StandardCharsets.UTF_8).replaceAll(date, ""));
        }

        // As the forms store a new patient, admission and operation: numbers go on after the restored ones.
        operation(admission(patient("Cleo", "Gamma")), true);
        // After the restore, the last numbers were patient 2, admission 2 and operation 3. Each
        // new record takes the next one.
        assertEquals(3, TestDatabase.last("patient_no", "patient"));
        assertEquals(3, TestDatabase.last("admission_no", "admission"));
        assertEquals(4, TestDatabase.last("operation_no", "operation"));
    }

    @Test
    @Order(6)
    void aRestoreChecksTheVersionDropsUnknownCodesAndRefusesANonEmptyDatabase() throws Exception {
        TestDatabase.createWithHospital();
        SqlRepository empty = new SqlRepository();
        // %s takes the version. Patient 5 has one unknown diagnosis code, XX999, and one known
        // code, DI002.
        String file = "<CardiacDataExchange version=\"%s\"><Hospitals><Hospital code=\"ABC\"><Patients>"
                + "<Patient patient_no=\"5\"><PatientDetails><LastName>Delta</LastName></PatientDetails><Diagnoses>"
                + "<Diagnosis diagnosis_code=\"XX999\" priority=\"1\"/><Diagnosis diagnosis_code=\"DI002\" priority=\"2\"/>"
                + "</Diagnoses></Patient></Patients></Hospital></Hospitals></CardiacDataExchange>";

        // The program's own ProgramVersion is the only version the import accepts.
        String version = L10n.getBundle("pl.jaldano.ecdbc.MainProperties").getString("ProgramVersion");

        // A version mismatch fails the import with a message naming both versions, and nothing is
        // stored.
        XmlImporter.Summary older = restore(empty, String.format(file, "0.9"));
        assertEquals("Backup file version (0.9) does not match program version (" + version + ")", older.failure());
        assertEquals(0, empty.countPats());

        // With the matching version the import succeeds. XX999 is dropped, so DI002 is the
        // patient's only factor row.
        assertTrue(restore(empty, String.format(file, version)).successful());
        assertEquals("DI002", TestDatabase.value("select factor_code from patient_factor where patient_no = ?", 5));
        assertEquals("1", TestDatabase.value("select count(*) from patient_factor"));

        // The same file again is refused because the database now holds a patient, and the count
        // stays at 1.
        assertEquals("Database is not empty!", restore(empty, String.format(file, version)).failure());
        assertEquals(1, empty.countPats());
    }

    @Test
    @Order(7)
    void aPatientWhoseAdmissionFailsIsNotStoredInPart() throws Exception {
        // A fresh database, so the zero counts below come from this import alone.
        TestDatabase.createWithHospital();
        String version = L10n.getBundle("pl.jaldano.ecdbc.MainProperties").getString("ProgramVersion");
        // Two admissions with one number: the second insert fails after the patient and the first.
        restore(new SqlRepository(), "<CardiacDataExchange version=\"" + version + "\"><Hospitals><Hospital code=\"ABC\">"
                + "<Patients><Patient patient_no=\"5\"><PatientDetails><LastName>Delta</LastName></PatientDetails><Admissions>"
                + "<Admission admission_no=\"1\"/><Admission admission_no=\"1\"/></Admissions></Patient></Patients>"
                + "</Hospital></Hospitals></CardiacDataExchange>");
        // Both tables are empty: the patient and its first admission were undone together with the
        // failed second one.
        assertEquals("0", TestDatabase.value("select count(*) from patient"));
        assertEquals("0", TestDatabase.value("select count(*) from admission"));
    }

    @Test
    @Order(8)
    void patientsOfTwoHospitalsWithOneNumberAreReadApart() throws Exception {
        TestDatabase.createWithHospital();
        // Patient number 7 is used twice, once under ABC and once under XYZ.
        TestDatabase.update("insert into patient (hospital_code, patient_no, last_name) values (?, ?, ?)", "ABC", 7, "Alpha");
        TestDatabase.update("insert into patient (hospital_code, patient_no, last_name) values (?, ?, ?)", "XYZ", 7, "Beta");
        // Only the XYZ patient has an admission.
        TestDatabase.update("insert into admission (hospital_code, admission_no, patient_no) values (?, ?, ?)", "XYZ", 1, 7);
        List<String> read = new ArrayList<>();
        // If admissions were matched by patient number alone, both patients would show one
        // admission.
        new SqlRepository().forEachPat(p -> read.add(p.patNo() + " " + p.admissions().size()));
        // ABC's patient comes first with no admission, then XYZ's with one.
        assertEquals(List.of("7 0", "7 1"), read);
    }

    /**
     * Feeds the text as UTF-8 with a silent observer and returns the summary unchecked, so callers
     * can assert either success or failure.
     */
    private static XmlImporter.Summary restore(SqlRepository repo, String xml) {
        return XmlImporter.importFromStream(repo, quiet(XmlImporter.ProgressObserver.class),
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** A patient with two diagnoses, a status post and a non-cardiac abnormality, as the patient form stores them. */
    private static PatientID patient(String firstName, String lastName) throws Exception {
        PatientModel model = new PatientModel();
        model.setFirstName(firstName);
        model.setLastName(lastName);
        model.setDateOfBirth(Date.valueOf("2020-01-02"));
        // The model assigns the patient number on store.
        model.store();
        model.dispose();
        // The new number is taken as the table's last patient_no, so patients must be stored one
        // at a time.
        PatientID id = new PatientID("ABC", TestDatabase.last("patient_no", "patient"));
        // Each factor is stored on its own through its model, keyed by the patient.
        for (String code : List.of("DI001", "DI002", "SP001", "NC001")) {
            PatientFactorModel factor = new PatientFactorModel(id);
            factor.getPatientFactorID().setFactorCode(code);
            factor.store();
            factor.dispose();
        }
        return id;
    }

    private static AdmissionID admission(PatientID patient) throws Exception {
        AdmissionModel model = new AdmissionModel(patient);
        model.setDateOfAdmission(Date.valueOf("2024-03-04"));
        model.store();
        model.dispose();
        // As for patients, the admission number is read back as the table's last one.
        return new AdmissionID("ABC", TestDatabase.last("admission_no", "admission"));
    }

    /** An operation with its procedures, a risk factor and a participant, or none of them. */
    private static void operation(AdmissionID admission, boolean complete) throws Exception {
        OperationModel model = new OperationModel(admission);
        model.setWeight(3.5);
        // S1 must already exist as staff; setup stores it before any operation.
        model.setSurgeonCode("S1");
        // A comment containing a staff name, which test 1 requires the anonymous export to leave
        // out.
        model.setComment("Seen by Dr Cutter");
        model.setImplBiolTissue(ThreeState.UKNOWN);
        model.store();
        model.dispose();
        // Read back as the last operation number so the procedures, factor and participant attach
        // to this operation.
        OperationID id = new OperationID("ABC", TestDatabase.last("operation_no", "operation"));
        if (complete) {
            // Two procedures are added through ProcService, one with true as the second argument
            // and one with false.
            new ProcService().addOrUpdateProc(new Proc(new ProcDef.ProcCode("PROC2"), true, List.of()), "ABC", id.getOperationNo());
            new ProcService().addOrUpdateProc(new Proc(new ProcDef.ProcCode("PROC50"), false, List.of()), "ABC", id.getOperationNo());
            OperationFactorModel factor = new OperationFactorModel(id);
            factor.getOperationFactorID().setFactorCode("GP001");
            factor.store();
            factor.dispose();
            ParticipateModel participate = new ParticipateModel(id);
            // Uses the shared surgeon ID, whose hospital and staff codes setup has already set.
            participate.getParticipateID().setStaffID(surgeon);
            participate.getParticipateID().setStaffRoleName("Surgeon");
            participate.store();
            participate.dispose();
        }
    }

    private static String valid(int operation) throws Exception {
        return TestDatabase.value("select valid from operation where operation_no = ?", operation);
    }

    /** A progress listener that ignores every call. */
    private static <T> T quiet(Class<T> listener) {
        // The handler returns null for every call. That is fine for listener methods that return
        // void or an object, but a method returning a primitive would throw NullPointerException
        // through the proxy.
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] { listener }, (p, m, a) -> null));
    }
}
