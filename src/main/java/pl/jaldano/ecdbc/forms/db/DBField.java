package pl.jaldano.ecdbc.forms.db;

/**
 * A column name with a ready SQL literal as its value ('t', null, ?, a quoted string, a number),
 * used to build insert and update statements.
 */
public class DBField {

	private final String name;
	private final String value;

	public DBField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public DBField(String name, int value) {
		this(name, String.valueOf(value));
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
