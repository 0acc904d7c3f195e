/*
 * A fixed-size, opaque label that paints an X across itself in its foreground colour and passes
 * every mouse click to the listener's hide callback.
 */
package org.weldero.currencies;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A small label that draws a cross on its background; a click on it tells the listener to hide.
 */
public class CrossLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public CrossLabel(final ILabelListener listener, int width, int height, Color background) {
		setPreferredSize(new Dimension(width, height));
		setBackground(background);
		// A JLabel does not fill its background by default, so without this the given background
		// colour would never show behind the cross.
		setOpaque(true);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				listener.onLabelHideClick();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(getForeground());
		g2.setStroke(new BasicStroke(2));
		// Both diagonals are inset by 2 pixels. For a 16 by 16 label they run from (2,2) to
		// (13,13) and from (2,13) to (13,2), so the 2-pixel stroke stays inside the bounds.
		g2.drawLine(2, 2, getWidth() - 3, getHeight() - 3);
		g2.drawLine(2, getHeight() - 3, getWidth() - 3, 2);
	}
}
