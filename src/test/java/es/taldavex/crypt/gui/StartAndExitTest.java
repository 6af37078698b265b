/*
 * Checks that a user and an operation survive an exit and a new start. It also runs the
 * UserManager and OperationManager classes as standalone programs. The first test starts with the
 * language line removed, logs in a new user, encrypts a file and exits. It then clears CryptMain's
 * static app field by reflection and the current user, starts again, logs back in and expects the
 * earlier operation. The second test runs each data class's main in a child JVM inside a temporary
 * folder and inspects the database script left there.
 */
package es.taldavex.crypt.gui;

import static es.taldavex.crypt.gui.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.taldavex.crypt.utils.Messages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start and exit, and the data layer's own mains. */
public class StartAndExitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theDataSurvivesAnExitAndANewStart() throws Exception {
		Path preferences = Path.of("configurationPref.properties");
		byte[] saved = Files.readAllBytes(preferences);
		// The regex blanks only the language line; the file is restored straight after start(), so
		// only startup sees the change.
		Files.write(preferences, new String(saved).replaceAll("LanguagePrefPage.language=.*", "").getBytes());
		try {
			start(); // with no language set, in the default one
		} finally {
			Files.write(preferences, saved);
		}
		assertEquals("Crypt", sync(() -> main.getText()));
		assertEquals(List.of("File", "User", "Diary", "Mail", "Preferences", "Help"),
				sync(() -> Arrays.stream(main.getMenuBar().getItems()).map(MenuItem::getText).toList()));
		assertEquals(List.of("Input file", "Output file", "Kind", "Algorithm", "Date"), sync(() -> Arrays
				.stream(all(main, org.eclipse.swt.widgets.Table.class).get(0).getColumns()).map(TableColumn::getText).toList()));
		String login = "s" + System.currentTimeMillis();
		login(login, "startpas", true);
		until(() -> CryptMain.getUser() != null);
		File file = tmp.newFile("kept.txt");
		finish(wizard("EncrypFileAction.EncrypText", file.getPath(), "keptkey1", "keptkey1", "DES"));
		exit();

		// After exit only the encrypted script may remain. ISO-8859-1 maps every byte to a
		// character, so the ciphertext can be searched for the login without decoding errors.
		assertFalse(new File("data/test.script").exists());
		assertFalse(new String(Files.readAllBytes(Path.of("data/test.script.cp")), StandardCharsets.ISO_8859_1).contains(login));

		// A new start: the program's window is made anew, with no user.
		java.lang.reflect.Field app = CryptMain.class.getDeclaredField("app");
		app.setAccessible(true);
		app.set(null, null);
		CryptMain.setUser(null);
		start();
		login(login, "startpas", false);
		until(() -> status().equals(Messages.getString("LoginWindow.LoginOK")));
		// Exactly one row: the operation stored before the exit.
		assertEquals(List.of(file + "|" + file + ".cp|E|DES"), rows());
		exit();
	}

	@Test
	public void theDataMainsStoreAUserAndList() throws Exception {
		new File(tmp.getRoot(), "data").mkdir();
		// The child process runs with the temporary folder as its working directory, so the
		// logging properties are copied there.
		Files.copy(Path.of("log4j.cryptLog.properties"), tmp.getRoot().toPath().resolve("log4j.cryptLog.properties"));
		for (String main : new String[] { "es.taldavex.crypt.data.UserManager", "es.taldavex.crypt.data.OperationManager" }) {
			// The child JVM uses the same Java binary and classpath as the test.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), main).directory(tmp.getRoot()).redirectErrorStream(true).start();
			String output = new String(process.getInputStream().readAllBytes());
			// The child's combined output is the failure message, so a failing run shows what it
			// printed.
			assertEquals(output, 0, process.waitFor());
			assertFalse(output, output.contains("Exception"));
		}
		// The user row must hold PasswordService's encrypted form of "yopas", not the password
		// itself.
		assertTrue(Files.readString(tmp.getRoot().toPath().resolve("data/test.script")).contains("INSERT INTO USERS VALUES(1,'yo','"
				+ es.taldavex.crypt.logic.PasswordService.getInstance().encrypt("yopas") + "')"));
	}
}
