/*
 * Implements Scrollable so that a JScrollPane sizes it this way: the width always follows the
 * viewport, while the height keeps the preferred size, so a taller panel scrolls.
 */
package pl.jaldano.ecdbc.proc;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel that follows the viewport's width, so that its wrapped labels fit, and scrolls
 * vertically.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// An arrow click moves a fixed 16 pixels, whatever the orientation or direction.
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A page step moves one whole visible height when vertical, and one visible width when
		// horizontal.
		return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
