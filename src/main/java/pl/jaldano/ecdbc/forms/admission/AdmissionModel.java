/*
 * Loads, saves, deletes and checks one hospital admission row through its own JDBC connection. The
 * connection is taken from the shared data source when the model is built and held until dispose
 * is called. A model built from a patient ID has no admission ID, so store inserts a new row; a
 * model built from an admission ID is filled by restore at once, and store updates that row. The
 * two string fields sit in DBString holders created by init, so the setters and getSQL depend on
 * init having run. delete removes the admission together with its operations and their dependent
 * rows in one transaction.
 */
package pl.jaldano.ecdbc.forms.admission;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.db.DBEntityModel;
import pl.jaldano.ecdbc.forms.db.DBField;
import pl.jaldano.ecdbc.forms.db.DBString;
import pl.jaldano.ecdbc.forms.patient.PatientID;

public class AdmissionModel implements DBEntityModel {
   /**
    * Null for an admission not yet stored; this null is what switches store and getSQL from update
    * to insert.
    */
   private AdmissionID admissionID;
   private PatientID patientID;

   private Date dateOfAdmission;
   private Date dateOfDischarge;
   private DBString dischargeLocationName = null;
   private DBString re30dReasonName = null;

   private Connection conn;
   private ResultSet rs;
   private Statement stat;
   /**
    * Per-instance formatter that gives yyyy-MM-dd text for the date literals built in getSQL and
    * isReadmission.
    */
   private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

   /**
    * New admission for the given patient; nothing is read from the database, and every field
    * except patientID starts empty.
    */
   public AdmissionModel(PatientID patientID) throws SQLException {
      super();
      this.patientID = patientID;
      init();
   }

   public AdmissionModel(AdmissionID admissionID) throws SQLException {
      super();
      this.admissionID = admissionID;
      init();
      // If loading fails, the connection opened by init is closed before the exception is passed
      // on, because the caller never gets an object it could dispose.
      try {
         restore();
      } catch (SQLException e) {
         dispose();
         throw e;
      }
   }

   @Override
   public void store() throws SQLException {
      // getSQL leaves exactly one placeholder in either form: the hospital_code value on insert,
      // or the where clause on update. So exactly one code is bound here.
      String hospitalCode = admissionID == null ? patientID.getHospitalCode()
              : admissionID.getHospitalCode();
      executeUpdate(getSQL(), hospitalCode);
   }

   /**
    * Binds every parameter as a string at positions 1 to n in order and returns the affected row
    * count; the statement is closed even when execution throws.
    */
   private int executeUpdate(String sql, String... params) throws SQLException {
      PreparedStatement ps = conn.prepareStatement(sql);
      try {
         for (int i = 0; i < params.length; i++) {
            ps.setString(i + 1, params[i]);
         }
         return ps.executeUpdate();
      } finally {
         ps.close();
      }
   }

   @Override
   public void restore() throws SQLException {
      String sql = "select * from admission where hospital_code = ?"
              + " and admission_no = " + admissionID.getAdmissionNo();
      PreparedStatement ps = conn.prepareStatement(sql);
      try {
         ps.setString(1, admissionID.getHospitalCode());
         rs = ps.executeQuery();
         // When no row matches, the fields keep their previous values and no error is raised.
         if (rs.next()) {
            setDateOfAdmission(rs.getDate("date_of_admission"));
            setDateOfDischarge(rs.getDate("date_of_discharge"));
            setDischargeLocationName(rs.getString("discharge_location_name"));
            setRe30dReasonName(rs.getString("re_30d_reason_name"));
            // The patient number comes from the row and is paired with the admission's own
            // hospital code.
            setPatientID(new PatientID(admissionID.getHospitalCode(),
                    rs.getInt("patient_no")));
         }
         rs.close();
      } finally {
         ps.close();
      }
   }

