/*
 * Drives the login window through creating a user, a wrong password, an attempt to create a login
 * already taken and a correct login. It also covers the alarm windows opened at login. Logins end
 * in the current milliseconds, so each run uses a name not yet in the persistent store. Alarms are
 * set up directly, without the GUI. Each is a DES-encrypted file under data/ plus an operation
 * record of the alarm kind with a due date, stored through the same operation manager the program
 * uses.
 */
package es.taldavex.crypt.gui;

import static es.taldavex.crypt.gui.Gui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.logic.DesEncrypter;
import es.taldavex.crypt.logic.PasswordService;
import es.taldavex.crypt.utils.Messages;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Create a user, log in. */
public class UserJobsTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	@AfterClass
	public static void exitProgram() throws Exception {
		exit();
	}

	@Test
	public void createUserThenLogInWithWrongAndRightPassword() throws Exception {
		String login = "u" + System.currentTimeMillis();
		login(login, "secret12", true);
		until(() -> status().equals(Messages.getString("LoginWindow.UserCreated")));
		assertEquals(login, CryptMain.getUser().getLogin());
		// Stored passwords are compared in PasswordService's encrypted form.
		assertTrue(CryptMain.getUserManager().isUser(login, PasswordService.getInstance().encrypt("secret12")));

		login(login, "wrong123", false);
		until(() -> status().equals(Messages.getString("LoginWindow.LonginError")));
		Shell loginWindow = shell(Messages.getString("LoginWindow.Login"));
		// After a failed login the password field is cleared.
		assertEquals("", sync(() -> text(loginWindow, 1).getText()));
		act(() -> {
			// The status is cleared so the next wait sees a new error message and not the one
			// still showing.
			CryptMain.setStatusMessage("");
			text(loginWindow, 1).setText("other123");
		});
		press(loginWindow, Messages.getString("LoginWindow.CreateUser")); // a login already taken
		until(() -> status().equals(Messages.getString("LoginWindow.LonginError")));
		// The duplicate creation must not replace the user's password with "other123".
		assertFalse(CryptMain.getUserManager().isUser(login, PasswordService.getInstance().encrypt("other123")));
		act(loginWindow::close);

		login(login, "secret12", false);
		until(() -> status().equals(Messages.getString("LoginWindow.LoginOK")));
	}

	@Test
	public void loginOpensTheAlarmsDueWithinTheAlarmTime() throws Exception {
		String login = "a" + System.currentTimeMillis();
		CryptMain.getUserManager().store(es.taldavex.crypt.data.User.valueOf(login,
				PasswordService.getInstance().encrypt("alarm123")));
		// Alarms are due 12 hours ahead, 72 hours ahead and 12 hours ago; only the 12-hour one is
		// expected to open.
		long now = System.currentTimeMillis(), hour = 3600 * 1000;
		alarm(login, "soon", now + 12 * hour);
		alarm(login, "later", now + 72 * hour);
		alarm(login, "past", now - 12 * hour);

		login(login, "alarm123", false);
		Shell alarm = shell(Messages.getString("FileWindow.fileWindow"));
		assertEquals("soon|text of soon", texts(alarm));
		// The alarm window's text fields must all be read-only.
		assertTrue(sync(() -> all(alarm, org.eclipse.swt.widgets.Text.class).stream().noneMatch(t -> t.getEditable())));
		act(alarm::close);
		// The half-second pause lets any further alarm window appear before the visible ones are
		// counted.
		Thread.sleep(500);
		assertEquals(0L, (long) sync(() -> java.util.Arrays.stream(display.getShells())
				.filter(s -> s.isVisible() && s.getText().equals(Messages.getString("FileWindow.fileWindow"))).count()));
	}

	private static void alarm(String login, String subject, long date) throws Exception {
		// The file is named after the due time in milliseconds, for example "data/123.cp". It is
		// encrypted with the user's password as the DES key, and the window then shows the
		// plaintext "text of soon".
		String file = "data/" + date + ".cp";
		new DesEncrypter(new SecretKeySpec("alarm123".getBytes(), "DES")).encrypt(
				new ByteArrayInputStream(("text of " + subject).getBytes()), new FileOutputStream(file));
		CryptMain.getOperationManager().store(Operation.valueOf(subject, file,
				Messages.getString("FileWindow.alarm"), "DES", new Date(date), login));
	}
}
