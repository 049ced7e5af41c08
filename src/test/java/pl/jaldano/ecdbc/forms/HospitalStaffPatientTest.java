/*
 * Tests drive the program's dialogs, forms, models and lists directly against a Derby database
 * that each test recreates through TestDatabase. They reach into private Swing fields with
 * FormTests.field and call settle to let queued event-thread work finish before reading what a
 * form filled in. Most tests build their data with TestDatabase helpers and treated, then act
 * through a model's store or delete or a form's saveData. They check the outcome with SQL counts
 * and values read back from the database. The fields a FieldHighLighter marks, read through
 * FormTests.highlighted, show which checks refused a save.
 */
package pl.jaldano.ecdbc.forms;

import static pl.jaldano.ecdbc.forms.FormTests.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.DBPathDialog;
import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.TestDatabase;
import pl.jaldano.ecdbc.forms.admission.AdmissionID;
import pl.jaldano.ecdbc.forms.admission.AdmissionModel;
import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;
import pl.jaldano.ecdbc.forms.db.DBTable;
import pl.jaldano.ecdbc.forms.db.ThreeState;
import pl.jaldano.ecdbc.forms.hospital.HospitalEditForm;
import pl.jaldano.ecdbc.forms.hospital.HospitalModel;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.operation.OperationModel;
import pl.jaldano.ecdbc.forms.participate.ParticipateID;
import pl.jaldano.ecdbc.forms.participate.ParticipateModel;
import pl.jaldano.ecdbc.forms.patient.PatientCheckUnique;
import pl.jaldano.ecdbc.forms.patient.PatientEditForm;
import pl.jaldano.ecdbc.forms.patient.PatientFactorModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;
import pl.jaldano.ecdbc.forms.patient.PatientIDCreator;
import pl.jaldano.ecdbc.forms.patient.PatientListTable;
import pl.jaldano.ecdbc.forms.patient.PatientListTableModel;
import pl.jaldano.ecdbc.forms.patient.PatientModel;
import pl.jaldano.ecdbc.forms.patient.PatientVCard;
import pl.jaldano.ecdbc.forms.staff.StaffEditForm;
import pl.jaldano.ecdbc.forms.staff.StaffID;
import pl.jaldano.ecdbc.forms.staff.StaffListTableModel;
import pl.jaldano.ecdbc.forms.staff.StaffManagementForm;
import pl.jaldano.ecdbc.forms.staff.StaffModel;
import pl.jaldano.ecdbc.forms.staff.SurgeonCheck;
import pl.jaldano.ecdbc.proc.Proc;
import pl.jaldano.ecdbc.proc.ProcDef;
import pl.jaldano.ecdbc.proc.ProcService;
import pl.jaldano.ecdbc.proc.PsfDef;
import pl.jaldano.ecdbc.proc.PsfVal;
import pl.jaldano.ecdbc.validation.Validator;

/**
 * The first start, Tools > Edit hospital data, the Staff tab and the patient list and records of
 * the Patients tab, on a Derby database made by the program's scripts, then the form checks that
 * refuse a save. The dialogs, forms and lists need a display.
 */
class HospitalStaffPatientTest {

    /** Every table whose rows carry the hospital code. */
    private static final List<String> HOSPITAL_TABLES = List.of("staff", "patient", "patient_factor",
            "admission", "operation", "operation_factor", "operation_psf", "participates", "validation",
            "admission_factor", "declared_ops", "operation_cause_result");

    @Test
    void firstStartDatabasePathIsTheHomeFolderOrAnExistingCustomFolder() throws Exception {
        TestDatabase.settings();
        DBPathDialog dialog = new DBPathDialog(null, true);

        // The default choice puts the database folder under the user's home folder.
        FormTests.<JRadioButton>field(dialog, "rbDefautPath").doClick();
        assertEquals("jdbc:derby:" + System.getProperty("user.home") + "/EactsCongenitalDatabase", dialog.getDBURL());

        FormTests.<JRadioButton>field(dialog, "rbCustomPath").doClick();
        JTextField path = field(dialog, "txtDBPath");
        // A custom folder that does not exist gives no URL at all.
        path.setText(System.getProperty("user.home") + "/missing");
        assertNull(dialog.getDBURL());
        // A directory that surely exists, so the custom path is accepted as given.
        Path custom = Files.createTempDirectory("ecdbc-custom");
        path.setText(custom.toString());
        assertEquals("jdbc:derby:" + custom + "/EactsCongenitalDatabase", dialog.getDBURL());
        dialog.dispose();
    }

