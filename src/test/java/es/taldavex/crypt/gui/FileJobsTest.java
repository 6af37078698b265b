/*
 * Runs the file wizards of the program end to end: encoding a temporary file, decoding the result,
 * the key checks of the wizard, zipping before encoding, and the search of operations. The program
 * starts once for the class with a new user whose login carries the current time, and each test
 * makes its own files in a class-wide temporary folder. Results are checked on disk and in the
 * main window's table, whose rows read input|output|kind|algorithm, with E for encoding and D for
 * decoding.
 */
package es.taldavex.crypt.gui;

import static es.taldavex.crypt.gui.Gui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.taldavex.crypt.utils.Messages;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.vafada.swtcalendar.SWTCalendar;

/** Encrypt a file, decrypt it, search the operations. */
public class FileJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept in a constant because the search test logs in again as the same user.
	 */
	private static final String LOGIN = "f" + System.currentTimeMillis();

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
		login(LOGIN, "filepass", true);
		until(() -> CryptMain.getUser() != null);
	}

	@AfterClass
	public static void exitProgram() throws Exception {
		exit();
	}

	private static File plainFile(String name) throws Exception {
		File file = tmp.newFile(name);
		// Each file holds "The text of " and its own name, so a test can look for that text in the
		// output.
		Files.writeString(file.toPath(), "The text of " + name);
		return file;
	}

	@Test
	public void encryptThenDecryptWithDes() throws Exception {
		File file = plainFile("des.txt");
		finish(wizard("EncrypFileAction.EncrypText", file.getPath(), "key12345", "key12345", "DES"));
		// Encoding writes beside the source, adding .cp; decoding then adds .dcp to the .cp name.
		File cp = new File(file + ".cp");
		// Read as ISO-8859-1 so that any byte maps to a char; the plain text must not show in the
		// encoded file.
		assertFalse(Files.readString(cp.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).contains("The text"));
		assertTrue(rows().contains(file + "|" + cp + "|E|DES"));

		finish(wizard("DesEncrypFileAction.DesEncrypText", cp.getPath(), "key12345", "key12345", "DES"));
		// The round trip must give back exactly the source's bytes.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(cp + ".dcp").toPath()));
		assertTrue(rows().contains(cp + "|" + cp + ".dcp|D|DES"));
	}

	@Test
	public void decryptWithAWrongKeyShowsTheError() throws Exception {
		File file = plainFile("wrong.txt");
		finish(wizard("EncrypFileAction.EncrypText", file.getPath(), "rightkey", "rightkey", "DES"));
		// Two failing decodings, a wrong DES key and the right key under another algorithm; each
		// must show the DWizard.Error dialog and then close the wizard.
		for (String[] keyAndAlgorithm : new String[][] { { "wrongkey", "DES" }, { "rightkey", "AES" } }) {
			Shell w = wizard("DesEncrypFileAction.DesEncrypText", file + ".cp", keyAndAlgorithm[0], keyAndAlgorithm[0],
					keyAndAlgorithm[1]);
			press(w, "Finish");
			assertEquals(Messages.getString("DWizard.Error"), dialog("DWizard.Error"));
			until(w::isDisposed);
		}
		// No failed decoding may be listed as an operation.
		assertTrue(rows().stream().noneMatch(r -> r.startsWith(file + ".cp|")));
	}

	@Test
	public void aShortOrMismatchedKeyKeepsFinishDisabled() throws Exception {
		// A five-character key keeps Finish disabled and puts KeyPage.Error1 on the page.
		Shell w = wizard("EncrypFileAction.EncrypText", plainFile("short.txt").getPath(), "short", "short", "DES");
		assertFalse(sync(() -> button(w, "Finish").isEnabled()));
		assertTrue(texts(w).contains(Messages.getString("KeyPage.Error1")));
		act(() -> {
			// Eight characters each, but the two copies differ in their last one, so Finish stays
			// disabled until they match.
			text(w, 1).setText("abcdefgh");
			text(w, 2).setText("abcdefgz");
		});
		assertFalse(sync(() -> button(w, "Finish").isEnabled()));
		act(() -> text(w, 2).setText("abcdefgh"));
		assertTrue(sync(() -> button(w, "Finish").isEnabled()));
		act(w::close);
	}

	@Test
	public void zipFirstAndDeleteSourceWithBlowfish() throws Exception {
		File file = plainFile("zipped.txt");
		// Ticking both check buttons deletes the source and zips it first, so the output is
		// zipped.txt.zip.cp and neither the file nor its zip remains.
		finish(wizard("EncrypFileAction.EncrypText", file.getPath(), "blowfish", "blowfish", "Blowfish", 0, 1));
		File cp = new File(file + ".zip.cp");
		assertTrue(cp.exists());
		assertFalse(file.exists() || new File(file + ".zip").exists());

		finish(wizard("DesEncrypFileAction.DesEncrypText", cp.getPath(), "blowfish", "blowfish", "Blowfish"));
		// Decoding gives back the zip itself, with the file as an entry under its own name.
		try (ZipFile zip = new ZipFile(cp + ".dcp")) {
			assertEquals("The text of zipped.txt", new String(zip.getInputStream(zip.getEntry("zipped.txt")).readAllBytes()));
		}
	}

	@Test
	public void searchListsTheMatchingOperations() throws Exception {
		File file = plainFile("searched.txt");
		File cp = new File(file + ".cp");
		finish(wizard("EncrypFileAction.EncrypText", file.getPath(), "search12", "search12", "DES"));
		finish(wizard("DesEncrypFileAction.DesEncrypText", cp.getPath(), "search12", "search12", "DES"));
		Thread.sleep(1000); // searched later than done, beyond the second that the query's date keeps
		// Searching from today finds the encoding, from yesterday the decoding with D, and from
		// tomorrow nothing; an input no file name holds finds nothing either.
		assertEquals(List.of(file + "|" + cp + "|E|DES"), search("searched", "E", "DES", 0));
		assertEquals(List.of(cp + "|" + cp + ".dcp|D|DES"), search("searched", "D", "DES", -1));
		assertEquals(List.of(), search("searched", "Both", "Both", 1));
		assertEquals(List.of(), search("nowhere", "Both", "Both", 0));

		// Logging in again as the same user reloads the table, which must still list the decoding.
		login(LOGIN, "filepass", false);
		until(() -> rows().contains(cp + "|" + cp + ".dcp|D|DES"));
	}

	/** File > Search, from the shown day on: today, or a day picked in the calendar dialog. */
	private static List<String> search(String input, String kind, String algorithm, int days) throws Exception {
		menu("CryptMain.File", "ShearchAction.SearchOperation");
		Shell s = shell(Messages.getString("SearchWindow.Shearch"));
		act(() -> {
			text(s, 0).setText(input);
			all(s, Combo.class).get(0).setText(kind);
			all(s, Combo.class).get(1).setText(algorithm);
		});
		// Any days other than 0 changes the date field, which opens the calendar dialog; a day
		// there is picked as today plus days and the dialog closed.
		if (days != 0) {
			act(() -> text(s, 2).setText("?"));
			// The calendar lives in a shell of its own, so every shell of the display is searched
			// for it.
			SWTCalendar calendar = sync(() -> java.util.Arrays.stream(display.getShells())
					.flatMap(d -> all(d, SWTCalendar.class).stream()).findFirst().orElseThrow());
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, days);
			act(() -> {
				calendar.setCalendar(day);
				calendar.getShell().close();
			});
		}
		press(s, Messages.getString("SearchWindow.Shearch"));
		until(() -> status().equals(Messages.getString("SearchWindow.SearchComplete")));
		act(s::close);
		// Clears the status so that the next search waits for its own SearchComplete, not this
		// one.
		act(() -> CryptMain.setStatusMessage(""));
		// The main table now holds the search results.
		return rows();
	}
}