   /**
    * Collects column/value pairs whose values are already SQL text: '?' for the hospital code,
    * quoted yyyy-MM-dd dates or the word null, and the quoted forms from the DBString holders.
    */
   private String getSQL() {
      ArrayList<DBField> fields = new ArrayList<DBField>();
      // Only an insert sets hospital_code and patient_no, so an update never moves an admission to
      // another patient.
      if (admissionID == null) {
         fields.add(new DBField("hospital_code", "?"));
         fields.add(new DBField("patient_no", new Integer(patientID
                 .getPatientNo()).toString()));
      }

      if (dateOfAdmission != null) {
         fields.add(new DBField("date_of_admission", "'"
                 + dateFormat.format(dateOfAdmission) + "'"));
      } else {
         fields.add(new DBField("date_of_admission", "null"));
      }

      if (dateOfDischarge != null) {
         fields.add(new DBField("date_of_discharge", "'"
                 + dateFormat.format(dateOfDischarge) + "'"));
      } else {
         fields.add(new DBField("date_of_discharge", "null"));
      }

      fields.add(new DBField("discharge_location_name", dischargeLocationName
              .getQuotedString()));

      fields.add(new DBField("re_30d_reason_name", re30dReasonName
              .getQuotedString()));

      String result = null;
      if (admissionID == null) {
         // insert
         ListIterator<DBField> it = fields.listIterator();
         // The list always holds at least four fields, so the first next() cannot fail. Example
         // for patient 17 with both dates unset: insert into admission (hospital_code, patient_no,
         // date_of_admission, date_of_discharge, discharge_location_name, re_30d_reason_name)
         // values (?, 17, null, null, ...).
         DBField currentField = it.next();
         String names = currentField.getName();
         String values = currentField.getValue();
         while (it.hasNext()) {
            currentField = it.next();
            names += ", " + currentField.getName();
            values += ", " + currentField.getValue();
         }
         result = "insert into admission (" + names + ") values (" + values
                 + ")";
      } else {
         // update
         ListIterator<DBField> it = fields.listIterator();
         // Example for admission 5: update admission set date_of_admission = null,
         // date_of_discharge = null, ... where hospital_code = ? and admission_no = 5.
         DBField currentField = it.next();
         String newValues = currentField.getName() + " = "
                 + currentField.getValue();
         while (it.hasNext()) {
            currentField = it.next();
            newValues += ", " + currentField.getName() + " = "
                    + currentField.getValue();
         }
         result = "update admission set " + newValues
                 + " where hospital_code = ?"
                 + " and admission_no = "
                 + admissionID.getAdmissionNo();

      }
      return result;
   }

   private void init() throws SQLException {
      // This model owns the connection until dispose, and every query in this class goes through
      // it.
      conn = EcdbcDataSource.getInstance().getConnection();
      stat = conn.createStatement();
      // The holders must exist before any setter runs, because the string setters write into them
      // rather than replacing them.
      dischargeLocationName = new DBString();
      re30dReasonName = new DBString();
   }

   public Date getDateOfAdmission() {
      return dateOfAdmission;
   }

   public void setDateOfAdmission(Date dateOfAdmission) {
      this.dateOfAdmission = dateOfAdmission;
   }

   public Date getDateOfDischarge() {
      return dateOfDischarge;
   }

   public void setDateOfDischarge(Date dateOfDischarge) {
      this.dateOfDischarge = dateOfDischarge;
   }

   /**
    * @return Returns the patientID.
    */
   public PatientID getPatientID() {
      return patientID;
   }

   /**
    * @param patientID
    *           The patientID to set.
    */
   public void setPatientID(PatientID patientID) {
      this.patientID = patientID;
   }

   /**
    * @return Returns the admissionID.
    */
   public AdmissionID getAdmissionID() {
      return admissionID;
   }

   /**
    * @param admissionID
    *           The admissionID to set.
    */
   public void setAdmissionID(AdmissionID admissionID) {
      this.admissionID = admissionID;
   }

