/*
 * Combo box model that lists every country from dict_country alphabetically, with country_name
 * selected for both query columns.
 */
package pl.jaldano.ecdbc.forms.hospital;

import java.sql.SQLException;

import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;

public class CountryNameComboBoxModel extends DBComboBoxModel {
    static String query = "select country_name, country_name from dict_country order by country_name";

    public CountryNameComboBoxModel() throws SQLException {
        super(query);
    }

}