    @Test
    void firstStartHospitalFormRefusesABadCodeThenStoresTheHospital() throws Exception {
        // The form HospitalCodeCheck opens on a new database, which has no hospital code.
        TestDatabase.create();
        HospitalEditForm form = new HospitalEditForm();
        // Lets the form's queued filling finish before its fields are changed.
        settle();
        JTextField code = field(form, "hospital_code");
        // A two-letter code is refused, and the empty country is refused along with it. Both
        // fields are marked and no hospital row is written.
        code.setText("ab");
        FieldHighLighter highLighter = new FieldHighLighter();

        assertFalse(form.saveData(highLighter));
        assertEquals(Set.of("hospital_code", "country_name"), highlighted(form, highLighter));
        assertEquals("0", TestDatabase.value("select count(*) from hospital"));

        code.setText("ABC");
        ((DBComboBoxModel) FormTests.<JComboBox<?>>field(form, "country_name").getModel()).setValue("Poland");
        // A successful save clears the earlier marks and makes the data source report the new
        // code.
        assertTrue(form.saveData(highLighter));
        assertEquals(Set.of(), highlighted(form, highLighter));
        assertEquals("Poland", TestDatabase.value("select country_name from hospital where hospital_code = ?", "ABC"));
        assertEquals("ABC", EcdbcDataSource.getInstance().getHospitalCode());
    }

    @Test
    void changingTheHospitalCodeMovesTheRowsOfEveryTable() throws Exception {
        TestDatabase.createWithHospital();
        TestDatabase.staff("S1", "Surgeon");
        // treated adds one row per table, and the loop below stores one more.
        OperationID operation = treated(TestDatabase.patient("Nowak", "L1", "2020-01-15", null), "S1");
        // Gives the validation table its one row.
        Validator.setIgnoredRule(operation, "a rule", true);
        // Only the hospital code check and the code change use these three tables.
        for (String table : List.of("admission_factor", "declared_ops", "operation_cause_result"))
            TestDatabase.update("insert into " + table + " (hospital_code) values (?)", "ABC");

        // A model given the new code XYZ renames the stored hospital. Every table in
        // HOSPITAL_TABLES must then hold its single row under XYZ and none under ABC.
        HospitalModel hospital = new HospitalModel();
        hospital.setHospitalCode("XYZ");
        hospital.setCity("Krakow");
        hospital.store();
        hospital.dispose();

        for (String table : HOSPITAL_TABLES) {
            String where = "select count(*) from " + table + " where hospital_code = ?";
            assertEquals("0", TestDatabase.value(where, "ABC"), table);
            assertEquals("1", TestDatabase.value(where, "XYZ"), table);
        }
        assertEquals("Krakow", TestDatabase.value("select city from hospital where hospital_code = ?", "XYZ"));
        assertEquals("XYZ", EcdbcDataSource.getInstance().getHospitalCode());
    }

    @Test
    void aHospitalStoreThatFailsLeavesTheStoredHospital() throws Exception {
        TestDatabase.createWithHospital();
        HospitalModel hospital = new HospitalModel();
        hospital.setName("New name");
        // The phone column holds 50 characters.
        hospital.setPhone("1".repeat(51));
        assertThrows(SQLException.class, hospital::store);
        hospital.dispose();
        // The name is still the old one: the name change failed together with the phone.
        assertEquals("Test hospital", TestDatabase.value("select name from hospital where hospital_code = ?", "ABC"));
    }

    @Test
    void staffAddEditAndDeleteExceptAnOperationsSurgeon() throws Exception {
        TestDatabase.createWithHospital();
        StaffID manager = TestDatabase.staff("S1", "Data Manager");
        // The Staff tab's reminder is on while no surgeon or interventional cardiologist exists.
        assertFalse(SurgeonCheck.check());
        StaffID cardiologist = TestDatabase.staff("S2", "Interventional Cardiologist");
        assertTrue(SurgeonCheck.check());

        // Loaded from its ID. TestDatabase.staff names staff "Last " plus the code, with first
        // name "First".
        StaffModel edited = new StaffModel(cardiologist);
        assertEquals("Last S2", edited.getLastName());
        edited.setLastName("Lis");
        edited.setStaffRoleName("Surgeon");
        edited.store();
        edited.dispose();
        // Column 0 shows last and first name, column 1 the role.
        DBTable list = new DBTable(StaffListTableModel.getSQL(), StaffListTableModel.getColumnCount());
        assertEquals("Last S1 First", list.getValueAt(0, 0));
        assertEquals("Lis First", list.getValueAt(1, 0));
        assertEquals("Surgeon", list.getValueAt(1, 1));

        // Makes S2 the surgeon of an operation.
        treated(TestDatabase.patient("Nowak", "L1", "2020-01-15", null), "S2");
        StaffModel surgeon = new StaffModel(cardiologist);
        assertTrue(surgeon.hasOperations());
        // Deleting staff who have operations fails with SQLException. The manager, who has none,
        // is deleted, leaving only S2.
        assertThrows(SQLException.class, surgeon::delete);
        surgeon.dispose();
        StaffModel other = new StaffModel(manager);
        assertFalse(other.hasOperations());
        other.delete();
        other.dispose();
        assertEquals("S2", TestDatabase.value("select staff_code from staff"));
        assertEquals("1", TestDatabase.value("select count(*) from staff"));
    }

