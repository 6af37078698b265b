/*
 * Menu action whose run builds a CAndMailADirectoryWizard and opens it in a WizardDialog parented
 * to the owning window's shell. The constructor only sets the localized label, the same text as
 * tooltip, and the folder icon.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.wizard.CAndMailADirectoryWizard;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Clase que lanza el wizard para encryptar un directorio y mandarlo por mail
 * 
 *
 */
public class CAndMailADirectoryAction extends Action {

	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,
			"img/folder.gif");
	ApplicationWindow window;

	// constructor
	public CAndMailADirectoryAction(ApplicationWindow w) {
		window = w;
		setText(Messages.getString("CAndMailADirectoryAction.EncodeADirectory"));
		setToolTipText(Messages.getString("CAndMailADirectoryAction.EncodeADirectory"));
		setImageDescriptor(imageDesc);
	}

	/**
	 * A new wizard is built on each run, so no page state carries over from an earlier use, and
	 * window must be non-null for getShell.
	 */
	public void run() {
		CAndMailADirectoryWizard wizard = new CAndMailADirectoryWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
	}

}
