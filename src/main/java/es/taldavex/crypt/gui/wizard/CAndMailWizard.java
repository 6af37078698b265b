package es.taldavex.crypt.gui.wizard;

import com.sun.net.ssl.internal.ssl.Provider;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.gui.MessageWindow;
import es.taldavex.crypt.logic.BlowfishEncrypter;
import es.taldavex.crypt.logic.DesEncrypter;
import es.taldavex.crypt.logic.MailSender;
import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.PropertiesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Security;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.MessagingException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;

/**
 * This is a wizard for encode files with Blowfish o DES algorithms <br>and send it via mail.
 */
public class CAndMailWizard extends Wizard {

	// The fileDataWizard. Page 1
	private FileDataPage fileDataPage;

	// The WizardPage for the algorithm and key. Page 2
	private KeyPage keyPage;

	// Page 3
	private MailDataPage dataPage;

	// The selection
	private ISelection selection;

	// To encode the file
	public static final String ENCODE_KIND = "E";
	public static final String ENCODE_EXTENSION = ".cp";
	private static final String ENCODE_TOOL_SUCCESSFUL_MESSAGE = Messages
			.getString("CWizard.EncodeSuccessful");

	/**
	 * Constructor for CAndMailWizard.
	 */
	public CAndMailWizard() {
		super();
		setNeedsProgressMonitor(true);
		ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null, "img/new_wiz.gif");
		setDefaultPageImageDescriptor(imageDesc);
		setWindowTitle(Messages.getString("EncrypFileAction.EncrypText"));
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		if (fileDataPage == null) {
			fileDataPage = new FileDataPage(selection, false);
			addPage(fileDataPage);
		}
		if (keyPage == null) {
			keyPage = new KeyPage(selection, true);
			addPage(keyPage);
		}
		if (dataPage == null) {
			dataPage = new MailDataPage(selection);
			addPage(dataPage);
		}
	}

	/**
	 * Button Finish. first we get the URL text from the fileDataPage. To the
	 * urlText get the value from KeyPage (key), and KeyPage (algorithm) <br>
	 * Compile the file by the key and algorithm characteristics.<br>
	 * At last we create a new table item with Codified values.
	 */
	public boolean performFinish() {
		try {

			String p = fileDataPage.getUrlText().getText();
			p = p.replace('\\', '/');

			// Compiling Algorithm
			if (keyPage.getComboAlg().getText().equals("DES")) {
				SecretKey desKey = new SecretKeySpec(keyPage.getKeyText().getText().getBytes(),
						keyPage.getComboAlg().getText());
				DesEncrypter encrypter = new DesEncrypter(desKey);
				encrypter.encrypt(new FileInputStream(p), new FileOutputStream(p + ENCODE_EXTENSION));
			}

			else if (keyPage.getComboAlg().getText().equals("Blowfish")) {
				SecretKey desKey = new SecretKeySpec(keyPage.getKeyText().getText().getBytes(),
						keyPage.getComboAlg().getText());
				BlowfishEncrypter encrypter = new BlowfishEncrypter(desKey);
				encrypter.encrypt(new FileInputStream(p), new FileOutputStream(p + ENCODE_EXTENSION));
			}

			else throw new IllegalArgumentException(keyPage.getComboAlg().getText());

			MessageWindow progressBarWindow = new MessageWindow(Messages
					.getString("MessageWindow.PleaseWait"));
			progressBarWindow.open();
			// Store the operation, with the user login if there is one
			if (CryptMain.getUser() == null) {
				CryptMain.getOperationManager().store(
						Operation.valueOf(p + " & Mail", p + ENCODE_EXTENSION, ENCODE_KIND,
								keyPage.getComboAlg().getText(), new Date(), "---"));
			} else {
				CryptMain
						.getOperationManager()
						.store(
								Operation.valueOf(p + " & Mail", p + ENCODE_EXTENSION, ENCODE_KIND,
										keyPage.getComboAlg().getText(), new Date(), CryptMain
												.getUser().getLogin()));
			}
			progressBarWindow.close();
			// Delete the original file
			removeSourceFile(p);

			// If the user is not null, the main table is loaded
			if (CryptMain.getUser() != null) {
				CryptMain.loadData(CryptMain.getOperationManager().listOperations(
						CryptMain.getUser().getLogin()));
			}

			// If it is checked, send the mail.
			if (dataPage.getButtonCBSendMail().getSelection()) {
				sendMail(p);
			}

			// Add the new data to the Cryp Main Class
			CryptMain.addTableItem(p, p + ENCODE_EXTENSION, ENCODE_KIND, keyPage.getComboAlg()
					.getText(), new Date());

			// The Status Bar works
			CryptMain.setStatusMessage(ENCODE_TOOL_SUCCESSFUL_MESSAGE);
			// Error of file not found
		} catch (FileNotFoundException e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages
					.getString("CWizard.Error"), e.getMessage());
			e.printStackTrace();

		} catch (Exception e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages
					.getString("CWizard.Error"), e.getMessage());
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * If you want to send the mail, it works here.
	 * 
	 * @param p
	 */
	private void sendMail(String p) {
		try {

			PropertiesManager.getProperty("MailServerPrefPage.server");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String from = dataPage.getFromDirText().getText();
		String[] to = new String[] { dataPage.getToDirText().getText() };

		Security.addProvider(new Provider());

		try {
			MailSender.sendSSLMessage(to, dataPage.getSubjectText().getText(), p + ".cp", from,
					dataPage.getMailPasswordText().getText());
		} catch (MessagingException e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages
					.getString("MailWizard.Error"), e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Remove the original File if it is necessary
	 * 
	 * @param p
	 */
	private void removeSourceFile(String p) {
		if (keyPage.getButtonCBDeleteSource().getSelection()) {
			File inputFile = new File(p);
			if (!inputFile.delete()) {
				MessageDialog
						.openError(
								Display.getCurrent().getActiveShell(),
								Messages.getString("DWizard.ErrorDeleteFile"),
								Messages.getString("DWizard.ErrorDeleteFile") + ": " + p);
			}
		}
	}

}
