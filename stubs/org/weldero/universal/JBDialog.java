/*
 * Stand-in for the maker's framework (org.weldero.universal), which cannot be had: only what the bundle calls.
 */
package org.weldero.universal;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.JDialog;

import org.osgi.framework.BundleContext;
import org.weldero.resources.ResourcesImpl;

/**
 * A module's own window. It is not modal, so the bundle's start returns while it is open.
 */
public class JBDialog {
	protected BundleContext context;
	protected Locale locale;
	private final JDialog jdialog = new JDialog();

	public JBDialog(BundleContext context) {
		this.context = context;
		this.locale = new ResourcesImpl().getLocale();
	}

	public JDialog getJDialog() {
		return jdialog;
	}

	/** Sizes the dialog and puts it in the middle of the screen. */
	public void formCentering(int width, int height) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		jdialog.setBounds((screen.width - width) / 2, (screen.height - height) / 2, width, height);
	}

	public int getWidth() {
		return jdialog.getWidth();
	}

	public int getHeight() {
		return jdialog.getHeight();
	}
}
