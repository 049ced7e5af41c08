package pl.jaldano.ecdbc.database;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Static SQL utilities
 */
public final class SqlUtil {

	// can't instantiate directly
	private SqlUtil() {

	}

	/**
	 * Create a '( 'A', 'B', 'C' )' list of strings
	 *
	 * @param xs
	 * @return
	 */
	public static String inSetOfStrings(Collection<String> xs) {
		// An empty collection gives "()".
		return xs.stream()
				.map(SqlUtil::quote)
				.collect(Collectors.joining(", ", "(", ")"));
	}

	/**
	 * quote str as 'str'
	 *
	 * @param x a string CAN !!! contain the quotes
	 * @return quoted x
	 */
	public static String quote(String x) {
		// Embedded single quotes are doubled, e.g. it's becomes 'it''s'.
		return "'" + x.replace("'", "''") + "'";
	}
}
