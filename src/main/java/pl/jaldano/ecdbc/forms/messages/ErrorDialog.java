/*
 * Shows a dialog with a single Close button at the bottom and nothing else in its content area.
 * The button only hides the dialog, so it can be shown again, while closing through the window
 * frame disposes it.
 */
package pl.jaldano.ecdbc.forms.messages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ErrorDialog extends JDialog {

    /** Creates new form ErrorDialog */
    public ErrorDialog(Frame parent, boolean modal) {
        // Owner and modality are passed straight to JDialog. When the dialog is modal,
        // setVisible(true) blocks its caller until the dialog is hidden.
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        this.jPanel1 = new JPanel();
        this.jButton1 = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.jButton1.setText("Close");
        this.jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        this.jPanel1.add(this.jButton1);

        getContentPane().add(this.jPanel1, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Hiding keeps the dialog and its components alive for reuse, unlike the window-close path.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    // Variables declaration
    private JButton jButton1;
    private JPanel jPanel1;
    // End of variables declaration

}
