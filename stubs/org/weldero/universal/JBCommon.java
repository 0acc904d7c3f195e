/*
 * Stand-in for the maker's framework (org.weldero.universal), which cannot be had: only what the bundle calls.
 */
package org.weldero.universal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.osgi.framework.BundleContext;

/**
 * Base of a module's form: a desk split in two, a buttons panel, and the layout the user left
 * (divider location, table column widths, form size), kept in the bundle's data file.
 */
public abstract class JBCommon {
	private static final String PARAMS_file = "params.properties";
	private static final String PARAM_location = "location";
	private static final String PARAM_columns = "columns";
	private static final Dimension DEFAULT_form = new Dimension(710, 480);

	protected BundleContext context;
	protected Locale locale;
	protected List<ComponentParams> cparams = new ArrayList<ComponentParams>();
	protected JSplitPane splitDesk = null;
	protected JPanel pnlButtons = null;
	/** Saved form size, null when none was saved. */
	public Dimension form_dim = null;

	private JPanel pnlDesk = null;
	private Date saved = null;

	public JBCommon(BundleContext context) {
		this.context = context;
	}

	public abstract void restoreComponentsValue();

	protected abstract int getWidth();

	protected abstract int getHeight();

	private File getParamsFile() {
		return (context == null) ? null : context.getDataFile(PARAMS_file);
	}

	/** Reads the saved layout; nothing when there is no context or nothing was saved. */
	public void readComponentParams() {
		cparams = new ArrayList<ComponentParams>();
		File file = getParamsFile();
		if (file == null || !file.exists()) {
			return;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			return;
		}
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			String[] part = key.split("\\.");
			if (part.length == 3) {
				ComponentParams cp = extractComponentParams(part[0], part[1]);
				if (cp == null) {
					cp = new ComponentParams(part[0], part[1]);
					cparams.add(cp);
				}
				if (PARAM_location.equals(part[2])) {
					cp.location = Integer.parseInt(value);
				} else {
					cp.columns = value;
				}
			}
		}
		if (props.containsKey("form.width")) {
			form_dim = new Dimension(Integer.parseInt(props.getProperty("form.width")), Integer.parseInt(props.getProperty("form.height")));
		}
		if (props.containsKey("saved")) {
			saved = new Date(Long.parseLong(props.getProperty("saved")));
		}
	}

	/** Saves the divider and column widths of the named components under the desk, and the form size. */
	public void saveComponentParams() {
		File file = getParamsFile();
		if (file == null || splitDesk == null) {
			return;
		}
		Properties props = new Properties();
		collectParams(splitDesk, props);
		if (getWidth() > 0 && getHeight() > 0) {
			props.setProperty("form.width", String.valueOf(getWidth()));
			props.setProperty("form.height", String.valueOf(getHeight()));
		}
		props.setProperty("saved", String.valueOf(System.currentTimeMillis()));
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
		}
	}

	private void collectParams(Component component, Properties props) {
		String name = component.getName();
		if (name != null && component instanceof JSplitPane) {
			props.setProperty(JSplitPane.class.getSimpleName() + "." + name + "." + PARAM_location,
					String.valueOf(((JSplitPane) component).getDividerLocation()));
		} else if (name != null && component instanceof JTable) {
			TableColumnModel columns = ((JTable) component).getColumnModel();
			StringBuilder widths = new StringBuilder();
			for (int i = 0; i < columns.getColumnCount(); i++) {
				widths.append(i > 0 ? ";" : "").append(columns.getColumn(i).getWidth());
			}
			props.setProperty(JTable.class.getSimpleName() + "." + name + "." + PARAM_columns, widths.toString());
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collectParams(child, props);
			}
		}
	}

	/** The saved layout of a component, by its class's simple name and its name; null when none. */
	protected ComponentParams extractComponentParams(String cls, String name) {
		for (ComponentParams cp : cparams) {
			if (cp.cls.equals(cls) && cp.name.equals(name)) {
				return cp;
			}
		}
		return null;
	}

	/** Puts a component's saved layout back on it. */
	protected void restoreComponentsValue(Component component, String cls, String name) {
		ComponentParams cp = extractComponentParams(cls, name);
		if (cp == null) {
			return;
		}
		if (component instanceof JSplitPane) {
			((JSplitPane) component).setDividerLocation(cp.getLocation());
		} else if (component instanceof JTable && cp.getColumns() != null) {
			TableColumnModel columns = ((JTable) component).getColumnModel();
			String[] widths = cp.getColumns().split(";");
			for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
				columns.getColumn(i).setPreferredWidth(Integer.parseInt(widths[i]));
			}
		}
	}

	/** When the layout was last saved, null when never. */
	protected Date getSaveDateTime() {
		return saved;
	}

	/** The desk starts at the saved form size, or at the default size of a form. */
	public void createDesk() {
		pnlDesk = new JPanel();
		pnlDesk.setSize((form_dim != null) ? form_dim : DEFAULT_form);
	}

	public JPanel getPnlDesk() {
		return pnlDesk;
	}

	protected void createSplitDesk(int location) {
		splitDesk = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitDesk.setDividerLocation(location);
	}

	/** A flow panel holding pnlButtons, into which the module puts its buttons. */
	protected JPanel createButtonsPanel() {
		pnlButtons = new JPanel(new GridLayout(1, 0, 3, 0));
		JPanel flow = new JPanel(new FlowLayout());
		flow.add(pnlButtons);
		return flow;
	}

	protected Properties loadProperties(String baseName, Locale locale) {
		ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale);
		Properties props = new Properties();
		for (String key : bundle.keySet()) {
			props.setProperty(key, bundle.getString(key));
		}
		return props;
	}

	/** A message box of the given JOptionPane message type. */
	protected void dialogMessage(Component parent, int type, String title, String text) {
		JOptionPane.showMessageDialog(parent, text, title, type);
	}
}
