package pl.jaldano.ecdbc.forms.db;

/**
 * One dictionary entry: the value stored in the database and the name shown to the user.
 */
public class DBDictionaryItem {

	private final String value;
	private final String name;

	public DBDictionaryItem(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
}
