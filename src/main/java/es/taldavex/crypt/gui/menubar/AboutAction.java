/*
 * Menu action that shows an information dialog built from two localized messages, one as the title
 * and one as the body. The constructor sets the label, tooltip and icon, and run opens the dialog.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Display;

/**
 * Clase que muestra la informacion sobre el autor
 * 
 *
 */
public class AboutAction extends Action {
	
	/**
	 * With a null location, the path is read from the file system relative to the working
	 * directory.
	 */
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/info.gif");
	ApplicationWindow window;
	
	// contructor
	public AboutAction(ApplicationWindow w) {
		window = w;
		setText(Messages.getString("AboutAction.AboutAuthor"));
		setToolTipText(Messages.getString("AboutAction.AboutAuthor2"));
		setImageDescriptor(imageDesc);
	 }
	 public void run() {
	  // The parent is the current display's active shell, not the stored window, so this must run
	  // on the UI thread where Display.getCurrent is not null.
	  MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
			  Messages.getString("AboutAction.AboutAuthor2"),
			  Messages.getString("AboutAction.AboutAuthorText"));
	 }	

}
