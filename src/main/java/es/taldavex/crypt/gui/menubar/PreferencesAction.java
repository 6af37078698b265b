/*
 * Menu action that shows the preferences by creating a PreferencesWindow on the owning window's
 * shell and calling its run method. It sets no icon.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.gui.configuration.PreferencesWindow;
import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que lanza la ventana de preferencias
 * 
 *
 */
public class PreferencesAction extends Action {
	
	ApplicationWindow window;
	
	// constructor
	public PreferencesAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("PreferencesAction.configurePreferences"));
		 setToolTipText(Messages.getString("PreferencesAction.configurePreferences"));
	 }
	 public void run() {
	
		 // A fresh PreferencesWindow is made per invocation, and the stored window must be
		 // non-null for getShell.
		 PreferencesWindow preferencesWindow=new PreferencesWindow(window.getShell());
		 preferencesWindow.run();		
	 }

}