    @Test
    void selectingStaffRowsLeavesNoConnectionOpen() throws Exception {
        TestDatabase.createWithHospital();
        TestDatabase.staff("S1", "Surgeon");
        TestDatabase.staff("S2", "Perfusionist");
        // The list is read from the form's private table.
        DBTable list = field(new StaffManagementForm(null), "tblStaffList");
        // Derby lists one transaction for each open connection.
        String connections = "select count(*) from syscs_diag.transaction_table";
        String before = TestDatabase.value(connections);
        // Each selection makes the form load that row. An unchanged transaction count shows every
        // connection it opened was closed again.
        for (int row : new int[] {0, 1, 0})
            list.setRowSelectionInterval(row, row);
        assertEquals(before, TestDatabase.value(connections));
    }

    @Test
    void patientListShowsNamesOrLocalIdsAndTheSearchSelectsThePatient() throws Exception {
        TestDatabase.createWithHospital();
        PatientID zielinski = TestDatabase.patient("Zielinski", "L2", "2020-01-15", null);
        PatientID bak = TestDatabase.patient("Bak", "L3", "2018-03-10", null);
        TestDatabase.patient("Czarna", "L1", "2021-07-07", null);
        PatientListTable list = new PatientListTable();
        // Without an ID creator the list could not turn a selected row into a PatientID.
        list.setDBRowIDCreator(new PatientIDCreator());

        // Patients were inserted out of order, so the sorted names come from the query.
        list.setSQL(PatientListTableModel.getNamesSQL(), PatientListTableModel.getColumnCount());
        assertEquals(List.of("Bak First", "Czarna First", "Zielinski First"), shown(list));
        assertEquals(TestDatabase.value("select count(*) from patient"), String.valueOf(list.getRowCount()));
        // Lower-case text finds the patient, so the search ignores case.
        list.findPatient("zie");
        assertEquals(zielinski, list.getDBRowID());

        // As the display switch does: the other query, then the same patient selected again.
        list.setSQL(PatientListTableModel.getLocalIDSQL(), PatientListTableModel.getColumnCount());
        assertEquals(List.of("L1", "L2", "L3"), shown(list));
        // The second patient by local ID is the one found by name, now in row 1.
        list.findPatient(zielinski);
        assertEquals(1, list.getSelectedRow());
        list.findPatient("l3");
        assertEquals(bak, list.getDBRowID());
    }

    @Test
    void patientAddEditAndDeleteWithAllItsData() throws Exception {
        TestDatabase.createWithHospital();
        TestDatabase.staff("S1", "Surgeon");
        TestDatabase.patient("Bak", "L1", "2018-03-10", null);
        PatientID patient = TestDatabase.patient("Nowak", "L2", "2020-01-15", null);
        assertEquals("2020-01-15", TestDatabase.value("select date_of_birth from patient where patient_no = ?",
                patient.getPatientNo()));
        PatientCheckUnique unique = new PatientCheckUnique();
        // With no patient given, L2 counts as taken. It is unique for its own holder. L1 belongs
        // to another patient, so it is refused.
        assertFalse(unique.isPatientLocalIDUnique("L2", null));
        assertTrue(unique.isPatientLocalIDUnique("L2", patient));
        assertFalse(unique.isPatientLocalIDUnique("L1", patient));
        OperationID operation = treated(patient, "S1");

        // The edit form, with the outcome assigned to the operation of the primary procedure.
        PatientEditForm form = form(new PatientModel(patient));
        FormTests.<JTextField>field(form, "last_name").setText("Nowak-Lis");
        ((DBComboBoxModel) FormTests.<JComboBox<?>>field(form, "pri_operation").getModel())
                .setValue(String.valueOf(operation.getOperationNo()));
        assertTrue(form.saveData(new FieldHighLighter()));
        assertEquals("Nowak-Lis", TestDatabase.value("select last_name from patient where patient_no = ?",
                patient.getPatientNo()));
        assertEquals(String.valueOf(operation.getOperationNo()),
                TestDatabase.value("select pri_operation_no from patient where patient_no = ?", patient.getPatientNo()));

        PatientModel deleted = new PatientModel(patient);
        // The delete removes the patient's factors, admission, operation, operation factor and
        // participants. Only the other patient's row is left.
        deleted.delete();
        deleted.dispose();
        assertEquals("Bak", TestDatabase.value("select last_name from patient"));
        assertEquals("1", TestDatabase.value("select count(*) from patient"));
        for (String table : List.of("patient_factor", "admission", "operation", "operation_factor", "participates"))
            assertEquals("0", TestDatabase.value("select count(*) from " + table), table);
    }

