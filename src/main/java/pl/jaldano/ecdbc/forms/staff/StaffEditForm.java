package pl.jaldano.ecdbc.forms.staff;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.forms.EditForm;
import pl.jaldano.ecdbc.forms.FieldHighLighter;
import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;

/**
 * Add or edit form for one StaffModel. saveData validates the fields, copies them into the model
 * and stores it.
 */
public class StaffEditForm extends EditForm {

  /**
   * Supplied by the caller. The form writes entered values into it only on a successful
   * validation.
   */
  StaffModel staffModel;
  private JTextField first_name;
  private JTextPane jTextPane1;
  private JTextField last_name;
  private JLabel lblFirstName;
  private JLabel lblLastName;
  private JLabel lblStaffCode;
  private JLabel lblStaffRoleName;
  private JTextField staff_code;
  private JComboBox staff_role_name;


  /**
   * Creates new form StaffEditForm
   */
  public StaffEditForm() {

    // Builds the controls only. No combo model is set and staffModel stays null.
    initComponents();

  }


  /**
   *
   * @throws SQLException
   */
  public StaffEditForm ( StaffModel staffModel ) throws SQLException {

    // Can throw SQLException because building the role combo model reads dict_staff_role.
    this.staffModel = staffModel;


    //******************************************************************************************************************************************
    //
    // Now set the form title property so that the user will know what he is going to do when showing up this form
    //
    //******************************************************************************************************************************************
    if ( staffModel.getStaffID() == null ) {

      // The title is chosen by a null StaffID, while the later branch uses isNewStaff(). These are
      // two separate tests on the model.
      setTitle( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "EditStaff.Add" ) );

    } else {

      setTitle( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "EditStaff.Edit" ) );

    }


    //******************************************************************************************************************************************
    //
    // First initialise all GUI components
    //
    //******************************************************************************************************************************************
    initComponents();


    //******************************************************************************************************************************************
    //
    // Prepare all the controls with the model (what kind of data they'll contain)
    //
    //******************************************************************************************************************************************
    staff_role_name.setModel( getStaff_role_nameModel() );


    //******************************************************************************************************************************************
    //
    // If this person data object already exists, then we'll be dealing with editing it, not adding a new one. In such case the staff code
    // field is disabled to prevent the user from changing it.
    //
    //******************************************************************************************************************************************
    if ( !( staffModel.isNewStaff() ) ) {

      // The staff code is part of the key, and refreshModel rebuilds the StaffID from this field.
      // Locking it keeps an edit on the same row.
      staff_code.setEnabled( false );
      // Must follow initComponents and setModel: refreshForm casts the combo model to
      // DBComboBoxModel and needs a non-null StaffID. It is queued with invokeLater, so the fields
      // are filled after the constructor returns.
      refreshForm();

    }

  }


  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {

    staff_code = new JTextField();
    lblStaffCode = new JLabel();
    lblFirstName = new JLabel();
    lblLastName = new JLabel();
    lblStaffRoleName = new JLabel();
    first_name = new JTextField();
    staff_role_name = new JComboBox< String>();
    last_name = new JTextField();
    jTextPane1 = new JTextPane();

    // The three text fields share a preferred size of 200 x 19.
    staff_code.setPreferredSize( new Dimension( 200, 19 ) );

    // Style 0 is Font.PLAIN.
    lblStaffCode.setFont( new Font( "Dialog", 0, 12 ) );
    lblStaffCode.setText( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "EditStaff.Staff_code" ) );

    lblFirstName.setFont( new Font( "Dialog", 0, 12 ) );
    lblFirstName.setText( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "EditStaff.First_name" ) );

    lblLastName.setFont( new Font( "Dialog", 0, 12 ) );
    lblLastName.setText( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "EditStaff.Last_name_(family_name)" ) );

    lblStaffRoleName.setFont( new Font( "Dialog", 0, 12 ) );
    lblStaffRoleName.setText( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "EditStaff.Primary_role" ) );

    first_name.setPreferredSize( new Dimension( 200, 19 ) );

    staff_role_name.setFont( new Font( "Dialog", 0, 12 ) );

    last_name.setPreferredSize( new Dimension( 200, 19 ) );

    // Read-only, non-focusable and transparent. The warning reads as static text, and tabbing
    // skips it.
    jTextPane1.setEditable( false );
    jTextPane1.setBorder( BorderFactory.createTitledBorder( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "EditStaff.WarningTitle" ) ) );
    jTextPane1.setText( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "EditStaff.WarningText" ) );
    jTextPane1.setFocusable( false );
    jTextPane1.setOpaque( false );
    jTextPane1.setRequestFocusEnabled( false );

    // Uses the org.jdesktop.layout GroupLayout, not javax.swing.GroupLayout. Its constants and
    // add() signatures differ.
    GroupLayout layout = new GroupLayout( this );
    this.setLayout( layout );
    // The warning pane prefers 330 px and the inputs 177 px. Short.MAX_VALUE lets both stretch
    // with the dialog.
    layout.setHorizontalGroup(
            layout.createParallelGroup( GroupLayout.LEADING ).add( layout.createSequentialGroup().addContainerGap().add( layout.createParallelGroup( GroupLayout.LEADING ).add( jTextPane1, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE ).add( layout.createSequentialGroup().add( layout.createParallelGroup( GroupLayout.LEADING ).add( 2, lblStaffCode ).add( 2, lblFirstName ).add( 2, lblLastName ).add( 2, lblStaffRoleName ) ).addPreferredGap( LayoutStyle.RELATED ).add( layout.createParallelGroup( GroupLayout.LEADING ).add( staff_code, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE ).add( first_name, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE ).add( last_name, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE ).add( staff_role_name, 0, 177, Short.MAX_VALUE ) ) ) ).addContainerGap() ) );
    // 27 px gap under the warning. Each label and field pair is baseline-aligned, and the
    // first-name label is fixed at 13 px high.
    layout.setVerticalGroup(
            layout.createParallelGroup( GroupLayout.LEADING ).add( layout.createSequentialGroup().addContainerGap().add( jTextPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ).add( 27, 27, 27 ).add( layout.createParallelGroup( GroupLayout.BASELINE ).add( lblStaffCode ).add( staff_code, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( LayoutStyle.RELATED ).add( layout.createParallelGroup( GroupLayout.BASELINE ).add( lblFirstName, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE ).add( first_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( LayoutStyle.RELATED ).add( layout.createParallelGroup( GroupLayout.BASELINE ).add( lblLastName ).add( last_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( LayoutStyle.RELATED ).add( layout.createParallelGroup( GroupLayout.BASELINE ).add( lblStaffRoleName ).add( staff_role_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) ).addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ) );
  }


  /**
   * Preparing List Model for the Staff Role combo box, with the staff role name used both as the displayed text and as the SQL key.
   *
   * @return
   *
   * @throws SQLException
   */
  private DBComboBoxModel getStaff_role_nameModel () throws SQLException {

    // Roles are listed by the ord column, with name as the tie-breaker.
    String sql;


    //*********************************************************************************************************
    //
    // SQL for the combobox to get valid options.
    //
    //*********************************************************************************************************
    sql = "select staff_role_name, staff_role_name from dict_staff_role order by ord, staff_role_name";


    //*********************************************************************************************************
    //
    // Returning the model just prepared
    //
    //*********************************************************************************************************
    return new DBComboBoxModel( sql );

  }


  private void refreshForm () {

    //******************************************************************************************************************************************
    //
    // Process all changes in the GUI thread. The simplest way to do this, is the following wrapper
    //
    //******************************************************************************************************************************************
    SwingUtilities.invokeLater( new Runnable() {

      @Override
      public void run () {

        // getStaffID() is non-null here only because refreshForm is called for existing staff.
        staff_code.setText( staffModel.getStaffID().getStaffCode() );
        last_name.setText( staffModel.getLastName() );
        first_name.setText( staffModel.getFirstName() );

        //******************************************************************************************************************************************
        //
        // Select the stored staff role in the combo box through its DBComboBoxModel
        //
        //******************************************************************************************************************************************
        ( (DBComboBoxModel) staff_role_name.getModel() ).setValue( staffModel.getStaffRoleName() );

      }

    } );

  }


  /**
   *
   * The inverse of the refreshForm method - data entered in the GUI is transported to the staff model object.
   */
  private void refreshModel () {

    // A fresh StaffID is built on every save. The hospital code always comes from the data source,
    // not from the model's previous ID.
    StaffID staffID = new StaffID();


    //******************************************************************************************************************************************
    //
    // First, we've gotta put the Staff ID in order
    //
    //******************************************************************************************************************************************
    staffID.setHospitalCode( EcdbcDataSource.getInstance().getHospitalCode() );
    // Text is taken as typed. Validation rejects only the exact empty string, so whitespace-only
    // codes pass.
    staffID.setStaffCode( this.staff_code.getText() );
    staffModel.setStaffID( staffID );


    staffModel.setLastName( this.last_name.getText() );
    staffModel.setFirstName( this.first_name.getText() );


    //******************************************************************************************************************************************
    //
    // Take the selected staff role from the combo box's DBComboBoxModel
    //
    //******************************************************************************************************************************************
    staffModel.setStaffRoleName( ( (DBComboBoxModel) staff_role_name.getModel() ).getValue() );

  }


  /**
   * The implemented save method should grab the data from the GUI and put it to the object to be saved for the SQL engine
   *
   * @param fieldHighLighter
   *
   * @return
   */
  @Override
  public boolean saveData ( FieldHighLighter fieldHighLighter ) {

    // Every check runs even after one fails, so all empty fields are highlighted together. Each
    // unHighLight clears a mark left by an earlier attempt.
    boolean success = true;


    //******************************************************************************************************************************************
    //
    //Validating Staff Code
    //
    //******************************************************************************************************************************************
    fieldHighLighter.unHighLight( this.staff_code );
    if ( this.staff_code.getText().equals( "" ) ) {

      fieldHighLighter.highLight( this.staff_code );
      success = false;

    }


    //******************************************************************************************************************************************
    //
    // Validating Last Name
    //
    //******************************************************************************************************************************************
    fieldHighLighter.unHighLight( this.last_name );
    if ( this.last_name.getText().equals( "" ) ) {

      fieldHighLighter.highLight( this.last_name );
      success = false;

    }


    //******************************************************************************************************************************************
    //
    // Validating First Name
    //
    //******************************************************************************************************************************************
    fieldHighLighter.unHighLight( this.first_name );
    if ( this.first_name.getText().equals( "" ) ) {

      fieldHighLighter.highLight( this.first_name );
      success = false;

    }


    //******************************************************************************************************************************************
    //
    // Validating Staff Role Name
    //
    //******************************************************************************************************************************************
    fieldHighLighter.unHighLight( this.staff_role_name );
    // -1 means no role is selected, for example when dict_staff_role is empty.
    if ( this.staff_role_name.getSelectedIndex() == -1 ) {

      fieldHighLighter.highLight( this.staff_role_name );
      success = false;

    }


    //******************************************************************************************************************************************
    //
    // IF nothing went wrong by this point, we can try to store the data to the database
    //
    //******************************************************************************************************************************************
    if ( success ) {

      // The model is changed only after all fields pass. Invalid input never reaches it.
      refreshModel();


      //******************************************************************************************************************************************
      //
      // Store the staff data in the database
      //
      //******************************************************************************************************************************************
      try {

        // If the store fails, the model keeps the entered values and false is returned.
        staffModel.store();

      } catch ( SQLException e ) {

        EcdbcMsg.nonCriticalError( "SEF_sD_140", e.getMessage() );
        success = false;

      }

    }

    return success;

  }

}
