/*
 * Builds a currency editor: a grid listing currencies from the database on the left of a split
 * pane, a form for the selected record on the right, and Add, Save and Delete buttons below the
 * form. The grid rows and the in-memory currency list are kept at the same indexes, so a clicked
 * row, the record being saved and the record being deleted are all looked up by the table's
 * selected row. Database work goes through CurrencyDAO: loading first makes sure both currency
 * tables exist, and each add, update or delete changes the list and the grid only after the DAO
 * call succeeds. Captions and messages come from the "properties/props" resource bundle for the
 * current locale. createGUI must run before changeLocale, loadLists, changeConnect or
 * restoreComponentsValue, because those methods use the components it creates.
 */
package org.weldero.currencies;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import org.weldero.db.DAOImpl;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.universal.ComponentParams;
import org.weldero.universal.JBCommon;
import org.weldero.widgets.constants.IWidgetsConstants;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.weldero.widgets.numberfields.IntegerField;
import org.osgi.framework.BundleContext;

/**
 * The split pane, saved component parameters, locale and button panel used here are inherited from
 * JBCommon; this class adds the currency-specific grid, form and record actions.
 */
public class CurrenciesCommon extends JBCommon implements IWidgetsConstants {

	// ----------------------------------------------------------------------
	// PRIVATE FIELDS
	// ----------------------------------------------------------------------

	private CurrenciesDialog jdialog = null;
	/**
	 * Index i of this list is the record shown in grid row i; the click handler, recordSave and
	 * recordDel all read it by the table's selected row, so both must change together.
	 */
	private List<Currency> currencies = new ArrayList<>();
	private IGrid grid = null;

	// labels

	private JLabel lblName = null;
	private JLabel lblNumcode = null;
	private JLabel lblCharcode = null;
	private JLabel lblUnicode = null;
	private JLabel lblSymbol = null;

	// data field
	private JTextField fldName = null;
	/**
	 * Holds the numeric code; getInt supplies the stored value, while getText is what the empty
	 * and duplicate checks test.
	 */
	private IntegerField intNumcode = null;
	private JTextField fldCharcode = null;
	private JTextField fldUnicode = null;
	private JTextField fldSymbol = null;
	private JCheckBox chkBase = null;
	private JCheckBox chkActive = null;

	// components names
	private final String NAME_fldName = "fldName";
	/**
	 * These names are set on the form components and are then used by restoreComponentsValue to
	 * find each component's saved value.
	 */
	private final String NAME_intNumcode = "intNumcode";
	private final String NAME_fldCharcode = "fldCharcode";
	private final String NAME_fldUnicode = "fldUnicode";
	private final String NAME_fldSymbol = "fldSymbol";
	private final String NAME_chkBase = "chkBase";
	private final String NAME_chkActive = "chkActive";

	// add, save, delete buttons

	private JButton btnAdd = null;
	private JButton btnSave = null;
	private JButton btnDelete = null;

	// Resource bundle

	private ResourceBundle resources = null;

	// visual properties

	final int DIVIDER_width = 400;

	/**
	 * Horizontal gap between buttons, and the preferred button size in pixels.
	 */
	private int HGAP = 3;
	private int BUTTON_width = 90;
	private int BUTTON_height = 24;

	// grid colums

	private final int RSC_name = 0;
	/**
	 * Indexes into colNames; they choose the column key used for a label caption, a validation
	 * field name or a grid column.
	 */
	private final int RSC_numcode = 1;
	private final int RSC_charcode = 2;
	private final int RSC_symbol = 3;
	private final int RSC_base = 4;

	/**
	 * Name given to the JTable; it is also the key for finding the table's saved column widths.
	 */
	private final String TABLE_currencies = "tblCurrencies";

	/**
	 * Each entry is a grid column identifier and also the resource key for that column's caption
	 * and for the field name in error messages; its six entries line up with colAlign, colClass
	 * and COLUMN_width.
	 */
	private final String[] colNames = { 
		"name", 		// 0 Currency.PROPERTY_name
		"numcode", 		// 1 Currency.PROPERTY_numcode
		"charcode", 	// 2 Currency.PROPERTY_charcode
		"symbol", 		// 3 Currency.PROPERTY_symbol
		"base", 		// 4 Currency.PROPERTY_base
		"active" 		// 5 Currency.PROPERTY_active
	};

	/**
	 * Starting captions for the form labels, all empty; readable text appears only once
	 * changeLocale sets it from the bundle.
	 */
	private final String[] colCaption = { 
		"", "", "", "", "", "" 
	};

	/**
	 * Cell alignment for each column, in colNames order: the numeric code is right-aligned, the
	 * name and character code are left-aligned, and the rest are centred.
	 */
	private final Integer[] colAlign = {
			JTextField.LEFT, JTextField.RIGHT, JTextField.LEFT,
			JTextField.CENTER, JTextField.CENTER, JTextField.CENTER };

	/**
	 * Value class of each grid column; the two Boolean columns hold the base and active flags.
	 */
	private final Class<?>[] colClass = { 
		String.class, Integer.class, String.class, String.class, Boolean.class, Boolean.class };

	// table columns width
	private final int[] COLUMN_width = { 
		140, 80, 80, 80, 80, 80 
	};

	// logger messages
	protected static final String LOG_MSG_insert = "New record in the table '%s' (%s) was added";
	protected static final String LOG_MSG_update = "Record in the table '%s' (%s) was updated";
	protected static final String LOG_MSG_delete = "Record in the table '%s' (%s) was removed";

