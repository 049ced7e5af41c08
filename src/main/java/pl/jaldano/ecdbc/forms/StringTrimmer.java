package pl.jaldano.ecdbc.forms;

import java.awt.FontMetrics;

import javax.swing.text.JTextComponent;

/**
 * Shortens a text so that it fits the width of the field that shows it.
 */
public class StringTrimmer {

	private static final String ELLIPSIS = "...";

	/**
	 * @return the text, cut and ended with "..." where it is wider than the field; null stays null
	 */
	public String trim(JTextComponent field, String text) {
		if (text == null || field.getWidth() <= 0)
			return text;
		FontMetrics metrics = field.getFontMetrics(field.getFont());
		int width = field.getWidth() - field.getInsets().left - field.getInsets().right;
		if (metrics.stringWidth(text) <= width)
			return text;
		String result = text;
		while (!result.isEmpty() && metrics.stringWidth(result + ELLIPSIS) > width)
			result = result.substring(0, result.length() - 1);
		return result + ELLIPSIS;
	}
}
