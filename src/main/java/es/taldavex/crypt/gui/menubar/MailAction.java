/*
 * Menu action that opens a MailWizard in a WizardDialog. Any RuntimeException thrown while
 * building or showing it is reported in an error dialog titled with the CWizard.Error message, and
 * its stack trace is printed.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.wizard.MailWizard;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Clase que lanza el wizard de mail
 * 
 *
 */
public class MailAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/Mailsession.gif");
	ApplicationWindow window;
	
	// constructor
	public MailAction(ApplicationWindow w) {
		window = w;
		// The label and tooltip come from a TextEditorAction key rather than a MailAction one.
		setText(Messages.getString("TextEditorAction.SendMail"));
		setToolTipText(Messages.getString("TextEditorAction.SendMail"));
		setImageDescriptor(imageDesc);
	 }
	 public void run() {
		 // The try covers the wizard constructor as well, so failures during setup are also turned
		 // into a dialog.
		 try{
		  MailWizard wizard = new MailWizard();
		  WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		  dialog.open();
		 }catch(RuntimeException e){
			 // The error dialog is parented to the active shell, not the stored window.
			 MessageDialog.openError(Display.getCurrent().getActiveShell(),Messages.getString("CWizard.Error"),e.getMessage());	  
			 e.printStackTrace();
		 }
	 }

}
