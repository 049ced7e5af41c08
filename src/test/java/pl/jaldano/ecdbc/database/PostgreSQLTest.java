/*
 * Runs against the PostgreSQL server named by ECDBC_TEST_PGURL and is skipped when that variable
 * is unset or empty. Each TestDatabase.postgres call creates a new database from the listed
 * scripts and points the settings at it. One test checks which patch scripts PostgreSQLUpgrade
 * still plans for three schema states. The other stores a patient, admission, operation and
 * procedure, validates them, reads them out through SqlRepository and loads them into a second
 * empty database as a restore does.
 */
package pl.jaldano.ecdbc.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

import pl.jaldano.ecdbc.TestDatabase;
import pl.jaldano.ecdbc.domain.Pat;
import pl.jaldano.ecdbc.forms.admission.AdmissionID;
import pl.jaldano.ecdbc.forms.admission.AdmissionModel;
import pl.jaldano.ecdbc.forms.db.ThreeState;
import pl.jaldano.ecdbc.forms.hospital.HospitalModel;
import pl.jaldano.ecdbc.forms.operation.OperationModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;
import pl.jaldano.ecdbc.forms.patient.PatientModel;
import pl.jaldano.ecdbc.proc.Proc;
import pl.jaldano.ecdbc.proc.ProcDef;
import pl.jaldano.ecdbc.proc.ProcService;
import pl.jaldano.ecdbc.validation.Validator;

/**
 * The program on the PostgreSQL server that .ci/run starts (ECDBC_TEST_PGURL).
 */
@EnabledIfEnvironmentVariable(named = "ECDBC_TEST_PGURL", matches = ".+")
class PostgreSQLTest {

    /**
     * The base schema and dictionary scripts, which every database here starts from.
     */
    private static final String[] BASE = { "postgresql_struct.sql", "postgresql_dict.sql" };

    /**
     * BASE followed by the given scripts, in the order given.
     */
    private static String[] scripts(String... more) {
        return Stream.concat(Stream.of(BASE), Stream.of(more)).toArray(String[]::new);
    }

    private static String[] patches(int from, int to) {
        // Patch script names from from to to inclusive, for example patches(5, 8) gives s05 to
        // s08; the fixed s0 prefix holds only while both bounds are single digits.
        return IntStream.rangeClosed(from, to).mapToObj(i -> "postgresql_patch_s0" + i + ".sql").toArray(String[]::new);
    }

    /**
     * The full chain: base, patch s00, validation, then patches s01 to s08, which leaves the
     * stored version at s09.
     */
    private static String[] all() {
        return Stream.concat(Stream.of(scripts("postgresql_patch_s00.sql", "postgresql_validation.sql")),
                Stream.of(patches(1, 8))).toArray(String[]::new);
    }

    @SuppressWarnings("unchecked")
    private static List<String> dueScripts() throws Exception {
        // createPatchesList is private, so reflection calls it on a new upgrader, which works on
        // the database that the current settings name.
        Method list = PostgreSQLUpgrade.class.getDeclaredMethod("createPatchesList");
        list.setAccessible(true);
        return (List<String>) list.invoke(new PostgreSQLUpgrade());
    }

    @Test
    void dueScriptsFollowTheStoredVersion() throws Exception {
        TestDatabase.postgres(BASE);
        // On a bare base schema every patch is due, and the validation script comes last, after
        // s08, not after s00 as in all().
        List<String> everything = new ArrayList<>(List.of("postgresql_patch_s00.sql"));
        everything.addAll(List.of(patches(1, 8)));
        everything.add("postgresql_validation.sql");
        assertEquals(everything, dueScripts());

        TestDatabase.postgres(Stream.concat(Stream.of(scripts("postgresql_patch_s00.sql", "postgresql_validation.sql")),
                Stream.of(patches(1, 4))).toArray(String[]::new));
        // After patch s04 only s05 to s08 remain, and validation is not listed again.
        assertEquals(List.of(patches(5, 8)), dueScripts());

        TestDatabase.postgres(all());
        assertEquals("s09", TestDatabase.value("select value from dbinfo where property_name = 'struct_version'"));
        assertEquals(List.of(), dueScripts());
    }

    @Test
    void recordsAreValidatedBackedUpAndRestored() throws Exception {
        TestDatabase.postgres(all());
        hospital();
        PatientModel patient = new PatientModel();
        patient.setLastName("Kowalski");
        patient.store();
        patient.dispose();
        PatientID patientID = new PatientID("ABC", TestDatabase.last("patient_no", "patient"));
        AdmissionModel admission = new AdmissionModel(patientID);
        admission.store();
        admission.dispose();
        OperationModel operation = new OperationModel(new AdmissionID("ABC", TestDatabase.last("admission_no", "admission")));
        operation.setWeight(3.5);
        operation.setSurgeonCode("S1");
        operation.setImplBiolTissue(ThreeState.UKNOWN);
        operation.store();
        operation.dispose();
        int operationNo = TestDatabase.last("operation_no", "operation");
        // The operation number is max(operation_no), which is the row just stored because the
        // database is new.
        new ProcService().addOrUpdateProc(new Proc(new ProcDef.ProcCode("PROC2"), true, List.of()), "ABC", operationNo);

        Validator.getDefault().validatePatient(patientID);
        // Validation marks the operation valid; the boolean is read back as text, so t is
        // expected.
        assertEquals("t", TestDatabase.value("select valid from operation where operation_no = ?", operationNo));

        List<Pat> saved = new ArrayList<>();
        new SqlRepository().forEachPat(saved::add);

        // Into an empty second database, as a restore does.
        TestDatabase.postgres(all());
        hospital();
        SqlRepository repo = new SqlRepository();
        // Only the first saved record is inserted; the source held one patient, so that is all of
        // them.
        repo.insertPat("ABC", saved.get(0));
        // Identity counters are restarted after the inserts that carried their own numbers, so the
        // next stored patient can get a fresh number; storing Nowak and counting two rows checks
        // this.
        repo.restartIdentities();
        List<Pat> restored = new ArrayList<>();
        repo.forEachPat(restored::add);
        assertEquals(saved.get(0).propData(), restored.get(0).propData());
        assertEquals("Kowalski", TestDatabase.value("select last_name from patient"));

        PatientModel next = new PatientModel();
        next.setLastName("Nowak");
        next.store();
        next.dispose();
        assertEquals("2", TestDatabase.value("select count(*) from patient"));
    }

    /**
     * Stores hospital ABC, whose code the patient, admission and procedure keys above use.
     */
    private static void hospital() throws Exception {
        HospitalModel hospital = new HospitalModel();
        hospital.setHospitalCode("ABC");
        hospital.setCountryName("Poland");
        hospital.store();
        hospital.dispose();
    }
}