    @Test
    void aPatientOrOperationDeleteThatFailsMidwayLeavesEverythingStored() throws Exception {
        TestDatabase.createWithHospital();
        TestDatabase.staff("S1", "Surgeon");
        PatientID patient = TestDatabase.patient("Nowak", "L1", "2020-01-15", null);
        OperationID operation = treated(patient, "S1");
        // Links the patient to the operation, so both deletes have a reference to clear first.
        TestDatabase.update("update patient set pri_operation_no = ?", operation.getOperationNo());
        // Without the participants' table both deletes fail after their first statements.
        TestDatabase.update("drop table participates");

        OperationModel operationModel = new OperationModel(operation);
        assertThrows(SQLException.class, operationModel::delete);
        operationModel.dispose();
        PatientModel patientModel = new PatientModel(patient);
        assertThrows(SQLException.class, patientModel::delete);
        patientModel.dispose();
        // The link and every row are still stored: each failed delete undid its earlier
        // statements.
        assertEquals(String.valueOf(operation.getOperationNo()), TestDatabase.value("select pri_operation_no from patient"));
        for (String table : List.of("patient", "patient_factor", "admission", "operation"))
            assertEquals("1", TestDatabase.value("select count(*) from " + table), table);
    }

    @Test
    void patientCardShowsTheLastPatientChosenAndOneWithoutGender() throws Exception {
        TestDatabase.createWithHospital();
        PatientID first = TestDatabase.patient("Bak", "L1", "2018-03-10", null);
        PatientID second = TestDatabase.patient("Nowak", "L2", "2020-01-15", null);
        PatientVCard card = new PatientVCard();
        JLabel lastName = field(card, "last_name");
        // The first patient's query waits on a row another connection has changed.
        try (Connection lock = EcdbcDataSource.getInstance().getConnection()) {
            // With autocommit off, the updated row stays locked until the rollback below.
            lock.setAutoCommit(false);
            lock.createStatement().executeUpdate("update patient set first_name = 'X' where last_name = 'Bak'");
            // Loading the first patient now blocks on the locked row.
            SwingUtilities.invokeAndWait(() -> card.setPatientID(first));
            // Gives the first query time to start waiting before the second patient is chosen.
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> card.setPatientID(second));
            // The second patient shows even while the first query is still blocked.
            assertEquals("Nowak", shown(lastName, "Nowak"));
            // Releases the lock, so the first patient's query can now complete late.
            lock.rollback();
        }
        Thread.sleep(1000);
        settle();
        // The late result for the first patient has not replaced the second patient's data.
        assertEquals("Nowak", lastName.getText());

