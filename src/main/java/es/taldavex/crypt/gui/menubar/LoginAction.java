/*
 * Menu action that opens a LoginWindow parented to the owning window's shell, using the
 * LoginWindow.Login message as both label and tooltip.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.LoginWindow;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que lanza la ventana de login
 * 
 *
 */
public class LoginAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/ldapaci.gif");
	ApplicationWindow window;
	
	// constructor
	public LoginAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("LoginWindow.Login"));
		 setToolTipText(Messages.getString("LoginWindow.Login"));
		 setImageDescriptor(imageDesc);
	 }
	 public void run() {
	
		 // A new LoginWindow is created on each run, so no field values are reused.
		 LoginWindow loginWindow=new LoginWindow(window.getShell());
		 loginWindow.open();		
	 }

}
