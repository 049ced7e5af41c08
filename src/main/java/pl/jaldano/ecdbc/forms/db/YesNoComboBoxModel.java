package pl.jaldano.ecdbc.forms.db;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model with the items "Yes" and "No" and nothing selected at first.
 */
public class YesNoComboBoxModel extends DefaultComboBoxModel<String> {

	public YesNoComboBoxModel() {
		super(new String[] { "Yes", "No" });
		setSelectedItem(null);
	}

	/**
	 * @return TRUE for Yes, FALSE for No, UKNOWN when nothing is selected
	 */
	public ThreeState getValue() {
		if ("Yes".equals(getSelectedItem()))
			return ThreeState.TRUE;
		if ("No".equals(getSelectedItem()))
			return ThreeState.FALSE;
		return ThreeState.UKNOWN;
	}
}
