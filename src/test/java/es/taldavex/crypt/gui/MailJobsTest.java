/*
 * Drives the running program's mail features end to end against a GreenMail SMTPS server started
 * inside the test JVM, and checks what arrives there. Class setup copies GreenMail's bundled
 * keystore into a temporary folder and makes it the JVM trust store, then starts the server and
 * the program once for all tests. Before each test every mailbox is emptied, so the first received
 * message is the one the test just sent. Helpers take the second body part of a multipart mail as
 * the attachment and decrypt it into memory. Tests can then compare the plaintext with what was
 * typed, or compare the ciphertext with the file left on disk.
 */
package es.taldavex.crypt.gui;

import static es.taldavex.crypt.gui.Gui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import es.taldavex.crypt.logic.BlowfishEncrypter;
import es.taldavex.crypt.logic.DesEncrypter;
import es.taldavex.crypt.utils.Messages;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Mail, to a GreenMail server on this machine (127.0.0.1:3465, as configured). */
public class MailJobsTest {

	/**
	 * As a class rule the folder lasts across all tests and holds both the trust store and the
	 * files that get encrypted.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static GreenMail server;

	@BeforeClass
	public static void startProgram() throws Exception {
		// The trust store properties are set before the server and program start, because the JSSE
		// default SSL context reads them when it is first built and ignores later changes.
		File trust = new File(tmp.getRoot(), "greenmail.p12");
		Files.copy(GreenMail.class.getResourceAsStream("/greenmail.p12"), trust.toPath());
		System.setProperty("javax.net.ssl.trustStore", trust.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		startServer();
		start();
	}

	/**
	 * Kept separate from startProgram because the stopped-server test creates and starts a fresh
	 * server here after stopping the old one.
	 */
	private static void startServer() {
		server = new GreenMail(ServerSetupTest.SMTPS);
		// The password "secret" set here is the one the wizards type into their account password
		// fields.
		server.setUser("crypt@localhost", "crypt", "secret");
		server.start();
	}

	@AfterClass
	public static void exitProgram() throws Exception {
		exit();
		server.stop();
	}

	@Before
	public void emptyMailboxes() throws Exception {
		// received() waits for one message and returns index 0, so a message left over from an
		// earlier test would satisfy the wait at once and be returned instead.
		server.purgeEmailFromAllMailboxes();
	}

	private static MimeMessage received() {
		// Waits up to 10 seconds; a timeout fails the test here, before the array is indexed.
		assertTrue(server.waitForIncomingEmail(10000, 1));
		return server.getReceivedMessages()[0];
	}

	private static BodyPart attachment(MimeMessage mail) throws Exception {
		// Assumes a multipart mail with the text at index 0 and the encrypted file at index 1; a
		// plain single-part mail would throw ClassCastException here.
		return ((MimeMultipart) mail.getContent()).getBodyPart(1);
	}

	/**
	 * A BlowfishEncrypter is passed here as a DesEncrypter, so it must be a subclass of it.
	 */
	private static ByteArrayOutputStream decrypt(BodyPart part, DesEncrypter encrypter) throws Exception {
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		encrypter.decrypt(part.getInputStream(), plain);
		return plain;
	}

	private static DesEncrypter des(String key) {
		// Each key used here is 8 ASCII characters, which gives the 8 bytes a DES key takes.
		return new DesEncrypter(new SecretKeySpec(key.getBytes(), "DES"));
	}

	/** Mail > Send a mail: the text, then the mail page with the password; encoded when a key is given. */
	private static Shell mailWizard(String text, String subject, String key) throws Exception {
		menu("CryptMain.Mail", "TextEditorAction.SendMail");
		Shell w = shell(Messages.getString("MailAndCDataPage.SendMail"));
		act(() -> text(w, 0).setText(text));
		press(w, "Next >");
		act(() -> {
			// Field 5 takes the account password, which must match the password registered on the
			// server user.
			text(w, 3).setText(subject);
			text(w, 5).setText("secret");
		});
		// With a key, ticking the first check box turns on encoding. The key is typed twice and
		// Blowfish is picked, which sendAnEncodedMail relies on when it decrypts.
		if (key != null) {
			click(checks(w).get(0));
			act(() -> {
				text(w, 6).setText(key);
				text(w, 7).setText(key);
				all(w, Combo.class).get(0).setText("Blowfish");
			});
		}
		return w;
	}

	@Test
	public void sendAPlainMail() throws Exception {
		Shell w = mailWizard("Hello by mail", "Plain subject", null);
		// With the receiver cleared, Finish must stay disabled; filling it in again enables
		// sending.
		act(() -> text(w, 1).setText(""));
		assertFalse(sync(() -> button(w, "Finish").isEnabled()));
		act(() -> text(w, 1).setText("crypt@localhost"));
		finish(w);
		MimeMessage mail = received();
		assertEquals("Plain subject", mail.getSubject());
		assertEquals("crypt@localhost", mail.getFrom()[0].toString());
		assertEquals("crypt@localhost", mail.getAllRecipients()[0].toString());
		// Trimmed so that whitespace added around the body in transport, such as a trailing line
		// break, does not fail the comparison.
		assertEquals("Hello by mail", ((String) mail.getContent()).trim());
		assertEquals(Messages.getString("MailWizard.SuccessfullySent"), status());
	}

