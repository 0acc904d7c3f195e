package org.weldero.currencies;

import org.osgi.framework.BundleContext;
import org.weldero.resources.ResourcesImpl;

import java.util.Locale;

import javax.swing.JPanel;

/**
 * The currencies form inside the desktop: hosts CurrenciesGUI with its title bar.
 */
public class CurrenciesPanel extends JPanel implements ILabelListener {
	private static final long serialVersionUID = 1L;

	private CurrenciesActivator activator = null;
	private CurrenciesGUI gui = null;

	public CurrenciesPanel(BundleContext context, CurrenciesActivator activator) {
		this.activator = activator;

		// The GUI gets the activator and this panel before createGUI builds its components into
		// this panel.
		gui = new CurrenciesGUI(context);
		gui.setActivator(activator);
		gui.setParent(this);
		gui.createGUI(this);
		// captions stay empty until the locale is set
		gui.changeLocale(new ResourcesImpl().getLocale());
	}

	/** The cross of the title bar closes the form. */
	@Override
	public void onLabelHideClick() {
		// closeForm saves the layout first and then removes this panel from the desk, so nothing
		// may use the panel after this call.
		activator.closeForm();
	}

	public void changeLocale(Locale locale) {
		gui.changeLocale(locale);
	}

	/** With no live connection the GUI clears the grid and closes the form. */
	public void changeConnect() {
		gui.changeConnect();
	}

	public void saveComponentParams() {
		gui.saveComponentParams();
	}
}
