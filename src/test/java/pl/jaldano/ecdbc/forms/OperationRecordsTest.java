/*
 * Drives the operation records of an admission through the models, services and list queries the
 * forms use, and checks the outcome as list rows or by querying the database directly. Each test
 * starts with admissionWithStaff, which recreates the database with one hospital, three staff
 * members and a patient's admission. The helpers operation, factor and participant then store rows
 * through their models, disposing each model after its store. The keys the helpers build carry the
 * hospital code ABC, and the procedure service calls pass it as well.
 */
package pl.jaldano.ecdbc.forms;

import static pl.jaldano.ecdbc.forms.FormTests.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.DataVersionFeatures;
import pl.jaldano.ecdbc.TestDatabase;
import pl.jaldano.ecdbc.forms.aae.AAEListTableModel;
import pl.jaldano.ecdbc.forms.admission.AdmissionID;
import pl.jaldano.ecdbc.forms.admission.AdmissionModel;
import pl.jaldano.ecdbc.forms.complication.ComplicationListTableModel;
import pl.jaldano.ecdbc.forms.db.DBTable;
import pl.jaldano.ecdbc.forms.db.ThreeState;
import pl.jaldano.ecdbc.forms.factor.Factor;
import pl.jaldano.ecdbc.forms.gprf.GPRFListTableModel;
import pl.jaldano.ecdbc.forms.messages.ErrorDialog;
import pl.jaldano.ecdbc.forms.operation.OperationEditForm;
import pl.jaldano.ecdbc.forms.operation.OperationFactorID;
import pl.jaldano.ecdbc.forms.operation.OperationFactorModel;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.operation.OperationListTableModel;
import pl.jaldano.ecdbc.forms.operation.OperationModel;
import pl.jaldano.ecdbc.forms.participate.ParticipateAddForm;
import pl.jaldano.ecdbc.forms.participate.ParticipateID;
import pl.jaldano.ecdbc.forms.participate.ParticipateListTableModel;
import pl.jaldano.ecdbc.forms.participate.ParticipateModel;
import pl.jaldano.ecdbc.forms.staff.StaffID;
import pl.jaldano.ecdbc.proc.Proc;
import pl.jaldano.ecdbc.proc.ProcDef;
import pl.jaldano.ecdbc.proc.ProcEditor;
import pl.jaldano.ecdbc.proc.ProcService;
import pl.jaldano.ecdbc.proc.PsfDef;
import pl.jaldano.ecdbc.proc.PsfService;
import pl.jaldano.ecdbc.proc.PsfVal;
import pl.jaldano.ecdbc.validation.Validator;

/**
 * An admission's operations with their factors, participants, procedures and validation, on a
 * Derby database made by the program's scripts, then the CPB-time check of the operation form and
 * the data versions that have anaesthesia adverse events. The forms and lists need a display.
 */
class OperationRecordsTest {

    /**
     * Procedure codes stored by the tests; shown prints VSD by this code and any other procedure
     * as RVOT.
     */
    private static final ProcDef.ProcCode RVOT = new ProcDef.ProcCode("PROC-2021-2700");
    private static final ProcDef.ProcCode VSD = new ProcDef.ProcCode("PROC2");

