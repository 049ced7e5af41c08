/*
 * Shows the staff list from a database-backed table and lets the user add, edit and delete staff
 * members. The constructor that takes the main window gives the table its row ID creator, its
 * query and this panel as selection listener; the no-argument constructor only builds the
 * components. Each selection change enables editing and enables deletion only when the selected
 * person has no operations. Add and edit open a modal dialog holding a StaffEditForm; delete asks
 * for confirmation. After any change the table is requeried and the surgeon reminder is
 * re-evaluated, and each handler disposes the StaffModel it created.
 */
package pl.jaldano.ecdbc.forms.staff;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.forms.EditDialog;
import pl.jaldano.ecdbc.forms.MainWindowForm;
import pl.jaldano.ecdbc.forms.db.DBTable;

public class StaffManagementForm extends JPanel implements ListSelectionListener {

  /**
   * Owner of the modal edit dialogs; it stays null when the no-argument constructor is used.
   */
  private MainWindowForm mainForm;
  private JButton btnAddNewStaff;
  private JButton btnDeleteStaff;
  private JButton btnEditStaff;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JLabel lblSurgeonMsg;
  private DBTable tblStaffList;


  /**
   * Creates new form StaffManagementForm
   */
  public StaffManagementForm() {

    initComponents();

  }


  /**
   * Reloads the table rows and then updates the surgeon reminder, so both reflect the current
   * database contents.
   */
  public void refresh () {

    this.tblStaffList.requery();
    setSurgeonMsg();

  }


