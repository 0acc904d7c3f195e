/*
 * Test helper that drives the Swing form from the test thread. onEdt runs a task on the event
 * dispatch thread and hands back its result or rethrows its exception. The lookups go through
 * find, a depth-first search of the showing windows by component type and a test on the component.
 * The actions run inside onEdt, except click, which only posts the press so that a modal message
 * box it opens cannot block the test. After such a click the test calls answer, which polls for
 * the box, closes it with an option and returns its message.
 */
package org.weldero.currencies;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the form as a user does: finds its components in the showing windows, types, clicks and
 * answers the message boxes.
 */
final class Ui {
	private Ui() {
	}

	/**
	 * Blocks until the task has run. The exception is caught inside the lambda and rethrown here,
	 * so the caller sees the task's own exception instead of the InvocationTargetException that
	 * invokeAndWait would wrap it in. Calling this from the event dispatch thread itself makes
	 * invokeAndWait throw an Error.
	 */
	static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/**
	 * Searches depth-first in child order and returns the first match, or null when there is none.
	 * The root itself is never tested, and a match stops the search before its own children are
	 * searched.
	 */
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The component in a showing window, failing when there is none. */
	static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
		T found = onEdt(() -> {
			for (Window window : Window.getWindows()) {
				// Each showing window is tested itself before its contents are searched, so a
				// window type such as JDialog can be found. Hidden windows are skipped entirely.
				if (window.isShowing() && type.isInstance(window) && test.test(type.cast(window))) {
					return type.cast(window);
				}
				T in = window.isShowing() ? find(window, type, test) : null;
				if (in != null) {
					return in;
				}
			}
			return null;
		});
		if (found == null) {
			// An AssertionError makes the calling test fail with this message instead of a later
			// NullPointerException.
			throw new AssertionError("no such " + type.getSimpleName() + " is shown");
		}
		return found;
	}

	static JTextField field(String name) throws Exception {
		return find(JTextField.class, f -> name.equals(f.getName()));
	}

	static JCheckBox check(String name) throws Exception {
		return find(JCheckBox.class, c -> name.equals(c.getName()));
	}

	static JTable table() throws Exception {
		return find(JTable.class, t -> "tblCurrencies".equals(t.getName()));
	}

	static void type(String name, String text) throws Exception {
		JTextField field = field(name);
		onEdt(() -> {
			field.setText(text);
			return null;
		});
	}

	/** Clicks the button with that caption; it runs on, as a message box it opens waits. */
	static void click(String caption) throws Exception {
		// Matches only captions that end in '>' followed by the text. For example, a text ending
		// in ">Add" matches click("Add"), while a bare "Add" does not.
		AbstractButton button = find(JButton.class, b -> b.getText().endsWith(">" + caption));
		// invokeLater returns at once, so the click handler may still be waiting in a modal box
		// when this returns.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for a message box, answers it with the option and gives its text. */
	static String answer(int option) throws Exception {
		// Polls 100 times at 100 ms intervals, which gives up after about ten seconds.
		for (int i = 0; i < 100; i++) {
			JOptionPane pane = onEdt(() -> {
				for (Window window : Window.getWindows()) {
					JOptionPane in = (window instanceof JDialog && window.isShowing()) ? find(window, JOptionPane.class, p -> true) : null;
					if (in != null) {
						return in;
					}
				}
				return null;
			});
			if (pane != null) {
				// The message is read before answering. String.valueOf turns a null message into
				// "null".
				String text = String.valueOf(pane.getMessage());
				onEdt(() -> {
					// Setting the value makes a dialog built by JOptionPane hide itself, and its
					// show call then returns this option to the code that opened it.
					pane.setValue(option);
					return null;
				});
				// These are two empty round trips through the event queue. Each one returns only
				// after the events queued ahead of it are dispatched, so work posted as the box
				// closes gets to run before the caller checks the form.
				onEdt(() -> null);
				onEdt(() -> null);
				return text;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message box was shown");
	}

	/** Clicks a row of the grid. */
	static void select(int row) throws Exception {
		JTable table = table();
		onEdt(() -> {
			// The row is selected first, and then a click is sent 5 pixels inside its first cell,
			// so listeners that locate the row from the point see the same row. A row out of range
			// makes setRowSelectionInterval throw IllegalArgumentException, which onEdt rethrows.
			table.setRowSelectionInterval(row, row);
			Rectangle cell = table.getCellRect(row, 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false));
			return null;
		});
	}

	/** Presses and releases a key on the grid. */
	static void key(int code) throws Exception {
		JTable table = table();
		onEdt(() -> {
			// Only a press and a release are sent, with CHAR_UNDEFINED and no KEY_TYPED, so a
			// listener that waits for typed characters is not reached.
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	/** The field loses the focus (its focus listeners are told, as the focus manager would). */
	static void leave(String name) throws Exception {
		JTextField field = field(name);
		onEdt(() -> {
			// The focus is not actually moved. Each listener is called directly, which works even
			// when the window is not focused.
			for (FocusListener listener : field.getFocusListeners()) {
				listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
			return null;
		});
	}

	static void tick(String name, boolean selected) throws Exception {
		JCheckBox box = check(name);
		onEdt(() -> {
			// setSelected fires item and change events but no ActionEvent, so action listeners on
			// the box are not run.
			box.setSelected(selected);
			return null;
		});
	}

	/** The values of one column of the grid. */
	static List<Object> column(int column) throws Exception {
		JTable table = table();
		return onEdt(() -> {
			List<Object> values = new ArrayList<Object>();
			// Rows are read in view order through the table, and the column index is a view index.
			for (int row = 0; row < table.getRowCount(); row++) {
				values.add(table.getValueAt(row, column));
			}
			return values;
		});
	}
}
