/*
 * Builds a panel for reporting an error. The top holds a localized title and heading, the middle
 * holds fixed instructions and a large error-code box, and the bottom holds a scrollable read-only
 * message area. Because this is a JPanel, a caller has to place it in a window or dialog itself.
 * Layout runs once from the constructor, and after that setErrorCode and setErrorMsg are the only
 * ways to change what is shown.
 */
package pl.jaldano.ecdbc.forms.messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import pl.jaldano.ecdbc.L10n;

/**
 * This form informs user about an error that occured. The bottom text area displays a detailed information about the problem.
 */
public class ErrorForm extends JPanel {

    /** Creates new form ErrorForm */
    public ErrorForm() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        this.jPanel2 = new JPanel();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jPanel1 = new JPanel();
        this.jPanel3 = new JPanel();
        this.jTextArea1 = new JTextArea();
        // Both text areas get the same plain 12-point font, so the instructions and the error
        // message look alike rather than using the text area default.
        this.jTextArea1.setFont(new java.awt.Font("Dialog", 0, 12));
        this.jLabel3 = new JLabel();
        this.jLabel4 = new JLabel();
        this.jLabel5 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel4 = new JPanel();
        this.lblErrorCode = new JLabel();
        this.jPanel5 = new JPanel();
        this.jScrollPane1 = new JScrollPane();
        this.txtErrorMsg = new JTextArea();
        this.txtErrorMsg.setFont(new java.awt.Font("Dialog", 0, 12));
        
        // A 4-pixel empty border surrounds the panel. Its BorderLayout holds the heading in NORTH,
        // the instructions and code in CENTER, and the message in SOUTH.
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new BorderLayout());

        this.jPanel2.setLayout(new BorderLayout());

        this.jLabel1.setFont(new java.awt.Font("Dialog", 0, 10));
        this.jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        this.jLabel1.setText(L10n.getBundle(
            "pl/jaldano/ecdbc/lang/ecdbclang").getString(
            "EACTS_Congenital_Database_Data_Collection_Software"));
        this.jPanel2.add(this.jLabel1, BorderLayout.NORTH);

        // Style 1 is bold, so the heading is 18-point bold. The preferred size of 250 by 50 gives
        // it extra height above the instructions.
        this.jLabel2.setFont(new java.awt.Font("Dialog", 1, 18));
        this.jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        this.jLabel2.setText(L10n.getBundle(
            "pl/jaldano/ecdbc/lang/ecdbclang").getString(
            "ViewError.Error"));
        this.jLabel2.setPreferredSize(new Dimension(250, 50));
        this.jPanel2.add(this.jLabel2, BorderLayout.CENTER);

        add(this.jPanel2, BorderLayout.NORTH);

        this.jPanel1.setLayout(new BorderLayout());

        this.jPanel3.setLayout(new GridBagLayout());

        this.jTextArea1.setEditable(false);
        this.jTextArea1
                .setText("We are sorry to inform you that an error occured.\n\nPlease send us information about this error,\nso we can improve the Data Collection Software.");
        // These constraints leave gridx and gridy at their relative default, so the first item
        // lands at column 0, row 0 of the empty grid. The 13-pixel bottom inset separates the
        // apology from the numbered list.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 0, 13, 0);
        this.jPanel3.add(this.jTextArea1, gridBagConstraints);

        // Rows 1 to 4 are set explicitly, all in column 0 and filled horizontally, so the lines
        // stack in one column in gridy order whatever order they are added in.
        this.jLabel3.setText("Please send to us 3 (THREE) pieces of information");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.jPanel3.add(this.jLabel3, gridBagConstraints);

        this.jLabel4.setText("1. The Error Code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel3.add(this.jLabel4, gridBagConstraints);

        this.jLabel5.setText("2. Message from the bottom box");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel3.add(this.jLabel5, gridBagConstraints);

        this.jLabel6.setText("3. Brief description about what you were doing");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // An 11-pixel bottom inset on the last line keeps space between the list and the titled
        // error-code box.
        gridBagConstraints.insets = new Insets(0, 0, 11, 0);
        this.jPanel3.add(this.jLabel6, gridBagConstraints);

        this.jPanel1.add(this.jPanel3, BorderLayout.NORTH);

        // The code label is the only child of this GridBagLayout and uses default constraints,
        // which centres it in the titled box whatever the box's size.
        this.jPanel4.setBorder(BorderFactory.createTitledBorder("Error Code"));
        this.jPanel4.setLayout(new GridBagLayout());

        this.lblErrorCode.setFont(new java.awt.Font("Dialog", 1, 18));
        this.lblErrorCode.setHorizontalAlignment(SwingConstants.CENTER);
        // A fixed preferred size of 250 by 40 keeps the box the same size whether the code is
        // short, long or empty.
        this.lblErrorCode.setPreferredSize(new Dimension(250, 40));
        this.jPanel4.add(this.lblErrorCode, new GridBagConstraints());

        this.jPanel1.add(this.jPanel4, BorderLayout.CENTER);

        add(this.jPanel1, BorderLayout.CENTER);

        this.jPanel5.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.jPanel5.setLayout(new BorderLayout());

        // The preferred height of 200 makes the message area tall. The SOUTH region stretches it
        // across the panel's width, so the small 122-pixel width does not limit it.
        this.jScrollPane1.setPreferredSize(new Dimension(122, 200));
        this.txtErrorMsg.setEditable(false);
        // With word wrapping, a long message such as a stack trace grows downwards and scrolls
        // vertically, with no need for horizontal scrolling.
        this.txtErrorMsg.setLineWrap(true);
        this.txtErrorMsg.setRows(3);
        this.txtErrorMsg.setWrapStyleWord(true);
        this.txtErrorMsg.setBorder(BorderFactory.createBevelBorder(1));
        this.jScrollPane1.setViewportView(this.txtErrorMsg);

        this.jPanel5.add(this.jScrollPane1, BorderLayout.CENTER);

        add(this.jPanel5, BorderLayout.SOUTH);
    }

    /**
     * Replaces the label text. A null or empty code leaves the box blank but keeps its size.
     */
    public void setErrorCode(String errorCode) {
        this.lblErrorCode.setText(errorCode);
    }

    /**
     * Replaces the whole content of the message area instead of appending to it.
     */
    public void setErrorMsg(String errorMsg) {
        this.txtErrorMsg.setText(errorMsg);
    }

    // Variables declaration
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JLabel lblErrorCode;
    private JTextArea txtErrorMsg;
    // End of variables declaration

}