    @Test
    void operationsAddEditAndDeleteAndTheListShowsThePrimaryProcedure() throws Exception {
        AdmissionID admission = admissionWithStaff();
        OperationID first = operation(admission, "2021-03-26", "CPB", 95);
        OperationID second = operation(admission, "2021-03-28", "No CPB Cardiovascular", null);
        // The first operation gets VSD as its primary procedure with no specific factors; the
        // second gets no procedure at all.
        new ProcService().addOrUpdateProc(new Proc(VSD, true, List.of()), "ABC", first.getOperationNo());
        DBTable list = new DBTable(OperationListTableModel.getSQL(admission), OperationListTableModel.getColumnCount());
        // The list is newest first by date of surgery, 2021-03-28 before 2021-03-26. Its second
        // column is the primary procedure's name, so the second operation, which has none, reads
        // "null".
        assertEquals(List.of("2021-03-28", "2021-03-26"), rows(list, 0));
        assertEquals(List.of("null", "VSD repair, patch"), rows(list, 1));

        // A model opened on a stored key edits that row; store updates it in place, as the two
        // reads below confirm.
        OperationModel edited = new OperationModel(second);
        edited.setWeight(11.0);
        edited.setMinInvSurg(true);
        edited.store();
        edited.dispose();
        assertEquals("11.0", value("weight", second));
        // The flag column reads back as "t" through TestDatabase.value.
        assertEquals("t", value("min_inv_surg", second));

        // A factor and a participant are attached first so that the delete below has dependent
        // rows to remove.
        factor(first, "CP001");
        participant(first, "A1", "Anesthesiologist");
        OperationModel deleted = new OperationModel(first);
        deleted.delete();
        deleted.dispose();
        // setSQL reloads the list with a fresh query before the check.
        list.setSQL(OperationListTableModel.getSQL(admission), OperationListTableModel.getColumnCount());
        assertEquals(List.of("2021-03-28"), rows(list, 0));
        // Both dependent tables are empty afterwards, so deleting an operation removes its factors
        // and participants too; the table name serves as the assertion message.
        for (String table : List.of("operation_factor", "participates"))
            assertEquals("0", TestDatabase.value("select count(*) from " + table), table);
    }

    @Test
    void complicationsGprfAndAaeAddAndDelete() throws Exception {
        OperationID operation = operation(admissionWithStaff(), "2021-03-26", "CPB", 95);
        // Five factors of three kinds: the CP codes land in the complication list, GP003 in the
        // GPRF list and the AA codes in the AAE list, each list showing only its own kind.
        factor(operation, "CP001");
        factor(operation, "CP002");
        factor(operation, "GP003");
        factor(operation, "AA002");
        factor(operation, "AA003");
        assertEquals(List.of("Arrhythmia requiring treatment", "Bleeding requiring reoperation"),
                rows(new DBTable(ComplicationListTableModel.getSQL(operation), ComplicationListTableModel.getColumnCount()), 0));
        assertEquals(List.of("Preoperative sepsis"),
                rows(new DBTable(GPRFListTableModel.getSQL(operation), GPRFListTableModel.getColumnCount()), 0));
        assertEquals(List.of("Difficult airway", "Drug reaction"),
                rows(new DBTable(AAEListTableModel.getSQL(operation), AAEListTableModel.getColumnCount()), 0));

        // A factor row is addressed by operation and factor code, so a model opened on that key
        // deletes just that factor; the other factor of each kind stays listed.
        for (String code : List.of("CP002", "AA002")) {
            OperationFactorID id = new OperationFactorID();
            id.setOperationID(operation);
            id.setFactorCode(code);
            OperationFactorModel model = new OperationFactorModel(id);
            model.delete();
            model.dispose();
        }
        assertEquals(List.of("Bleeding requiring reoperation"),
                rows(new DBTable(ComplicationListTableModel.getSQL(operation), ComplicationListTableModel.getColumnCount()), 0));
        assertEquals(List.of("Drug reaction"),
                rows(new DBTable(AAEListTableModel.getSQL(operation), AAEListTableModel.getColumnCount()), 0));
    }

    @Test
    void aaeCanBeAddedOnlyWhereTheOperationsDataVersionHasThem() throws Exception {
        OperationID operation = operation(admissionWithStaff(), "2021-03-26", "CPB", 95);
        Set<String> versions = new HashSet<>();
        for (String version : List.of("2021", "2019", "2010", "2005", "2000")) {
            // The data version is changed straight in the database and a new model is read for
            // each one, so each check sees that version.
            TestDatabase.update("update operation set data_version = ? where operation_no = ?", version, operation.getOperationNo());
            OperationModel model = new OperationModel(operation);
            // As the AAE add button asks before it opens the factor form.
            if (Factor.isValid(model, Factor.AAE))
                versions.add(model.getDataVersionFeatures().label());
            // Complications stay allowed in all five versions, while the set below shows AAE
            // allowed only for 2021, 2019 and 2010, not for 2005 or 2000. A set is used, so the
            // order of the versions does not matter.
            assertTrue(Factor.isValid(model, Factor.COMPLICATION));
            model.dispose();
        }
        assertEquals(Set.of("2021", "2019", "2010"), versions);
    }

