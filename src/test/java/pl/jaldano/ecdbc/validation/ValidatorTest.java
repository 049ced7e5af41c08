/*
 * Stores records through the forms' models on a database with hospital ABC. It then checks what
 * validation writes to the operation table's valid column and which rules it reports as broken.
 * One patient with one admission is made once for the class. Each test adds its own operations to
 * that admission, so neither test needs the other's records.
 */
package pl.jaldano.ecdbc.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.TestDatabase;
import pl.jaldano.ecdbc.forms.admission.AdmissionID;
import pl.jaldano.ecdbc.forms.admission.AdmissionModel;
import pl.jaldano.ecdbc.forms.db.ThreeState;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.operation.OperationModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;
import pl.jaldano.ecdbc.forms.patient.PatientModel;
import pl.jaldano.ecdbc.proc.Proc;
import pl.jaldano.ecdbc.proc.ProcDef;
import pl.jaldano.ecdbc.proc.ProcService;
import pl.jaldano.ecdbc.validation.ValidationRule.Severity;

/**
 * The rules of ValidationRules.xml on a Derby database made by the program's scripts, with the
 * records stored through the forms' models.
 */
class ValidatorTest {

    /**
     * Set once by the static setup and shared by both tests.
     */
    private static PatientID patient;
    private static AdmissionID admission;

    @BeforeAll
    static void patientWithAnAdmission() throws Exception {
        TestDatabase.createWithHospital();
        PatientModel patientModel = new PatientModel();
        patientModel.setLastName("Test");
        patientModel.store();
        patientModel.dispose();
        // The new patient's number is read back from the table after store, then paired with
        // hospital code ABC.
        patient = new PatientID("ABC", TestDatabase.last("patient_no", "patient"));
        AdmissionModel admissionModel = new AdmissionModel(patient);
        admissionModel.store();
        admissionModel.dispose();
        admission = new AdmissionID("ABC", TestDatabase.last("admission_no", "admission"));
    }

    @Test
    void anOperationWithoutPrimaryProcedureIsInvalidAndOneKeepingEveryRuleIsValid() throws Exception {
        // The two operations differ only in the procedure, so the one broken rule checked below
        // comes from its absence.
        OperationID complete = operation(3.5, true);
        OperationID withoutProcedure = operation(3.5, false);

        // As the patients screen does after a change.
        Validator.getDefault().validatePatient(patient);

        // The column holds t or f as text and is read straight from the database rather than from
        // the validator.
        assertEquals("t", valid(complete));
        assertEquals("f", valid(withoutProcedure));
        List<BrokenRule> broken = Validator.getDefault().validateOperation(withoutProcedure).getBrokenRules();
        assertEquals(1, broken.size());
        assertEquals(Severity.MANDATORY, broken.get(0).getRule().getSeverity());
        assertEquals("No primary procedure is recorded.", broken.get(0).getRule().getMessage());
    }

    @Test
    void ignoringTheOnlyBrokenHelperRuleMakesTheOperationValid() throws Exception {
        // A weight of 180 with a procedure present breaks a single helper rule, and that rule
        // alone still leaves valid at f.
        OperationID heavy = operation(180.0, true);
        Validator validator = Validator.getDefault();
        List<BrokenRule> broken = validator.validateOperation(heavy).getBrokenRules();
        assertEquals("f", valid(heavy));
        assertEquals(1, broken.size());
        ValidationRule rule = broken.get(0).getRule();
        assertEquals(Severity.HELPER, rule.getSeverity());

        // As the ignore box of the validation tab does, then a later validation.
        Validator.setIgnoredRule(heavy, rule.getName(), true);
        // With the rule ignored, validation reports the operation valid and writes t back to the
        // column.
        assertTrue(validator.validateOperation(heavy).isOperationValid());
        assertEquals("t", valid(heavy));

        // Clearing the ignore mark and then validating again sets the column back to f.
        Validator.setIgnoredRule(heavy, rule.getName(), false);
        validator.validateOperation(heavy);
        assertEquals("f", valid(heavy));
    }

    /** An operation of the admission with a surgeon, stored as the operation form stores it. */
    private static OperationID operation(double weight, boolean primaryProcedure) throws Exception {
        // Each call adds a new operation to the shared admission, with surgeon S1 and the given
        // weight.
        OperationModel model = new OperationModel(admission);
        model.setWeight(weight);
        model.setSurgeonCode("S1");
        model.setImplBiolTissue(ThreeState.UKNOWN);
        model.store();
        model.dispose();
        // The number of the operation just stored is read back from the table.
        OperationID id = new OperationID("ABC", TestDatabase.last("operation_no", "operation"));
        if (primaryProcedure) {
            // Procedure PROC2 is added for the stored operation, keyed by the id's hospital code
            // and number.
            new ProcService().addOrUpdateProc(new Proc(new ProcDef.ProcCode("PROC2"), true, List.of()),
                    id.getHospitalCode(), id.getOperationNo());
        }
        return id;
    }

    private static String valid(OperationID id) throws Exception {
        return TestDatabase.value("select valid from operation where hospital_code = ? and operation_no = ?",
                id.getHospitalCode(), id.getOperationNo());
    }
}
