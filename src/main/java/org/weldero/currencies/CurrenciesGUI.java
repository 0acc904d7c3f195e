package org.weldero.currencies;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.border.Border;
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

public class CurrenciesGUI extends JBCommon implements IWidgetsConstants, ILabelListener {
	private CurrenciesActivator activator = null;
	private JPanel panel = null;
	
	private JPanel pnlTitle = null;
	private JPanel pnlWork = null;

	private JLabel lblTitle = null;
	
	private CurrenciesPanel parentPanel = null;
	
	/** Высота панели с названием */
	private int TITLE_height = 24;
	
	/** Шрифт (по-умолчанию) для названия панели.<br>
	 * Шрифт извлекается из ini-файла. Если в ini-файле не указан имя или размер шрифта, то используем шрифт заданнй создателем пакета*/
	private static Font TITLE_font = new Font("Arial", Font.BOLD, 12);
	
	//Тэг имени шрифта
	private final String TAG_font_name = "font.name";
	//Тэг размера шрифта
	private final String TAG_fnt_size = "font.size";
	//Имя шрифта по-умолчанию
	private final String TAG_font_name_def = "Arial";
	//Размер шрифта по-умолчанию
	private final String TAG_fnt_size_def = "12";
	
	/** Признак отрисовки панели с кнопкой, предназначеной для скрытия панели  */
	private boolean TITLE_PANEL_DRAW = true;
	
	/** Признак отображения кнопки скрытия панели  */
	private boolean CROSS_LABEL_SHOW = true;
	
	/** Фоновый цвет для заполнения панели с названием  */
	private Color TITLE_bgColor = null;

	private IGrid grid = null;
	
	//Компоненты для отображения и редактирования данных
	private JLabel 		lblName 	= null;
	private JLabel 		lblNumcode 	= null;
	private JLabel 		lblCharcode = null;
	private JLabel 		lblUnicode 	= null;
	private JLabel 		lblSymbol 	= null;
	private JTextField 	fldName 	= null;
	private IntegerField 	intNumcode 	= null;
	private JTextField 	fldCharcode = null;
	private JTextField 	fldUnicode 	= null;
	private JTextField 	fldSymbol 	= null;
	private JCheckBox 	chkBase 	= null;
	private JCheckBox 	chkActive 	= null;
	
	//Ассоциации: Компоненты формы и параметры макета
	private final String COMP_fldName 		= "fldName";
	private final String COMP_intNumcode 	= "intNumcode";
	private final String COMP_fldCharcode 	= "fldCharcode";
	private final String COMP_fldUnicode 	= "fldUnicode";
	private final String COMP_fldSymbol 	= "fldSymbol";			
	private final String COMP_chkBase 		= "chkBase";
	private final String COMP_chkActive 	= "chkActive";

	/** Ширина части с управляемым гридом в расщепителе */
	private int GRID_WIDTH = 490;
	
	//Кнопки управления (добавить; сохранить; удалить; закрыть)
	public JButton btnAdd = null;
	public JButton btnSave = null;
	public JButton btnDelete = null;
	public JButton btnClose = null;
	
	private ResourceBundle resources = null;
	
	//Список валют
	private List<Currency> currencies = new ArrayList<Currency>();

	//Префикс символа
	private final String PREFIX_unicode = "\\u";
	//Префикс кода
	private final String PREFIX_hex = "0x";
	
	//Текст для кнопки: Добавить
	private final String 	RESOURCES_add = "btn.add";
	//Текст для кнопки: Сохранить
	private final String 	RESOURCES_save = "btn.save";
	//Текст для кнопки: Удалить
	private final String 	RESOURCES_del = "btn.del";
	//Текст для кнопки: Закрыть
	private final String 	RESOURCES_close = "btn.close";
	//Сообщение: Запись заблокирована
	private final String 	RESOURCE_locked = "record.locked";
	//Надпись "Активная"
	private final String 	RESOURCE_active = "active";
	//Текст: Ошибка
	private final String 	RESOURCES_error = "error";
	//Текст: Не указано значение поля
	private final String 	RESOURCES_empty = "err.empty";
	//Текст: Дублирование значения поля таблицы
	private final String 	RESOURCES_doubled = "err.doubled";
	//Текст: Невозможно убрать звездочку (валюта по-умолчанию)
	private final String 	RESOURCES_base = "err.base";
	//Текст: Невозможно удалить базовую валюту
	private final String 	RESOURCES_base_del = "err.del.base";
	//Текст: Ошибка выполнения транзакции
	private final String 	RESOURCES_trans = "err.trans";
	//Надпись: Юникод
	private final String 	RESOURCEunicode = "unicode";
	//Текст: Сохранение
	private final String 	RESOURCES_saving = "saving";
	//Текст: Сохранено
	private final String 	RESOURCES_saved = "saved";
	//Текст: Обновление
	private final String 	RESOURCES_updating = "updating";
	//Текст: Обновлено
	private final String 	RESOURCES_updated = "updated";
	//Текст: Удаление
	private final String 	RESOURCES_deleting = "deleting";
	//Текст: Удалено
	private final String 	RESOURCES_deleted = "deleted";
	//Текст: Подтверждение
	private final String 	RESOURCES_confirm = "confirm";
	//Текст: Кнопка "Да"
	private final String 	RESOURCES_btn_yes = "btn.yes";
	//Текст: Кнопка "Нет"
	private final String 	RESOURCES_btn_no = "btn.no";
	
	//Имя компонента, контролирующему положению вертикального разделителя (несколько параметров для компонента)
	private final String SPLIT_PANE 		= "SplitPane";
	
	//Константы: данные для гридов
	final private int RSC_name = 0;
	final private int RSC_numcode = 1;
	final private int RSC_charcode = 2;
	final private int RSC_symbol = 3;
	final private int RSC_base = 4;
	
	//Константы: имена гридов
	private final String TABLE_currencies = "tblCurrencies";

	//Надписи: названия столбцов
	private final String 	colNames[] = {"name", "numcode", "charcode", "symbol", "base", "active"};
	//Надписи: названия заголовков столбцов
	private final String 	colCaption[] = {"", "", "", "", "", ""};
	//Выравнивание столбцов по горизонтали
	private final Integer 	colAlign[] = {JLabel.LEFT, JLabel.RIGHT, JLabel.LEFT, JLabel.CENTER, JLabel.CENTER, JLabel.CENTER};
	//Типы столбцов
	private final Class<?> 	colClass[] = {String.class, Integer.class, String.class, String.class, Boolean.class, Boolean.class};
	//Ширина столбцов грида
	private final int COLUMN_width[] = {120, 40, 40, 25, 25, 70};
	