    @Test
    void participantsAddAndDeleteAndTheFormOffersOnlyOthersThanTheSurgeon() throws Exception {
        OperationID operation = operation(admissionWithStaff(), "2021-03-26", "CPB", 95);
        participant(operation, "A1", "Anesthesiologist");
        // The form is given a new ParticipateModel for the operation; its person combo already
        // holds the staff it will offer.
        ParticipateAddForm form = new ParticipateAddForm(new ParticipateModel(operation));
        JComboBox<?> persons = field(form, "cmbPerson");
        // With A1 already taking part, only P1 is offered: neither the operation's surgeon S1 nor
        // A1 appears. The combo shows the name with a comma, the list below without one.
        assertEquals(1, persons.getItemCount());
        assertEquals("Last P1, First", persons.getItemAt(0));

        participant(operation, "P1", "Perfusionist");
        DBTable list = new DBTable(ParticipateListTableModel.getSQL(operation), ParticipateListTableModel.getColumnCount());
        assertEquals(List.of("Last A1 First", "Last P1 First"), rows(list, 0));
        assertEquals(List.of("Anesthesiologist", "Perfusionist"), rows(list, 1));

        // A participation key is hospital, staff code, role and operation; deleting A1's row
        // leaves P1's.
        ParticipateModel deleted = new ParticipateModel(participateID(operation, "A1", "Anesthesiologist"));
        deleted.delete();
        deleted.dispose();
        list.setSQL(ParticipateListTableModel.getSQL(operation), ParticipateListTableModel.getColumnCount());
        assertEquals(List.of("Last P1 First"), rows(list, 0));
    }

    @Test
    void aQuoteInAStaffOrHospitalCodeIsStoredListedAndDeleted() throws Exception {
        AdmissionID admission = admissionWithStaff();
        OperationID operation = operation(admission, "2021-03-26", "CPB", 95);
        // A staff code holding a quote is stored, used as a participant and then deleted by key,
        // checked straight in the participates table.
        TestDatabase.staff("O'Brien", "Perfusionist");
        participant(operation, "O'Brien", "Perfusionist");
        assertEquals("O'Brien", TestDatabase.value("select staff_code from participates"));
        ParticipateModel deleted = new ParticipateModel(participateID(operation, "O'Brien", "Perfusionist"));
        deleted.delete();
        deleted.dispose();
        assertEquals("0", TestDatabase.value("select count(*) from participates"));

        // An admission key under hospital code O'B; the operation stored for it must still come
        // back from the list query, whose first cell is its date.
        AdmissionID quoted = new AdmissionID("O'B", admission.getAdmissionNo());
        operation(quoted, "2021-04-01", "CPB", 95);
        assertEquals("2021-04-01", TestDatabase.value(OperationListTableModel.getSQL(quoted)));
    }

    @Test
    void anOperationFactorStoresAgainAfterItsInsertAndWithoutPriorityOrValue() throws Exception {
        OperationID operation = operation(admissionWithStaff(), "2021-03-26", "CPB", 95);
        // The model is opened for a new factor and the code set on its key. Storing twice means
        // the second store must update the row the first inserted, leaving one row with value 2.5.
        OperationFactorModel added = new OperationFactorModel(operation);
        added.getOperationFactorID().setFactorCode("CP001");
        added.store();
        added.setValue(2.5);
        added.store();
        added.dispose();
        assertEquals("2.5", TestDatabase.value("select value from operation_factor"));

        factor(operation, "CP002");
        OperationFactorID id = new OperationFactorID();
        id.setOperationID(operation);
        id.setFactorCode("CP002");
        // A model opened on an existing factor, with neither priority nor value set, is stored
        // once more. The count stays 2 (CP001 and CP002), so no row is added.
        OperationFactorModel stored = new OperationFactorModel(id);
        stored.store();
        stored.dispose();
        assertEquals("2", TestDatabase.value("select count(*) from operation_factor"));
    }

