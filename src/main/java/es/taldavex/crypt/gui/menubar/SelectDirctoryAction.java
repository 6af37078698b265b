/*
 * Action and helper that show the system directory chooser, starting at C:/. getFilePath returns
 * the chosen directory, or null if the user cancels; run shows the same dialog but keeps no
 * result. Neither constructor sets a label, tooltip or icon.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Clase que hace aparecer una ventana del sistema para seleccionar un directorio
 * 
 *
 */
public class SelectDirctoryAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/info.gif");
	ApplicationWindow window;
	
	// constructor
	public SelectDirctoryAction(ApplicationWindow w) {
		window = w;
	 }
	
	/**
	 * This constructor leaves window null, which the dialogs tolerate because they take the active
	 * shell instead.
	 */
	public SelectDirctoryAction() {
	 }
	 public void run() {
		 
		 // The parent is the active shell, so this must be called on the UI thread with some shell
		 // active.
		 DirectoryDialog dd = new DirectoryDialog(Display.getCurrent().getActiveShell(),SWT.OPEN);
		 dd.setMessage(Messages.getString("SelectDirctoryAction.selectDirectory"));
		 dd.setText(Messages.getString("SelectDirctoryAction.selectDirectory"));
		 dd.setFilterPath("C:/");
		 dd.open();
	 }
	 public String getFilePath(){
	  		  
		 DirectoryDialog dd = new DirectoryDialog(Display.getCurrent().getActiveShell(),SWT.OPEN);
		 dd.setMessage(Messages.getString("SelectDirctoryAction.selectDirectory"));
		 dd.setText(Messages.getString("SelectDirctoryAction.selectDirectory"));
		 dd.setFilterPath("C:/");
		 // DirectoryDialog.open returns null when the dialog is cancelled, and that null is passed
		 // straight to the caller.
		 String selected = dd.open();
		 return selected;
	 }
}
