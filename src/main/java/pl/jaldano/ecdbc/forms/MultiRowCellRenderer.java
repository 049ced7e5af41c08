/*
 * One JTextArea instance is reused for every cell: each call restyles it with the table's
 * selection or normal colours and font, loads the cell's text, and lets it wrap at word boundaries
 * within the cell's width.
 */
package pl.jaldano.ecdbc.forms;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's text wrapped over the height of its row.
 */
public class MultiRowCellRenderer extends JTextArea implements TableCellRenderer {

	public MultiRowCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setFont(table.getFont());
		// A null cell shows as empty rather than as the word null.
		setText(value == null ? "" : value.toString());
		return this;
	}
}