    @Test
    void proceduresWithTheirSpecificFactorsAddEditAndDelete() throws Exception {
        AdmissionID admission = admissionWithStaff();
        OperationID operation = operation(admission, "2021-03-26", "CPB", 95);
        ProcService procs = new ProcService();
        PsfService psfs = new PsfService();
        // The procedure-specific factors defined for RVOT, in the order the dictionary gives them.
        assertEquals(List.of("PSFMajCorRVOT", "PSFVSDMultRep", "PSFRestrictVSD", "PSFHypoBrPulmArt"),
                psfs.psfDict().defsOfProc(RVOT).stream().map(x -> x.stsCode().get()).toList());
        // The editor opened for a new procedure has none to save.
        ProcEditor empty = new ProcEditor(procs, procs.procDict(DataVersionFeatures.V2021), psfs.psfDict(), null,
                DataVersionFeatures.V2021);
        assertNull(empty.getProc());

        // RVOT is stored as primary with two factors and VSD as secondary with one; shown prints
        // them primary first with the values sorted.
        procs.addOrUpdateProc(new Proc(RVOT, true, List.of(psf("PSFMajCorRVOT", "yes"), psf("PSFRestrictVSD", "no"))),
                "ABC", operation.getOperationNo());
        procs.addOrUpdateProc(new Proc(VSD, false, List.of(psf("PSFApicalVSD", "yes"))), "ABC", operation.getOperationNo());
        assertEquals("RVOT primary [PSFMajCorRVOT=yes, PSFRestrictVSD=no]; VSD [PSFApicalVSD=yes]", shown(procs, operation));

        // Edit: the editor opens with the stored procedure; made primary it takes the flag over.
        Proc stored = procs.procsOfOper("ABC", operation.getOperationNo()).get(1);
        // procsOfOper lists the primary first, so index 1 is VSD here. The editor hands back the
        // stored procedure, whose code is reused for the save.
        Proc opened = new ProcEditor(procs, procs.procDict(DataVersionFeatures.V2021), psfs.psfDict(), stored,
                DataVersionFeatures.V2021).getProc();
        // Saving VSD as primary with an extra factor replaces its factors and clears RVOT's
        // primary flag, so the two swap places in shown.
        procs.addOrUpdateProc(new Proc(opened.code(), true, List.of(psf("PSFApicalVSD", "yes"), psf("PSFStradAVVal", "no"))),
                "ABC", operation.getOperationNo());
        assertEquals("VSD primary [PSFApicalVSD=yes, PSFStradAVVal=no]; RVOT [PSFMajCorRVOT=yes, PSFRestrictVSD=no]",
                shown(procs, operation));
        DBTable list = new DBTable(OperationListTableModel.getSQL(admission), OperationListTableModel.getColumnCount());
        // The operation list's procedure column follows the new primary.
        assertEquals(List.of("VSD repair, patch"), rows(list, 1));
        // A save that fails on its psfs (one named twice) leaves the stored procedure as it was.
        assertThrows(RuntimeException.class, () -> procs.addOrUpdateProc(new Proc(VSD, true,
                List.of(psf("PSFApicalVSD", "no"), psf("PSFApicalVSD", "yes"))), "ABC", operation.getOperationNo()));
        // The duplicate PSFApicalVSD made the save throw, and VSD keeps the two factors it had
        // rather than either value just sent.
        assertEquals("VSD primary [PSFApicalVSD=yes, PSFStradAVVal=no]; RVOT [PSFMajCorRVOT=yes, PSFRestrictVSD=no]",
                shown(procs, operation));

        // Index 1 is now RVOT; deleting it drops its factor rows too, leaving only VSD's two in
        // operation_psf.
        procs.deleteProc(procs.procsOfOper("ABC", operation.getOperationNo()).get(1), "ABC", operation.getOperationNo());
        assertEquals("VSD primary [PSFApicalVSD=yes, PSFStradAVVal=no]", shown(procs, operation));
        assertEquals("2", TestDatabase.value("select count(*) from operation_psf"));
    }

