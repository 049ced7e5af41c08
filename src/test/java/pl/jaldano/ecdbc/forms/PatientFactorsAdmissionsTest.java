/*
 * Drives the patient side through the models and list queries the Patients tab uses: factors added
 * and deleted, the priorities of diagnoses, and admissions with the 30-day readmission rule. Each
 * test recreates the database with TestDatabase.createWithHospital and stores a patient. The add
 * helper stores a factor as the add form does, while priority and the list helpers read results
 * back. Diagnosis priorities are checked as numbers in patient_factor and as the order of the
 * diagnosis list.
 */
package pl.jaldano.ecdbc.forms;

import static pl.jaldano.ecdbc.forms.FormTests.*;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import pl.jaldano.ecdbc.TestDatabase;
import pl.jaldano.ecdbc.forms.admission.AdmissionEditForm;
import pl.jaldano.ecdbc.forms.admission.AdmissionID;
import pl.jaldano.ecdbc.forms.admission.AdmissionIDCreator;
import pl.jaldano.ecdbc.forms.admission.AdmissionListTableModel;
import pl.jaldano.ecdbc.forms.admission.AdmissionModel;
import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;
import pl.jaldano.ecdbc.forms.db.DBTable;
import pl.jaldano.ecdbc.forms.db.DBTableModel2;
import pl.jaldano.ecdbc.forms.diagnosis.DiagnosisListTableModel;
import pl.jaldano.ecdbc.forms.factor.Factor;
import pl.jaldano.ecdbc.forms.factor.FactorAddForm;
import pl.jaldano.ecdbc.forms.nca.NCAListTableModel;
import pl.jaldano.ecdbc.forms.patient.PatientFactorID;
import pl.jaldano.ecdbc.forms.patient.PatientFactorModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;
import pl.jaldano.ecdbc.forms.status_post.StatusPostListTableModel;

/**
 * The patient factors and admissions of the Patients tab, on a Derby database made by the
 * program's scripts, then the diagnosis priorities and the readmission rule. The forms and lists
 * need a display.
 */
class PatientFactorsAdmissionsTest {

    @Test
    void factorsAddedThroughTheGroupFilterAreListedAndDeleted() throws Exception {
        TestDatabase.createWithHospital();
        PatientID patient = TestDatabase.patient("Nowak", null, "2020-01-15", null);

        // The status post add form: nothing chosen refuses the save; the group narrows the names.
        FactorAddForm form = new FactorAddForm(new PatientFactorModel(patient), Factor.STATUS_POST);
        // With no name chosen the save is refused.
        assertFalse(form.saveData(new FieldHighLighter()));
        JTable names = field(form, "factorName");
        // Unfiltered, the name table has three rows; group index 1 leaves the two below.
        assertEquals(3, names.getRowCount());
        FormTests.<JComboBox<?>>field(form, "factorGroup").setSelectedIndex(1);
        assertEquals(List.of("Status post VSD repair", "Status post systemic-to-pulmonary shunt"), rows(names, 0));
        // Row 1, the shunt, is selected and saved, so the status post list below shows only it.
        names.setRowSelectionInterval(1, 1);
        assertTrue(form.saveData(new FieldHighLighter()));

        // NC codes land in the NCA list and DI codes in the diagnosis list.
        add(patient, "NC001");
        add(patient, "NC002");
        add(patient, "DI003");
        add(patient, "DI001");
        assertEquals(List.of("Status post systemic-to-pulmonary shunt"),
                rows(new DBTable(StatusPostListTableModel.getSQL(patient), StatusPostListTableModel.getColumnCount()), 0));
        assertEquals(List.of("DiGeorge syndrome", "Down syndrome"),
                rows(new DBTable(NCAListTableModel.getSQL(patient), NCAListTableModel.getColumnCount()), 0));
        // DI003 was added before DI001, so it takes priority 1 and lists first: Tetralogy of
        // Fallot, then Ventricular septal defect.
        assertEquals(List.of("Tetralogy of Fallot", "Ventricular septal defect"), diagnoses(patient));

        PatientFactorModel nca = new PatientFactorModel(factor(patient, "NC002"));
        nca.delete();
        nca.dispose();
        assertEquals(List.of("Down syndrome"),
                rows(new DBTable(NCAListTableModel.getSQL(patient), NCAListTableModel.getColumnCount()), 0));
        // Deleting a factor that is not a diagnosis leaves DI001's priority at 2.
        assertEquals("2", priority(patient, "DI001"));
    }

