package es.taldavex.crypt.gui.wizard;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.gui.MessageWindow;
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
 * This is a wizard for encode files with Blowfish o DES algorithms.
 */

public class CWizard extends Wizard {

    // The fileDataWizard. Page1
    private FileDataPage fileDataPage;


    // The WizardPage for the algorithm and key. Page2
    private KeyPage keyPage;


    // The selection
    private ISelection selection;


    // To encode the file
    public static final String ENCODE_KIND = "E";
    public static final String ENCODE_EXTENSION = ".cp";
    private static final String ENCODE_TOOL_SUCCESSFUL_MESSAGE = Messages
	    .getString("CWizard.EncodeSuccessful");
    
    private boolean isRemoved = false;

    /**
     * Constructor for CWizard.
     */
    public CWizard() {
	super();
	setNeedsProgressMonitor(true);
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,
		"img/new_wiz.gif");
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
    }

    /**
     * Button Finish. first we get the URL text from the urlText textField 
     * To the urlText get the value from KeyPage (key), and KeyPage (algorithm)
     * <br>Compile the file by the key and algorithm characteristics.	
     * <br>at last we create a new table item with Codified values.
     */
    public boolean performFinish() {
	try {

	     String p = fileDataPage.getUrlText().getText();
	     p = p.replace('\\', '/');
		p = zipOutputFile(p);
	     FileInputStream fileInputStream = new FileInputStream(p);

	     
	     
	     // Compiling Algorithm
	     if (keyPage.getComboAlg().getText().equals("DES")) {
		 SecretKey desKey = new SecretKeySpec(
			 keyPage.getKeyText().getText().getBytes(), keyPage
				 .getComboAlg().getText());
		 DesEncrypter encrypter = new DesEncrypter(desKey);
		 
		 encrypter.encrypt(fileInputStream, new FileOutputStream(p
			 + ".cp"));
	     }

	     else if (keyPage.getComboAlg().getText().equals("Blowfish")) {
		 SecretKey desKey = new SecretKeySpec(
			 keyPage.getKeyText().getText().getBytes(), keyPage
				 .getComboAlg().getText());
		 BlowfishEncrypter encrypter = new BlowfishEncrypter(desKey);				 
		 
		 encrypter.encrypt(fileInputStream, new FileOutputStream(p
			 + ".cp"));
	     }

	     else throw new IllegalArgumentException(keyPage.getComboAlg().getText());
	     
	     MessageWindow progressBarWindow = new MessageWindow(Messages.getString("MessageWindow.PleaseWait"));
	     progressBarWindow.open();
	     	// Store the operation, with the user login if there is one
	     if(CryptMain.getUser()==null) {
		 CryptMain.getOperationManager().store(Operation.valueOf(p,	p
			 + ".cp", ENCODE_KIND, keyPage.getComboAlg().getText(), new Date(), "---"));
	     }
	     else CryptMain.getOperationManager().store(Operation.valueOf(p,	p
		     + ".cp", ENCODE_KIND, keyPage.getComboAlg().getText(), new Date(), CryptMain.getUser().getLogin()));

	     
	     progressBarWindow.close();
	     // Delete the original file
	     removeSourceFile(p);
	     // The zip made first is only a step to the encoded file
	     if (keyPage.getButtonCBzipFile().getSelection()) new File(p).delete();

	     // Add the new data to the Cryp Main Class
	     CryptMain.addTableItem(p, p + ".cp", ENCODE_KIND, keyPage
		     .getComboAlg().getText(), new Date());

	     // The Status Bar works
	     CryptMain.setStatusMessage(ENCODE_TOOL_SUCCESSFUL_MESSAGE);
	     // Error of file not found
	} catch (FileNotFoundException e) {
	     MessageDialog.openError(Display.getCurrent().getActiveShell(),
		     Messages.getString("CWizard.Error"), e.getMessage());
	     e.printStackTrace();

	} catch (Exception e) {
	     MessageDialog.openError(Display.getCurrent().getActiveShell(),
		     Messages.getString("CWizard.Error"), e.getMessage());
	     e.printStackTrace();
	}

	return true;
    }
    // End of method performFinish(). Return true every time.

    /**
     * This method involves the original file in a .zip file
     * @param p - It is the path of the original file
     * @return The new Path of the input file.
     */
    private String zipOutputFile(String p) {
	String outFileName = p;
	
	if(keyPage.getButtonCBzipFile().getSelection()) {
		outFileName += ".zip";
	    Zipper.zip(new String[] { p }, outFileName);
	}

	return outFileName;
	
	
    }

    /**
     * Remove the original File if it is necessary
     * @param p
     */
    private void removeSourceFile(String p) {
	if (keyPage.getButtonCBDeleteSource().getSelection()) {
	    File inputFile = new File(p);
	    	if (!inputFile.delete()) {
	   		MessageDialog.openError(Display.getCurrent()
	   			.getActiveShell(), Messages
	   			.getString("DWizard.ErrorDeleteFile"), Messages
	   			.getString("DWizard.ErrorDeleteFile") + ": " + p);	    	    	    
	    	}
	    	
	    	if(keyPage.getButtonCBzipFile().getSelection() && !isRemoved) {
	    	    isRemoved = true;
	    	    removeSourceFile(p.substring(0, p.length()-4));
	    	}
		    	
	}
	 
    }

}
