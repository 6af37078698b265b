package es.taldavex.crypt.gui.wizard;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.logic.BlowfishEncrypter;
import es.taldavex.crypt.logic.DesEncrypter;
import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.Zipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;

/**
 * This is the decoder wizard
 */
public class DWizard extends Wizard {

    // Decoder kind, pushed in the table.
    public static final String DECODER_KIND = "D";
    private static final String DECODER_EXTENSION = ".dcp";
    private static final String DECODE_TOOL_SUCCESSFUL_MESSAGE = Messages
	    .getString("DWizard.DecodeSuccessful");
    private FileDataPage fileDataPage;
    private KeyPage keyPage;
    
    // The selection
    private ISelection selection;



   /**
    * This is the constructor of the class
    */
    public DWizard() {
	super();
	setNeedsProgressMonitor(true);
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,
		"img/new_wiz.gif");
	setDefaultPageImageDescriptor(imageDesc);
	setWindowTitle(Messages.getString("DesEncrypFileAction.DesEncrypText"));
    }

    /**
     * Add different pages to a Wizard.
     */
    public void addPages() {
	if (fileDataPage == null) {
	     fileDataPage = new FileDataPage(selection, false);
	     addPage(fileDataPage);
	}

	if (keyPage == null) {
	     keyPage = new KeyPage(selection, false);
	     addPage(keyPage);
	}

    }

    /**
     * Button finish. This method decode needed File, performs all operations to decode a file
     * <br>and push in the table all needed values.
     */
    public boolean performFinish() {
	try {
	     // Create a decoder with a given key and algorithm.
	     SecretKey desKey = new SecretKeySpec(keyPage.getKeyText().getText()
		     .getBytes(), keyPage.getComboAlg().getText());

	     String p = fileDataPage.getUrlText().getText();
	     p = p.replace('\\', '/');

	     if (keyPage.getComboAlg().getText().trim().equals("DES")) {
		DesEncrypter encrypter = new DesEncrypter(
			desKey);
		encrypter.decrypt(new FileInputStream(p),
			new FileOutputStream(p + DECODER_EXTENSION));
	     }

	     else if (keyPage.getComboAlg().getText().trim().equals("Blowfish")) {
		BlowfishEncrypter encrypter = new BlowfishEncrypter(
			desKey);
		encrypter.decrypt(new FileInputStream(p),
			new FileOutputStream(p + DECODER_EXTENSION));
	     }

	     else throw new IllegalArgumentException(keyPage.getComboAlg().getText());

	     // Store the operation, with the user login if there is one
	     CryptMain.getOperationManager().store(Operation.valueOf(p, p + DECODER_EXTENSION, DECODER_KIND,
		     keyPage.getComboAlg().getText(), new Date(),
		     CryptMain.getUser() == null ? "---" : CryptMain.getUser().getLogin()));

	     // Add the Decode file to the table.
	     CryptMain.addTableItem(p, p + DECODER_EXTENSION, DECODER_KIND,
		     keyPage.getComboAlg().getText(), new Date());
	     
	     CryptMain.setStatusMessage(DECODE_TOOL_SUCCESSFUL_MESSAGE);
	} catch (FileNotFoundException e) {

	     MessageDialog.openError(Display.getCurrent().getActiveShell(),
		     Messages.getString("DWizard.Error"), Messages
			     .getString("DWizard.Error"));
	     e.printStackTrace();

	} catch (Exception e) {
	     MessageDialog.openError(Display.getCurrent().getActiveShell(),
		     Messages.getString("DWizard.Error"), Messages
			     .getString("DWizard.Error"));
	     e.printStackTrace();
	}

	return true;
    }
    // End of method performFinish(). Return true every time.
    
    /**
     * Deletes the given file and its decoded copy, if the delete checkbox is checked.
     * @param p -> The file path name 
     */
    private void deleteFileWithURL(String p) {
	if (keyPage.getButtonCBDeleteSource().getSelection()) {
	    File inputFile = new File(p);
	    if (!inputFile.delete()) {
		MessageDialog
			.openError(
				Display.getCurrent().getActiveShell(),
				Messages
					.getString("DWizard.ErrorDeleteFile"),
				Messages
					.getString("DWizard.ErrorDeleteFile")
					+ ": " + p);
	    }
	    p += DECODER_EXTENSION;
	    inputFile = new File(p);
	    if (!inputFile.delete()) {
		MessageDialog
			.openError(
				Display.getCurrent().getActiveShell(),
				Messages
					.getString("DWizard.ErrorDeleteFile"),
				Messages
					.getString("DWizard.ErrorDeleteFile")
					+ ": " + p);
	    }
	}

    }

    /**
     * This method removes the ".cp.dcp" extensions from the file name
     * <br>and unzips the file if the zip checkbox is checked.
     * @param p
     * @return The file name without the encoded and decoded extensions
     */
    private String unzipOutputFile(String p) {
	p = p.replaceAll(".cp.dcp", "");
	
	String outFileName = p;

	if (keyPage.getButtonCBzipFile().getSelection()) {
	    Zipper.unzip(p);
	}

	return outFileName;
    }


   

}
