/*
 * Drives the diary features of the running program through its windows, as a user would. The
 * program starts once for the class with a fresh user whose password, diary123, is also the DES
 * key the stored entries are read back with, and exits after every test. Each test adds its own
 * entries with entry(), which opens Diary > New, fills subject, text, type and day, and presses
 * save. All tests share one program and one user, so they find their rows by subject and leave no
 * entry selected for the next.
 */
package es.taldavex.crypt.gui;

import static es.taldavex.crypt.gui.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.taldavex.crypt.logic.DesEncrypter;
import es.taldavex.crypt.utils.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.vafada.swtcalendar.SWTCalendar;

/** The diary: new entries, edit or view, delete, entries by date. */
public class DiaryJobsTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
		// The current time in milliseconds makes every run create a new user, and true makes login
		// press the create-user button.
		login("d" + System.currentTimeMillis(), "diary123", true);
		// Login finishes on the UI thread, so the tests wait until the program holds a user.
		until(() -> CryptMain.getUser() != null);
	}

	@AfterClass
	public static void exitProgram() throws Exception {
		exit();
	}

	/** Diary > New: fills the entry window and saves it. */
	private static Shell entry(String subject, String type, int days) throws Exception {
		menu("CryptMain.Diary", "FileAction.newFile");
		Shell w = shell(Messages.getString("FileWindow.fileWindow"));
		act(() -> {
			text(w, 0).setText(subject);
			text(w, 1).setText("text of " + subject);
			all(w, Combo.class).get(1).setText(Messages.getString(type)); // 0 is the calendar's month
			// A negative days gives a past day, which the alarm test relies on.
			all(w, SWTCalendar.class).get(0).setCalendar(day(days));
		});
		// The window is returned still open: callers wait for it to be disposed when saving should
		// succeed, or read the error dialog when it should not.
		press(w, Messages.getString("FileWindow.save"));
		return w;
	}

	/**
	 * Today plus days at the current time of day; for example -1 is yesterday at this hour.
	 */
	private static Calendar day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	private static String decrypt(String file) throws Exception {
		// Decodes the whole file with the user's password as DES key (diary123 is the 8 bytes DES
		// needs) and returns the result as text.
		return new DesEncrypter(new SecretKeySpec("diary123".getBytes(), "DES")).decrypt(new FileInputStream(file)).toString();
	}

	/** The information line of the diary search window, its last label. */
	private static String info(Shell s) {
		return sync(() -> all(s, Label.class).get(all(s, Label.class).size() - 1).getText());
	}

	private static void select(Table table, int row) {
		act(() -> {
			// setSelection fires no event by itself, so a Selection event is sent by hand for the
			// program's listeners to react to.
			table.setSelection(row);
			table.notifyListeners(SWT.Selection, new Event());
		});
	}

	@Test
	public void aNewEntryIsSavedEncryptedAndListed() throws Exception {
		until(entry("new entry", "FileWindow.diary", 0)::isDisposed);
		assertEquals(Messages.getString("FileWindow.sucesfullMessage"), status());
		// Rows read subject|file|type|algorithm; orElseThrow fails the test if the entry is not
		// listed.
		String row = rows().stream().filter(r -> r.startsWith("new entry|")).findFirst().orElseThrow();
		String file = row.split("\\|")[1];
		// The entry goes to data under a name of thirteen digits plus .cp, with the diary type and
		// DES.
		assertTrue(file.matches("data/\\d{13}\\.cp") && row.endsWith("|" + Messages.getString("FileWindow.diary") + "|DES"));
		assertEquals("text of new entry", decrypt(file));
	}

	@Test
	public void anAlarmInThePastOrNoUserIsRefused() throws Exception {
		// An alarm dated yesterday is refused with errorMessage1, and the window stays open for
		// another try.
		Shell w = entry("late alarm", "FileWindow.alarm", -1);
		assertEquals(Messages.getString("FileWindow.errorMessage1"), dialog("CWizard.Error"));
		assertFalse(w.isDisposed());
		es.taldavex.crypt.data.User user = CryptMain.getUser();
		// With no user, saving gives errorMessage2; the user is put back afterwards so the later
		// tests still have one.
		act(() -> CryptMain.setUser(null));
		press(w, Messages.getString("FileWindow.save"));
		assertEquals(Messages.getString("FileWindow.errorMessage2"), dialog("CWizard.Error"));
		act(() -> CryptMain.setUser(user));
		act(w::close);
		// Neither refused save may add a row.
		assertTrue(rows().stream().noneMatch(r -> r.startsWith("late alarm|")));
	}

	@Test
	public void anEntryThatCannotBeWrittenIsNotStored() throws Exception {
		// Moving the data directory away makes writing the entry fail; the finally restores it
		// even when an assertion fails, so later tests keep their files.
		File data = new File("data"), moved = new File("data.moved");
		assertTrue(data.renameTo(moved));
		try {
			Shell w = entry("unwritten entry", "FileWindow.diary", 0);
			// Only the appearance of the error dialog is checked, not its text.
			dialog("CWizard.Error");
			assertFalse(sync(w::isDisposed));
			act(w::close);
		} finally {
			assertTrue(moved.renameTo(data));
		}
		// Checked against the stored operations, not only the table, so no record is left whose
		// file was never written.
		assertTrue(CryptMain.getOperationManager().listOperations(CryptMain.getUser().getLogin()).stream()
				.noneMatch(o -> ((es.taldavex.crypt.data.Operation) o).getInputFile().equals("unwritten entry")));
	}

	@Test
	public void editAndDeleteTheSelectedEntryFromTheToolBar() throws Exception {
		CryptMain app = sync(() -> (CryptMain) main.getData());
		// With nothing selected, delete only reports noItemSelected in the status line.
		act(() -> app.getFileDeleteAction().run());
		assertEquals(Messages.getString("FileDeleteAction.noItemSelected"), status());

		until(entry("edited entry", "FileWindow.annotation", 0)::isDisposed);
		List<String> rows = rows();
		int row = rows.indexOf(rows.stream().filter(r -> r.startsWith("edited entry|")).findFirst().orElseThrow());
		String file = rows.get(row).split("\\|")[1];
		// Selecting the row must enable both tool bar actions.
		select(sync(() -> all(main, Table.class).get(0)), row);
		assertTrue(app.getFileEditAction().isEnabled() && app.getFileDeleteAction().isEnabled());

		tool("FileEditAction.editSelectedFile");
		Shell w = shell(Messages.getString("FileWindow.fileWindow"));
		assertEquals("edited entry|text of edited entry", texts(w));
		// Opened for editing, the text stays editable, unlike the view window of the date search.
		assertTrue(sync(() -> text(w, 1).getEditable()));
		act(w::close);

		tool("FileDeleteAction.deleteSelectedFile");
		until(() -> status().equals(Messages.getString("FileDeleteAction.messageOK")));
		// Deleting removes the encoded file as well as the row.
		assertFalse(new File(file).exists());
		assertTrue(rows().stream().noneMatch(r -> r.startsWith("edited entry|")));
	}

	@Test
	public void anEditedAlarmKeepsItsDate() throws Exception {
		until(entry("edited alarm", "FileWindow.alarm", 2)::isDisposed);
		// Two days ahead as yyyy-MM-dd, so the checks compare only the day and ignore the time.
		String tomorrowButOne = String.format("%tF", day(2));
		select(sync(() -> all(main, Table.class).get(0)), rows().indexOf(rows().stream()
				.filter(r -> r.startsWith("edited alarm|")).findFirst().orElseThrow()));
		tool("FileEditAction.editSelectedFile");
		Shell w = shell(Messages.getString("FileWindow.fileWindow"));
		assertEquals(tomorrowButOne, String.format("%tF", sync(() -> all(w, SWTCalendar.class).get(0).getCalendar())));
		// Saving without changes must keep the date on every stored operation with this subject.
		press(w, Messages.getString("FileWindow.save"));
		until(w::isDisposed);
		List<?> alarms = CryptMain.getOperationManager().listOperations(CryptMain.getUser().getLogin());
		assertTrue(alarms.stream().map(o -> (es.taldavex.crypt.data.Operation) o).filter(o -> o.getInputFile().equals("edited alarm"))
				.allMatch(o -> String.format("%tF", o.getDate()).equals(tomorrowButOne)));
		act(() -> ((CryptMain) main.getData()).setOperation(null)); // no entry stays selected for the next test
	}

	@Test
	public void theDiaryOfADate() throws Exception {
		until(entry("tomorrow entry", "FileWindow.diary", 1)::isDisposed);
		menu("CryptMain.Diary", "SearchFileAction.searhFile");
		Shell s = shell(Messages.getString("SearchFileWindow.text"));
		Table table = sync(() -> all(s, Table.class).get(0));
		Calendar tomorrow = day(1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 23);
		act(() -> all(s, SWTCalendar.class).get(0).setCalendar(tomorrow));
		assertEquals("tomorrow entry", sync(() -> table.getItem(0).getText(0)));
		// View stays disabled until a row is selected.
		assertFalse(sync(() -> button(s, Messages.getString("SearchFileWindow.view")).isEnabled()));

		select(table, 0);
		press(s, Messages.getString("SearchFileWindow.view"));
		Shell view = shell(Messages.getString("FileWindow.fileWindow"));
		assertEquals("tomorrow entry|text of tomorrow entry", texts(view));
		// The view window opens with every text field read-only.
		assertTrue(sync(() -> all(view, org.eclipse.swt.widgets.Text.class).stream().noneMatch(t -> t.getEditable())));
		act(view::close);

		// The row selected for viewing is still selected, so this remove deletes it; the second
		// remove finds nothing selected.
		press(s, Messages.getString("SearchFileWindow.remove"));
		until(() -> table.getItemCount() == 0);
		assertEquals(Messages.getString("SearchFileWindow.messageItemDeleted"), info(s));
		press(s, Messages.getString("SearchFileWindow.remove"));
		until(() -> info(s).equals(Messages.getString("SearchFileWindow.noItemSelected")));

		// Four hundred days back this new user has no entries, so the info line reports
		// messageNoDocuments.
		act(() -> all(s, SWTCalendar.class).get(0).setCalendar(day(-400)));
		assertEquals(Messages.getString("SearchFileWindow.messageNoDocuments"), info(s));
		act(s::close);
	}
}
