package es.taldavex.crypt.gui;

import es.taldavex.crypt.utils.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Runs CryptMain.main on a UI thread, as a user starts the program, and drives its windows from
 * the test thread the way a user does: menus, buttons, fields.
 */
public class Gui {

	static Thread ui;

	static Display display;

	static Shell main;

	public static void start() throws Exception {
		ui = new Thread(() -> CryptMain.main(new String[0]));
		ui.start();
		for (int i = 0; i < 600 && (display = Display.findDisplay(ui)) == null; i++) {
			Thread.sleep(50);
		}
		main = shell(Messages.getString("CryptMain.name"));
	}

	/** File > Exit, then waits until the program has ended. */
	public static void exit() throws Exception {
		menu("CryptMain.File", "ExitAction.ExitText");
		ui.join(30000);
	}

	public static <T> T sync(Callable<T> call) {
		Object[] result = new Object[2];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] != null) {
			throw new AssertionError(result[1]);
		}
		return (T) result[0];
	}

	public static void act(Runnable action) {
		sync(() -> {
			action.run();
			return null;
		});
	}

	/** The text of each text field of a window, joined by "|". */
	public static String texts(Shell s) {
		return sync(() -> String.join("|", all(s, Text.class).stream().map(Text::getText).toList()));
	}

	public static void until(Callable<Boolean> condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			if (sync(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out; windows: " + sync(() -> java.util.Arrays.stream(display.getShells())
				.filter(Shell::isVisible).map(Shell::getText).toList()));
	}

	/** Waits for a visible window with this title. */
	public static Shell shell(String title) throws InterruptedException {
		Shell[] found = new Shell[1];
		until(() -> {
			for (Shell s : display.getShells()) {
				if (s.isVisible() && title.equals(s.getText())) {
					found[0] = s;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static <W extends Widget> List<W> all(Composite c, Class<W> type) {
		List<W> list = new ArrayList<>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child)) {
				list.add(type.cast(child));
			}
			if (child instanceof Composite) {
				list.addAll(all((Composite) child, type));
			}
		}
		return list;
	}

	/** The i-th editable text field of a window. */
	public static Text text(Shell s, int i) {
		return all(s, Text.class).stream().filter(Text::getEditable).toList().get(i);
	}

	/** Clicks later, as a click that may open a blocking window must be. */
	public static void click(Widget w) {
		display.asyncExec(() -> {
			if (w instanceof Button && (w.getStyle() & SWT.CHECK) != 0) {
				((Button) w).setSelection(!((Button) w).getSelection());
			}
			w.notifyListeners(SWT.Selection, new Event());
		});
	}

	public static Button button(Shell s, String text) {
		return sync(() -> all(s, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(text))
				.findFirst().orElseThrow());
	}

	public static void press(Shell s, String text) {
		click(button(s, text));
	}

	/** A text of the English bundle, the language the program starts in for the tests. */
	public static String en(String key) {
		return java.util.ResourceBundle.getBundle("es.taldavex.crypt.utils.messages", java.util.Locale.ROOT).getString(key);
	}

	/** Picks an item of the main window's menu bar (made at the start, in English), by their keys. */
	public static void menu(String menuKey, String itemKey) {
		click(sync(() -> {
			for (MenuItem m : main.getMenuBar().getItems()) {
				if (m.getText().equals(en(menuKey))) {
					m.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem item : m.getMenu().getItems()) {
						if (item.getText().startsWith(en(itemKey))) {
							return item;
						}
					}
				}
			}
			throw new AssertionError(itemKey);
		}));
	}

	/** Clicks the main window's tool bar button with this tool tip key. */
	public static void tool(String tipKey) {
		click(sync(() -> {
			for (org.eclipse.swt.widgets.ToolBar bar : all(main, org.eclipse.swt.widgets.ToolBar.class)) {
				for (ToolItem item : bar.getItems()) {
					if (Messages.getString(tipKey).equals(item.getToolTipText())) {
						return item;
					}
				}
			}
			throw new AssertionError(tipKey);
		}));
	}

	public static String status() {
		return sync(() -> all(main, CLabel.class).get(0).getText());
	}

	/** The rows of the main window's table, each as its cells joined by "|". */
	public static List<String> rows() {
		return sync(() -> {
			List<String> rows = new ArrayList<>();
			for (TableItem item : all(main, Table.class).get(0).getItems()) {
				rows.add(item.getText(0) + "|" + item.getText(1) + "|" + item.getText(2) + "|" + item.getText(3));
			}
			return rows;
		});
	}

	/** Waits for a message dialog with this title, returns its text and closes it. */
	public static String dialog(String titleKey) throws InterruptedException {
		Shell d = shell(Messages.getString(titleKey));
		String text = sync(() -> all(d, Label.class).stream().map(Label::getText).reduce("", String::concat));
		press(d, "OK");
		until(d::isDisposed);
		return text;
	}

	/**
	 * Runs a file wizard from a menu: the file, the key twice, the algorithm and the key page's check
	 * buttons to tick (delete source, zip first), then Finish.
	 */
	public static Shell wizard(String itemKey, String path, String key, String key2, String algorithm,
			int... ticks) throws InterruptedException {
		menu(itemKey.startsWith("CAndMail") ? "CryptMain.Mail" : "CryptMain.File", itemKey);
		Shell w = shell(Messages.getString(itemKey.startsWith("Des") ? itemKey : "EncrypFileAction.EncrypText"));
		act(() -> text(w, 0).setText(path));
		press(w, "Next >");
		act(() -> {
			text(w, 1).setText(key);
			text(w, 2).setText(key2);
			all(w, org.eclipse.swt.widgets.Combo.class).get(0).setText(algorithm);
		});
		List<Button> checks = checks(w);
		for (int tick : ticks) {
			click(checks.get(tick));
		}
		if (sync(() -> button(w, "Next >").isEnabled())) {
			press(w, "Next >");
		}
		return w;
	}

	/** The check buttons of a window, in order. */
	public static List<Button> checks(Shell w) {
		return sync(() -> all(w, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).toList());
	}

	public static void finish(Shell w) throws InterruptedException {
		press(w, "Finish");
		until(w::isDisposed);
	}

	/** User > Login: logs in, or creates the user first. */
	public static void login(String login, String password, boolean create) throws InterruptedException {
		menu("CryptMain.User", "LoginWindow.Login");
		Shell s = shell(Messages.getString("LoginWindow.Login"));
		act(() -> {
			text(s, 0).setText(login);
			text(s, 1).setText(password);
		});
		press(s, Messages.getString(create ? "LoginWindow.CreateUser" : "LoginWindow.Login"));
	}
}
