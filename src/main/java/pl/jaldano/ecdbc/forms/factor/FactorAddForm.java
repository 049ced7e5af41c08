/*
 * Swing form for picking one factor of a given kind to attach to either a patient or an operation.
 * Each owner constructor records the owner and kind, then turns the owner's data version features
 * into a quoted SQL list and a label. It then builds the widgets, and setup binds the group combo
 * and the name table to lazily built database models. Changing the group drops the cached name
 * model and queries again. Selecting a row shows its description, and saveData writes the selected
 * row's factor code into the owner's factor model and stores it.
 */
package pl.jaldano.ecdbc.forms.factor;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.jaldano.ecdbc.DataVersionFeatures;
import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.forms.Capitalize;
import pl.jaldano.ecdbc.forms.EditForm;
import pl.jaldano.ecdbc.forms.FieldHighLighter;
import pl.jaldano.ecdbc.forms.MultiRowCellRenderer;
import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;
import pl.jaldano.ecdbc.forms.operation.OperationFactorModel;
import pl.jaldano.ecdbc.forms.operation.OperationID;
import pl.jaldano.ecdbc.forms.operation.OperationModel;
import pl.jaldano.ecdbc.forms.patient.PatientFactorModel;
import pl.jaldano.ecdbc.forms.patient.PatientID;
import pl.jaldano.ecdbc.forms.patient.PatientModel;

public class FactorAddForm extends EditForm implements ListSelectionListener {

	/**
	 * Selects which of the two factor models the form reads and writes; the constructors set only
	 * the model that matches.
	 */
	private enum FactorOwner {
		PATIENT, OPERATION
	}

	private FactorOwner factorOwner;
	private OperationFactorModel operationFactorModel;
	private PatientFactorModel patientFactorModel;
	private DBComboBoxModel factorGroupModel;
	private FactorAddTableModel factorNameModel;
	/**
	 * dataVersion holds an SQL IN list, e.g. versions A and B give ('A', 'B'). strDataVersion
	 * holds the label shown to the user and compared with "2010" in setup.
	 */
	private String dataVersion, strDataVersion;
	private Factor factorType;
	private JTextArea factorDescription;
	private JComboBox factorGroup;
	private JTable factorName;
	private JScrollPane jScrollPane1;
	private JLabel lblDataVersion;
	private JLabel lblFactorDescription;
	private JLabel lblFactorGroup;
	private JLabel lblFactorName;
	private JScrollPane spFactorDescription;

	/**
	 * Only builds the widgets; no owner, factor type or data version is set, and setup is not run.
	 */
	public FactorAddForm() {
		initComponents();
	}

	public FactorAddForm(PatientFactorModel patientFactorModel,
			Factor factorType) throws SQLException {
		super();
		this.factorOwner = FactorOwner.PATIENT;
		this.patientFactorModel = patientFactorModel;
		this.factorType = factorType;
		// The data version strings must exist before setup, because the labels and both the group
		// and name queries read them.
		initDataVersionStrings(new PatientModel(patientFactorModel
				.getPatientFactorID().getPatientID()).getDataVersionFeatures(),
				factorType);
		initComponents();
		setup();
	}

	public FactorAddForm(OperationFactorModel operationFactorModel,
			Factor factorType) throws SQLException {
		super();
		this.factorOwner = FactorOwner.OPERATION;
		this.operationFactorModel = operationFactorModel;
		this.factorType = factorType;
		initDataVersionStrings(new OperationModel(operationFactorModel
				.getOperationFactorID().getOperationID())
				.getDataVersionFeatures(), factorType);
		initComponents();
		setup();
	}

	/**
	 * Each version is wrapped in single quotes and the results are joined with commas inside
	 * parentheses; an empty version list yields "()".
	 */
	private void initDataVersionStrings(DataVersionFeatures feat, Factor f) {
		dataVersion = feat.factorDataVersion(f).stream()
				.map(x -> "'" + x + "'")
				.collect(Collectors.joining(", ", "(", ")"));
		strDataVersion = feat.label();

	}