        TestDatabase.update("update patient set gender_name = null where patient_no = ?", second.getPatientNo());
        // The card is cleared, then given the patient again, so it reads the changed row.
        SwingUtilities.invokeAndWait(() -> card.setPatientID(null));
        SwingUtilities.invokeAndWait(() -> card.setPatientID(second));
        // The date of birth fills in even though the gender is now null.
        assertEquals("2020-01-15", shown(field(card, "date_of_birth"), "2020-01-15"));
    }

    @Test
    void patientFormRefusesMissingFieldsADeathBeforeBirthAndADuplicateLocalId() throws Exception {
        TestDatabase.createWithHospital();
        TestDatabase.patient("Bak", "L1", "2018-03-10", null);

        FieldHighLighter highLighter = new FieldHighLighter();
        PatientEditForm empty = form(new PatientModel());
        // An empty patient is refused with its five required fields marked, and nothing is stored.
        assertFalse(empty.saveData(highLighter));
        assertEquals(Set.of("last_name", "first_name", "gender_name", "date_of_birth", "patient_local_id"),
                highlighted(empty, highLighter));
        assertEquals("1", TestDatabase.value("select count(*) from patient"));

        // The model stores what the form refuses.
        PatientID wrong = TestDatabase.patient("Nowak", "L1", "2020-01-15", "2019-05-01");
        highLighter = new FieldHighLighter();
        PatientEditForm form = form(new PatientModel(wrong));
        assertFalse(form.saveData(highLighter));
        assertEquals(Set.of("date_of_birth", "date_of_death", "patient_local_id"), highlighted(form, highLighter));

        // A new local ID and a later death date clear all three marks, and the save stores the
        // date.
        FormTests.<JTextField>field(form, "patient_local_id").setText("L2");
        FormTests.<JTextField>field(form, "date_of_death").setText("2023-05-01");
        assertTrue(form.saveData(highLighter));
        assertEquals(Set.of(), highlighted(form, highLighter));
        assertEquals("2023-05-01", TestDatabase.value("select date_of_death from patient where patient_no = ?",
                wrong.getPatientNo()));
    }

    @Test
    void staffFormRefusesEmptyFields() throws Exception {
        TestDatabase.createWithHospital();
        StaffEditForm form = new StaffEditForm(new StaffModel());
        // Only the code is filled in; the three other required fields are marked and no staff row
        // is stored.
        FormTests.<JTextField>field(form, "staff_code").setText("S1");
        FieldHighLighter highLighter = new FieldHighLighter();

        assertFalse(form.saveData(highLighter));
        assertEquals(Set.of("first_name", "last_name", "staff_role_name"), highlighted(form, highLighter));
        assertEquals("0", TestDatabase.value("select count(*) from staff"));
    }

    /**
     * An admission of the patient and its operation by the surgeon, with a diagnosis of the
     * patient, the primary procedure with a procedure-specific factor and the surgeon as
     * participant, each stored through its model.
     */
    private static OperationID treated(PatientID patient, String surgeon) throws Exception {
        // The admission is stored with no date set.
        AdmissionModel admission = new AdmissionModel(patient);
        admission.store();
        admission.dispose();
        OperationModel operationModel = new OperationModel(
                new AdmissionID("ABC", TestDatabase.last("admission_no", "admission")));
        operationModel.setDateOfSurgery(Date.valueOf("2021-03-02"));
        operationModel.setSurgeonCode(surgeon);
        operationModel.setImplBiolTissue(ThreeState.UKNOWN);
        operationModel.store();
        operationModel.dispose();
        OperationID operation = new OperationID("ABC", TestDatabase.last("operation_no", "operation"));

        PatientFactorModel diagnosis = new PatientFactorModel(patient);
        diagnosis.getPatientFactorID().setFactorCode("DI001");
        diagnosis.store();
        diagnosis.dispose();
        // The primary procedure PROC2 with procedure-specific factor PSF1 set to choice A.
        new ProcService().addOrUpdateProc(new Proc(new ProcDef.ProcCode("PROC2"), true,
                List.of(new PsfVal(new PsfDef.PsfCode("PSF1"), new PsfDef.PsfChoiceCode("A")))),
                "ABC", operation.getOperationNo());
        // The participant's staff ID carries only the staff code.
        StaffID staffID = new StaffID();
        staffID.setStaffCode(surgeon);
        ParticipateID participant = new ParticipateID();
        participant.setOperationID(operation);
        participant.setStaffID(staffID);
        participant.setStaffRoleName("Surgeon");
        ParticipateModel participate = new ParticipateModel(participant);
        participate.store();
        participate.dispose();
        return operation;
    }

    /** The edit form of the model once its queued filling has run. */
    private static PatientEditForm form(PatientModel model) throws Exception {
        PatientEditForm form = new PatientEditForm(model);
        // Runs the filling the form queued on the event thread before the form is returned.
        settle();
        return form;
    }

    /** The label's text once it is the expected one, or after ten seconds. */
    private static String shown(JLabel label, String expected) throws Exception {
        // Up to 100 tries at 100 ms each. After that the current text is returned, so a failing
        // assertion shows what the label actually held.
        for (int i = 0; i < 100 && !expected.equals(label.getText()); i++) {
            Thread.sleep(100);
            settle();
        }
        return label.getText();
    }

    private static List<Object> shown(PatientListTable list) {
        // Reads column 0 only, which shows names or local IDs depending on the list's query.
        List<Object> rows = new ArrayList<>();
        for (int row = 0; row < list.getRowCount(); row++)
            rows.add(list.getValueAt(row, 0));
        return rows;
    }
}