	// code constants
	private final String FONT_Arial = "Arial";
	/**
	 * The Java literal is a backslash followed by 'u'; createCurrencySymbol swaps this prefix for
	 * "0x" so that Integer.decode reads the rest as hexadecimal.
	 */
	private final String PREFIX_unicode = "\\u";
	private final String PREFIX_hex = "0x";

	// resources keys

	private final String RESOURCES_add = "btn.add";
	/**
	 * Keys into the "properties/props" bundle; wherever no bundle is loaded, the key text is shown
	 * as it is.
	 */
	private final String RESOURCES_save = "btn.save";
	private final String RESOURCES_del = "btn.del";
	private final String RESOURCE_locked = "record.locked";
	private final String RESOURCE_active = "active";

	private final String RESOURCES_error = "error";
	private final String RESOURCES_empty = "err.empty";
	private final String RESOURCES_doubled = "err.doubled";
	private final String RESOURCES_base = "err.base";
	private final String RESOURCES_base_del = "err.del.base";
	private final String RESOURCES_trans = "err.trans";
	private final String RESOURCEunicode = "unicode";

	private final String RESOURCES_saving = "saving";
	private final String RESOURCES_saved = "saved";

	private final String RESOURCES_updating = "updating";
	private final String RESOURCES_updated = "updated";

	private final String RESOURCES_deleting = "deleting";
	private final String RESOURCES_deleted = "deleted";

	private final String RESOURCES_confirm = "confirm";
	private final String RESOURCES_btn_yes = "btn.yes";
	private final String RESOURCES_btn_no = "btn.no";

	// buttons replacing
	private final String OptionPane_yes_btn = "OptionPane.yesButtonText";
	/**
	 * UIManager default keys for the captions of the option pane buttons; putting a value under
	 * them changes the caption for every option pane shown afterwards.
	 */
	private final String OptionPane_no_btn = "OptionPane.noButtonText";
	private final String OptionPane_ok_btn = "OptionPane.okButtonText";

	// ----------------------------------------------------------------------
	// CONSTRUCTOR
	// ----------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public CurrenciesCommon(BundleContext context) {
		// The starting locale comes from the resources service; createGUI and every message method
		// load the bundle for this locale.
		super(context);

