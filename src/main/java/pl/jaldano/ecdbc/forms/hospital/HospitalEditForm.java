/*
 * Swing panel for editing the single hospital record. The constructor loads a HospitalModel and
 * the country list from the database, builds the labelled fields, then copies the model values
 * into them on the event thread. saveData checks the hospital code and the country and marks
 * failing fields through the given FieldHighLighter; only when both checks pass does it copy every
 * field back into the model and store it. A store failure is shown in a dialog and turns into a
 * false result. clearHospitalCode empties the code field and flags the model so the next store
 * rewrites the code in dependent tables.
 */
package pl.jaldano.ecdbc.forms.hospital;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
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
 * Formularz edycji danych podstawowych placówki
 */
public class HospitalEditForm extends EditForm {
    /**
     * Text fields and the combo are named after the hospital table columns they edit; each lbl
     * label shares a layout row with its field.
     */
    private JTextField address_1;
    private JTextField address_2;
    private JTextField fax;
    private JTextField city;
    private JComboBox country_name;
    private JTextField hospital_code;
    private JTextField name;
    private JTextField phone;
    private JTextField zip_code;
    private JLabel lblAddress1;
    private JLabel lblAddress2;
    private JLabel lblCity;
    private JLabel lblCountry;
    private JLabel lblFax;
    private JLabel lblHospitalCode;
    private JLabel lblHospitalName;
    private JLabel lblPhone;
    private JLabel lblPostalCode;
    /**
     * Created in the constructor before initComponents installs it as the country combo's model;
     * the casts in refreshForm and refreshModel rely on that.
     */
    private DBComboBoxModel country_nameModel;
    /**
     * Source and target of all field values; it is opened in the constructor, so a database
     * failure there aborts building the form.
     */
    private HospitalModel hospitalModel;

