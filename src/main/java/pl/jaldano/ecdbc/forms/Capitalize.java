package pl.jaldano.ecdbc.forms;

/**
 * Text case helpers.
 */
public class Capitalize {

	/**
	 * @return the text with its first letter in upper case
	 */
	public static String capitalizeFirst(String text) {
		if (text == null || text.isEmpty())
			return text;
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}
}
