package org.weldero.currencies;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Start of the bundle: the form goes into the desktop's desk when the host offers one (a JPanel
 * service), otherwise it opens as a dialog of its own. The host's language and connection changes
 * reach the form through changeLocale and changeConnect, registered as the shell's commands.
 */
public class CurrenciesActivator implements BundleActivator {
	private CurrenciesDialog dialog = null;
	private CurrenciesPanel panel = null;
	private JPanel desk = null;

	@Override
	public void start(final BundleContext context) throws Exception {
		// Waits until the form is built, so the shell commands registered below never reach a
		// half-built form.
		runInSwing(new Runnable() {
			public void run() {
				ServiceReference<?> ref = context.getServiceReference(JPanel.class.getName());
				if (ref != null) {
					desk = (JPanel) context.getService(ref);
					panel = new CurrenciesPanel(context, CurrenciesActivator.this);
					desk.add(panel);
					desk.revalidate();
				} else {
					dialog = new CurrenciesDialog(context);
				}
			}
		});
		Hashtable<String, Object> commands = new Hashtable<String, Object>();
		commands.put("osgi.command.scope", "currencies");
		commands.put("osgi.command.function", new String[] { "changeLocale", "changeConnect" });
		// The shell finds commands by the scope and function properties. Each name listed must
		// match a public method of this class.
		context.registerService(CurrenciesActivator.class.getName(), this, commands);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		closeForm();
	}

	/** Saves the form's layout and closes it. */
	public void closeForm() {
		runInSwing(new Runnable() {
			public void run() {
				// start sets only one of dialog and panel, so at most one of these branches runs.
				if (dialog != null) {
					dialog.saveComponentParams();
					dialog.getJDialog().dispose();
					dialog = null;
				}
				if (panel != null) {
					panel.saveComponentParams();
					// desk is set whenever panel is, so it is not null here.
					desk.remove(panel);
					desk.revalidate();
					desk.repaint();
					panel = null;
				}
			}
		});
	}

	/** The host's language change, handed to the open form. */
	public void changeLocale(final Locale locale) {
		runInSwing(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.changeLocale(locale);
				}
				if (panel != null) {
					panel.changeLocale(locale);
				}
			}
		});
	}

	/** The host's connection change, handed to the open form. */
	public void changeConnect() {
		runInSwing(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.changeConnect();
				}
				if (panel != null) {
					panel.changeConnect();
				}
			}
		});
	}

	/**
	 * PanelTest looks for this exact "[level] msg" form on standard output.
	 */
	public void logMessage(int level, String msg) {
		System.out.println("[" + level + "] " + msg);
	}

	/**
	 * invokeAndWait throws an Error when called from the event dispatch thread, so a task already
	 * on that thread runs directly.
	 */
	private static void runInSwing(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException | InvocationTargetException e) {
			// Failures come back to the caller unchecked, so the shell commands and stop need no
			// throws clause for them.
			throw new IllegalStateException(e);
		}
	}
}
