/*
 * A modal dialog in which the user picks the folder for an embedded Derby database, either the
 * home directory or a folder they choose. Each change to the path, whether typed, set by a radio
 * button or picked in the file chooser, goes through dataChanged. dataChanged rebuilds the JDBC
 * URL and enables OK only while that URL exists. OK and Cancel both just dispose the dialog. The
 * caller reads getDBURL once the modal setVisible call returns, and Cancel clears the URL first.
 */
package pl.jaldano.ecdbc;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Class implementing dialog for choosing the directory of the database.
 * 
 */
@SuppressWarnings("serial")
public class DBPathDialog extends JDialog {

	/**
	 * Holds a URL only while the current path is an existing writable directory. dataChanged keeps
	 * it in step with the text field, and Cancel resets it to null.
	 */
	private String dBURL = null;

	/**
	 * Every edit of the path field re-validates it, including the setText calls made by the radio
	 * buttons and the file chooser.
	 */
	private DocumentListener changeListener = new DocumentListener() {

		@Override
		public void changedUpdate(DocumentEvent documentEvent) {
			dataChanged();
		}

		@Override
		public void insertUpdate(DocumentEvent documentEvent) {
			dataChanged();
		}

		@Override
		public void removeUpdate(DocumentEvent documentEvent) {
			dataChanged();
		}
	};

	private JButton btnCancel;
	private JButton btnSelect;
	private JButton btnSet;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JRadioButton rbCustomPath;
	private JRadioButton rbDefautPath;
	private ButtonGroup rbgDBPath;
	private JTextField txtDBPath;

	/**
	 * Dialog accepting or canceling creation of database
	 * @param parent 	Parent window
	 * @param modal		Modality
	 */
	public DBPathDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();

		// The listener can only be attached here, because initComponents is what creates
		// txtDBPath.
		txtDBPath.getDocument().addDocumentListener(changeListener);
	}

	/*
	 * Building visual components
	 */
	private void initComponents() {
		// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
		rbgDBPath = new ButtonGroup();
		jPanel4 = new JPanel();
		btnSet = new JButton();
		btnCancel = new JButton();
		jPanel2 = new JPanel();
		rbDefautPath = new JRadioButton();
		rbCustomPath = new JRadioButton();
		txtDBPath = new JTextField();
		btnSelect = new JButton();

		// Closing with the title-bar button disposes the dialog without touching dBURL, so the
		// caller gets whatever URL was last validated.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Starting Ecdbc...");
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		setResizable(false);

		btnSet.setFont(new Font("Dialog", 0, 12));
		btnSet.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Dialog.OK"));
		// OK starts disabled; only dataChanged turns it on, so the dialog cannot be confirmed
		// until a valid folder is shown.
		btnSet.setEnabled(false);
		btnSet.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnSetActionPerformed(evt);
			}
		});
		jPanel4.add(btnSet);

		btnCancel.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Dialog.Cancel"));
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		jPanel4.add(btnCancel);

		getContentPane().add(jPanel4, BorderLayout.SOUTH);

		jPanel2.setBorder(BorderFactory.createTitledBorder(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("DbPath.Title")));
		jPanel2.setLayout(new GridBagLayout());

		// Both radio buttons share one group, so picking one unselects the other; neither is
		// selected at start.
		rbgDBPath.add(rbDefautPath);
		rbDefautPath.setFont(new Font("Dialog", 0, 12));
		rbDefautPath.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("DbPath.set_default_database_path"));
		rbDefautPath.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				rbDefautPathActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(rbDefautPath, gridBagConstraints);

		rbgDBPath.add(rbCustomPath);
		rbCustomPath.setFont(new Font("Dialog", 0, 12));
		rbCustomPath.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("DbPath.set_custom_database_path"));
		rbCustomPath.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				rbCustomPathActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(rbCustomPath, gridBagConstraints);

		// The field and the Select button stay disabled until the custom-path option is chosen, so
		// the user cannot type a path before then.
		txtDBPath.setEnabled(false);
		txtDBPath.setPreferredSize(new Dimension(200, 19));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(txtDBPath, gridBagConstraints);

		btnSelect.setFont(new Font("Dialog", 0, 12));
		btnSelect.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("DbPath.Select..."));
		btnSelect.setEnabled(false);
		btnSelect.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				btnSelectActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		jPanel2.add(btnSelect, gridBagConstraints);

		getContentPane().add(jPanel2, BorderLayout.CENTER);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void btnCancelActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnCancelActionPerformed
		// Cancel closes the dialog without a URL, whatever was picked before; the caller then ends
		// the process, so startup cannot continue without a database location.
		dBURL = null;
		dispose();
	}// GEN-LAST:event_btnCancelActionPerformed

	/**
	 * No check is needed here, because the button can only be pressed while dataChanged has a
	 * valid URL stored.
	 */
	private void btnSetActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnSetActionPerformed
		dispose();
	}// GEN-LAST:event_btnSetActionPerformed

	private void btnSelectActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnSelectActionPerformed
		// Only directories can be picked. If the chooser is cancelled, the field keeps its
		// previous text.
		JFileChooser dbPathChooser = new JFileChooser();
		dbPathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (dbPathChooser.showDialog(this, L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("DbPath.Select")) == JFileChooser.APPROVE_OPTION) {
			txtDBPath.setText(dbPathChooser.getSelectedFile().getAbsolutePath());
			dataChanged();
		}
	}// GEN-LAST:event_btnSelectActionPerformed

	/**
	 * The default choice writes the user's home directory into the locked field and validates it.
	 */
	private void rbDefautPathActionPerformed(ActionEvent evt) {// GEN-FIRST:event_rbDefautPathActionPerformed
		txtDBPath.setEnabled(false);
		btnSelect.setEnabled(false);
		txtDBPath.setText(System.getProperty("user.home"));
		dataChanged();
	}// GEN-LAST:event_rbDefautPathActionPerformed

	/**
	 * The field keeps its current text, for example the home directory left by the default option,
	 * and that text is validated again.
	 */
	private void rbCustomPathActionPerformed(ActionEvent evt) {// GEN-FIRST:event_rbCustomPathActionPerformed
		txtDBPath.setEnabled(true);
		btnSelect.setEnabled(true);
		dataChanged();
	}// GEN-LAST:event_rbCustomPathActionPerformed

	/**
	 * Takes the dbname property and appends it to the path after a slash. For example, the path
	 * /data with dbname ecdb gives jdbc:derby:/data/ecdb. An empty or non-existent path fails
	 * isDirectory, and a read-only folder fails canWrite; both leave the URL null.
	 */
	private void dataChanged() {
		String dBPath = txtDBPath.getText();
		File dbDirectory = new File(dBPath);
		if (dbDirectory.isDirectory() && dbDirectory.canWrite()) {
			dBURL = "jdbc:derby:" + dBPath + "/"
					+ EcdbcProperties.getProperty("dbname");
		} else {
			dBURL = null;
		}
        // OK is enabled exactly when a URL was built, so what getDBURL returns always matches the
        // button state.
        if (dBURL != null) {
            btnSet.setEnabled(true);
        } else {
            btnSet.setEnabled(false);
        }
	}

	/**
	 * Getting Derby database URL
	 * @return 	Derby database URL
	 */
	public String getDBURL() {
		return dBURL;
	}
}
