/*
 * Menu action that opens a FileWindow only when CryptMain holds a logged-in user. With no user, it
 * first shows a LoginWindow and opens the FileWindow only if a user is set afterwards.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.CryptMain;
import es.taldavex.crypt.gui.FileWindow;
import es.taldavex.crypt.gui.LoginWindow;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que muestra la ventana para encryptar y desencryptar los archivos manualmente
 * 
 *
 */
public class FileAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/newfile.gif");
	ApplicationWindow window;
	
	// constructor
	public FileAction(ApplicationWindow w) {
		window = w;
		setText(Messages.getString("FileAction.newFile"));
		setToolTipText(Messages.getString("FileAction.newFile"));
		setImageDescriptor(imageDesc);
	 }
	 public void run() {
		 // The user check gates the window, so a session that is already logged in skips the login
		 // step.
		 if (CryptMain.getUser()!=null){
			    FileWindow fileWindow= new FileWindow();
			    fileWindow.open(); 
		 }else{
			 LoginWindow loginWindow=new LoginWindow(window.getShell());
			 loginWindow.open();
			 // The user is read again right after the login window's open returns; if it is still
			 // null, for example after a cancelled login, nothing more opens.
			 if (CryptMain.getUser()!=null){
				 FileWindow fileWindow= new FileWindow();
				 fileWindow.open();
			 }
		 }
		  
	 }

}