   @Override
   public void delete() throws SQLException {
      // The statements run in dependency order. First, patient.pri_operation_no values that point
      // at this admission's operations are cleared. Next, the operation_factor and participates
      // rows are removed while the operation rows read by their subqueries still exist. Then the
      // operations are deleted, and finally the admission.
      int admission_no = admissionID.getAdmissionNo();
      String hospital_code = admissionID.getHospitalCode();
      String sqlUpdateOutcome = "update patient set pri_operation_no = null where hospital_code = ?"
              + " and pri_operation_no in (select operation_no from operation where hospital_code = ?"
              + " and admission_no = "
              + admission_no
              + ")";
      String sqlDeleteAdmission = "delete from admission where hospital_code = ?"
              + " and admission_no = "
              + admission_no;
      String sqlDeleteOperation = "delete from operation where hospital_code = ?"
              + " and admission_no = "
              + admission_no;
      String sqlDeleteOperationFactor = "delete from operation_factor where hospital_code = ?"
              + " and operation_no in (select operation_no from operation where hospital_code = ?"
              + " and admission_no = "
              + admission_no
              + ")";
      String sqlDeleteParticipates = "delete from participates where hospital_code = ?"
              + " and operation_no in (select operation_no from operation where hospital_code = ?"
              + " and admission_no = "
              + admission_no
              + ")";
      // Auto-commit is off so that all five statements commit together. Any SQLException rolls all
      // of them back and is rethrown, and auto-commit is switched back on either way for later
      // calls on this connection.
      conn.setAutoCommit(false);
      try {
         // Each of the first three statements has two placeholders, one for the outer table and
         // one for the subquery, and both get the same hospital code.
         executeUpdate(sqlUpdateOutcome, hospital_code, hospital_code);
         executeUpdate(sqlDeleteOperationFactor, hospital_code, hospital_code);
         executeUpdate(sqlDeleteParticipates, hospital_code, hospital_code);
         executeUpdate(sqlDeleteOperation, hospital_code);
         executeUpdate(sqlDeleteAdmission, hospital_code);
         conn.commit();
      } catch (SQLException e) {
         conn.rollback();
         throw e;
      } finally {
         conn.setAutoCommit(true);
      }
   }

   @Override
   public void dispose() throws SQLException {
      // Each resource is closed only if it was opened; after this the model's connection is
      // closed, so its database methods can no longer run on it.
      if (rs != null) {
         rs.close();
      }
      if (stat != null) {
         stat.close();
      }
      if (conn != null) {
         conn.close();
      }
   }

   /**
    * @return Returns the dischargeLocationName.
    */
   public String getDischargeLocationName() {
      return dischargeLocationName.getString();
   }

   /**
    * @param dischargeLocationName
    *           The dischargeLocationName to set.
    */
   public void setDischargeLocationName(String dischargeLocationName) {
      this.dischargeLocationName.setString(dischargeLocationName);
   }

   /**
    * @return Returns the re30dReasonName.
    */
   public String getRe30dReasonName() {
      return re30dReasonName.getString();
   }

   /**
    * @param re30dReasonName
    *           The re30dReasonName to set.
    */
   public void setRe30dReasonName(String re30dReasonName) {
      this.re30dReasonName.setString(re30dReasonName);
   }

   /**
    * Is this a readmission within 30 days?
    * 
    * @return true if yes, false otherwise
    * @throws SQLException
    */
   public boolean isReadmission() throws SQLException {
      // Looks for another admission of the same patient that began before this one and ended less
      // than 30 days before it began. Example: for an admission on day 40 of a year the limit is
      // day 10, so an earlier stay discharged on day 15 counts, but one discharged on day 10 does
      // not, because both comparisons are strict. dateOfAdmission must be set.
      Calendar cal = Calendar.getInstance();
      cal.setTime(dateOfAdmission);
      cal.add(Calendar.DAY_OF_MONTH, -30);
      Date limit = cal.getTime();
      String sql = "select * from admission where hospital_code = ?"
         + " and patient_no = " + patientID.getPatientNo()
         + " and date_of_admission < '" + dateFormat.format(dateOfAdmission)
         + "' and date_of_discharge > '" + dateFormat.format(limit)
         + "'";
      // For a stored admission, its own row is left out of the search.
      if (admissionID != null) {
         sql += " and admission_no <> " + admissionID.getAdmissionNo();
      }
      PreparedStatement ps = conn.prepareStatement(sql);
      try {
         ps.setString(1, patientID.getHospitalCode());
         ResultSet result = ps.executeQuery();
         try {
            // Only existence matters, so the first row answers the question.
            return result.next();
         } finally {
            result.close();
         }
      } finally {
         ps.close();
      }
   }

}
