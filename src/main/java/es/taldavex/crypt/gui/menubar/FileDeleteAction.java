/*
 * Menu action that deletes the operation selected in CryptMain. It removes the record through the
 * operation manager, deletes the operation's output file from disk, reports the outcome in the
 * status bar, then reloads the logged-in user's operations.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.utils.Messages;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que borra el archivo encryptado de una operacion
 * 
 *
 */
public class FileDeleteAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/delete.gif");
	ApplicationWindow window;
	
	// constructor
	public FileDeleteAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("FileDeleteAction.deleteSelectedFile"));
		 setToolTipText(Messages.getString("FileDeleteAction.deleteSelectedFile"));
		 setImageDescriptor(imageDesc);
	 }
	 public void run() {

		// This branch also expects a user to be set, since the reload below reads the current
		// user's login.
		if (CryptMain.getOperation()!=null){
				
			// borro la operacion
			CryptMain.getOperationManager().deleteOperation(CryptMain.getOperation());
			// busco el archivo para informar si lo he borrado o no
			File inputFile = new File(CryptMain.getOperation().getOutputFile());				
			// File.delete returns false instead of throwing when the file is missing or cannot be
			// removed; in both cases the error message is shown, although the record was already
			// removed.
			if (inputFile.delete()) {
				CryptMain.setStatusMessage(Messages.getString("FileDeleteAction.messageOK"));
			}else{
				CryptMain.setStatusMessage(Messages.getString("FileDeleteAction.errorMessage"));
			}
			// recargo datos
			CryptMain.loadData(CryptMain.getOperationManager().listOperations(CryptMain.getUser().getLogin()));
			
		}else{
			// With no selection, nothing is deleted and only a status message appears.
			CryptMain.setStatusMessage(Messages.getString("FileDeleteAction.noItemSelected"));
		}
		
	 }

}