    @Test
    void aPatientFactorStoresAgainAfterItsInsertAndWithoutPriority() throws Exception {
        TestDatabase.createWithHospital();
        PatientID patient = TestDatabase.patient("Nowak", null, "2020-01-15", null);
        // The first store inserts the row; the same model's second store updates it, so the
        // priority becomes 2.
        PatientFactorModel added = new PatientFactorModel(patient);
        added.getPatientFactorID().setFactorCode("DI001");
        added.store();
        added.setPriority(2);
        added.store();
        added.dispose();
        assertEquals("2", priority(patient, "DI001"));

        add(patient, "NC001");
        // A model opened on a stored factor that has no priority stores again without being given
        // one.
        PatientFactorModel stored = new PatientFactorModel(factor(patient, "NC001"));
        stored.store();
        stored.dispose();
        assertNull(priority(patient, "NC001"));

        // The NCA list of a patient whose hospital code holds a quote.
        PatientID quoted = new PatientID("O'B", patient.getPatientNo());
        // The NCA query built for hospital code O'B still runs and returns the factor.
        add(quoted, "NC002");
        assertEquals("DiGeorge syndrome", TestDatabase.value(NCAListTableModel.getSQL(quoted)));
    }

    @Test
    void diagnosisPrioritiesStayGapFreeOnMoveAndDelete() throws Exception {
        TestDatabase.createWithHospital();
        PatientID patient = TestDatabase.patient("Nowak", null, "2020-01-15", null);
        add(patient, "DI001");
        add(patient, "DI002");
        add(patient, "DI003");
        add(patient, "SP001");
        // Diagnoses take 1, 2, 3 in the order added; SP001 is not a diagnosis and has none.
        assertEquals(List.of("1", "2", "3"), List.of(priority(patient, "DI001"), priority(patient, "DI002"),
                priority(patient, "DI003")));
        assertNull(priority(patient, "SP001"));

        // Moving the last one up twice makes it the fundamental diagnosis (priority 1).
        move(patient, "DI003", true);
        move(patient, "DI003", true);
        assertEquals(List.of("Tetralogy of Fallot", "Ventricular septal defect", "Atrial septal defect"),
                diagnoses(patient));
        // At the top and at the bottom a move does nothing.
        move(patient, "DI003", true);
        move(patient, "DI002", false);
        // Not at the bottom: DI001 at 2 swaps with DI002 at 3, giving Tetralogy, Atrial,
        // Ventricular.
        move(patient, "DI001", false);
        assertEquals(List.of("Tetralogy of Fallot", "Atrial septal defect", "Ventricular septal defect"),
                diagnoses(patient));

        // Deleting DI003 at priority 1 shifts the rest up: DI002 from 2 to 1, DI001 from 3 to 2.
        PatientFactorModel top = new PatientFactorModel(factor(patient, "DI003"));
        top.delete();
        top.dispose();
        assertEquals(List.of("1", "2"), List.of(priority(patient, "DI002"), priority(patient, "DI001")));
        assertNull(priority(patient, "SP001"));
        // A new diagnosis goes after the last one.
        add(patient, "DI004");
        // With two diagnoses left, DI004 takes priority 3.
        assertEquals("3", priority(patient, "DI004"));
    }

    @Test
    void admissionsAddEditAndDeleteNewestFirst() throws Exception {
        TestDatabase.createWithHospital();
        PatientID patient = TestDatabase.patient("Nowak", null, "2020-01-15", null);
        AdmissionID first = admission(patient, "2021-03-01", "2021-03-10");
        AdmissionID second = admission(patient, "2021-09-01", null);
        // A second patient with the same details and its own admission, which the first patient's
        // list must not show.
        admission(TestDatabase.patient("Nowak", null, "2020-01-15", null), "2021-05-05", null);
        DBTable list = new DBTable(AdmissionListTableModel.getSQL(patient), AdmissionListTableModel.getColumnCount());
        // Newest first by admission date.
        assertEquals(List.of("2021-09-01", "2021-03-01"), rows(list, 0));
        // A table given another model reads the row's key through that model.
        DBTable other = new DBTable();
        // The model and the key creator are set separately; getDBRowID(0) then gives the key of
        // the top row, the 2021-09-01 admission.
        other.setDBTableModel2(new DBTableModel2(AdmissionListTableModel.getSQL(patient),
                AdmissionListTableModel.getColumnCount()));
        other.setDBRowIDCreator(new AdmissionIDCreator());
        assertEquals(List.of("2021-09-01", "2021-03-01"), rows(other, 0));
        assertEquals(second.getAdmissionNo(), ((AdmissionID) other.getDBRowID(0)).getAdmissionNo());

        AdmissionModel edited = new AdmissionModel(second);
        edited.setDateOfDischarge(Date.valueOf("2021-09-20"));
        edited.setDischargeLocationName("Home");
        edited.store();
        edited.dispose();
        assertEquals("2021-09-20", TestDatabase.value(
                "select date_of_discharge from admission where admission_no = ?", second.getAdmissionNo()));
        assertEquals("Home", TestDatabase.value(
                "select discharge_location_name from admission where admission_no = ?", second.getAdmissionNo()));

        AdmissionModel deleted = new AdmissionModel(first);
        deleted.delete();
        deleted.dispose();
        list.setSQL(AdmissionListTableModel.getSQL(patient), AdmissionListTableModel.getColumnCount());
        assertEquals(List.of("2021-09-01"), rows(list, 0));
        // Two rows remain: the edited admission and the other patient's.
        assertEquals("2", TestDatabase.value("select count(*) from admission"));
    }

