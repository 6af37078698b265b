/*
 * Menu action that opens a SearchWindow for finding operations, requiring a logged-in user held by
 * CryptMain. When no user is set, it shows a LoginWindow first and continues only if a user exists
 * afterwards.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.gui.LoginWindow;
import es.taldavex.crypt.gui.SearchWindow;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que lanza la ventana de buscar operacion
 * 
 *
 */
public class ShearchAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/search.gif");
	ApplicationWindow window;
	
	// constructor
	public ShearchAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("ShearchAction.SearchOperation"));
		 setToolTipText(Messages.getString("ShearchAction.SearchOperation"));
		 setImageDescriptor(imageDesc);
	 }
	 public void run() {
		 // When a user is already present, the login step is skipped entirely.
		 if (CryptMain.getUser()!=null){
			    SearchWindow searchWindow= new SearchWindow();
			    searchWindow.open(); 
		 }else{
			 LoginWindow loginWindow=new LoginWindow(window.getShell());
			 loginWindow.open();
			 // The second check follows the login window's open; if the user is still null, the
			 // search window is not shown.
			 if (CryptMain.getUser()!=null){
				 SearchWindow searchWindow= new SearchWindow();
				 searchWindow.open();
			 }
		 }
		  
	 }

}
