/*
 * Dialog that puts an EditForm in the centre, an optional PatientVCard at the top and Save and
 * Cancel buttons at the bottom. Save calls the form's saveData on a new thread with this dialog's
 * FieldHighLighter. While it runs, lockGUI and unlockGUI show a WaitForm glass pane. On success
 * dataChanged becomes true and the dialog is disposed, so callers can read isDataChanged once it
 * closes. setEditForm has to be called before Save is pressed, because the save handler uses
 * editForm.
 */
package pl.jaldano.ecdbc.forms;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.forms.messages.WaitForm;
import pl.jaldano.ecdbc.forms.patient.PatientVCard;

public class EditDialog extends JDialog
/*
 * Generic Dialog for editing objects
 */
{
    private EditForm editForm;
    private PatientVCard patientVCard;
    /**
     * The same instance is passed to every saveData call, so highlights from one attempt remain
     * until the form clears them.
     */
    private FieldHighLighter fieldHighLighter;
    /**
     * Set to true only after a save succeeds. Cancel and window closing leave it false.
     */
    private boolean dataChanged = false;
    /**
     * Number of lockGUI calls not yet matched by unlockGUI. It is read and written only inside the
     * synchronized lock methods.
     */
    private int threadCount=0;

    public EditDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        fieldHighLighter = new FieldHighLighter();
        setGlassPane(new WaitForm());
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        btnSave = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        // Closing the window disposes the dialog just as Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        btnSave.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/ok_16x16.png")));
        btnSave.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Save_data"));
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        jPanel1.add(btnSave);

        btnCancel.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/cancel_16x16.png")));
        btnCancel.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Quit_dont_save"));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jPanel1.add(btnCancel);


        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void btnSaveActionPerformed(ActionEvent evt)
    {
        // Saving runs off the event thread so the wait pane can be painted while saveData works.
        new Thread(new Runnable()
        {
            public void run()
            {
                lockGUI();
                boolean result;
                try {
                    result = editForm.saveData(fieldHighLighter);
                } finally {
                    // In finally, so the pane is released even if saveData throws. In that case
                    // the thread ends and the dialog stays open.
                    unlockGUI();
                }
                // A false result keeps the dialog open, for instance so the user can correct
                // highlighted fields.
                if (result) {
                    setDataChanged(true);
                    EditDialog.this.dispose();
                }
            }
        }).start();
    }

    private void btnCancelActionPerformed(ActionEvent evt)
    {
        this.dispose();
    }

    public void setEditForm(EditForm editForm) {
        this.editForm = editForm;
        editForm.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(editForm, java.awt.BorderLayout.CENTER);
        setTitle(editForm.getTitle());
        pack();
        setLocationRelativeTo(getParent());
    }

    public void setPatientVCard(PatientVCard patientVCard) {
        this.patientVCard = patientVCard;
        getContentPane().add(patientVCard, java.awt.BorderLayout.NORTH);
        pack();
        setLocationRelativeTo(getParent());
    }

    public PatientVCard getPatientVCard() {return patientVCard;}

    /**
     * Called from the worker thread, so showing the pane is queued on the event thread. Example:
     * overlapping saves take the count 0→1→2, the first unlock drops it to 1 and the pane stays,
     * the second drops it to 0 and hides it.
     */
    public synchronized void lockGUI() {
        if (!(this.getGlassPane().isVisible())) {
            try {
                javax.swing.SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        EditDialog.this.getGlassPane().setVisible(true);
                    }
                });
            } catch (Exception e) {
                EcdbcMsg.nonCriticalError("ED_126", e.getMessage());
            }
        }
        threadCount++;
    }


    public synchronized void unlockGUI() {
        // Stays at zero if unlock is called more times than lock, so one later lock can still show
        // the pane again.
        if (threadCount>0) {
            threadCount--;
        }
        if (threadCount==0) {
            try {
                javax.swing.SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        EditDialog.this.getGlassPane().setVisible(false);
                    }

                });
            } catch (Exception e) {
                EcdbcMsg.nonCriticalError("ED_143", e.getMessage());
            }
        }
    }

    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnSave;
    private javax.swing.JPanel jPanel1;

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;   
    }

}
