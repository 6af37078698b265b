/*
 * Menu action that launches an external program by running the command stored under
 * GeneralPrefPage.browserPath, followed by a fixed address as its argument.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.PropertiesManager;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que abre el navegador para ver el help
 * 
 *
 */
public class HelpAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/info.gif");
	ApplicationWindow window;
	
	// constructor
	public HelpAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("HelpAction.help"));
		 setToolTipText(Messages.getString("HelpAction.help"));
		 setImageDescriptor(imageDesc);
	 }
	 public void run() {
		 try {
			// Runtime.exec with a single string splits it on whitespace, so a configured path
			// containing spaces is broken into separate arguments.
			Runtime.getRuntime().exec(PropertiesManager.getProperty("GeneralPrefPage.browserPath")+" http://www.cryptapp.example");
		} catch (IOException e) {
			// A launch failure is only printed, and the user sees no message.
			e.printStackTrace();
		}
	 }
}
