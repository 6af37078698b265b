/*
 * Menu action that opens a SearchFileWindow, but only for a logged-in user held by CryptMain. With
 * no user, it first shows a LoginWindow, then opens the search window only if that login leaves a
 * user set.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.gui.LoginWindow;
import es.taldavex.crypt.gui.SearchFileWindow;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que lanza la ventana para buscar un archivo de manera manual
 * 
 *
 */
public class SearchFileAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/view.gif");
	ApplicationWindow window;
	
	// constructor
	public SearchFileAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("SearchFileAction.searhFile"));
		 setToolTipText(Messages.getString("SearchFileAction.searhFile"));
		 setImageDescriptor(imageDesc);
	 }
	 public void run() {
		 // A session that is already logged in goes straight to the search window.
		 if (CryptMain.getUser()!=null){
			    SearchFileWindow searchFileWindow= new SearchFileWindow();
			    searchFileWindow.open(); 
		 }else{
			 LoginWindow loginWindow=new LoginWindow(window.getShell());
			 loginWindow.open();
			 // Checked again once the login window's open returns; a cancelled or failed login
			 // leaves the user null, so no window appears.
			 if (CryptMain.getUser()!=null){
				 SearchFileWindow searchFileWindow= new SearchFileWindow();
				 searchFileWindow.open();
			 }
		 }
		  
	 }

}