    @Test
    void validationTabListsTheBrokenRulesAndIgnoringAHelperRuleMakesTheOperationValid() throws Exception {
        OperationID operation = operation(admissionWithStaff(), "2021-03-26", "CPB", 95);
        new ProcService().addOrUpdateProc(new Proc(VSD, true, List.of()), "ABC", operation.getOperationNo());
        // A weight of 180 lies outside 0.5 - 150 kg, so the weight rule is broken and the
        // operation is invalid.
        TestDatabase.update("update operation set weight = ? where operation_no = ?", 180.0, operation.getOperationNo());
        Validator validator = Validator.getDefault();

        // As the patients screen shows an operation.
        ValidationResultsPanel panel = new ValidationResultsPanel();
        // The future takes the first valid-state value the panel fires; a CompletableFuture
        // completes only once, so later events are ignored.
        CompletableFuture<Object> validity = new CompletableFuture<>();
        panel.addPropertyChangeListener(ValidationResultsPanel.OPERATION_VALID_STATE_PROPERTY,
                evt -> validity.complete(evt.getNewValue()));
        panel.showValidationResult(operation, validator.validateOperation(operation));
        settle();
        JTable table = field(panel, "table_");
        // Column 2 holds the message of each broken rule; here only the weight rule is listed.
        assertEquals(List.of("The weight is missing or outside 0.5 - 150 kg."), rows(table, 2));
        // The operation row's valid column reads f while the rule is broken.
        assertEquals("f", value("valid", operation));

        // The ignore box of the helper rule.
        assertTrue(table.getModel().isCellEditable(0, 0));
        // Ticking the ignore box of row 0 makes the panel fire the valid state true, waited for up
        // to ten seconds, and the row's valid column becomes t; a fresh validation agrees.
        table.getModel().setValueAt(true, 0, 0);
        assertEquals(true, validity.get(10, TimeUnit.SECONDS));
        assertEquals("t", value("valid", operation));
        assertTrue(validator.validateOperation(operation).isOperationValid());

        // Clearing the box when the write fails: the error is shown and nothing changes.
        TestDatabase.update("drop table validation");
        // With the validation table dropped, the write made when the box is cleared fails.
        table.getModel().setValueAt(false, 0, 0);
        Window error = null;
        // The error dialog may appear only after setValueAt returns, so the open windows are
        // scanned every 100 ms, at most 100 times, for a showing ErrorDialog.
        for (int i = 0; i < 100 && error == null; i++) {
            Thread.sleep(100);
            error = Arrays.stream(Window.getWindows()).filter(w -> w instanceof ErrorDialog && w.isShowing())
                    .findFirst().orElse(null);
        }
        assertTrue(error != null, "no error shown");
        error.dispose();
        // After the failed write the box is still ticked and the operation stays valid.
        assertEquals(true, table.getModel().getValueAt(0, 0));
        assertEquals("t", value("valid", operation));
    }

    @Test
    void operationFormRequiresTheCpbTimeOnlyForCpbCategories() throws Exception {
        // Category CPB with no CPB time stored.
        OperationID operation = operation(admissionWithStaff(), "2021-03-26", "CPB", null);
        OperationEditForm form = new OperationEditForm(new OperationModel(operation), null);
        settle();
        FieldHighLighter highLighter = new FieldHighLighter();
        JTextField cpbTime = field(form, "cpb_time");

        // The first save is refused and only cpb_time is highlighted; "1" is refused too, while
        // "95" is accepted and stored.
        assertFalse(form.saveData(highLighter));
        assertEquals(Set.of("cpb_time"), highlighted(form, highLighter));
        cpbTime.setText("1");
        assertFalse(form.saveData(highLighter));
        cpbTime.setText("95");
        assertTrue(form.saveData(highLighter));
        assertEquals("95", value("cpb_time", operation));

        // As the case category dialog sets it.
        FormTests.<JTextField>field(form, "casecategoryName").setText("No CPB Cardiovascular");
        // With the category switched to No CPB Cardiovascular, the leftover 95 is refused and
        // cpb_time highlighted again. Once cleared, the save passes and stores null, so the time
        // is needed for CPB and refused otherwise.
        assertFalse(form.saveData(highLighter));
        assertEquals(Set.of("cpb_time"), highlighted(form, highLighter));
        cpbTime.setText("");
        assertTrue(form.saveData(highLighter));
        assertNull(value("cpb_time", operation));
        assertEquals("No CPB Cardiovascular", value("casecategory_name", operation));
    }

