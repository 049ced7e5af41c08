package pl.jaldano.ecdbc.forms.patient;

import java.awt.BorderLayout;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingworker.SwingWorker;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.L10n;

/**
 * VCard panel displaying patient data (name, gender, date of birth) read from the patient table.
 */
public class PatientVCard extends JPanel {

  /**
   * Patient currently shown. Null leaves the card blank. Each worker keeps the patient it was
   * started for and shows its result only while that patient is still this one.
   */
  PatientID patientID;
  private JLabel date_of_birth;
  private JLabel first_name;
  private JLabel gender_name;

  private JPanel jPanel1;
  private JLabel last_name;
  private JLabel lblBirth;
  private JPanel pnlPatientData;
  private JPanel pnlPatientName;

  /**
   * Creates new form PatientVCard
   */
  public PatientVCard() {
    initComponents();
  }


  private void initComponents() {

    jPanel1 = new JPanel();
    pnlPatientName = new JPanel();
    first_name = new JLabel();
    last_name = new JLabel();
    pnlPatientData = new JPanel();
    gender_name = new JLabel();
    lblBirth = new JLabel();
    date_of_birth = new JLabel();

    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    setLayout(new BorderLayout());

    jPanel1.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("InternalFrame.borderShadow")));
    jPanel1.setLayout(new BorderLayout());

    // Style 1 is Font.BOLD. The name line uses 14 pt and the gender and birth line 12 pt.
    first_name.setFont(new Font("Dialog", 1, 14)); // NOI18N

    pnlPatientName.add(first_name);

    last_name.setFont(new Font("Dialog", 1, 14)); // NOI18N

    pnlPatientName.add(last_name);

    jPanel1.add(pnlPatientName, BorderLayout.NORTH);

    gender_name.setFont(new Font("Dialog", 1, 12)); // NOI18N

    pnlPatientData.add(gender_name);

    // Only this caption is localised here. The other labels get their text from the database in
    // fillData.
    lblBirth.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("PatientVCard.Birth"));

    pnlPatientData.add(lblBirth);

    date_of_birth.setFont(new Font("Dialog", 1, 12)); // NOI18N

    pnlPatientData.add(date_of_birth);

    jPanel1.add(pnlPatientData, BorderLayout.CENTER);

    add(jPanel1, BorderLayout.CENTER);
  }


  public void setLast_name( JLabel last_name ) {
    this.last_name = last_name;
  }


  public PatientID getPatientID () {
    return this.patientID;
  }


  /**
   *
   * set patient to display on the VCard
   *
   * @param patientID
   */
  public void setPatientID ( PatientID patientID ) {

    this.patientID = patientID;

    // Clears the labels first, so the previous patient's data is not left on screen while the
    // query runs or when patientID is null.
    clearData();

    if ( patientID != null ) {

      // Returns at once. The labels are filled later, on the event thread, when the worker
      // finishes.
      fillData();

    }

    return;

  }


  /**
   * clear all the fields before or instead filling with data
   */
  private void clearData () {

    last_name.setText( "" );
    first_name.setText( "" );
    gender_name.setText( "" );
    date_of_birth.setText( "" );

    return;

  }


  /**
   * Finally go fetch some data
   */
  private void fillData () {

    //******************************************************************************************************************************************
    //
    // Getting the patient's personal data in the background; the labels are filled in done() on the GUI thread.
    //
    //******************************************************************************************************************************************

    new SwingWorker< Boolean, Boolean>() {

      //*********************************************************************************************************
      //
      // Assumption here is, that there cannot be two person with the same ID, otherwise the first returned is
      // displayed
      //
      //*********************************************************************************************************
      // The patient of this query; setPatientID may change the card's patient while it runs.
      PatientID id = patientID;
      String sql = "select last_name, first_name, gender_name, date_of_birth from patient where hospital_code = ?"
              + " and patient_no = ?";
      // Written in doInBackground and read in done(). If no row matches or the query fails, they
      // stay null and the labels show empty text.
      String firstName;
      String lastName;
      String genderName;
      String dateOfBirth;


      /**
       *
       * @return
       *
       * @throws Exception
       */
      @Override
      protected Boolean doInBackground () throws Exception {

        try {

          // A failure to get a connection is reported as PF_2419. A failure after that is reported
          // as PF_2413 and the connection is still closed.
          Connection conn = EcdbcDataSource.getInstance().getConnection();

          try {

            PreparedStatement stat = conn.prepareStatement( sql );
            stat.setString( 1, id.getHospitalCode() );
            // setObject lets the driver map whatever type getPatientNo returns.
            stat.setObject( 2, id.getPatientNo() );
            ResultSet rs = stat.executeQuery();

            // Only the first row is used. Any further rows for the same hospital code and patient
            // number are ignored.
            if ( rs.next() ) {

              lastName = rs.getString( "last_name" );
              firstName = rs.getString( "first_name" );
              // The stored gender name is a key into the dictionaries bundle, so the label shows
              // the translated text. A gender that is not a key, or none, is shown as stored.
              String gender = rs.getString( "gender_name" );
              ResourceBundle dictionaries = L10n.getBundle( "pl/jaldano/ecdbc/lang/dictionaries" );
              genderName = gender == null || !dictionaries.containsKey( gender ) ? gender : dictionaries.getString( gender );
              dateOfBirth = rs.getString( "date_of_birth" );

            }

            rs.close();
            stat.close();

          } catch ( SQLException e ) {

            EcdbcMsg.nonCriticalError( "PF_2413", EcdbcMsg.getSQLExceptionMessages( e ) );

          } finally {

            conn.close();

          }

        } catch ( SQLException e ) {

          EcdbcMsg.nonCriticalError( "PF_2419", EcdbcMsg.getSQLExceptionMessages( e ) );

        }

        // The result is never read. done() uses the fields only.
        return true;

      }


      // SwingWorker runs done() on the event thread after doInBackground has ended, so the fields
      // are complete here. The result of a patient no longer shown is dropped.
      @Override
      protected void done () {

        if ( id != patientID ) {
          return;
        }
        try {
          get();
        } catch ( Exception e ) {
          EcdbcMsg.nonCriticalError( "PF_2413", String.valueOf( e.getCause() ) );
        }

        PatientVCard.this.last_name.setText( lastName );
        PatientVCard.this.first_name.setText( firstName );
        PatientVCard.this.gender_name.setText( genderName );
        PatientVCard.this.date_of_birth.setText( dateOfBirth );

      }

    }.execute();

    return;

  }

}