	@Test
	public void sendAnEncodedMail() throws Exception {
		finish(mailWizard("Secret by mail", "Encoded subject", "mailkey1"));
		BodyPart part = attachment(received());
		// The attachment name is "data/", digits and ".cp", for example "data/123.cp".
		assertTrue(part.getFileName().matches("data/\\d+\\.cp"));
		assertEquals("Secret by mail",
				decrypt(part, new BlowfishEncrypter(new SecretKeySpec("mailkey1".getBytes(), "Blowfish"))).toString());
		// The operation list must gain a row with Mail as input, the attachment name as output,
		// kind E and the algorithm.
		assertTrue(rows().contains("Mail|" + part.getFileName() + "|E|Blowfish"));
	}

	@Test
	public void encryptAFileAndMailIt() throws Exception {
		File file = tmp.newFile("mailed.txt");
		Files.writeString(file.toPath(), "A mailed file");
		// Passing 2 as the last argument leads to a mail being sent, as the assertions below show.
		Shell w = wizard("CAndMailAction.encodeAndSend", file.getPath(), "filekey1", "filekey1", "DES", 2);
		// On this wizard, field 7 is the mail account password.
		act(() -> text(w, 7).setText("secret"));
		finish(w);
		BodyPart part = attachment(received());
		assertEquals("mailed.txt.cp", part.getFileName());
		assertEquals("A mailed file", decrypt(part, des("filekey1")).toString());
		// The mailed ciphertext must equal byte for byte the .cp file written beside the source.
		assertArrayEquals(part.getInputStream().readAllBytes(), Files.readAllBytes(new File(file + ".cp").toPath()));
		// The stored operation names its input as the file path followed by " & Mail".
		assertTrue(CryptMain.getOperationManager().listOperations("---").stream()
				.anyMatch(o -> ((es.taldavex.crypt.data.Operation) o).getInputFile().equals(file + " & Mail")));
	}

	@Test
	public void encryptAFileWithoutMailAndDeleteTheSource() throws Exception {
		File file = tmp.newFile("deleted.txt");
		// Passing only 0 leaves the source deleted and sends no mail.
		finish(wizard("CAndMailAction.encodeAndSend", file.getPath(), "filekey1", "filekey1", "DES", 0));
		assertTrue(new File(file + ".cp").exists());
		assertFalse(file.exists());
	}

	@Test
	public void encryptADirectoryWithoutMailAndDeleteTheSource() throws Exception {
		File dir = tmp.newFolder("removed");
		Files.writeString(new File(dir, "c.txt").toPath(), "File c");
		// With 0, 1 and 2 passed, mailing is on, so clearing the receiver in field 3 must disable
		// Finish; clicking box 2 afterwards turns mailing off.
		Shell w = wizard("CAndMailADirectoryAction.EncodeADirectory", dir.getPath(), "dirkey12", "dirkey12", "DES", 0, 1, 2);
		act(() -> text(w, 3).setText(""));
		assertFalse(sync(() -> button(w, "Finish").isEnabled()));
		click(checks(w).get(2));
		until(() -> button(w, "Finish").isEnabled()); // no mail, so no receiver is needed
		finish(w);
		// A directory is zipped before encryption, so "removed" becomes "removed.zip.cp" beside
		// it.
		assertTrue(new File(dir + ".zip.cp").exists());
		assertFalse(dir.exists());
	}

	@Test
	public void encryptADirectoryAndMailIt() throws Exception {
		File dir = tmp.newFolder("unmailed");
		Files.writeString(new File(dir, "a.txt").toPath(), "File a");
		finish(wizard("CAndMailADirectoryAction.EncodeADirectory", dir.getPath(), "dirkey12", "dirkey12", "DES"));
		assertTrue(new File(dir + ".zip.cp").exists());
		// With no options passed, nothing is mailed, so a one-second wait must find no message.
		assertFalse(server.waitForIncomingEmail(1000, 1));

		dir = tmp.newFolder("mailed");
		Files.writeString(new File(dir, "b.txt").toPath(), "File b");
		Shell w = wizard("CAndMailADirectoryAction.EncodeADirectory", dir.getPath(), "dirkey12", "dirkey12", "DES", 2);
		act(() -> text(w, 7).setText("secret"));
		finish(w);
		BodyPart part = attachment(received());
		assertEquals("mailed.zip.cp", part.getFileName());
		byte[] zip = decrypt(part, des("dirkey12")).toByteArray();
		// Zip entry names carry the directory name, so the single file appears as "mailed/b.txt".
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			assertEquals("mailed/b.txt", in.getNextEntry().getName());
			assertEquals("File b", new String(in.readAllBytes()));
		}
	}

	@Test
	public void withTheServerStoppedSendingShowsTheError() throws Exception {
		// Stopping the server makes the send fail; the finally block starts a new server so the
		// tests after this one still have one.
		server.stop();
		try {
			Shell w = mailWizard("Never sent", "Lost subject", null);
			press(w, "Finish");
			dialog("MailWizard.Error");
			until(w::isDisposed);
			// After the error dialog is dismissed, the wizard must be gone while the main window
			// stays visible.
			assertTrue(sync(() -> main.isVisible()));
		} finally {
			startServer();
		}
	}
}
