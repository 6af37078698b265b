/*
 * Menu action that opens a CAndMailWizard in a WizardDialog on the owning window's shell. The
 * constructor uses one message key for both the label and the tooltip.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.wizard.CAndMailWizard;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Clase cque lanza el wizard para encryptar y mandar al correo 
 * 
 *
 */
public class CAndMailAction extends Action {

	/**
	 * Same icon file as EncrypFileAction, loaded relative to the working directory.
	 */
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,
			"img/run.gif");
	ApplicationWindow window;

	// contructor
	public CAndMailAction(ApplicationWindow w) {
		window = w;
		setText(Messages.getString("CAndMailAction.encodeAndSend"));
		setToolTipText(Messages.getString("CAndMailAction.encodeAndSend"));
		setImageDescriptor(imageDesc);
	}

	/**
	 * Each run builds a fresh wizard, so earlier input is not kept.
	 */
	public void run() {
		CAndMailWizard wizard = new CAndMailWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
	}

}