		// locale
		IResources rsc = new ResourcesImpl();
		this.locale = rsc.getLocale();
	}

	/**
	 * Returns 0 until setParents has supplied a dialog; getHeight follows the same rule.
	 */
	protected int getWidth() {
		if (this.jdialog != null) {
			return this.jdialog.getJDialogWidth();
		}
		return 0;
	}

	protected int getHeight() {
		if (this.jdialog != null) {
			return this.jdialog.getJDialogHeight();
		}
		return 0;
	}

	/**
	 * Set parent components.
	 * 
	 * @param jdialog
	 * @param jpanel
	 */
	public void setParents(CurrenciesDialog jdialog,
			CurrenciesPanel jpanel) {

		this.jdialog = jdialog;
	}

	// ----------------------------------------------------------------------
	// PUBLIC METHODS
	// ----------------------------------------------------------------------

	/**
	 * Create GUI.
	 * 
	 * @param panel
	 */
	public void createGUI(JPanel panel) {

		// load resources

		this.resources = ResourceBundle.getBundle("properties/props",
				this.locale);

		// The default divider leaves DIVIDER_width pixels for the form, for example a 1000-pixel
		// panel gives position 600; a saved JSplitPane location, when present, takes its place.
		int div_pos = (int) (panel.getSize().getWidth() - DIVIDER_width);

		// extract component params
		if (this.cparams != null && this.cparams.size() > 0) {
			ComponentParams cp = this.extractComponentParams(
					JSplitPane.class.getSimpleName(),
					JSplitPane.class.getSimpleName());
			if (cp != null) {
				div_pos = cp.getLocation();
			}
		}

		// create split panel
		this.createSplitDesk(div_pos);

		// set splitter parameters
		this.splitDesk.setName(JSplitPane.class.getSimpleName());
		// The empty border leaves 10 pixels above the split pane and 2 pixels on the other sides.
		this.splitDesk.setEnabled(true);
		this.splitDesk.setDividerSize(6);
		this.splitDesk.setBorder(BorderFactory.createEmptyBorder(10, 2, 2, 2));

		// The bundle is loaded above before this call, so the buttons created inside it get
		// localized captions.
		this.createGUI();

		// set layout
		panel.setLayout(new BorderLayout());
		panel.add(this.splitDesk, BorderLayout.CENTER);
		// Lays out the split pane and the panel at once, so the divider position applies without
		// waiting for another layout pass.
		this.splitDesk.doLayout();
		panel.doLayout();
		panel.setVisible(true);
	}

	/**
	 * Create GUI components.
	 */
	private void createGUI() {

		// create grid
		this.createGrid();

		// create fields panel
		JPanel pnlRecord = new JPanel(new BorderLayout());
		// The form sits at the north of pnlRecord and the button row at the south, leaving any
		// extra height between them.
		this.createComponents(pnlRecord);

		// add grid to left side and record panel to right side
		this.splitDesk.setLeftComponent(this.grid.asWidget());
		// grid.asWidget supplies the Swing component that wraps the table.
		this.splitDesk.setRightComponent(pnlRecord);
		pnlRecord.add(this.createButtonsPanel(), BorderLayout.SOUTH);

	}

	@Override
	protected JPanel createButtonsPanel() {

		// The grid keeps all buttons the same width, and the right-aligned flow panel around it
		// keeps them at their preferred size on the right edge.
		this.pnlButtons = new JPanel(new GridLayout(1, 4, this.HGAP, 0));
		JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		flow.add(this.pnlButtons);

		String caption;
		// Before createGUI has loaded the bundle, the raw key is used as the caption.
		if (this.resources != null) {
			caption = this.resources.getString(this.RESOURCES_add);
		} else {
			caption = this.RESOURCES_add;
		}
		// The unclosed HTML span makes the button render its caption in normal weight rather than
		// the usual bold.
		this.btnAdd = new JButton("<html><span style=\"font-weight:normal\">"
				+ caption);
		this.btnAdd.setPreferredSize(new Dimension(this.BUTTON_width,
				this.BUTTON_height));

		if (this.resources != null) {
			caption = this.resources.getString(this.RESOURCES_save);
		} else {
			caption = this.RESOURCES_save;
		}
		this.btnSave = new JButton("<html><span style=\"font-weight:normal\">"
				+ caption);
		this.btnSave.setPreferredSize(new Dimension(this.BUTTON_width,
				this.BUTTON_height));

		if (this.resources != null) {
			caption = this.resources.getString(this.RESOURCES_del);
		} else {
			caption = this.RESOURCES_del;
		}
		this.btnDelete = new JButton("<html><span style=\"font-weight:normal\">"
				+ caption);
		this.btnDelete.setPreferredSize(new Dimension(this.BUTTON_width,
				this.BUTTON_height));

		// Each button calls one record action; recordAdd, recordSave and recordDel do their own
		// checks and report their own errors.
		this.btnAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CurrenciesCommon.this.recordAdd();
			}
		});

		this.btnSave.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CurrenciesCommon.this.recordSave();
			}
		});

		this.btnDelete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CurrenciesCommon.this.recordDel();
			}
		});

		this.pnlButtons.add(this.btnAdd);
		this.pnlButtons.add(this.btnSave);
		this.pnlButtons.add(this.btnDelete);

		// The flow wrapper is returned instead of pnlButtons, so the caller places the
		// right-aligned row.
		return flow;
	}

	/**
	 * Show currency
	 * 
	 * @param currency
	 */
	private void showCurrency(Currency currency) {
		// Fills the form from the given record, or clears it when the record is null.
		if (currency != null) {

			this.fldName.setText(currency.getName());
			this.intNumcode.setInt(currency.getNumcode());
			this.fldCharcode.setText(currency.getCharcode());
			this.fldUnicode.setText(currency.getUnicode());
			this.fldSymbol.setText(currency.getSymbol());
			this.chkBase.setSelected(currency.isBase());
			this.chkActive.setSelected(currency.isActive());
			
			// base flag can't be reset by user

			this.chkBase.setEnabled(!this.chkBase.isSelected());

		} else {
			this.fldName.setText("");
			this.intNumcode.setText("");
			this.fldCharcode.setText("");
			this.fldUnicode.setText("");
			this.fldSymbol.setText("");

			this.chkBase.setSelected(Boolean.FALSE);
			this.chkActive.setSelected(Boolean.FALSE);

			this.chkBase.setEnabled(Boolean.TRUE);
		}
	}

	/**
	 * This method creates table.
	 */
	private void createGrid() {

		// create table

		this.grid = new Grid(this.colClass, this.colNames);
		// The table name set here is what restoreComponentsValue and the saved-parameter lookup
		// match against.
		this.grid.getTable().setName(this.TABLE_currencies);

		// extract component params

		if (this.cparams != null && this.cparams.size() > 0) {

			ComponentParams cp = this.extractComponentParams(
					JTable.class.getSimpleName(), this.TABLE_currencies);

			if (cp != null) {

				// Saved widths are a semicolon-separated string, for example "140;80;80;80;80;80",
				// one entry per column.
				String columns = cp.getColumns();
				String[] cols = columns.split(";");

				// Widths are used only when the count matches the table's columns; a non-numeric
				// entry stops the copy at that point, and entries already copied keep their new
				// values.
				if (this.grid.getTable().getColumnCount() == cols.length) {
					try {
						for (int i = 0; i < cols.length; i++) {
							this.COLUMN_width[i] = Integer.valueOf(cols[i]);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		// set string field render
		this.grid.setDefaultRenderer(String.class,
				new StringCurrencyRenderer());

		// Alignment, reordering and widths are applied after the saved widths are read, so those
		// widths take effect.
		this.grid.setColumnsAlign(this.colAlign);
		this.grid.setReorderingAllowed(false);
		
		// set this current size
		this.grid.setColumnsWidth(this.COLUMN_width);
		this.grid.drawTableHeaderRaised();

		// add action
		this.grid.getTable().addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent event) {
			}

			@Override
			public void mousePressed(MouseEvent event) {
			}

			@Override
			public void mouseExited(MouseEvent event) {
			}

			@Override
			public void mouseEntered(MouseEvent event) {
			}

			@Override
			public void mouseClicked(MouseEvent event) {
				// The selected row is used directly as an index into currencies; a click with no
				// row selected gives -1 and leaves the form unchanged.
				int row = CurrenciesCommon.this.grid.getTable()
						.getSelectedRow();
				if (row >= 0) {
					CurrenciesCommon.this.showCurrency(CurrenciesCommon.this.currencies
							.get(row));
				}
			}
		});
	}

	/**
	 * Convert ResourceBundle to Properties.
	 * 
	 * @param resource
	 * @return
	 */
	private Properties convertResourceBundleToProperties(ResourceBundle resource) {

		// ResourceBundle.getKeys also yields keys inherited from parent bundles, so the Properties
		// object holds every text the grid can look up.
		Properties properties = new Properties();

		Enumeration<String> keys = resource.getKeys();

		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			properties.put(key, resource.getString(key));
		}

		return properties;
	}

	/**
	 * This method sets language
	 * 
	 * @param locale
	 *            new locale
	 */
	public void changeLocale(Locale locale) {

		// Reloads the bundle and rewrites every caption; the buttons, labels, checkboxes and grid
		// must already exist, so this needs createGUI first.
		this.locale = locale;
		this.resources = ResourceBundle.getBundle("properties/props",
				this.locale);

		if (this.resources != null) {

			// components
			this.btnAdd.setText("<html><span style=\"font-weight:normal\">"
					+ this.resources.getString(this.RESOURCES_add));
			this.btnSave.setText("<html><span style=\"font-weight:normal\">"
					+ this.resources.getString(this.RESOURCES_save));
			this.btnDelete.setText("<html><span style=\"font-weight:normal\">"
					+ this.resources.getString(this.RESOURCES_del));
			// The form labels use the same column keys as the grid headers, so a label and its
			// column always show the same caption.
			this.lblName.setText(this.resources
					.getString(this.colNames[this.RSC_name]));
			this.lblNumcode
					.setText(this.resources
							.getString(this.colNames[this.RSC_numcode]));
			this.lblCharcode.setText(this.resources
					.getString(this.colNames[this.RSC_charcode]));
			this.lblSymbol.setText("<html><span style=\"font-weight:normal\">"
					+ this.resources.getString(this.colNames[this.RSC_symbol]));
			this.chkBase.setText("<html><span style=\"font-weight:normal\">"
					+ this.resources.getString(this.colNames[this.RSC_base]));
			this.lblUnicode.setText("<html><span style=\"font-weight:normal\">"
					+ this.resources.getString(this.RESOURCEunicode));
			this.chkActive.setText("<html><span style=\"font-weight:normal\">"
					+ this.resources.getString(this.RESOURCE_active));

			// The grid receives the whole bundle as Properties and takes its column captions from
			// it.
			Properties props = this.convertResourceBundleToProperties(this.resources);

			// grid
			this.grid.setLocale(props);
		}
	}

	/**
	 * This method loads all currency lists. It should call after changing
	 * database connection.
	 */
	public void loadLists() {

		// Loads only while the connection is open; the form is cleared first, so no record from an
		// earlier list is left on show.
		Connect connect = this.getConnect();
		if (connect != null && connect.isConnected()) {
			this.showCurrency(null);
			this.loadData();
		}
	}

	/**
	 * This method creates currency symbol by unicode number.
	 * 
	 * @param unicode
	 * @return
	 */
	private String createCurrencySymbol(String unicode) {
		String symbol = null;
		if (unicode.length() > 0 && unicode.startsWith(this.PREFIX_unicode)) {
			// replace changes every occurrence of the prefix, not just the first one.
			String hex = unicode.replace(this.PREFIX_unicode, this.PREFIX_hex);
			try {
				// Both a bad hex number and a code point beyond the Unicode range throw, and
				// either case is caught and leaves symbol null.
				int i = Integer.decode(hex);
				char[] c = Character.toChars(i);
				symbol = new String(c);
			} catch (Exception e) {
			}
		}
		return symbol;
	}

	/**
	 * This method creates currency editor.
	 */
	private void createComponents(JPanel pnlRecord) {

		// create labels
		this.lblName = new JLabel();
		this.lblNumcode = new JLabel();
		this.lblCharcode = new JLabel();
		this.lblUnicode = new JLabel();
		this.lblSymbol = new JLabel();

		this.lblName.setText("<html><span style=\"font-weight:normal\">"
				+ this.colCaption[this.RSC_name]);
		this.lblNumcode.setText("<html><span style=\"font-weight:normal\">"
				+ this.colCaption[this.RSC_numcode]);
		this.lblCharcode.setText("<html><span style=\"font-weight:normal\">"
				+ this.colCaption[this.RSC_charcode]);
		this.lblSymbol.setText("<html><span style=\"font-weight:normal\">"
				+ this.colCaption[this.RSC_symbol]);
		this.lblUnicode.setText("<html><span style=\"font-weight:normal\">"
				+ this.RESOURCEunicode);

		// create fields
		this.fldName = new JTextField(16);
		// The numbers passed to the field constructors are column counts that set each field's
		// preferred width.
		this.intNumcode = new IntegerField(8);
		this.fldCharcode = new JTextField(8);
		this.fldUnicode = new JTextField(8);
		this.fldSymbol = new JTextField(2);
		this.chkBase = new JCheckBox();
		this.chkBase.setText("<html><span style=\"font-weight:normal\">"
				+ this.colCaption[this.RSC_base]);
		this.chkActive = new JCheckBox();
		this.chkActive.setText("<html><span style=\"font-weight:normal\">"
				+ this.RESOURCE_active);

		// set components names

		this.fldName.setName(this.NAME_fldName);
		this.intNumcode.setName(this.NAME_intNumcode);
		this.fldCharcode.setName(this.NAME_fldCharcode);
		this.fldUnicode.setName(this.NAME_fldUnicode);
		this.fldSymbol.setName(this.NAME_fldSymbol);
		this.chkBase.setName(this.NAME_chkBase);
		this.chkActive.setName(this.NAME_chkActive);

		// create symbol
		this.fldSymbol.setEditable(false);
		// The symbol is never typed in; it is filled from the unicode field when that field loses
		// focus and is centred in its small box.
		this.fldSymbol.setHorizontalAlignment(JTextField.CENTER);
		Font font = new Font(this.FONT_Arial, Font.PLAIN, 12);

		// set font
		this.fldName.setFont(font);
		this.intNumcode.setFont(font);
		this.fldCharcode.setFont(font);
		this.fldUnicode.setFont(font);
		this.fldSymbol.setFont(font);

		// create panel
		GridBagLayout layout = new GridBagLayout();
		final JPanel pnl = new JPanel(layout);
		// Uses a seven-row, two-column grid: rows 0 to 4 pair a label with its field, and rows 5
		// and 6 hold the base and active checkboxes in the first column.
		pnl.setLayout(layout);
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		// create constraints
		GridBagConstraints constraints = new GridBagConstraints();
		// One constraints object is reused for every component, so each field set here stays in
		// force until it is changed again.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.5;
		constraints.insets = new Insets(3, 4, 3, 4);
		constraints.ipady = 6;

		// add label name
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(this.lblName, constraints);

		// add field name
		constraints.gridx = 1;
		pnl.add(this.fldName, constraints);

		// add label numcode
		constraints.gridy = 1;
		constraints.gridx = 0;
		pnl.add(this.lblNumcode, constraints);

		// add field numcode
		constraints.gridx = 1;
		pnl.add(this.intNumcode, constraints);

		// add label charcode
		constraints.gridy = 2;
		constraints.gridx = 0;
		pnl.add(this.lblCharcode, constraints);

		// add field charcode
		constraints.gridx = 1;
		pnl.add(this.fldCharcode, constraints);

		// add label unicode
		constraints.gridy = 3;
		constraints.gridx = 0;
		pnl.add(this.lblUnicode, constraints);

		// add field unicode
		constraints.gridx = 1;
		pnl.add(this.fldUnicode, constraints);

		// add label symbol
		constraints.gridy = 4;
		constraints.gridx = 0;
		pnl.add(this.lblSymbol, constraints);

		// add field symbol
		constraints.gridx = 1;
		// The symbol field sits in its own left-aligned flow panel with no side insets, so it
		// keeps its two-column width instead of being stretched by the horizontal fill.
		constraints.insets = new Insets(3, 0, 3, 0);
		JPanel flowSymbol = new JPanel(new FlowLayout(FlowLayout.LEFT));
		flowSymbol.add(this.fldSymbol);
		pnl.add(flowSymbol, constraints);
		// Puts the default insets back for the checkbox rows that follow.
		constraints.insets = new Insets(3, 4, 3, 4);

		// base checkbox

		constraints.gridy = 5;
		constraints.gridx = 0;
		pnl.add(this.chkBase, constraints);

		// active checkbox

		constraints.gridy = 6;
		constraints.gridx = 0;
		pnl.add(this.chkActive, constraints);

		// focus listener
		this.fldUnicode.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				// Leaving the unicode field rebuilds the symbol from its trimmed text, or clears
				// the symbol when that text is blank.
				if (CurrenciesCommon.this.fldUnicode.getText().trim()
						.length() > 0) {
					CurrenciesCommon.this.fldSymbol
							.setText(CurrenciesCommon.this
									.createCurrencySymbol(CurrenciesCommon.this.fldUnicode
											.getText().trim()));
				} else {
					CurrenciesCommon.this.fldSymbol
							.setText("");
				}

			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});

		pnlRecord.setBorder(new EtchedBorder());
		pnlRecord.add(pnl, BorderLayout.NORTH);

	}

	/**
	 * Get application connect.
	 * 
	 * @return Connect
	 */
	private Connect getConnect() {
		// A new DAOImpl is made on every call; each getConnect call asks it for the application's
		// current connection.
		IDAO dao = new DAOImpl();
		return dao.getConnect();
	}

	/**
	 * This method handles connect changing events.
	 */
	public void changeConnect() {

		// load new values

		Connect connect = this.getConnect();
		// When connected, the list is reloaded from the database; otherwise the form is cleared
		// and the grid is given an empty array, which removes its rows.
		if (connect != null && connect.isConnected()) {
			this.loadData();
		} else {

			// clear values

			this.showCurrency(null);
			Object[][] objects = new Object[0][0];
			this.grid.addRecords(objects);
		}

	}

	/**
	 * This method creates main currencies table.
	 * 
	 * @param cdao
	 * @param connect
	 */
	private boolean createCurrencies(CurrencyDAO cdao, Connect connect) {
		// The DAO returns 0 when the table already exists and 1 when it has just been created; any
		// other code counts as failure, and loadData then skips loading.
		int create = cdao.createCurrencies(connect);
		if (create == 0) {
			// ok, table exist
			return true;
		} else if (create == 1) {
			// ok, create success

			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method creates language currencies table.
	 * 
	 * @param cdao
	 * @param connect
	 */
	private boolean createCurrencies_lang(CurrencyDAO cdao, Connect connect) {
		// Same result codes as createCurrencies, for the table holding the per-language texts.
		int create = cdao.createCurrencies_lang(connect);
		if (create == 0) {
			// ok, table exist
			return true;
		} else if (create == 1) {
			// ok, create success
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Load data from database.
	 */
	private void loadData() {

		// create currencies
		CurrencyDAO cdao = new CurrencyDAO();
		// Both tables are created first if they are missing. Codes 0 (already exists) and 1
		// (created) count as success, and only then is the list loaded in the current locale.
		if (this.createCurrencies(cdao, this.getConnect())
				&& this.createCurrencies_lang(cdao, this.getConnect())) {

			this.currencies = cdao.loadCurrencies(this.getConnect(),
					this.locale);
		}

		// check exit data

		if (this.currencies != null) {

			// convert list to Objects

			Object[][] data = cdao.list2Objects(this.currencies);

			// add to grid

			this.grid.addRecords(data);
		}
	}

	/**
	 * This method shows information messages.
	 */
	private void showMessage(String title, String text) {

		// get resources by locale

		if (this.resources != null) {
			// title and text arrive as bundle keys and are swapped for their translations when a
			// bundle is loaded.
			title = this.resources.getString(title);
			text = this.resources.getString(text);
		}

		// Sets the global OK caption to plain-weight "OK" before the dialog is shown.
		UIManager.put(this.OptionPane_ok_btn, "<html><span style=\"font-weight:normal\">" + "OK");
		JOptionPane.showMessageDialog(null, "<html><span style=\"font-weight:normal\">"
				+ text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * This method checks empty fields.
	 * 
	 * @param field
	 * @param value
	 * @return
	 */
	private boolean isEmpty(String field, String value) {

		// Only the name, numeric code and character code fields are checked; any other field name
		// returns false without a dialog.
		boolean result = false;
		if (field.equalsIgnoreCase(this.colNames[this.RSC_name])
				&& value.length() == 0) {
			result = true;
		} else if (field.equalsIgnoreCase(this.colNames[this.RSC_numcode])
				&& value.length() == 0) {
			result = true;
		} else if (field.equalsIgnoreCase(this.colNames[this.RSC_charcode])
				&& value.length() == 0) {
			result = true;
		}

		// inform user about empty fields
		if (result) {

			String title = this.RESOURCES_error;
			String text = this.RESOURCES_empty;
			String fld = field;

			// The bundle is reloaded for the current locale on every failed check; the message
			// text is used as a format pattern whose %s receives the localized field name.
			this.resources = ResourceBundle.getBundle("properties/props",
					this.locale);
			if (this.resources != null) {
				title = this.resources.getString(title);
				text = this.resources.getString(text);
				fld = this.resources.getString(fld);
				text = String.format(text, fld);
			}
			JOptionPane.showMessageDialog(null, text, title,
					JOptionPane.ERROR_MESSAGE);
		}

		return result;
	}

	/**
	 * This method checks doubled fields.
	 * 
	 * @param field
	 * @param value
	 * @return
	 */
	private boolean isDoubled(String field, String value, int id) {

		// Compares the value with every other record, skipping the one whose id equals the given
		// id, so an edited record never clashes with itself and a new record passes id -1.
		boolean result = false;
		for (int i = 0; i < this.currencies.size(); i++) {

			Currency currency = this.currencies.get(i);
			// Numeric codes are compared as integers, so "036" matches a stored 36.
			if (currency.getId() != id
					&& field.equalsIgnoreCase(this.colNames[this.RSC_numcode])
					&& Integer.valueOf(value).intValue() == currency
							.getNumcode()) {
				result = true;

				break;
			}

			// Character codes match ignoring case, so "usd" clashes with an existing "USD".
			if (currency.getId() != id
					&& field.equalsIgnoreCase(this.colNames[this.RSC_charcode])
					&& value.equalsIgnoreCase(currency.getCharcode())) {
				result = true;
				break;
			}

			// Symbols must match exactly; a null symbol, from a missing or unreadable unicode
			// value, never counts as a duplicate.
			if (currency.getId() != id
					&& field.equalsIgnoreCase(this.colNames[this.RSC_symbol])
					&& value != null && value.equals(currency.getSymbol())) {
				result = true;
				break;
			}
		}

		// inform user about doubled fields
		if (result) {

			// Same message flow as isEmpty, using the duplicate-value text.
			String title = this.RESOURCES_error;
			String text = this.RESOURCES_doubled;
			String fld = field;

			this.resources = ResourceBundle.getBundle("properties/props",
					this.locale);
			if (this.resources != null) {
				title = this.resources.getString(title);
				text = this.resources.getString(text);
				fld = this.resources.getString(fld);
				text = String.format(text, fld);
			}
			JOptionPane.showMessageDialog(null, text, title,
					JOptionPane.ERROR_MESSAGE);
		}

		return result;
	}

	/**
	 * This method inform user about database transaction failure.
	 */
	private void transFailed() {

		// Shows the localized transaction error, with the DAO's last exception text added on a new
		// line when it is not empty.
		String title = this.RESOURCES_error;
		String text = this.RESOURCES_trans;

		this.resources = ResourceBundle.getBundle("properties/props",
				this.locale);
		if (this.resources != null) {
			title = this.resources.getString(title);
			text = this.resources.getString(text);
		}
		IDAO dao = new DAOImpl();
		String error = dao.getExceptionText();
		if (error != null && error.length() > 0) {
			text += "\n" + error;
		}
		JOptionPane.showMessageDialog(null, text, title,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Create locales list.
	 * 
	 * @return
	 */
	private List<Locale> createLocalesList() {

		// Fixed fallback of Russian, US English and German, used when the resources service
		// reports no locales.
		List<Locale> locales = new ArrayList<>();

		locales.add(new Locale("ru", "RU"));
		locales.add(new Locale("en", "US"));
		locales.add(new Locale("de", "DE"));

		return locales;
	}

	/**
	 * Get locales list.
	 * 
	 * @return
	 */
	protected List<Locale> getLocales() {

		IResources resources = new ResourcesImpl();

		List<Locale> locales = null;

		if (resources != null) {
			locales = resources.getLocales();
		}

		// An empty list from the service is treated the same as null, so the DAO always receives
		// at least the fallback locales.
		if (locales == null || locales.size() == 0) {
			locales = this.createLocalesList();
		}

		return locales;
	}

	/**
	 * This method adds a new record.
	 */
	private void recordAdd() {

		// The symbol is built again from the unicode text, so a value typed without leaving the
		// field is still counted.
		String symbol = this.createCurrencySymbol(this.fldUnicode.getText()
				.trim());

		Currency currency = new Currency();
		// Id -1 marks the record as new, and isDoubled below is given the same value so every
		// existing record is compared.
		currency.setId(-1);
		currency.setName(this.fldName.getText());
		currency.setNumcode(this.intNumcode.getInt());
		currency.setCharcode(this.fldCharcode.getText());
		currency.setUnicode(this.fldUnicode.getText());
		currency.setActive(this.chkActive.isSelected());
		currency.setBase(this.chkBase.isSelected());
		currency.setSymbol(symbol);
		// New records always start unlocked, so recordDel will not refuse them for being locked.
		currency.setLocked(false);

		// check fields - empty and doubled
		if (this.isEmpty(this.colNames[this.RSC_name], currency.getName()) == false
				&& this.isEmpty(this.colNames[this.RSC_numcode],
						this.intNumcode.getText()) == false
				&& this.isEmpty(this.colNames[this.RSC_charcode],
						currency.getCharcode()) == false
				&& this.isDoubled(this.colNames[this.RSC_numcode],
						this.intNumcode.getText(), -1) == false
				&& this.isDoubled(this.colNames[this.RSC_charcode],
						currency.getCharcode(), -1) == false
				&& this.isDoubled(this.colNames[this.RSC_symbol],
						currency.getSymbol(), -1) == false) {

			// insert in to table

			CurrencyDAO cdb = new CurrencyDAO();
			// The list, the grid and the selection change only when the DAO returns a non-null
			// result; otherwise the failure dialog is shown and nothing local changes.
			if (cdb.addRecord(this.getConnect(), currency, this.getLocales(),
					this.locale) != null) {

				// add to list

				this.currencies.add(currency);

				// add to grid

				this.grid.addRecord(cdb.currency2Objects(currency));

				// select new record

				this.grid.getTable().getSelectionModel().clearSelection();
				// The new record is last in the list, and this selection expects the grid to have
				// added its row at the end as well.
				int row = this.currencies.size() - 1;
				this.grid.getTable().getSelectionModel()
						.setSelectionInterval(row, row);

				// check old base record
				if (currency.isBase()) {
					// When the new record is base, the first other record still marked base loses
					// the flag in the list and the grid, and the search stops there.
					for (int i = 0; i < this.currencies.size(); i++) {

						// The selected row is the new record, so it is the one skipped while
						// searching for the old base.
						if (i != this.grid.getTable().getSelectedRow()) {
							if (this.currencies.get(i).isBase()) {

								this.currencies.get(i).setBase(false);
								this.grid.updateRecord(i,
										cdb.currency2Objects(this.currencies.get(i)));
								this.grid.getTable().getSelectionModel()
										.setSelectionInterval(row, row);
								break;
							}
						}
					}
				}

				// inform user about success saving

				this.showMessage(this.RESOURCES_saving, this.RESOURCES_saved);

			} else {
				// transaction failed
				this.transFailed();
			}
		}
	}

	/**
	 * This method is checking base record attribute.
	 * 
	 * @param currency
	 * @return
	 */
	private boolean resetBase(Currency currency) {

		// Returns true, after an error dialog, only when the stored record is base but the form's
		// base box is unticked.
		boolean result = false;

		// A record that is not base, or whose box is still ticked, passes this check.
		if (!this.chkBase.isSelected()) {
			if (currency.isBase()) {

				// inform user about base field reset impossibility
				result = true;
				String title = this.RESOURCES_error;
				String text = this.RESOURCES_base;

				this.resources = ResourceBundle.getBundle("properties/props",
						this.locale);
				if (this.resources != null) {
					title = this.resources.getString(title);
					text = this.resources.getString(text);
				}
				JOptionPane.showMessageDialog(null, text, title,
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return result;
	}

	/**
	 * This method updates record.
	 */
	private void recordSave() {

		// check selected row
		if (this.grid.getTable().getSelectedRow() == -1) {
			return;
		}

		// The row is kept so it can be selected again after the grid updates.
		int row = this.grid.getTable().getSelectedRow();
		Currency currency = this.currencies.get(this.grid.getTable()
				.getSelectedRow());

		// check base field
		if (this.resetBase(currency)) {
			return;
		}

		String symbol = this.createCurrencySymbol(this.fldUnicode.getText()
				.trim());

		// The edits go into a copy, so the listed record stays unchanged if validation or the
		// database update fails.
		Currency temp = new Currency();
		temp.setId(currency.getId());
		temp.setName(this.fldName.getText());
		temp.setNumcode(this.intNumcode.getInt());
		temp.setCharcode(this.fldCharcode.getText());
		temp.setUnicode(this.fldUnicode.getText());
		temp.setActive(this.chkActive.isSelected());
		temp.setBase(this.chkBase.isSelected());
		temp.setSymbol(symbol);
		// Id and the locked flag come from the stored record, since the form has no fields for
		// them.
		temp.setLocked(currency.isLocked());

		// check fields - empty and doubled
		if (this.isEmpty(this.colNames[this.RSC_name], temp.getName()) == false
				&& this.isEmpty(this.colNames[this.RSC_numcode],
						this.intNumcode.getText()) == false
				&& this.isEmpty(this.colNames[this.RSC_charcode],
						temp.getCharcode()) == false
				&& this.isDoubled(this.colNames[this.RSC_numcode],
						this.intNumcode.getText(), temp.getId()) == false
				&& this.isDoubled(this.colNames[this.RSC_charcode],
						temp.getCharcode(), temp.getId()) == false
				&& this.isDoubled(this.colNames[this.RSC_symbol],
						temp.getSymbol(), temp.getId()) == false) {

			// update in to table

			CurrencyDAO cdb = new CurrencyDAO();
			// Same rule as recordAdd: local state changes only after a non-null DAO result.
			if (cdb.updateRecord(this.getConnect(), temp, this.getLocales(),
					this.locale) != null) {

				// Because resetBase blocks unticking an existing base, a difference here can only
				// mean the record has just become base.
				boolean changed = temp.isBase() != currency.isBase();

				// update list
				currency.setName(this.fldName.getText());
				// The listed record is updated field by field, so its id and locked flag keep
				// their values.
				currency.setNumcode(this.intNumcode.getInt());
				currency.setCharcode(this.fldCharcode.getText());
				currency.setUnicode(this.fldUnicode.getText());
				currency.setActive(this.chkActive.isSelected());
				currency.setBase(this.chkBase.isSelected());
				currency.setSymbol(symbol);

				// update grid
				this.grid.updateRecord(this.grid.getTable().getSelectedRow(),
						cdb.currency2Objects(currency));
				// The selection is set again so the edited row stays selected after the grid
				// update.
				this.grid.getTable().getSelectionModel()
						.setSelectionInterval(row, row);

				// check old base record
				if (changed) {
					// Clears the first other record still marked base, in the same way as
					// recordAdd.
					for (int i = 0; i < this.currencies.size(); i++) {

						if (i != this.grid.getTable().getSelectedRow()) {
							if (this.currencies.get(i).isBase()) {

								this.currencies.get(i).setBase(false);
								this.grid.updateRecord(i,
										cdb.currency2Objects(this.currencies.get(i)));
								this.grid.getTable().getSelectionModel()
										.setSelectionInterval(row, row);
								break;
							}
						}
					}
				}

				// inform user about success updating

				this.showMessage(this.RESOURCES_updating, this.RESOURCES_updated);

			} else {
				// transaction failed
				this.transFailed();
			}
		}
	}

	/**
	 * Show confirmation delete message.
	 * 
	 * @return
	 */
	private boolean confirmDelete() {

		// The title, question and both button captions are localized before the dialog is built.
		String title = this.RESOURCES_deleting;
		String text = this.RESOURCES_confirm;
		String yes = this.RESOURCES_btn_yes;
		String no = this.RESOURCES_btn_no;

		this.resources = ResourceBundle.getBundle("properties/props",
				this.locale);
		if (this.resources != null) {
			title = this.resources.getString(title);
			text = this.resources.getString(text);
			yes = this.resources.getString(yes);
			no = this.resources.getString(no);
		}

		// Changes the global Yes and No captions, which also apply to later option panes that use
		// these defaults.
		UIManager.put(this.OptionPane_yes_btn, "<html><span style=\"font-weight:normal\">"
				+ yes);
		UIManager.put(this.OptionPane_no_btn, "<html><span style=\"font-weight:normal\">"
				+ no);

		int result = JOptionPane.showConfirmDialog(null, text, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		// Closing the dialog or choosing No both return false.
		return (result == JOptionPane.YES_OPTION) ? true : false;
	}

	/**
	 * Delete record.
	 */
	private void recordDel() {

		// check selected row
		if (this.grid.getTable().getSelectedRow() == -1) {
			return;
		}

		String title = this.RESOURCES_deleting;
		String text = null;

		// The base record and any locked record are refused with an error before the confirmation
		// question is asked.
		Currency currency = this.currencies.get(this.grid.getTable()
				.getSelectedRow());
		// The error text is read from the bundle loaded earlier, and the title is the raw key.
		if (currency.isBase()) {

			text = this.resources.getString(this.RESOURCES_base_del);
			JOptionPane.showMessageDialog(null, text, title,
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (currency.isLocked()) {

			text = this.resources.getString(this.RESOURCE_locked);
			JOptionPane.showMessageDialog(null, text, title,
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Nothing is deleted unless the user answers Yes.
		if (this.confirmDelete()) {

			CurrencyDAO cdb = new CurrencyDAO();
			if (cdb.deleteRecord(this.getConnect(), currency)) {

				// The record is removed from the list by identity and from the grid by the
				// still-selected row, so both drop the same index, and the form is cleared.
				this.currencies.remove(currency);
				this.grid.delRecord(this.grid.getTable().getSelectedRow());
				this.showCurrency(null);
				this.showMessage(this.RESOURCES_deleting, this.RESOURCES_deleted);

			} else {
				// transaction failed
				this.transFailed();
			}
		}
	}

	// ----------------------------------------------------------------------
	// CONFIGURATION
	// ----------------------------------------------------------------------

	/**
	 * Restore component parameters
	 */
	@Override
	public void restoreComponentsValue() {

		// Each component is restored by its class simple name together with the name given in
		// createComponents or createGrid, so changing those names breaks the match with saved
		// values.
		this.restoreComponentsValue(this.fldName, this.fldName.getClass()
				.getSimpleName(), this.fldName.getName());
		this.restoreComponentsValue(this.intNumcode, this.intNumcode.getClass()
				.getSimpleName(), this.intNumcode.getName());
		this.restoreComponentsValue(this.fldCharcode, this.fldCharcode
				.getClass().getSimpleName(), this.fldCharcode.getName());
		this.restoreComponentsValue(this.fldUnicode, this.fldUnicode.getClass()
				.getSimpleName(), this.fldUnicode.getName());
		this.restoreComponentsValue(this.fldSymbol, this.fldSymbol.getClass()
				.getSimpleName(), this.fldSymbol.getName());
		this.restoreComponentsValue(this.chkBase, this.chkBase.getClass()
				.getSimpleName(), this.chkBase.getName());
		this.restoreComponentsValue(this.chkActive, this.chkActive.getClass()
				.getSimpleName(), this.chkActive.getName());

		// The table restores its saved state as well; it goes last, after the form fields.
		this.restoreComponentsValue(this.grid.getTable(), this.grid.getTable()
				.getClass().getSimpleName(), this.grid.getTable().getName());
	}

}