	//Сообщение о том, что в таблице создана новая запись
	private final String 	LOG_MSG_insert = "New record in the table '%s' (%s) was added";
	//log-сообщение о том, что в таблице обновлена запись
	private final String 	LOG_MSG_update = "Record in the table '%s' (%s) was updated";
	//log-сообщение о том, что из таблицы удалена запись
	private final String 	LOG_MSG_delete = "Record in the table '%s' (%s) was removed";
	
	//Путь к настройкам модуля
	private final String SETTINGS_PATH = "/properties/settings.properties";
	//Тэг для включения/отключения отображения панели с заголовком и кнопками
	private final String SETTINGS_TITLE_DRAW = "title.panel.draw";
	//Тэг для включения/отключения отображения крестика на панели с заголовком
	private final String SETTINGS_TITLE_CLOSE = "title.panel.button.close";
	//Тэг для указания высоты панели с заголовком и кнопками
	private final String SETTINGS_TITLE_HEIGHT = "title.panel.height";
	//Тэг для указания цвета заполнения панели с заголовком и кнопками (RGB: R, G, B)
	private final String SETTINGS_TITLE_BACKGROUND = "title.panel.background";
	
	/***
	 * Конструктор
	 */
	public CurrenciesGUI(final BundleContext context) {
		super(context);
		
		//Извлекаем текущую локаль
		IResources rscs = new ResourcesImpl();
		locale = rscs.getLocale();
		
		//Извлекаем текущие ресурсы для Форм
		resources = ResourceBundle.getBundle("properties/props", locale);
		
		//Определяем значения шрифта (имя, размер) для панели с названием прогрмаммы
		//Считываем из файла данные
		String fnt_name = rscs.getIniParam(TAG_font_name);
		String fnt_size = rscs.getIniParam(TAG_fnt_size);
		
		if (fnt_name == null) {
			//Присваеваем шрифту значение по-умолчанию
			fnt_name = TAG_font_name_def;
		}

		if (fnt_size == null) {
			//Присваеваем шрифту значение по-умолчанию
			fnt_size = TAG_fnt_size_def;
		}
		
		//Размер шрифта для панели "слева" с собственным названием
		int size = Integer.valueOf(TAG_fnt_size_def);
		
		try {
			size = Integer.valueOf(fnt_size);
		} catch (final Exception e) {
		}
		 
		// The font is stored in a static field, so each new instance replaces it for every
		// instance of the class.
		TITLE_font = new Font(fnt_name, Font.BOLD, size);
		
		//Файл с настройками
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(SETTINGS_PATH);

        if (is != null) {
            final Properties props = new Properties();
            
            try {
                props.load(is);
                
                if (props != null) {
                	//Нужно ли отображать крестик (убрать панель) или отображать как обычно
                	CROSS_LABEL_SHOW = props.getProperty(SETTINGS_TITLE_CLOSE).equalsIgnoreCase(Boolean.TRUE.toString());
                	
                	//Нужно ли отображать панель сверху
                	TITLE_PANEL_DRAW = props.getProperty(SETTINGS_TITLE_DRAW).equalsIgnoreCase(Boolean.TRUE.toString());
                	
                	//Высота панели с кнопками и заголовком
                	String txt = props.getProperty(SETTINGS_TITLE_HEIGHT);
                	
                	// A non-numeric height leaves the default of 24.
                	try {
                		TITLE_height = Integer.valueOf(txt);
                	} catch (final Exception e) {    
                	}

                	//Цвет фона для заголовка
                	txt = props.getProperty(SETTINGS_TITLE_BACKGROUND);
                	
                	final String[] clrs = txt.split(","); 
                	
                	// The colour is used only when it has exactly three parts and each one is
                	// within 0 to 255; otherwise the grey default below is used. Example:
                	// "208,208,208" matches that default.
                	if (clrs.length == 3) {
                		// The parts are trimmed, so "208, 208, 208" reads as "208,208,208".
                		final int r = Integer.valueOf(clrs[0].trim());
                		final int g = Integer.valueOf(clrs[1].trim());
                		final int b = Integer.valueOf(clrs[2].trim());
                		
                		if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0 && b <= 255) {
	                		//Установка цвета заполнения панели с названием  
	                		TITLE_bgColor = new Color(r, g, b);
                		}
                	} 
                	
                	if (TITLE_bgColor == null) {
	                	//По-умолчанию
	    				final Color DEFAULT_comp_bgColor = new Color(0xD0, 0xD0, 0xD0);

	    				TITLE_bgColor = DEFAULT_comp_bgColor;
                	}
                }
            } catch (final IOException e) {
            } finally {
            	try {
            		is.close();
            	} catch (final IOException e) {
            	}
            }
        }
	}
	
	/***
	 * Создание GUI программного модуля
	 */
	private void createGUI(final Locale locale) {
		//Установленные пользователем параметры для каждого из компонентов панели и ширина разделителя
		if (cparams.size() > 0) {
			//Параметры для расщепителя
			ComponentParams cp = extractComponentParams(JSplitPane.class.getSimpleName(), SPLIT_PANE);
			
			// The split position saved by the user overrides the default grid width only when
			// parameters for the split pane exist.
			if (cp != null) {
				GRID_WIDTH = cp.getLocation();	
			}
		}
		
		//Делим панель на две части
		super.createSplitDesk(GRID_WIDTH);
		//Ассоцирование
		splitDesk.setName(SPLIT_PANE);
		splitDesk.setEnabled(true);
		splitDesk.setBorder(BorderFactory.createEmptyBorder(10, 2, 2, 2));

		final JPanel pnlGrid = new JPanel(new BorderLayout());
		final JPanel pnlRecord = new JPanel(new BorderLayout());
		
		//Установка панелей для расщепителя
		splitDesk.setLeftComponent(pnlGrid);
		splitDesk.setRightComponent(pnlRecord);
		
		//Созданее и ассоцирование грида
		createGrid();
		pnlGrid.add(grid.asWidget(), BorderLayout.CENTER);
		
		createComponents(pnlRecord);
	}
	
	/***
	 * Создание GUI и внедрение в панель контейнера  
	 * @param panel - панель для внедрения компонентов GUI
	 */
	public void createGUI(final JPanel panel)
	{
		this.panel = panel;
		this.panel.setLayout(new BorderLayout());
		
		//Считывание настроечных параметров из БД для данного модуля
		readComponentParams();
		
		//То, что модуль использует как расширение отдельной панели
		if (parentPanel != null) {
			//Создание вспомогательной панели
			createMainPanel();
			
			//Создание внешнего вида
			createGUI(locale);
			pnlWork.add(splitDesk, BorderLayout.CENTER);
			
			//Если настройка включена
			if (TITLE_PANEL_DRAW) {
				panel.add(pnlTitle, BorderLayout.NORTH);
			}
			
			panel.add(pnlWork, BorderLayout.CENTER);
		}
		else {
			//Создание внешнего вида
			createGUI(locale);
			panel.add(splitDesk, BorderLayout.CENTER);
		}
	}
	
	/***
	 * Создание параметризованной основной панели, предназначенной для внедрению
	 * в другую панель. <br>Рамка задается выпуклая.
	 * Для панели задается цвет (панели с названием и кнопкой "закрыть").
	 */
	private void createMainPanel() {
		//Рамка для рабочей панели
		final Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0), BorderFactory.createEtchedBorder());
		
		pnlWork = new JPanel(new BorderLayout());
		pnlWork.setBorder(border);
		
		//Рабоая панель с заголовком (по другому - инфо-бар или status-bar)
		pnlTitle = new JPanel();
		pnlTitle.setLayout(new BorderLayout());
		
		pnlTitle.setBorder(BorderFactory.createEtchedBorder());
		
		//Установка цвета заполнения панели с названием
		pnlTitle.setBackground(this.TITLE_bgColor);
		
		//Размеры панели с названием
		final Dimension dim = new Dimension(panel.getWidth(), TITLE_height);
		pnlTitle.setPreferredSize(dim);
		pnlTitle.setSize(dim);
			
		lblTitle = new JLabel(" ");
		lblTitle.setFont(this.TITLE_font);
		
		final Border brd = BorderFactory.createEmptyBorder(0, 5, 0, 0);
		lblTitle.setBorder(brd);
		
		//Текст-название программы
		pnlTitle.add(lblTitle, BorderLayout.WEST);
		
		//Нужно ли отображать крестик (убрать панель)
		if (CROSS_LABEL_SHOW) {
			//Кнопка для закрытия
			final JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER));
			flow.setBackground(this.TITLE_bgColor);
			
			// The close label reports back through onLabelHideClick, which forwards the click to
			// the parent panel.
			final CrossLabel cl = new CrossLabel(this, 12, 12, TITLE_bgColor);
			flow.add(cl);
			pnlTitle.add(flow, BorderLayout.EAST);
		}
	}
	
	/***
	 * Извлечение Conntct
	 */
	private Connect getConnect() {
		//Извлекаем текущее соединение
		final IDAO dao = new DAOImpl();
		
		return dao.getConnect();
	}
	
	/***
	 * Отображение данных валюты на форме
	 * @param currency - Данные валюты для отображения на форме
	 */
	private void showCurrency(final Currency currency) {
		if (currency != null) {
			fldName.setText(currency.getName());
			intNumcode.setInt(currency.getNumcode());
			fldCharcode.setText(currency.getCharcode());
			fldUnicode.setText(currency.getUnicode());
			fldSymbol.setText(currency.getSymbol());
			chkBase.setSelected(currency.isBase());
			chkActive.setSelected(currency.isActive());
			//Запрещаем дезактивировать базовую валюту (можно только назначить другую основной)
			chkBase.setEnabled(!chkBase.isSelected());
		}
		else {
			fldName.setText("");
			intNumcode.setText("");
			fldCharcode.setText("");
			fldUnicode.setText("");
			fldSymbol.setText("");
			chkBase.setSelected(Boolean.FALSE);
			chkActive.setSelected(Boolean.FALSE);
			chkBase.setEnabled(Boolean.TRUE);
		}
	}
	
	/***
	 * Реакция на смену параметров подключения к БД
	 */
	public void changeConnect() {
		final Connect connect = getConnect();

		// When there is no live connection the form is cleared and then closed through the
		// activator.
		if (connect != null && connect.isConnected()) {
			loadData();
		}
		else {
			showCurrency(null);
			
			//Очищаем таблицу
			final Object objects[][] = new Object[0][0];
			grid.addRecords(objects);
			
			//Закрываем форму
			activator.closeForm();
		}
	}
	
	/***
	 * Создание таблицы валют в БД (при отсутствии)
	 * @param cdao - класс для взаимодействия с БД
	 * @param connect - соединение с БД
	 * @return true - таблица создана/создавать не нужно, false - создать таблицу не удалось
	 */
	private boolean createCurrencies(final CurrencyDAO cdao, final Connect connect) {
		// A result of 0 means the table already exists and 1 means it was just created; any other
		// value is treated as a failure.
		final int create = cdao.createCurrencies(connect);
		
		if (create == 0) {
			//DB-объект existed
			return true;
		}
		else if (create == 1) {
			//LogManager
			final String table_name = cdao.getTableName(connect, cdao.TABLE_currencies);
			activator.logMessage(5, String.format("DB Object '%s' was created", table_name));
			
			return true;
		}
		
		//Не удалось создать таблицу
		return false;
	}
	
	/***
	 * Создание таблицы доступных языков для валют (при отсутствии)
	 * @param cdao - класс для взаимодействия с БД
	 * @param connect - соединение с БД
	 * @return true - таблица создана/создавать не нужно, false - создать таблицу не удалось
	 */
	private boolean createCurrencies_lang(final CurrencyDAO cdao, final Connect connect) {
		final int create = cdao.createCurrencies_lang(connect);
		
		if (create == 0) {
			//DB-объект existed
			return true;
		}
		else if (create == 1) {
			//LogManager
			final String table_name = cdao.getTableName(connect, cdao.TABLE_currencies_lang);
			activator.logMessage(5, String.format("DB Object '%s' was created", table_name));
			
			return true;
		}
		
		//Не удалось создать таблицу
		return false;
	}

	/***
	 * Загрузка данных в грид
	 */
	private void loadData() {
		final CurrencyDAO cdao = new CurrencyDAO();
		
		//Создание таблиц (при отсутствии)
		if (createCurrencies(cdao, getConnect()) && createCurrencies_lang(cdao, getConnect())) {
			//Данные для списка валют
			currencies = cdao.loadCurrencies(getConnect(), locale);
		} 

		//Добавление данных в грид
		if (currencies != null) {
			//Конвертирование
			final Object data[][] = cdao.list2Objects(currencies);

			//Добавление данных в таблицу
			grid.addRecords(data);
		}
	}
	
	/***
	 * Восстановление значений параметров компонентов с сохранением даты-времени последнего изменения
	 * @param start_time - Дата/время начала запуска модуля
	 */
	public void restoreComponentsValue(long start_time) {
		//Проверка доступности БД
		final IDAO dao = new DAOImpl();
		final Connect connect = dao.getConnect();

		if (connect != null) {
			//Извлечение даты/времени последнего сохранения данных таблицы
			final Date saved = getSaveDateTime();
			
			if (saved == null) {
				return;
			}
			
			// Parameters are restored only when the table was saved after the module started; a
			// save time equal to the start time does not count.
			final long diff = saved.getTime() - start_time;
			
			//Параметры компонентам будут передаваться, если данные таблицы были сохранены после старта модуля
			if (diff > 0) {
				this.restoreComponentsValue();
			}
		}
	}
	
	/***
	 * Смена локали (=интернационализация)
	 */
	public void changeLocale(final Locale locale) {
		this.locale = locale;
		
		resources = ResourceBundle.getBundle("properties/props", locale);
		
		if (resources != null) {
			//Касается только приложений (в виде панели с названием программы)
			if (lblTitle != null) {
				lblTitle.setText(resources.getString("title"));
			}
			
			// The "<html>" prefix turns the text into HTML, where the span stops the label being
			// drawn in bold.
			btnAdd.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCES_add));
			btnSave.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCES_save));
			btnDelete.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCES_del));
			
			if (btnClose != null) {
				btnClose.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCES_close));
			}
			
			lblName.setText(resources.getString(colNames[RSC_name]));
			lblNumcode.setText(resources.getString(colNames[RSC_numcode]));
			lblCharcode.setText(resources.getString(colNames[RSC_charcode]));
			lblSymbol.setText("<html><span style=\"font-weight:normal\">" + resources.getString(colNames[RSC_symbol]));
			chkBase.setText("<html><span style=\"font-weight:normal\">" + resources.getString(colNames[RSC_base]));
			lblUnicode.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCEunicode));
			chkActive.setText("<html><span style=\"font-weight:normal\">" + resources.getString(RESOURCE_active));
			
			//Новая локаль для properties (справочник: булевские значения)
			final Properties props = loadProperties("properties/props", locale);
			
			grid.setLocale(props);
		}
		
		//Если есть соединения с БД, то грид будет перезагружен
		final Connect connect = getConnect();
		
		if (connect != null && connect.isConnected()) {
			//Отображение данных и загрузка гридов
			showCurrency(null);
			loadData();
		}
	}

	/***
	 * Конвертирует ресурсы в свойства с целью нахождения значения ключа по коду базового языка
	 * @param resource - ресуры (локали)
	 * @return - свойства системы
	 */
	protected static Properties convertResourceBundleToProperties(final ResourceBundle resource) {
	   // Every key of the bundle is copied, including keys the bundle inherits from its parent
	   // bundles.
	   final Properties properties = new Properties();
	   
	   final Enumeration<String> keys = resource.getKeys();
	   
	   while(keys.hasMoreElements()) {
	     String key = keys.nextElement();
	     properties.put(key, resource.getString(key));
	   }
	   
	   return properties;
	}
	
	/***
	 * Получение локального значения под данным ключом (для указанного properties)
	 * @param key - ключ
	 */
	public String getResourceString(final String key) {
		//Извлекаем текущие ресурсы для Форм
		final ResourceBundle rsc = ResourceBundle.getBundle("properties/props", locale);
		return rsc.getString(key);
	}
	
	/***
	 * Ассоциация с контекстом порожденного "фреймворка"
	 */
	public void setBundleContext(BundleContext context)
	{
		this.context = context;
	}
	
	/***
	 * Создание и параметризация грида
	 */
	private void createGrid()
	{
		grid = new Grid(colClass, colNames, colCaption);
		grid.setGridName(TABLE_currencies);
		
		//Ширина колонок таблицы
		if (cparams.size() > 0) {
			//Параметры для таблицы (заголовки столбцов + свойства области просмотра)
			ComponentParams cp = extractComponentParams(JTable.class.getSimpleName(), TABLE_currencies);
			
			if (cp != null) {
				//Ширина столбцов
				String columns = cp.getColumns();
				String[] cols = columns.split(";");
				
				//Если количество колонок в настройках и таблице совпадает, то устанавливаем их ширину
				if (grid.getTable().getColumnCount() == cols.length) {
					try {
						for (int i = 0; i < cols.length; i++) {
							// This writes into the instance's width array, so restored widths
							// replace the defaults before setColumnsWidth below.
							COLUMN_width[i] = Integer.valueOf(cols[i]); 
						}
					}
					catch (Exception e1) {
					}
				}
			}
		}
		
		//renderer для столбцов
		grid.setDefaultRenderer(String.class, new StringCurrencyRenderer());
		
		grid.setColumnsAlign(colAlign);
		grid.setReorderingAllowed(false);
		grid.setColumnsWidth(COLUMN_width);
		grid.drawTableHeaderRaised();

		//Реакция на изменение выбранной записи с помощью мыши (клик)
		grid.getTable().addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent event) {
				int row = grid.getTable().getSelectedRow();

				if (row >= 0) {
					// The clicked grid row is used directly as an index into currencies.
					showCurrency(currencies.get(row));
				}
			}

			@Override
			public void mouseEntered(MouseEvent event) {
			}

			@Override
			public void mouseExited(MouseEvent event) {
			}

			@Override
			public void mousePressed(MouseEvent event) {
			}

			@Override
			public void mouseReleased(MouseEvent event) {
			}
		});
		
		//Реакция на изменение выбранной записи с помощью клавиатуры
		grid.getTable().addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				//Стрелочки вверх и вниз
				if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
					int row = grid.getTable().getSelectedRow();
					
					if (row >= 0) {
						showCurrency(currencies.get(row));
					}
				}
			}
		});
	}
	
	/***
	 * Создание и параметризация панели кнопочек
	 */
	@Override
	protected JPanel createButtonsPanel()
	{
		JPanel flow = super.createButtonsPanel();
		flow.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		//Параметры кнопочек панели
		String caption;
		
		if (resources != null) {
			caption = resources.getString(RESOURCES_add);
		} else {
			caption = RESOURCES_add;
		}
		
		btnAdd = new JButton("<html><span style=\"font-weight:normal\">" + caption);
		
		if (resources != null) {
			caption = resources.getString(RESOURCES_save); 
		} else {
			caption = RESOURCES_save;
		}

		btnSave = new JButton("<html><span style=\"font-weight:normal\">" + caption);
		
		if (resources != null) {
			caption = resources.getString(RESOURCES_del);
		} else {
			caption = RESOURCES_del;
		}

		btnDelete = new JButton("<html><span style=\"font-weight:normal\">" + caption);
		
		//Ассоциации
		btnAdd.addActionListener(new ActionListener() 
		{
			public void actionPerformed(final ActionEvent e) {
				recordAdd();
			}
		});

		btnSave.addActionListener(new ActionListener() 
		{
			public void actionPerformed(final ActionEvent e) {
				recordSave();
			}
		});

		btnDelete.addActionListener(new ActionListener() 
		{
			public void actionPerformed(final ActionEvent e) {
				recordDel();
			}
		});

		pnlButtons.add(btnAdd);
		pnlButtons.add(btnSave);
		pnlButtons.add(btnDelete);
		
		return flow;
	}

	/***
	 * Создание и параметризация компонентов для отображения/редактирования данных
	 */
	private void createComponents(final JPanel panel)
	{
		lblName = new JLabel();
		lblNumcode = new JLabel();
		lblCharcode = new JLabel();
		lblUnicode = new JLabel();
		lblSymbol = new JLabel();
		
		lblName.setText("<html><span style=\"font-weight:normal\">" + colCaption[RSC_name]);
		lblNumcode.setText("<html><span style=\"font-weight:normal\">" + colCaption[RSC_numcode]);
		lblCharcode.setText("<html><span style=\"font-weight:normal\">" + colCaption[RSC_charcode]);
		
		lblSymbol.setText("<html><span style=\"font-weight:normal\">" + colCaption[RSC_symbol]);
		lblUnicode.setText("<html><span style=\"font-weight:normal\">" + RESOURCEunicode);
		
		fldName = new JTextField(16);
		intNumcode = new IntegerField(8);
		fldCharcode = new JTextField(8);
		fldUnicode = new JTextField(8);
		fldSymbol = new JTextField(2);
		chkBase = new JCheckBox();
		chkBase.setText("<html><span style=\"font-weight:normal\">" + colCaption[RSC_base]);
		chkActive = new JCheckBox();
		chkActive.setText("<html><span style=\"font-weight:normal\">" + RESOURCE_active);
		
		fldSymbol.setEditable(false);
		fldSymbol.setHorizontalAlignment(JTextField.CENTER);
		
		//Ассоцирование
		fldName.setName(COMP_fldName);
		intNumcode.setName(COMP_intNumcode);
		fldCharcode.setName(COMP_fldCharcode);
		fldUnicode.setName(COMP_fldUnicode);
		fldSymbol.setName(COMP_fldSymbol);
		chkBase.setName(COMP_chkBase);
		chkActive.setName(COMP_chkActive);
		
		//Макет
		GridBagLayout layout = new GridBagLayout();
		
		JPanel pnl = new JPanel(layout);
		pnl.setLayout(layout);
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.5;
		constraints.insets = new Insets(3, 4, 3, 4);
		constraints.ipady = 6;
		
		//Отображаемые компоненты на панели
		constraints.gridy = 0;
		constraints.gridx = 0;
		pnl.add(lblName, constraints);
		constraints.gridx = 1;
		pnl.add(fldName, constraints);

		constraints.gridy = 1;
		constraints.gridx = 0;
		pnl.add(lblNumcode, constraints);
		constraints.gridx = 1;
		pnl.add(intNumcode, constraints);
		
		constraints.gridy = 2;
		constraints.gridx = 0;
		pnl.add(lblCharcode, constraints);
		constraints.gridx = 1;
		pnl.add(fldCharcode, constraints);
		
		constraints.gridy = 3;
		constraints.gridx = 0;
		pnl.add(lblUnicode, constraints);
		constraints.gridx = 1;
		pnl.add(fldUnicode, constraints);
		
		constraints.gridy = 4;
		constraints.gridx = 0;
		pnl.add(lblSymbol, constraints);
		constraints.gridx = 1;
		constraints.insets = new Insets(3, 0, 3, 0);
		
		//Надо поставить поле ввода в левый отсек
		JPanel flowSymbol = new JPanel(new FlowLayout(FlowLayout.LEFT));
		flowSymbol.add(fldSymbol);
		
		pnl.add(flowSymbol, constraints);
		
		constraints.insets = new Insets(3, 4, 3, 4);
		
		constraints.gridy = 5;
		constraints.gridx = 0;
		pnl.add(chkBase, constraints);
		
		constraints.gridy = 6;
		constraints.gridx = 0;
		pnl.add(chkActive, constraints);
		
		panel.setBorder(new EtchedBorder());
		
		panel.add(pnl, BorderLayout.NORTH);
		panel.add(createButtonsPanel(), BorderLayout.SOUTH);
		
		//Ассоцирование между фокусом у поля ввода Unicode и установкой символа
		fldUnicode.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// The symbol field cannot be edited by the user and is recomputed from the Unicode
				// field each time that field loses focus.
				if (fldUnicode.getText().trim().length() > 0) {
					fldSymbol.setText(createCurrencySymbol(fldUnicode.getText().trim()));
				} else {
					fldSymbol.setText("");
				}
			}
		});
	}

	/***
	 * Создание символа, соотвествующего коду Unicode
	 * @param unicode - Код юникода в формате: \\u20bd для рубля
	 * @return - Символ-строка (напр., $)
	 */
	private String createCurrencySymbol(final String unicode) {
		String symbol = null;
		
		if (unicode.length() > 0) {
			// Input without the backslash-u prefix also gives null, and so does an empty string.
			if (unicode.startsWith(PREFIX_unicode)) {
				//Разкодируем Юникод c целью использования в качестве параметра для функции toChars
				final String hex = unicode.replace(PREFIX_unicode, PREFIX_hex);
				
				//Позволяет конвертировать значение в Unicode, инкапсолированный в строку (напр., для: 0x20bd)
				try {
					// A value that is not valid hex, or that is outside the code point range,
					// throws here and leaves the symbol null.
					int i = Integer.decode(hex); 
					char[] c = Character.toChars(i);
					symbol = new String(c);
				} catch (Exception e) {
				}
			}
		}
		
		return symbol;
	}
	
	/***
	 * Установка родительской панели
	 * @param parentPanel - родительская панель
	 */
	public void setParent(final CurrenciesPanel parentPanel) {
		this.parentPanel = parentPanel;
	}
	
	/***
	 * Установка активатора модуля
	 * @param activator - активатор модуля
	 */
	public void setActivator(final CurrenciesActivator activator) {
		this.activator = activator;
	}
	
	/***
	 * Обработка нажатия кнопки "Закрыть" (крестик)
	 */
	@Override
	public void onLabelHideClick() {
		if (parentPanel != null) {
			parentPanel.onLabelHideClick();
		}
	}
	
	/***
	 * Добавление новой записи
	 */
	private void recordAdd()
	{
		final String symbol = createCurrencySymbol(fldUnicode.getText().trim());
		
		//Контейнер для данных
		final Currency currency = new Currency();

		currency.setId(-1);
		currency.setName(fldName.getText());
		// The numeric code is read before the empty check runs, so these checks work on the field
		// text and not on this value.
		currency.setNumcode(intNumcode.getInt());
		currency.setCharcode(fldCharcode.getText());
		currency.setUnicode(fldUnicode.getText());
		currency.setActive(chkActive.isSelected());
		currency.setBase(chkBase.isSelected());
		currency.setSymbol(symbol);
		currency.setLocked(Boolean.FALSE);
		
		if (isEmpty(colNames[RSC_name], currency.getName())) {
			return;
		}

		if (isEmpty(colNames[RSC_numcode], intNumcode.getText())) {
			return;
		}
		
		if (isEmpty(colNames[RSC_charcode], currency.getCharcode())) {
			return;
		}

		//Название, дублирование кода или символьного названия
		if (isDoubled(colNames[RSC_numcode], intNumcode.getText(), -1)) {
			return;
		}
		
		if (isDoubled(colNames[RSC_charcode], currency.getCharcode(), -1)) {
			return;
		}
		
		if (isDoubled(colNames[RSC_symbol], currency.getSymbol(), -1)) {
			return;
		}

		final CurrencyDAO cdb = new CurrencyDAO();
		final Currency newCurrency = cdb.addRecord(getConnect(), currency, getLocales(), locale); 

		if (newCurrency != null) {
			//Добавление записи в списке
			currencies.add(currency);
			
			// Example of the logged record text: id 7 and name "Euro" give "7, Euro".
			String rec = String.valueOf(currency.getId()) + ", " + currency.getName();
			logMessage(String.format(LOG_MSG_insert, cdb.getTableName(getConnect(), cdb.TABLE_currencies), rec));

			//Добавление записи в гриде
			grid.addRecord(cdb.currency2Objects(currency));
			//Устанавливаем выделение (последнее добавленное значение)
			grid.getTable().getSelectionModel().clearSelection();
			// The new record was appended to both the list and the grid, so its row is the last
			// index of the list.
			int row = currencies.size() - 1;
			grid.getTable().getSelectionModel().setSelectionInterval(row, row);
			
			//Сбросить у кого-нибудь "base"?
			if (currency.isBase()) {
				for (int i = 0; i < currencies.size(); i++) {  
					//Пропускаем сам только что добавленный
					if (i != grid.getTable().getSelectedRow() && currencies.get(i).isBase()) {
						//1) Сбрасываем старую валюту
						currencies.get(i).setBase(false);
						grid.updateRecord(i, cdb.currency2Objects(currencies.get(i)));
						grid.getTable().getSelectionModel().setSelectionInterval(row, row);
						break;
					}
				}
			}
			
			//Сообщение о том, что данные сохранены
			showMessage(RESOURCES_saving, RESOURCES_saved);
		}
		else {
			//Ошибка выполнения транзакции
			transFailed();
		}
	}
	
	/***
	 * Запрет на сброс признака "по умолчанию"
	 */
	private boolean resetBase(final Currency currency) {
		boolean result = false;
		
		// Clearing the base flag on the current base currency is refused, because the only way to
		// change the base currency is to mark another one as base.
		if (!chkBase.isSelected() && currency.isBase()) {
			result = true;
			
			String title = RESOURCES_error;
			String text = RESOURCES_base;
			
			// The bundle is reloaded for the current locale, so the message follows a locale
			// change even when the field was last set elsewhere.
			resources = ResourceBundle.getBundle("properties/props", locale);
			
			if (resources != null) {
				title = resources.getString(title);
				text = resources.getString(text);
			}
			
			JOptionPane.showMessageDialog(panel, text, title, JOptionPane.ERROR_MESSAGE);
		}
		
		return result;
	}
	
	/***
	 * Сохранение текущей записи
	 */
	private void recordSave()
	{
		int index = grid.getTable().getSelectedRow(); 
		
		if (index == -1) {
			return;
		}

		int row = grid.getTable().getSelectedRow(); 
		// The selected row index doubles as the index into currencies, which holds only while the
		// grid rows and the list stay in the same order; sorting or reordering the grid would
		// break this mapping.
		final Currency currency = currencies.get(grid.getTable().getSelectedRow());

		if (resetBase(currency)) {
			return;
		}
		
		final String symbol = createCurrencySymbol(fldUnicode.getText().trim());
		
		//Контейнер для data
		final Currency temp = new Currency();

		temp.setId(currency.getId());
		temp.setName(fldName.getText());
		temp.setNumcode(intNumcode.getInt());
		temp.setCharcode(fldCharcode.getText());
		temp.setUnicode(fldUnicode.getText());
		temp.setActive(chkActive.isSelected());
		temp.setBase(chkBase.isSelected());
		temp.setSymbol(symbol);
		temp.setLocked(currency.isLocked());
		
		if (isEmpty(colNames[RSC_name], temp.getName())) {
			return;
		}
		
		if (isEmpty(colNames[RSC_numcode], intNumcode.getText())) {
			return;
		}
		
		if (isEmpty(colNames[RSC_charcode], temp.getCharcode())) {
			return;
		}

		//Проверка на дублирование значений
		if (isDoubled(colNames[RSC_numcode], intNumcode.getText(), temp.getId())) {
			return;
		}

		if (isDoubled(colNames[RSC_charcode], temp.getCharcode(), temp.getId())) {
			return;
		}

		if (isDoubled(colNames[RSC_symbol], temp.getSymbol(), temp.getId())) {
			return;
		}

		final CurrencyDAO cdb = new CurrencyDAO();
		final Currency newCurrency = cdb.updateRecord(getConnect(), temp, getLocales(), locale); 
		
		if (newCurrency != null) {
			//Поступочная верификация валюты по признаку "по-умолчанию"
			boolean changed = (temp.isBase() != currency.isBase());
			
			currency.setName(fldName.getText());
			currency.setNumcode(intNumcode.getInt());
			currency.setCharcode(fldCharcode.getText());
			currency.setUnicode(fldUnicode.getText());
			currency.setActive(chkActive.isSelected());
			currency.setBase(chkBase.isSelected());
			currency.setSymbol(symbol);

			//Отображение данных в гриде
			grid.updateRecord(grid.getTable().getSelectedRow(), cdb.currency2Objects(currency));
			grid.getTable().getSelectionModel().setSelectionInterval(row, row);
			
			//Если изменился признак базовой валюты
			if (changed) {
				for (int i = 0; i < currencies.size(); i++) {  
					//Пропускаем текущую запись
					if (i != grid.getTable().getSelectedRow() && currencies.get(i).isBase()) {
						//1) Сбрасываем старую валюту
						currencies.get(i).setBase(false);
						grid.updateRecord(i, cdb.currency2Objects(currencies.get(i)));
						grid.getTable().getSelectionModel().setSelectionInterval(row, row);
						break;
					}
				}
			}

			//Log-сообщение о том, что была обновлена запись
			logMessage(String.format(LOG_MSG_update, cdb.getTableName(getConnect(), cdb.TABLE_currencies), String.valueOf(currency.getId())));

			//Сообщение о том, что данные сохранены
			showMessage(RESOURCES_updating, RESOURCES_updated);
		}
		else {
			//Ошибка выполнения транзакции
			transFailed();
		}
	}
	
	/***
	 * Подтверждение на удаление
	 */
	private boolean confirmDelete() {
		String title = RESOURCES_deleting;
		String text = RESOURCES_confirm;
		String yes = RESOURCES_btn_yes;
		String no = RESOURCES_btn_no;
		
		resources = ResourceBundle.getBundle("properties/props", locale);
		
		if (resources != null) {
			title = resources.getString(title);
			text = resources.getString(text);
			yes = resources.getString(yes);
			no = resources.getString(no);
		}

		//Уберем "жесткую" привязку к языку Java
		UIManager.put("OptionPane.yesButtonText", "<html><span style=\"font-weight:normal\">" + yes);
		UIManager.put("OptionPane.noButtonText", "<html><span style=\"font-weight:normal\">" + no);
		
		final int result = JOptionPane.showConfirmDialog(panel, text, title, 
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		// Closing the dialog without choosing counts as a refusal.
		return result == JOptionPane.YES_OPTION;
	}

	/** Удаление */
	private void recordDel()
	{
		if (grid.getTable().getSelectedRow() == -1) {
			return;
		}
		
		String title = RESOURCES_deleting;
		String text = null;
		
		final Currency currency = currencies.get(grid.getTable().getSelectedRow());
		
		//Базовую валюту удалить нельзя
		if (currency.isBase()) {
			// Unlike the other dialogs, this one reads the resources field directly, so it depends
			// on the bundle having been loaded earlier.
			text = resources.getString(RESOURCES_base_del);
			JOptionPane.showMessageDialog(panel, text, title, JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (currency.isLocked()) {
			text = resources.getString(RESOURCE_locked);
			JOptionPane.showMessageDialog(panel, text, title, JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (confirmDelete()) {
			final CurrencyDAO cdb = new CurrencyDAO();
			
			if (cdb.deleteRecord(getConnect(), currency)) {
				//Удаление записи в списке
				currencies.remove(currency);
				
				//Удаление записи в гриде
				grid.delRecord(grid.getTable().getSelectedRow());
				//Очистка текущей записи
				showCurrency(null);
				
				//log-объект
				String rec = String.valueOf(currency.getId()) + ", " + currency.getName();
				logMessage(String.format(LOG_MSG_delete, cdb.getTableName(getConnect(), cdb.TABLE_currencies), rec));

				//Сообщение о том, что данные удалены
				showMessage(RESOURCES_deleting, RESOURCES_deleted);
			}
			else {
				//Ошибка выполнения транзакции
				transFailed();
			}
		}
	}
	
	/**
	 * Пустое значение для ключевых полей 
	 * 
	 * @param field - поле таблицы
	 * @param value - значение, введенное пользователем
	 * @return true - значение не указано, false - в противном случае
	 */
	private boolean isEmpty(final String field, final String value)
	{
		boolean result = false;
		
		// Only the name, numeric code and character code are checked; any other field name is
		// never reported as empty.
		if (field.equalsIgnoreCase(colNames[RSC_name]) && value.length() == 0) {
			result = true;
		}
		else if (field.equalsIgnoreCase(colNames[RSC_numcode]) && value.length() == 0) {
			result = true;
		}
		else if (field.equalsIgnoreCase(colNames[RSC_charcode]) && value.length() == 0) {
			result = true;
		}
		
		//Сообщение об ошибке
		if (result) {
			String title = RESOURCES_error;
			String text = RESOURCES_empty;
			String fld = field;
			
			resources = ResourceBundle.getBundle("properties/props", locale);
			
			if (resources != null) {
				title = resources.getString(title);
				text = resources.getString(text);
				fld = resources.getString(fld);
				// The localized message must contain a format placeholder that takes the localized
				// field name.
				text = String.format(text, fld);
			}
			
			JOptionPane.showMessageDialog(panel, text, title, JOptionPane.ERROR_MESSAGE);
		}
		
		return result;
	}
	
	/**
	 * Проверка на дублирования значений полей таблицы (численный код, символьное обозначение и символ)
	 *  
	 * @param field - поле таблицы
	 * @param value - значение, введенное пользователем
	 * @param id - id текущей (добавленной/отредактированной) валюты
	 * @return true - дублирование, false - дублирования нет
	 */
	private boolean isDoubled(final String field, final String value, final int id)
	{
		boolean result = false;
		
		//Проверяем все записи (если только не текущую)
		for (int i = 0; i < currencies.size(); i++) {
			final Currency currency = currencies.get(i);
			
			// The numeric-code check parses the field text with Integer.valueOf and compares with
			// ==; the callers run isEmpty on the same text first, so an empty value never reaches
			// this parse.
			if (currency.getId() != id && field.equalsIgnoreCase(colNames[RSC_numcode]) && Integer.valueOf(value) == currency.getNumcode()) {
				result = true;
				break;
			}
			else if (currency.getId() != id && field.equalsIgnoreCase(colNames[RSC_charcode]) && value.equalsIgnoreCase(currency.getCharcode())) {
				result = true;
				break;
			}
			else if (currency.getId() != id && field.equalsIgnoreCase(colNames[RSC_symbol]) && value != null && value.equals(currency.getSymbol())) {
				result = true;
				break;
			}
		}
		
		//Сообщение об ошибке
		if (result) {
			String title = RESOURCES_error;
			String text = RESOURCES_doubled;
			String fld = field;
			
			resources = ResourceBundle.getBundle("properties/props", locale);
			
			if (resources != null) {
				title = resources.getString(title);
				text = resources.getString(text);
				fld = resources.getString(fld);
				text = String.format(text, fld);
			}
			
			JOptionPane.showMessageDialog(panel, text, title, JOptionPane.ERROR_MESSAGE);
		}
		
		return result;
	}
	
	/***
	 * Ошибка выполнения транзакции в БД
	 */
	private void transFailed() {
		String title = RESOURCES_error;
		String text = RESOURCES_trans;
		
		resources = ResourceBundle.getBundle("properties/props", locale);
		
		if (resources != null) {
			title = resources.getString(title);
			text = resources.getString(text);
		}
		
		//Извлекаем дополнительное описание ошибки
		IDAO dao = new DAOImpl();
		String error = dao.getExceptionText();
		
		if (error != null && error.length() > 0) {
			// Any extra error text from the database layer is added on a new line below the
			// general message.
			text += "\n" + error;
		}
		
		JOptionPane.showMessageDialog(panel, text, title, JOptionPane.ERROR_MESSAGE);
	}

	/***
	 * Отображение сообщения
	 * @param title - ключ в properties для значения заголовка диалогового окна
	 * @param text - ключ в properties для значения текста сообщения
	 */
	private void showMessage(String title, String text) {
		if (resources != null) {
			title = resources.getString(title);
			text = resources.getString(text);
		}
		
		// If the resources have never been loaded, the raw keys are shown as the title and text.
		dialogMessage(panel, JOptionPane.INFORMATION_MESSAGE, title, text);
	}
	
	/***
	 * Log-сообщение
	 * @param msg - текст сообщения
	 */
	private void logMessage(String msg) {
		if (activator != null) {
			activator.logMessage(5, msg);
		}
	}

	/***
	 * Набор локалей, выбираемы пользователем 
	 * @return - List локалей
	 */
	private List<Locale> createLocalesList() {
		List<Locale> locales = new ArrayList<Locale>();
		
		locales.add(new Locale("ru", "RU"));
		locales.add(new Locale("en", "US"));
		locales.add(new Locale("de", "DE"));
		
		return locales;
	}
	
	/***
	 * Получение списка локалей
	 * @return - List<Locale> (при отсутствии локалей у менеджера ресурсов используется встроенный список)
	 */
	protected List<Locale> getLocales() {
		IResources resources = new ResourcesImpl();
		List<Locale> locales = null;
		
		if (resources != null) {
			locales = resources.getLocales();
		}
		
		// The built-in Russian, English and German list is used when the resource manager has no
		// locales.
		if (locales == null || locales.size() == 0) {
			locales = createLocalesList();
		}
		
		return locales;
	}
	
	/***
	 * Получение ширины создаваемой модулем панели
	 * @return - ширина (для приложений ширина будет равна ширине контейнера)
	 */
	protected int getWidth() {
		// An embedded module reports a size of 0, while a standalone one reports the size of its
		// container.
		if (parentPanel == null) {
			return panel.getWidth();
		} else {
			return 0;
		}
	}
	
	/***
	 * Получение высоты создаваемой модулем панели
	 * @return - высота (для приложений высота будет равна высоте контейнера)
	 */
	protected int getHeight() {
		if (parentPanel == null) {
			return panel.getHeight();
		} else {
			return 0;
		}
	}
	
	/***
	 * Восстановление значения параметров для созданных компонентов 
	 */
	public void restoreComponentsValue() {
		restoreComponentsValue(fldName, fldName.getClass().getSimpleName(), fldName.getName());
		restoreComponentsValue(intNumcode, intNumcode.getClass().getSimpleName(), intNumcode.getName());
		restoreComponentsValue(fldCharcode, fldCharcode.getClass().getSimpleName(), fldCharcode.getName());
		restoreComponentsValue(fldUnicode, fldUnicode.getClass().getSimpleName(), fldUnicode.getName());
		restoreComponentsValue(fldSymbol, fldSymbol.getClass().getSimpleName(), fldSymbol.getName());
		restoreComponentsValue(chkBase, chkBase.getClass().getSimpleName(), chkBase.getName());
		restoreComponentsValue(chkActive, chkActive.getClass().getSimpleName(), chkActive.getName());
		//Для таблицы
		restoreComponentsValue(grid.getTable(), JTable.class.getSimpleName(), grid.getGridName());
	}
}
