package pl.jaldano.ecdbc.forms.messages;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * Glass pane shown while work runs: it takes the mouse and keyboard input and shows the wait
 * cursor.
 */
public class WaitForm extends JComponent {

	public WaitForm() {
		setOpaque(false);
		setVisible(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		addMouseListener(new MouseAdapter() {
		});
		addMouseMotionListener(new MouseAdapter() {
		});
		addMouseWheelListener(new MouseAdapter() {
		});
		addKeyListener(new KeyAdapter() {
		});
		setFocusTraversalKeysEnabled(false);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible)
			requestFocusInWindow();
	}
}
