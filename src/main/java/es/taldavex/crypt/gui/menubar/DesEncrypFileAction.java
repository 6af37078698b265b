/*
 * Menu action that opens a DWizard in a WizardDialog parented to the owning window's shell. Unlike
 * several sibling actions, the tooltip comes from its own message key rather than repeating the
 * label.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.wizard.DWizard;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Clase que lanza el wizard de des-enciptar
 * 
 *
 */
public class DesEncrypFileAction extends Action {

	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,
			"img/xdoclet_task.gif");
	ApplicationWindow window;

	// constructor
	public DesEncrypFileAction(ApplicationWindow w) {
		window = w;
		setText(Messages.getString("DesEncrypFileAction.DesEncrypText"));
		setToolTipText(Messages.getString("DesEncrypFileAction.Tip"));
		setImageDescriptor(imageDesc);
	}

	/**
	 * A new DWizard is created per run; the stored window must be non-null because its shell
	 * becomes the dialog parent.
	 */
	public void run() {
		DWizard wizard = new DWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
	}
}