  /**
   *
   * Creates new form StaffManagementForm for the given main window
   */
  public StaffManagementForm( MainWindowForm mainForm ) {

    this.mainForm = mainForm;
    initComponents();

    //******************************************************************************************************************************************
    //
    // Set the way to retrieve the key (hospital_code:staff_code) from the SQL result set, which is done by an object of the StaffIDCreator
    // class.
    //
    //******************************************************************************************************************************************
    this.tblStaffList.setDBRowIDCreator( new StaffIDCreator() );
    // Once registered, valueChanged drives the edit and delete buttons, which start disabled in
    // initComponents.
    this.tblStaffList.getSelectionModel().addListSelectionListener( this );
    // The query and its column count both come from StaffListTableModel, so the table's columns
    // follow that class.
    this.tblStaffList.setSQL( StaffListTableModel.getSQL(), StaffListTableModel.getColumnCount() );
    // Sets the reminder state right away; otherwise it would keep its default enabled look until
    // the first change.
    setSurgeonMsg();

  }


  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {

    jScrollPane1 = new JScrollPane();
    tblStaffList = new DBTable();
    jPanel1 = new JPanel();
    btnAddNewStaff = new JButton();
    btnEditStaff = new JButton();
    btnDeleteStaff = new JButton();
    lblSurgeonMsg = new JLabel();

    jScrollPane1.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
    jScrollPane1.setViewportView( tblStaffList );

    btnAddNewStaff.setFont( new Font( "Dialog", 0, 12 ) );
    btnAddNewStaff.setText( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "ListStaff.Add_new_person" ) );
    btnAddNewStaff.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed ( ActionEvent evt ) {

        btnAddNewStaffActionPerformed( evt );

      }

    } );

    jPanel1.add( btnAddNewStaff );

    btnEditStaff.setFont( new Font( "Dialog", 0, 12 ) );
    btnEditStaff.setText( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "ListStaff.Edit_person" ) );
    // Stays disabled until valueChanged sees a selected row, because the edit handler reads the
    // key of the selected row.
    btnEditStaff.setEnabled( false );
    btnEditStaff.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed ( ActionEvent evt ) {

        btnEditStaffActionPerformed( evt );

      }

    } );

    jPanel1.add( btnEditStaff );

    btnDeleteStaff.setFont( new Font( "Dialog", 0, 12 ) );
    btnDeleteStaff.setText( L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "ListStaff.Delete_person" ) );
    // Starts disabled for the same reason; valueChanged enables it only after checking that the
    // selected person has no operations.
    btnDeleteStaff.setEnabled( false );
    btnDeleteStaff.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed ( ActionEvent evt ) {

        btnDeleteStaffActionPerformed( evt );

      }

    } );

    jPanel1.add( btnDeleteStaff );

    lblSurgeonMsg.setHorizontalAlignment( SwingConstants.CENTER );
    // The text is always present; setSurgeonMsg only switches the label between its enabled and
    // disabled look, it never hides it.
    lblSurgeonMsg.setText( "Please enter at least one person with primary role set to \"Surgeon\" or \"Interventional Cardiologist\"." );

    GroupLayout layout = new GroupLayout( this );
    this.setLayout( layout );
    layout.setHorizontalGroup(
            layout.createParallelGroup( GroupLayout.LEADING ).add( GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add( layout.createParallelGroup( GroupLayout.TRAILING ).add( GroupLayout.LEADING, lblSurgeonMsg, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).add( jScrollPane1 ).add( GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ).addContainerGap() ) );
    // The reminder has a fixed height of 61 with an 18-pixel gap below it; only the scroll pane
    // grows, from a default height of 349.
    layout.setVerticalGroup(
            layout.createParallelGroup( GroupLayout.LEADING ).add( GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add( lblSurgeonMsg, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE ).add( 18, 18, 18 ).add( jScrollPane1, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE ).addPreferredGap( LayoutStyle.RELATED ).add( jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ).addContainerGap() ) );
  }


  /**
   *
   *
   * @param evt
   */
  private void btnDeleteStaffActionPerformed ( ActionEvent evt ) {

    try {

      // The key comes from the StaffIDCreator set in the constructor, so the cast to StaffID
      // depends on that creator.
      StaffID staffID = (StaffID) this.tblStaffList.getDBRowID();
      StaffModel staffModel = new StaffModel( staffID );

      // The inner try lets the finally dispose the model even when hasOperations or delete throws;
      // the outer catch then reports the SQL error.
      try {

        //******************************************************************************************************************************************
        //
        // If any operations are registered with this person, the operation is not allowed.
        //
        //******************************************************************************************************************************************
        if ( staffModel.hasOperations() ) {

          JOptionPane.showMessageDialog( this, "This staff member has related operations\n and cannot be deleted.", "Warning", JOptionPane.INFORMATION_MESSAGE );

        } else {

          //******************************************************************************************************************************************
          //
          // Check with the user one more time whether he REALLY wants to delete that particular staff person
          //
          //******************************************************************************************************************************************
          int answer = JOptionPane.showConfirmDialog( this, L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "ListStaff.You_are_going_to_delete_selected_staff._Proceed?" ), L10n.getBundle( "pl/jaldano/ecdbc/lang/ecdbclang" ).getString( "Confirmation" ), JOptionPane.YES_NO_OPTION );
          // Only an explicit Yes deletes; No or closing the dialog returns another value and
          // leaves the row in place.
          if ( answer == JOptionPane.YES_OPTION ) {

            staffModel.delete();
            // Deleting can remove the last surgeon or cardiologist, so the table is reloaded and
            // the reminder re-evaluated.
            tblStaffList.requery();

            setSurgeonMsg();

          }

        }

      } finally {

        staffModel.dispose();

      }

    } catch ( SQLException e ) {

      EcdbcMsg.nonCriticalError( "SMF_120", e.getMessage() );

    }

  }


  /**
   *
   *
   * @param evt
   */
  private void btnEditStaffActionPerformed ( ActionEvent evt ) {

    try {

      StaffID staffID = (StaffID) this.tblStaffList.getDBRowID();

      // The dialog is modal, so setVisible below blocks until the user closes it; only then are
      // the model disposed and isDataChanged read.
      EditDialog editDialog = new EditDialog( this.mainForm, true );
      StaffModel staffModel = new StaffModel( staffID );
      // A model built from an existing ID makes StaffEditForm use the edit title, lock the staff
      // code field and fill in the stored data.
      StaffEditForm staffEditForm = new StaffEditForm( staffModel );

      editDialog.setEditForm( staffEditForm );
      editDialog.setVisible( true );
      staffModel.dispose();

      // The table is reloaded only when the dialog reports a change, so a cancelled edit costs no
      // query.
      if ( editDialog.isDataChanged() ) {

        this.tblStaffList.requery();
        setSurgeonMsg();

      }

    } catch ( SQLException e ) {

      EcdbcMsg.nonCriticalError( "SMF_141", e.getMessage() );

    }

  }


  /**
   *
   *
   * @param evt
   */
  private void btnAddNewStaffActionPerformed ( ActionEvent evt ) {

    try {

      EditDialog editDialog = new EditDialog( this.mainForm, true );
      // A model without an ID makes StaffEditForm use the add title and leave the staff code field
      // editable.
      StaffModel staffModel = new StaffModel();
      StaffEditForm staffEditForm = new StaffEditForm( staffModel );

      editDialog.setEditForm( staffEditForm );
      editDialog.setVisible( true );
      staffModel.dispose();

      if ( editDialog.isDataChanged() ) {

        this.tblStaffList.requery();
        setSurgeonMsg();

      }

    } catch ( SQLException e ) {

      EcdbcMsg.nonCriticalError( "SMF_158", e.getMessage() );

    }

  }


  /**
   * Enables the edit and delete buttons according to the current selection in the staff list
   *
   * @param e
   */
  @Override
  public void valueChanged ( ListSelectionEvent e ) {

    // Events fired while the selection is still being adjusted are skipped, so the database check
    // below runs once per finished selection.
    if ( !e.getValueIsAdjusting() ) {

      ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();
      if ( selectionModel == this.tblStaffList.getSelectionModel() ) {

        // A maximum index of -1 means nothing is selected, so there is no row to edit or delete.
        if ( selectionModel.getMaxSelectionIndex() == -1 ) {

          btnEditStaff.setEnabled( false );
          btnDeleteStaff.setEnabled( false );

        } else {

          btnEditStaff.setEnabled( true );
          // Deletion is disabled first and enabled only after the check below passes; if the query
          // throws, it stays disabled.
          btnDeleteStaff.setEnabled( false );


          //******************************************************************************************************************************************
          //
          // The deletion must be blocked if the staff member has any operations attached
          //
          //******************************************************************************************************************************************
          try {

            StaffID staffID = (StaffID) this.tblStaffList.getDBRowID();
            // The operations check queries the database on each finished selection change, on the
            // thread that delivers the event.
            StaffModel staffModel = new StaffModel( staffID );

            try {

              if ( !( staffModel.hasOperations() ) ) {

                btnDeleteStaff.setEnabled( true );

              }

            } finally {

              staffModel.dispose();

            }

          } catch ( SQLException ex ) {

            EcdbcMsg.nonCriticalError( "SMF_229", EcdbcMsg.getSQLExceptionMessages( ex ) );

          }

        }

      }

    }

  }


  /**
   * Enables the reminder label when SurgeonCheck reports that the staff list lacks a Surgeon or Interventional Cardiologist.
   */
  private void setSurgeonMsg () {

    // A true result from SurgeonCheck.check means the requirement is met, so the reminder is shown
    // disabled; a false result enables it.
    this.lblSurgeonMsg.setEnabled( ( !SurgeonCheck.check() ) );

  }

}