	private void setup() throws SQLException {
		this.setTitle("Add " + factorType.getLabel());
		lblDataVersion.setText("data version: " + strDataVersion);
		lblFactorGroup.setText(Capitalize.capitalizeFirst(factorType
				.getLabel()) + " group");
		lblFactorName.setText(Capitalize.capitalizeFirst(factorType.getLabel()) + " name");
		// The group model must be built first, because getFactorNameModel reads factorGroupModel
		// directly to filter names by the current group.
		factorGroup.setModel(getFactorGroupModel());
		// With fewer than two groups there is nothing to choose between, so the combo is disabled.
		if (getFactorGroupModel().getSize() < 2) {
			factorGroup.setEnabled(false);
		}
		factorName.setModel(getFactorNameModel());
		// For the 2010 data version, rows are made twice as tall and drawn with a multi-row
		// renderer.
		if (strDataVersion.equals("2010")) {
			factorName.setRowHeight(factorName.getRowHeight() * 2);
			factorName.setDefaultRenderer(Object.class,
					new MultiRowCellRenderer());
		}
		// Single selection keeps saveData and valueChanged working on exactly one row index.
		factorName.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		factorName.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Creates and lays out the widgets with placeholder texts and a placeholder combo model, which
	 * setup replaces for the owner constructors. The table header is removed because the name
	 * table shows a single column.
	 */
	private void initComponents() {

		lblFactorGroup = new JLabel();
		factorGroup = new JComboBox();
		lblFactorName = new JLabel();
		jScrollPane1 = new JScrollPane();
		factorName = new JTable();
		lblFactorDescription = new JLabel();
		spFactorDescription = new JScrollPane();
		factorDescription = new JTextArea();
		factorDescription.setFont(new Font("Dialog", 0, 12));
		lblDataVersion = new JLabel();

		lblFactorGroup.setFont(new Font("Dialog", 0, 12));
		lblFactorGroup.setText("Group");

		factorGroup.setFont(new Font("Dialog", 0, 12));
		factorGroup
				.setModel(new DefaultComboBoxModel(new String[] { "Factor group" }));
		// Every group selection reloads the name list for the chosen group.
		factorGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				factorGroupActionPerformed(evt);
			}
		});

		lblFactorName.setFont(new Font("Dialog", 0, 12));
		lblFactorName.setText("Name");

		factorName.setTableHeader(null);
		jScrollPane1.setViewportView(factorName);

		lblFactorDescription.setFont(new Font("Dialog", 0, 12));
		lblFactorDescription.setText("Description");

		factorDescription.setColumns(20);
		factorDescription.setEditable(false);
		factorDescription.setLineWrap(true);
		factorDescription.setRows(5);
		factorDescription.setWrapStyleWord(true);
		factorDescription.setMargin(new Insets(2, 2, 2, 2));
		spFactorDescription.setViewportView(factorDescription);

		lblDataVersion.setFont(new Font("Dialog", 0, 12));
		lblDataVersion.setText("data version: 2010");

		// Horizontally, the combo, name table and description sit 12 pixels in from their labels,
		// with the data version label aligned to the trailing edge. Vertically they are stacked,
		// with the table 189 and the description 124 pixels high.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				layout
						.createSequentialGroup()
						.addContainerGap()
						.add(
								layout
										.createParallelGroup(
												GroupLayout.TRAILING)
										.add(lblDataVersion)
										.add(
												GroupLayout.LEADING,
												layout.createSequentialGroup()
														.add(12, 12, 12)
														.add(
																spFactorDescription,
																GroupLayout.DEFAULT_SIZE,
																486,
																Short.MAX_VALUE))
										.add(GroupLayout.LEADING,
												lblFactorDescription)
										.add(
												GroupLayout.LEADING,
												layout.createSequentialGroup()
														.add(12, 12, 12)
														.add(
																jScrollPane1,
																GroupLayout.DEFAULT_SIZE,
																486,
																Short.MAX_VALUE))
										.add(
												GroupLayout.LEADING,
												layout.createSequentialGroup()
														.add(12, 12, 12)
														.add(factorGroup,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.add(GroupLayout.LEADING, lblFactorGroup)
										.add(GroupLayout.LEADING,
												lblFactorName)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout
						.createSequentialGroup()
						.addContainerGap()
						.add(lblFactorGroup)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(factorGroup, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(lblFactorName)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 189,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(lblFactorDescription)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(spFactorDescription,
								GroupLayout.PREFERRED_SIZE, 124,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(lblDataVersion).addContainerGap(
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	/**
	 * Nulling the cache makes getFactorNameModel run a fresh query filtered by the newly selected
	 * group. An SQL failure is reported as a non-critical error.
	 */
	private void factorGroupActionPerformed(ActionEvent evt) {
		factorNameModel = null;
		try {
			factorName.setModel(getFactorNameModel());
		} catch (SQLException e) {
			EcdbcMsg.nonCriticalError("OFAF_189",
					EcdbcMsg.getSQLExceptionMessages(e));
		}
	}

	/**
	 * Built once and cached. It selects the distinct group names of factors of this form's class
	 * that appear in any of the allowed data versions, sorted by name.
	 */
	public DBComboBoxModel getFactorGroupModel() throws SQLException {
		if (factorGroupModel == null) {
			String sql = "select distinct factor_group_name, factor_group_name "
					+ "from factor inner join factor_data_version on (factor.factor_code = factor_data_version.factor_code) "
					+ "where factor_class_name = '"
					+ factorType.getClassName()
					+ "' "
					+ "and data_version in "
					+ dataVersion
					+ " "
					+ "order by factor_group_name";
			factorGroupModel = new DBComboBoxModel(sql);
		}
		return factorGroupModel;
	}

	/**
	 * Built lazily and cached until a group change clears it. The owner decides whether codes
	 * already attached to the patient or to the operation are excluded, and the group model's
	 * current value narrows the list.
	 */
	public FactorAddTableModel getFactorNameModel() throws SQLException {
		if (factorNameModel == null) {
			switch (factorOwner) {
			case OPERATION:
				OperationID operationID = this.operationFactorModel
						.getOperationFactorID().getOperationID();
				factorNameModel = new FactorAddTableModel(operationID,
						factorType.getClassName(), factorGroupModel.getValue(),
						dataVersion);
				break;
			case PATIENT:
				PatientID patientID = this.patientFactorModel
						.getPatientFactorID().getPatientID();
				factorNameModel = new FactorAddTableModel(patientID,
						factorType.getClassName(), factorGroupModel.getValue(),
						dataVersion);
				break;
			}
		}
		return factorNameModel;
	}

	/**
	 * Returns false without storing when no row is selected. Otherwise it copies the selected
	 * row's factor code into the owner's factor ID and stores it; after an SQL failure it reports
	 * the error and returns false.
	 */
	public boolean saveData(FieldHighLighter fieldHighLighter) {

		boolean success = true;
		int rowIndex = factorName.getSelectedRow();
		if (rowIndex == -1) {
			success = false;
		} else {
			try {
				switch (factorOwner) {
				case OPERATION:
					operationFactorModel.getOperationFactorID().setFactorCode(
							factorNameModel.getCode(rowIndex));
					operationFactorModel.store();
					break;
				case PATIENT:
					patientFactorModel.getPatientFactorID().setFactorCode(
							factorNameModel.getCode(rowIndex));
					patientFactorModel.store();
					break;
				}
			} catch (SQLException e) {
				success = false;
				EcdbcMsg.nonCriticalError("FAF_284",
						EcdbcMsg.getSQLExceptionMessages(e));
			}
		}
		return success;
	}

	/**
	 * Shows the selected factor's name and definition. When the selection is empty, for example
	 * after a new model replaces the table's rows, it clears the text.
	 */
	public void valueChanged(ListSelectionEvent e) {

		int rowIndex = factorName.getSelectedRow();
		if (rowIndex != -1) {
			factorDescription.setText(factorNameModel
					.getDescription(rowIndex));
		} else {
			factorDescription.setText(null);
		}
		// The scroll reset is queued on the event thread so it runs after the updates triggered by
		// setText, which could otherwise leave the view scrolled away from the top.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				spFactorDescription.getVerticalScrollBar().setValue(0);
			}
		});
	}
}