    @Test
    void aSecondAdmissionWithin30DaysOfADischargeNeedsTheReadmissionReason() throws Exception {
        TestDatabase.createWithHospital();
        PatientID patient = TestDatabase.patient("Nowak", null, "2020-01-15", null);
        AdmissionID first = admission(patient, "2021-03-01", "2021-03-10");
        // The first stay ended 2021-03-10. 2021-04-10 is 31 days later, so not a readmission;
        // 2021-04-08 is 29 days later, so it is one; 2021-02-01 comes before that stay and is not.
        assertFalse(readmission(patient, "2021-04-10"));
        assertTrue(readmission(patient, "2021-04-08"));
        assertFalse(readmission(patient, "2021-02-01"));
        // A stored admission is not its own previous stay.
        AdmissionModel stored = new AdmissionModel(first);
        assertFalse(stored.isReadmission());
        stored.dispose();

        // The add form: a bad date is highlighted; a readmission without its reason is refused.
        AdmissionEditForm form = new AdmissionEditForm(new AdmissionModel(patient));
        settle();
        JFormattedTextField date = field(form, "dateOfAdmission");
        FieldHighLighter highLighter = new FieldHighLighter();
        // Text that is not a valid date: the save is refused and the date field is highlighted.
        date.setValue("2021-13-45");
        assertFalse(form.saveData(highLighter));
        assertTrue(highLighter.fieldBackgrounds.containsKey(date));

        // 2021-03-25 is 15 days after the discharge, so the reason becomes required. The date is
        // no longer highlighted, the reason is, and still only one admission exists.
        date.setValue("2021-03-25");
        JComboBox<?> reason = field(form, "re30dReasonName");
        assertFalse(form.saveData(highLighter));
        assertFalse(highLighter.fieldBackgrounds.containsKey(date));
        assertTrue(highLighter.fieldBackgrounds.containsKey(reason));
        assertEquals("1", TestDatabase.value("select count(*) from admission"));

        ((DBComboBoxModel) reason.getModel()).setValue("Planned");
        // With the reason set through the combo's model the save passes and the reason is stored.
        assertTrue(form.saveData(highLighter));
        assertEquals("Planned", TestDatabase.value("select re_30d_reason_name from admission where date_of_admission = ?",
                Date.valueOf("2021-03-25")));
    }

    /**
     * A null discharge date leaves the stay open. The returned key carries hospital ABC and the
     * newest admission_no.
     */
    private static AdmissionID admission(PatientID patient, String admitted, String discharged) throws Exception {
        AdmissionModel model = new AdmissionModel(patient);
        model.setDateOfAdmission(Date.valueOf(admitted));
        model.setDateOfDischarge(discharged == null ? null : Date.valueOf(discharged));
        model.store();
        model.dispose();
        return new AdmissionID("ABC", TestDatabase.last("admission_no", "admission"));
    }

    /** As the admission form asks when the admission date is entered. */
    private static boolean readmission(PatientID patient, String admitted) throws Exception {
        // The model is disposed without being stored; only its answer is kept.
        AdmissionModel model = new AdmissionModel(patient);
        model.setDateOfAdmission(Date.valueOf(admitted));
        boolean result = model.isReadmission();
        model.dispose();
        return result;
    }

    /** A factor of the patient stored as the factor add form stores it. */
    private static void add(PatientID patient, String code) throws Exception {
        PatientFactorModel model = new PatientFactorModel(patient);
        model.getPatientFactorID().setFactorCode(code);
        model.store();
        model.dispose();
    }

    private static void move(PatientID patient, String code, boolean up) throws Exception {
        // Opened on an existing factor, the model moves it one place; at either end nothing
        // changes, as the tests above show.
        PatientFactorModel model = new PatientFactorModel(factor(patient, code));
        if (up)
            model.moveUp();
        else
            model.moveDown();
        model.dispose();
    }

    private static PatientFactorID factor(PatientID patient, String code) {
        // Builds the key only; nothing is read.
        PatientFactorID id = new PatientFactorID();
        id.setPatientID(patient);
        id.setFactorCode(code);
        return id;
    }

    private static String priority(PatientID patient, String code) throws Exception {
        // Null when the factor has no priority, as for factors that are not diagnoses.
        return TestDatabase.value("select priority from patient_factor where patient_no = ? and factor_code = ?",
                patient.getPatientNo(), code);
    }

    /** The diagnosis list, whose top row is the fundamental diagnosis of the header. */
    private static List<String> diagnoses(PatientID patient) {
        // Column 0 of the diagnosis list, top row first.
        return rows(new DBTable(DiagnosisListTableModel.getSQL(patient), DiagnosisListTableModel.getColumnCount()), 0);
    }
}