    /** A patient's admission, with a surgeon, an anaesthesiologist and a perfusionist on the staff. */
    private static AdmissionID admissionWithStaff() throws Exception {
        // Recreates the database, so each test starts from the same state.
        TestDatabase.createWithHospital();
        TestDatabase.staff("S1", "Surgeon");
        TestDatabase.staff("A1", "Anesthesiologist");
        TestDatabase.staff("P1", "Perfusionist");
        // The patient comes from TestDatabase.patient; the admission dated 2021-03-25 is stored
        // through AdmissionModel.
        AdmissionModel admission = new AdmissionModel(TestDatabase.patient("Nowak", null, "2020-01-15", null));
        admission.setDateOfAdmission(Date.valueOf("2021-03-25"));
        admission.store();
        admission.dispose();
        // The newest admission_no is taken as the one just stored.
        return new AdmissionID("ABC", TestDatabase.last("admission_no", "admission"));
    }

    /** An operation by S1 with every field the operation form requires but the CPB time. */
    private static OperationID operation(AdmissionID admission, String date, String category, Integer cpbTime)
            throws Exception {
        // cpbTime may be null to leave the field empty. The returned key carries hospital ABC
        // whatever the admission's hospital, and the newest operation_no.
        OperationModel model = new OperationModel(admission);
        model.setDateOfSurgery(Date.valueOf(date));
        model.setSurgeonCode("S1");
        model.setWeight(10.5);
        model.setStatusAt30Days("Alive");
        model.setCasecategoryName(category);
        model.setCpbTime(cpbTime);
        model.setImplBiolTissue(ThreeState.FALSE);
        model.store();
        model.dispose();
        return new OperationID("ABC", TestDatabase.last("operation_no", "operation"));
    }

    /** An operation factor stored as the factor add form stores it. */
    private static void factor(OperationID operation, String code) throws Exception {
        OperationFactorModel model = new OperationFactorModel(operation);
        // The code is set on the new model's key before store.
        model.getOperationFactorID().setFactorCode(code);
        model.store();
        model.dispose();
    }

    /**
     * Builds the key only; nothing is read or stored.
     */
    private static ParticipateID participateID(OperationID operation, String staff, String role) {
        StaffID staffID = new StaffID();
        staffID.setHospitalCode("ABC");
        staffID.setStaffCode(staff);
        ParticipateID id = new ParticipateID();
        id.setOperationID(operation);
        id.setStaffID(staffID);
        id.setStaffRoleName(role);
        return id;
    }

    /**
     * Stores one participation row through its model and disposes the model.
     */
    private static void participant(OperationID operation, String staff, String role) throws Exception {
        ParticipateModel model = new ParticipateModel(participateID(operation, staff, role));
        model.store();
        model.dispose();
    }

    /**
     * Pairs a factor code with a choice code.
     */
    private static PsfVal psf(String code, String choice) {
        return new PsfVal(new PsfDef.PsfCode(code), new PsfDef.PsfChoiceCode(choice));
    }

    /** The operation's procedures as the procedure list shows them: the primary first. */
    private static String shown(ProcService procs, OperationID operation) {
        List<String> shown = new ArrayList<>();
        for (Proc proc : procs.procsOfOper("ABC", operation.getOperationNo())) {
            List<String> values = new ArrayList<>();
            for (PsfVal psf : proc.psfs())
                values.add(psf.psf().get() + "=" + psf.choice().get());
            // Sorting by natural order makes the text independent of the order in which the
            // factors come back, e.g. "[PSFMajCorRVOT=yes, PSFRestrictVSD=no]".
            values.sort(null);
            // Any code other than VSD prints as RVOT, and " primary " marks the flag, e.g. "VSD
            // primary [PSFApicalVSD=yes]".
            shown.add((proc.code().equals(VSD) ? "VSD" : "RVOT") + (proc.primary() ? " primary " : " ") + values);
        }
        return String.join("; ", shown);
    }

    private static String value(String column, OperationID operation) throws Exception {
        // The column name is pasted into the query text; the operation number is bound as a
        // parameter.
        return TestDatabase.value("select " + column + " from operation where operation_no = ?",
                operation.getOperationNo());
    }
}
