/*
 * Menu action that opens a CWizard in a WizardDialog on the owning window's shell, with separate
 * message keys for label and tooltip.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.wizard.CWizard;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Clase que lanza el wizard de encriptar
 * 
 *
 */
public class EncrypFileAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/run.gif");
	ApplicationWindow window;
	
	// constructor
	public EncrypFileAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("EncrypFileAction.EncrypText"));
		 setToolTipText(Messages.getString("EncrypFileAction.EncrypTip"));
		 setImageDescriptor(imageDesc);
	 }
	 /**
	  * Each invocation builds a fresh wizard and dialog, so no state survives between runs.
	  */
	 public void run() {
	  CWizard wizard = new CWizard();
	  WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
	  dialog.open();

	 }

}
