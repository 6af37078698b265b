/*
 * Menu action that opens a FileWindow on the operation selected in CryptMain, passing true as the
 * second argument, or shows a status message when nothing is selected.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.gui.FileWindow;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que lanza la ventana para editar los datos de una operacion
 * 
 *
 */
public class FileEditAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/file_obj.gif");
	ApplicationWindow window;
	
	// constructor
	public FileEditAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("FileEditAction.editSelectedFile"));
		 setToolTipText(Messages.getString("FileEditAction.editSelectedFile"));
		 setImageDescriptor(imageDesc);
	 }
	 public void run() {
		
		if (CryptMain.getOperation()!=null){		
	            // The selected operation object itself is handed to the window.
	            FileWindow fileWindow= new FileWindow(CryptMain.getOperation(),true);
	    	    fileWindow.open();		
		}else{
			// Reuses the FileDeleteAction message key, so both actions show the same text when
			// nothing is selected.
			CryptMain.setStatusMessage(Messages.getString("FileDeleteAction.noItemSelected"));
		}
		
	 }

}