    public HospitalEditForm() throws SQLException {

        setTitle(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.DialogTitle"));
        // Both models are built before initComponents because it installs country_nameModel, and
        // refreshForm runs last because it writes into the widgets initComponents creates.
        hospitalModel = new HospitalModel();
        country_nameModel = new CountryNameComboBoxModel();
        initComponents();
        refreshForm();
    }

    private void refreshForm() {
        // Widget updates are queued on the event dispatch thread, so the constructor returns
        // before the fields hold the loaded values.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                hospital_code.setText(hospitalModel.getHospitalCode());
                name.setText(hospitalModel.getName());
                address_1.setText(hospitalModel.getAddress1());
                address_2.setText(hospitalModel.getAddress2());
                zip_code.setText(hospitalModel.getZipCode());
                city.setText(hospitalModel.getCity());
                ((DBComboBoxModel) country_name.getModel()).setValue(hospitalModel.getCountryName());
                phone.setText(hospitalModel.getPhone());
                fax.setText(hospitalModel.getFax());
            }
        });
    }

    /**
     * Inverse of refreshForm: copies every widget value into the model on the calling thread.
     * saveData calls it only after validation succeeds.
     */
    private void refreshModel() {
        hospitalModel.setHospitalCode(hospital_code.getText());
        hospitalModel.setName(name.getText());
        hospitalModel.setAddress1(address_1.getText());
        hospitalModel.setAddress2(address_2.getText());
        hospitalModel.setZipCode(zip_code.getText());
        hospitalModel.setCity(city.getText());
        hospitalModel.setCountryName(((DBComboBoxModel) country_name.getModel()).getValue());
        hospitalModel.setPhone(phone.getText());
        hospitalModel.setFax(fax.getText());
    }

    /**
     * Returns true only when both checks pass and the store succeeds; on failure the highlighted
     * fields or the error dialog show what went wrong.
     */
    @Override
    public boolean saveData(FieldHighLighter fhl) {
        boolean success = true;

        // Each check first clears its highlight so that a field fixed since the last attempt loses
        // its mark. Both checks always run, so both bad fields can be marked at once.
        fhl.unHighLight(hospital_code);
        // matches needs the whole text to fit, so only exactly three uppercase ASCII letters pass:
        // "WAW" passes, while "waw", "WA" and "WAWA" fail.
        if (!hospital_code.getText().matches("^[A-Z]{3}+")) {
            success = false;
            fhl.highLight(hospital_code);
        }

        fhl.unHighLight(country_name);
        // An index of -1 means no country is selected.
        if (country_name.getSelectedIndex() == -1) {
            success = false;
            fhl.highLight(country_name);
        }

        // On failed validation the model is left untouched and nothing is written.
        if (success) {
            refreshModel();
            try {
                // Writes the record, and the code rewrite if one is due, in one transaction inside
                // the model.
                hospitalModel.store();
            } catch (SQLException e) {
                // On PostgreSQL any store failure shows the localized InvalidDbVersion message
                // instead of the SQL error text. Other engines report the exception messages under
                // the code HEF_sD_78.
                if (EcdbcDataSource.getInstance().getEngine().equals("postgresql")) {
                    ResourceBundle l10n = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
                    JOptionPane.showMessageDialog(
                            EcdbcMsg.getDefaultParent(),
                            l10n.getString("EditHospital.InvalidDbVersion"),
                            l10n.getString("Dialog.Error"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    EcdbcMsg.nonCriticalError("HEF_sD_78", EcdbcMsg.getSQLExceptionMessages(e));
                }
                // The dialog has already informed the user; the false result tells the caller the
                // data was not saved.
                success = false;
            }
        }
        return success;
    }

    /**
     * Czyści pole kodu placówki i wymusza przepisanie kodu
     * placówki we wszystkich tabelach przy najbliższym zapisie.
     */
    public void clearHospitalCode() {
        // The flag is set at once while the field is cleared later on the event thread. A store
        // after this rewrites the code in all dependent tables even if the same code is typed
        // back.
        hospitalModel.setForceCodeUpdate(true);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                hospital_code.setText("");
            }
        });
    }

    /**
     * Creates each label and field, fills the labels from the ecdbclang bundle and arranges them
     * in a two-column GroupLayout.
     */
    private void initComponents() {
        lblHospitalCode = new JLabel();
        hospital_code = new JTextField();
        lblHospitalName = new JLabel();
        name = new JTextField();
        lblAddress1 = new JLabel();
        address_1 = new JTextField();
        lblAddress2 = new JLabel();
        address_2 = new JTextField();
        lblPostalCode = new JLabel();
        zip_code = new JTextField();
        lblCity = new JLabel();
        city = new JTextField();
        lblCountry = new JLabel();
        country_name = new JComboBox();
        lblPhone = new JLabel();
        phone = new JTextField();
        lblFax = new JLabel();
        fax = new JTextField();

        // Style 0 is Font.PLAIN; every label uses the same plain 12-point Dialog font.
        lblHospitalCode.setFont(new Font("Dialog", 0, 12));
        lblHospitalCode.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.HospitalCode"));

        // Only the 19 px height takes effect, because the layout below fixes this field's width at
        // 77 px.
        hospital_code.setPreferredSize(new Dimension(40, 19));

        lblHospitalName.setFont(new Font("Dialog", 0, 12));
        lblHospitalName.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.HospitalName"));

        name.setPreferredSize(new Dimension(250, 19));

        lblAddress1.setFont(new Font("Dialog", 0, 12));
        lblAddress1.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.AdressLine1"));

        address_1.setPreferredSize(new Dimension(250, 19));

        lblAddress2.setFont(new Font("Dialog", 0, 12));
        lblAddress2.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.AddressLine2"));

        address_2.setPreferredSize(new Dimension(250, 19));

        lblPostalCode.setFont(new Font("Dialog", 0, 12));
        lblPostalCode.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.PostalCode"));

        zip_code.setPreferredSize(new Dimension(250, 19));

        lblCity.setFont(new Font("Dialog", 0, 12));
        lblCity.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.City"));

        city.setPreferredSize(new Dimension(250, 19));

        lblCountry.setFont(new Font("Dialog", 0, 12));
        lblCountry.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.Country"));

        country_name.setFont(new Font("Dialog", 0, 12));
        // Installs the database-backed country list built in the constructor.
        country_name.setModel(country_nameModel);
        // The combo is made taller than the text fields, at 24 px instead of 19 px.
        country_name.setPreferredSize(new Dimension(250, 24));

        lblPhone.setFont(new Font("Dialog", 0, 12));
        lblPhone.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.Phone"));

        phone.setPreferredSize(new Dimension(250, 19));

        lblFax.setFont(new Font("Dialog", 0, 12));
        lblFax.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditHospital.Fax"));

        fax.setPreferredSize(new Dimension(250, 19));

        // GroupLayout and LayoutStyle come from the org.jdesktop layout library, not from
        // javax.swing.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels form a right-aligned column and fields a left-aligned column after a related gap.
        // The code field is fixed at 77 px; every other field prefers 169 px and can stretch to
        // Short.MAX_VALUE, and the combo's minimum is 0.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(lblFax)
                .add(lblPhone)
                .add(lblCountry)
                .add(lblCity)
                .add(lblPostalCode)
                .add(lblAddress1)
                .add(lblAddress2)
                .add(lblHospitalName)
                .add(lblHospitalCode))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(hospital_code, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .add(address_2, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .add(zip_code, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .add(country_name, 0, 169, Short.MAX_VALUE)
                .add(city, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .add(phone, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .add(fax, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .add(name, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                .add(address_1, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each row aligns its label and field on a shared baseline, with related gaps between
        // rows. The final container gap can stretch, so extra height collects below the fax row.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblHospitalCode)
                .add(hospital_code, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblHospitalName)
                .add(name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblAddress1)
                .add(address_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblAddress2)
                .add(address_2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblPostalCode)
                .add(zip_code, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblCity)
                .add(city, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblCountry)
                .add(country_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblPhone)
                .add(phone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblFax)
                .add(fax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }


}
