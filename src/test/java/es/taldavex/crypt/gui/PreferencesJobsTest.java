/*
 * Sets preferences through the GUI dialog, then checks that each value reaches the place that
 * reads it. Those places are the stored properties, the mail wizard's prefilled fields, the
 * encryption window's password, the help browser command and the language of later windows. The
 * preferences file is saved before the program starts and written back after it exits, so changes
 * here do not carry into other test classes. page() opens the dialog only when none is open,
 * expands the tree and selects the node with the given label. fill() then types values into that
 * page's visible editable fields, so one open dialog serves several pages until OK closes it.
 */
package es.taldavex.crypt.gui;

import static es.taldavex.crypt.gui.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.PropertiesManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Preferences, language, help, about. */
public class PreferencesJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A relative path, resolved against the JVM's working directory.
	 */
	private static final Path PREFERENCES = Path.of("configurationPref.properties");

	private static byte[] saved;

	/**
	 * JFace's own OK label with the mnemonic ampersand removed, so a label such as "&OK" is
	 * matched as "OK" against the button text.
	 */
	private static final String OK = org.eclipse.jface.resource.JFaceResources.getString("PreferencesDialog.okButtonLabel")
			.replace("&", "");

	@BeforeClass
	public static void startProgram() throws Exception {
		// Read before start(), so the saved bytes are the file as it was before the program ran.
		saved = Files.readAllBytes(PREFERENCES);
		start();
	}

	@AfterClass
	public static void exitProgram() throws Exception {
		exit();
		// Written after exit(), so nothing the program writes while closing can outlast the
		// restore.
		Files.write(PREFERENCES, saved);
	}

	/** Preferences > Configure, then the page with this title. */
	private static Shell page(String title) throws Exception {
		// A one-element array lets the lambda below hand the found shell back to this method.
		Shell[] prefs = new Shell[1];
		// A shell holding a Tree is taken to be the open preference dialog, so the menu is used
		// only when none exists.
		if (sync(() -> java.util.Arrays.stream(display.getShells()).noneMatch(s -> all(s, Tree.class).size() > 0))) {
			menu("CryptMain.preferences", "PreferencesAction.configurePreferences");
		}
		until(() -> (prefs[0] = java.util.Arrays.stream(display.getShells())
				.filter(s -> s.isVisible() && all(s, Tree.class).size() > 0).findFirst().orElse(null)) != null);
		act(() -> {
			Tree tree = all(prefs[0], Tree.class).get(0);
			for (TreeItem item : tree.getItems()) {
				// setExpanded does not fire SWT.Expand, so the event is sent by hand first,
				// letting a viewer that creates children on expansion fill them in.
				Event expand = new Event();
				expand.item = item;
				tree.notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
			}
			// Only top-level nodes and their direct children are searched. setSelection fires no
			// listener, so a Selection event is sent to make the dialog show the page.
			for (TreeItem item : tree.getItems()) {
				for (TreeItem shown : java.util.stream.Stream.concat(java.util.stream.Stream.of(item),
						java.util.Arrays.stream(item.getItems())).toList()) {
					if (shown.getText().equals(title)) {
						tree.setSelection(shown);
						Event select = new Event();
						select.item = shown;
						tree.notifyListeners(SWT.Selection, select);
					}
				}
			}
		});
		return prefs[0];
	}

	/** Fills the shown page's text fields, in order. */
	private static void fill(Shell prefs, String... values) {
		act(() -> {
			// Only visible, editable fields count, which skips hidden pages and read-only fields.
			// Passing more values than there are fields throws IndexOutOfBoundsException.
			List<Text> fields = all(prefs, Text.class).stream().filter(t -> t.isVisible() && t.getEditable()).toList();
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
		});
	}

	@Test
	public void thePreferencesAreSavedAndReachTheirReaders() throws Exception {
		File browser = tmp.newFile("browser.sh");
		// Run as the browser, the script writes its arguments to a file named after it plus
		// ".out".
		Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$@\" > " + browser + ".out\n");
		browser.setExecutable(true);
		fill(page(Messages.getString("PreferencesWindow.mail")), "to@localhost", "from@localhost", "A subject");
		fill(page(Messages.getString("PreferencesWindow.server")), "localhost", "2465");
		fill(page("account"), "mailuser", "mailpass", "mailpass");
		Shell prefs = page(Messages.getString("PreferencesWindow.general"));
		fill(prefs, browser.getPath());
		act(() -> {
			// The first visible check box sets loginPassword to "true", and combo index 3 is
			// stored as an alarm time of "3".
			all(prefs, Button.class).stream().filter(b -> b.isVisible() && (b.getStyle() & SWT.CHECK) != 0).findFirst()
					.orElseThrow().setSelection(true);
			all(prefs, Combo.class).stream().filter(Combo::isVisible).findFirst().orElseThrow().select(3);
		});
		press(prefs, OK);
		until(prefs::isDisposed);

		for (String[] pair : new String[][] { { "MailPrefPage.toDirection", "to@localhost" },
				{ "MailPrefPage.forDirection", "from@localhost" }, { "MailPrefPage.subjet", "A subject" },
				{ "MailServerPrefPage.server", "localhost" }, { "MailServerPrefPage.port", "2465" },
				{ "MailAccounPage.login", "mailuser" }, { "GeneralPrefPage.browserPath", browser.getPath() },
				{ "GeneralPrefPage.loginPassword", "true" }, { "GeneralPrefPage.alarmTime", "3" } }) {
			assertEquals(pair[1], PropertiesManager.getProperty(pair[0]));
		}

		menu("CryptMain.Mail", "TextEditorAction.SendMail");
		Shell mail = shell(Messages.getString("MailAndCDataPage.SendMail"));
		// The mail wizard must open with the receiver, sender, subject and login from these
		// preferences, in that order.
		assertTrue(texts(mail).contains("to@localhost|from@localhost|A subject|mailuser"));
		act(mail::close);

		login("p" + System.currentTimeMillis(), "prefpass", true);
		until(() -> CryptMain.getUser() != null);
		menu("CryptMain.File", "EncrypFileAction.EncrypText");
		Shell encrypt = shell(Messages.getString("EncrypFileAction.EncrypText"));
		// With loginPassword on, the encryption window opens with the new user's password in both
		// key fields.
		assertTrue(texts(encrypt).contains("prefpass|prefpass"));
		act(encrypt::close);

		menu("CryptMain.Help", "HelpAction.help");
		File out = new File(browser + ".out");
		// Polls at most 100 times, 50 ms apart, so it gives the script about 5 seconds to write
		// its output.
		for (int i = 0; i < 100 && out.length() == 0; i++) {
			Thread.sleep(50);
		}
		// echo ends its output with a newline, hence the trailing "\n".
		assertEquals("http://www.cryptapp.example\n", Files.readString(out.toPath()));
	}

	@Test
	public void aMismatchedAccountConfirmationKeepsTheLogin() throws Exception {
		String login = PropertiesManager.getProperty("MailAccounPage.login");
		Shell prefs = page("account");
		// The password and its confirmation differ.
		fill(prefs, "otheruser", "onepass", "otherpass");
		press(prefs, OK);
		// The error text is read from the selected page of the PreferenceDialog kept as the
		// shell's data; if the dialog has already closed the value is null and the assertion
		// fails.
		assertEquals(Messages.getString("MailAccounPage.errorMessage"), sync(() -> prefs.isDisposed() ? null
				: ((org.eclipse.jface.dialogs.IDialogPage) ((org.eclipse.jface.preference.PreferenceDialog) prefs.getData())
						.getSelectedPage()).getErrorMessage()));
		act(prefs::close);
		until(prefs::isDisposed);
		// The stored login must still be the one read before, so "otheruser" was not saved.
		assertEquals(login, PropertiesManager.getProperty("MailAccounPage.login"));
	}

	@Test
	public void theLanguagePickedIsUsedByTheNextWindows() throws Exception {
		try {
			// The first pass finds the page by its English label and the second by its Spanish
			// one. In both, combo index 2 selects the Spanish entry, which is stored under its
			// name in the language then in use.
			for (String[] pick : new String[][] { { "Language", "Spanish" }, { "Idioma", "Espa\u00f1ol" } }) {
				Shell prefs = page(pick[0]);
				act(() -> all(prefs, Combo.class).stream().filter(Combo::isVisible).findFirst().orElseThrow().select(2));
				press(prefs, OK);
				// The information dialog must be dismissed before the preference dialog closes.
				dialog("LanguagePrefPage.information");
				until(prefs::isDisposed);
				assertEquals(pick[1], PropertiesManager.getProperty("LanguagePrefPage.language"));
				menu("CryptMain.Help", "AboutAction.AboutAuthor");
				shell("Acerca del autor");
				// The About window, opened after the change, already comes up in Spanish.
				assertTrue(dialog("AboutAction.AboutAuthor2").startsWith("Crypt: codifica"));
			}
		} finally {
			// The file is restored even when an assertion fails, so the chosen language does not
			// stay on disk.
			Files.write(PREFERENCES, saved);
		}
	}

	@Test
	public void aboutShowsTheAuthorsInformation() throws Exception {
		menu("CryptMain.Help", "AboutAction.AboutAuthor");
		// Compared with the current bundle's text, so the check holds in whichever language is
		// active.
		assertEquals(Messages.getString("AboutAction.AboutAuthorText"), dialog("AboutAction.AboutAuthor2"));
	}
}
